/*
 * Central table of string constants: full endpoint URLs, server paths with no scheme or host,
 * Chinese display labels, local storage folders under the device's external storage, and two int
 * codes. The only computed values are the storage paths. They are built once, when the class is
 * initialized, from Environment and File.separator. Callers read the fields directly. Several
 * pairs have near-identical names but different values, so search by the value when tracing where
 * a given server call is made.
 */
package com.tz.utilView.util;

import android.os.Environment;

import java.io.File;

/**
 * Holds only static fields; the class itself keeps no per-instance state.
 */
public class Constants {
    /**
     * A full URL with scheme and host, unlike most constants further down, which hold only a path
     * that begins with a slash.
     */
    public final static String LOGIN_URL = "http://api.schoolapp.example/Api/User/Login";//登陆地址
    /**
     * Path only, with the capitalised /Api/User prefix, although the constants on either side of
     * it are full URLs.
     */
    public final static String SEND_NOTIFICATION_RY="/Api/User/SendNotice";
    public final static String EXCEPTION_URL = "http://api.schoolapp.example/Api/user/AddException";//添加异常

    /**
     * FLASH_SOUND and FLASH_VIDEO are full URLs on the same host as the login URL and differ only
     * in their final segment.
     */
    public static final String FLASH_SOUND = "http://api.schoolapp.example/Api/user/FlashVoice";
    public static final String FLASH_VIDEO = "http://api.schoolapp.example/Api/user/FlashVideo";
    /**
     * Not the same endpoint as UP_DATE_USER_PASSWORD below, despite the near-identical name: this
     * value ends in BackUserPassWord.
     */
    public static final String UP_DATE_USER_PASS_WORD = "http://api.schoolapp.example/api/user/BackUserPassWord";
    /**
     * This one ends in UpDateUserPassWord; choose between it and the constant above by the path,
     * not by the name.
     */
    public static final String UP_DATE_USER_PASSWORD = "http://api.schoolapp.example/api/user/UpDateUserPassWord";
    public static final String SEND_PHONE_CODE = "http://api.schoolapp.example/api/user/SendPhoneCode";
    public static final String GET_ENCOURAGE_MENT = "http://api.schoolapp.example/api/user/Encouragement";        //获取励志名言
    /**
     * From here on most values are bare paths, so a scheme and host have to be joined in front
     * before any of them forms a complete URL.
     */
    public static final String payChargeNoList="/api/teacher/payChargeNoList";                      //收费时候可以选择人员
    public static final String appinstallUserList="/api/user/appinstallUserList";                   //查询邀请人员
    public static final String upDateGroupInfo="/api/user/UpDateGroupInfo";                         //更新群组信息接口

    /**
     * Root of the app's local folders, read once at class initialization. For example, if external
     * storage is /storage/emulated/0, the value is /storage/emulated/0/npkj with no trailing
     * separator.
     */
    public final static String PATH = Environment.getExternalStorageDirectory()
            .getPath()
            + File.separator
            + "npkj";

    /**
     * Ends with a separator so a file name can be appended directly; with the example root above
     * this gives /storage/emulated/0/npkj/voice/.
     */
    public final static String VOICE_PATH = PATH + File.separator + "voice"
            + File.separator;

    /**
     * Same layout as VOICE_PATH, using the sibling folder video under the same root.
     */
    public final static String VIDEO_PATH = PATH + File.separator + "video"
            + File.separator;
    /**
     * Sibling folder image, also ending in a separator.
     */
    public final static String IMAGE_PATH = PATH + File.separator + "image"
            + File.separator;
    /**
     * A separate folder from IMAGE_PATH, so files written through the two constants land in
     * different directories even with the same file name.
     */
    public final static String IMAGE_BIG_PATH = PATH + File.separator
            + "imageBig" + File.separator;


    /**
     * Scheme and host only, on a different host from the API URLs above, and with no trailing
     * slash, so whatever is appended must begin with one.
     */
    public static final String IMAGE_URL = "http://pt.schoolapp.example";
    /**
     * Chinese label text rather than a server path; NOTICE, WEEK_RECIPE and GROUP_NOTICE are
     * display strings.
     */
    public static final String NOTICE = "通知";
    public static final String WEEK_RECIPE = "今日食谱";
    public static final String GROUP_NOTICE = "群提醒";
    /**
     * A path constant whose name differs from the label WEEK_RECIPE only in letter case; Java
     * treats the two as separate fields with unrelated values.
     */
    public static final String WeeK_RECIPE = "/api/User/WeekRecipe";
    /**
     * ConactbookSample and ConactbookSimple are distinct paths that differ by one letter in both
     * the name and the value.
     */
    public static final String ConactbookSample = "/api/User/ConactbookSample";
    public static final String ConactbookSimple = "/api/User/ConactbookSimple";
    public static final String ConactbookHistory = "/api/User/ConactbookHistory";
    /**
     * SyllabusSample sits under /api/user, while the history path below it sits under
     * /api/Teacher.
     */
    public static final String SyllabusSample = "/api/user/SyllabusSample";         //课程表初始化界面列表
    public static final String SyllabusHistory = "/api/Teacher/SyllabusHistory";    //课程表历史记录
    public static final String SaveWeekRecipe = "/api/User/SaveWeekRecipe";
       /**
        * Another Chinese label among the paths, not an endpoint.
        */
       public static final String CLASS_SCHEDULE = "课程表";
    public static final String SaveWeekRecipeImage="/Api/User/SaveWeekRecipeImage";     //保存自定义周食谱
    public static final String SUBMIT_LOGBOOK = "/api/User/SubmitWorkLog";
    public static final String QUERY_LOGBOOK = "/api/User/QueryWorklog";
    public static final String MARK_LOGBOOK = "/api/User/MarkWorklog";
    public static final String QUERY_USER_NOTICE = "/api/User/QueryUserNotice";
    /**
     * The name says DETAIL but the path ends in QueryUserNoticeRead.
     */
    public static final String QUERY_USER_NOTICE_DETAIL = "/api/User/QueryUserNoticeRead";
    public static final String SET_USER_NOTICE = "/api/User/UserNotice";
    public static final String NoticeDelete = "/api/User/NoticeDelete "; //删除别人评论
    public static final String NoticeLists = "/api/User/NoticeLists"; //删除别人评论列表("IsDelete": true/false，true代表有权限删除 false代表无权限)
    public static final String NoticeInfo = "/api/User/NoticeInfo"; //通知无权查看详情
    public static final String NoticeState = "/api/User/NoticeState"; //是否查看
    /**
     * Both LOGBOOK_NOTICE and CONTACT_BOOK hold Chinese label text.
     */
    public static final String LOGBOOK_NOTICE = "工作日志";
    public static final String CONTACT_BOOK = "联系册";//家校联系册
    public static final String REQUEST_NOTICE = "/api/User/NoReadMessage";//信息中心
    public static final String GRADEN_NOTICE = "";
    public static final String PUBLIC_ACCOUNT = "";
    public static final String NP_PUBLIC_ACCOUNT = "";
    /**
     * The plain list path; the menu path for the same feature follows.
     */
    public static final String OFFICE_ACCOUNT = "/api/User/OfficeAccountList";
    // 公众号api
    public static final String OFFICE_ACCOUNT_MENU = "/api/User/OfficeAccountMenu";
    /**
     * Another full URL on the API host, unlike its relative neighbours.
     */
    public static final String QiniuToken = "http://api.schoolapp.example/api/User/QiniuToken";
    /**
     * Chinese label text, not a path.
     */
    public static final String TIME_PHOTO = "时光流影";
    // 圈功能
    public static final String HOME_CRICLE = "";
    /**
     * Constants with CRICLE in their name keep that spelling, while their paths spell HomeCircle;
     * search by either form.
     */
    public static final String HOME_CRICLE_ALL_LIST = "/api/User/UserAllListHomeCircle";
    public static final String GET_USER_LIST_HOME_CIRCLE = "/api/User/UserListHomeCircle";
    public static final String HOME_CRICLE_SJ_DETAIL = "/api/User/HomeCircleSj";

    /**
     * The name ends in THREE, but the path ends in MailListTwo and sits under /api/Other.
     */
    public static final String GET_GARDEN_DATA_THREE = "/api/Other/MailListTwo";   //幼儿运营联系录通讯录

    public static final String HOME_CRICLE_COMMENT_LIST = "/api/User/HomeCircleCommentList";

    public static final String DEL_HOME_CRICLE = "/api/User/DelHomeCircle"; // 删除圈
    public static final String DEL_HOME_CRICLE_COMMENT = "/api/User/DelHomeCircleComment"; // 删除圈评论
    public static final String GLANCE = "/api/User/Glance";// 一瞥圈
    public static final String GLanceSetResponse = "/api/User/GLanceSetResponse ";//设置已读
    public static final String GLanceListResponse = "/api/User/GLanceListResponse";//获取列表
    public static final String AlbumImageByUserId = "/api/Teacher/AlbumImageByUserId";

    /**
     * The get and commit school-bus location paths both live under /api/Teacher and differ in
     * their final segment.
     */
    public static final String GET_SCHOOL_BUS_LOCATION = "/api/Teacher/SchoolBusGetAddress";        //获取校车位置信息
    public static final String COMMIT_SCHOOL_BUS_LOCATION = "/api/Teacher/SaveSchoolBusAddress";   //提交校车位置信息
    public static final String GET_SEMESTER_MONTH = "/api/User/SemesterMonth";
    public static final String GET_USER_BASIC = "/api/User/UserBasic";
    public static final String CREATE_GROUP = "/api/User/CreateGroup";
    public static final String GET_GROUP_MEMBER = "/api/User/GetGroupMember";
    public static final String JOIN_GROUP = "/api/User/JoinGroup";
    public static final String DEL_GROUP = "/api/User/DismissGroup";
    /**
     * The name QUITG_ROUP stands as written; the path ends in QuitGroup.
     */
    public static final String QUITG_ROUP = "/api/User/QuitGroup";
    /**
     * UpdateGroup and the earlier upDateGroupInfo are different paths whose Chinese comments
     * describe much the same thing.
     */
    public static final String UpdateGroup = "/api/User/UpdateGroup";//更新群组信息


    public final static String ACTIVE_USER_COUNT = "/api/User/ActiveUserCount";// 用户使用数量统计
    public final static String AppInstallCount = "/api/User/AppInstallCount";

    public final static String AppSynKqj = "/api/User/AppSynKqj";// 同步考勤机打卡数据

    /**
     * Four Chinese display labels. Despite their names, SAVE_NOTICE and SAVE_NOTICE2 hold label
     * text, not paths.
     */
    public final static String TUITION_MANAGEMENT = "学费管理";
    public final static String STUDENT_LEAVE = "学生请假";
    public final static String SAVE_NOTICE = "考勤记录";
    public final static String SAVE_NOTICE2 = "安全日志";

    public final static String ADD_HOME_CRICLE_COMMENT = "/api/User/AddHomeCircleComment";
    /**
     * The name ends in FIVE, but the path is simply AddHomeCircle.
     */
    public final static String ADD_HOME_CIRCLE_FIVE = "/api/User/AddHomeCircle";//普通

    public static final String SubmitConactBook = "/api/Teacher/SubmitConactBook";     //保存联系册
    public static final String UpdateConactBook = "/api/Teacher/UpdateConactBook";     //更新已经保存联系册
    /**
     * These byte-upload paths use /api/Home with a capital H, while UP_LOAD_IMG and the audio and
     * video uploads below use /api/home.
     */
    public static final String ADD_LOAD_IMG_WORK_BYTE = "/api/Home/UpLoadWorkLogByte";        //工作日志上传
    public static final String ADD_LOAD_IMG_FILE_BYTE = "/api/Home/UpLoadImgFileByteNew";        //上传图片
    public static final String SubmitSyllabus = "/api/Teacher/SubmitSyllabus";     //提交课程表
    public static final String SyllabusbyId = "/api/Teacher/SyllabusbyId"; //通过id改变课程表状态;
    public static final String SubmitAdvertisment = "/api/Teacher/SubmitAdvertisment";//提交广告

    public static final String ClassVideo = "/api/User/ClassVideo";//视频监控接口
    public static final String ADD_ALBUM_IMG = "/api/User/AddAlbumImgByte";
    public static final String DEL_ALBUM_IMG = "/api/User/DelImage";
    public static final String UP_LOAD_IMG = "/api/home/UpLoadImg";
    public static final String UP_LOAD_USER_HEADER_BYTE = "/api/User/UserHeaderByte";
    public static final String GET_CLASS_LIST = "/api/User/ClassList"; // 获取班级列表
    public static final String USER_POWER_LIST = "/api/Teacher/UserPowerList";
    public static final String GET_CLASSALBUM_LIST_TWO = "/api/User/ClassAlbumListTwo";
    public static final String GET_CLASS_ALBUM_IMG_LIST = "/api/User/ClassAlbumImgListTwo";

    /**
     * The plain and the ByteTwo variants are separate endpoints for the same two media kinds.
     */
    public static final String UP_LOAD_AUDIO = "/api/home/UpLoadAudio";
    public static final String UP_LOAD_VIDEO = "/api/home/UpLoadVideo";
    public static final String UP_LOAD_AUDIO_BYTE = "/api/home/UpLoadAudioByteTwo";
    public static final String UP_LOAD_VIDEO_BYTE = "/api/home/UpLoadVideoByteTwo";
    /**
     * Two distinct int codes, 1 and 2, one for each emoticon click kind; they are the only numeric
     * fields in the class.
     */
    public static int EMOTICON_CLICK_TEXT = 1;
    public static int EMOTICON_CLICK_BIGIMAGE = 2;

    /**
     * Three absence-record paths share one Chinese comment: ClassAttendinfoNew, ClassAttendinfo
     * and, further down, ClassAttendanceInfoThree.
     */
    public static final String CLASS_ATTEND_INFO_NEW = "/api/Teacher/ClassAttendinfoNew";//缺勤记录
    public static final String CLASS_ATTEND_INFO = "/api/Teacher/ClassAttendinfo";//缺勤记录
    public static final String CLASS_ATTEND_CLASS_TABLE = "/api/Teacher/StudentAttendTable"; // 考勤详情
    public static final String UP_DATE_STUDENT_PROFILE = "/api/User/UpdateStudentinfoUpdate";
    public static final String STUDENT_PROFILE = "/api/User/StudentinfoGet";
    public static final String DAY_ATTENTANCE_STUDENT = "/api/Teacher/DayAttentenceStudent"; // 离园考勤

    public static final String SET_USER_POWER = "/api/Teacher/SetUserPower";

    /**
     * The Delay group of attendance paths all sit under /api/Teacher.
     */
    public static final String DelayStudentAttendTable = "/api/Teacher/DelayStudentAttendTable";
    public static final String DelayClassAttendanceInfo = "/api/Teacher/DelayClassAttendanceInfo";
    public static final String DelayClassAttendanceTable = "/api/Teacher/DelayClassAttendanceTable";
    public static final String SchoolUserAttendanceList = "/api/Teacher/SchoolUserAttendanceList";

    public static final String ClassWringList = "/api/Teacher/ClassWringList";//多个班级因缺勤产生的违规列表
    /**
     * Lowercase teacher and capitalised Teacher segments appear side by side; each value keeps its
     * own casing.
     */
    public static final String PaymentOrderList = "/api/teacher/PaymentOrderList";//收费单年月列表
    public static final String BillCategoryList = "/api/teacher/BillCategoryList";
    public static final String BillmonthList = "/api/teacher/BillmonthList";
    public static final String MobileAddBill = "/api/teacher/MobileAddBill";
    public static final String ClassStudnetContactBook = "/api/Teacher/ClassStudnetContactBook";//联系册
    public static final String OrganizationWringList = "/api/Teacher/OrganizationWringList";//园所因缺勤产生的违规列表
    public static final String StudentCostWingList = "/api/Teacher/StudentCostWingList";//学生本年扣款列表
    public static final String SingleOrganizationAttendance = "/api/Teacher/SingleOrganizationAttendance";//园所考勤情况
    public static final String CLASS_ATTEND_TABLE = "/api/Teacher/ClassAttendanceTable";//班级考勤情况
    /**
     * Neither name mentions New, but both paths end in New.
     */
    public static final String TrainTheLineStudents = "/api/teacher/TrainTheLineStudentsNew";//学生身份获取所有校车路线
    public static final String TrainTheBusLine = "/api/teacher/TrainTheBusLineNew";//当前学生所乘坐校车的行车路线

    public static final String ClassAttendanceInfoThree = "/api/Teacher/ClassAttendanceInfoThree";//缺勤记录


    /**
     * The cost-budget paths mix teacher and Teacher casing within one feature.
     */
    public static final String CostBudgetQuery = "/api/teacher/CostBudgetQuery";//费用预算记录查询
    public static final String CostBudgetAudit = "/api/teacher/CostBudgetAudit";//预算单审核
    public static final String CostBudgetAccountEntryRequest = "/api/teacher/CostBudgetAccountEntryRequest";//预算单入账
    public static final String CostBudgetRevoke = "/api/Teacher/CostBudgetRevoke";//撤销预算单
    public static final String CostBudgetAdd = "/api/Teacher/CostBudgetAdd";//添加预算单
    public static final String GetAuditerByCostBudget = "/api/Teacher/GetAuditerByCostBudget";//获取审核人员(申请预算时候提交审核人)
    public static final String AuditorQuery = "/api/teacher/AuditorQuery";//我的待审记录
    public static final String ClassAttendCount = "/api/teacher/ClassAttendCount";//班级考勤
    /**
     * The name ends in Detialt while the path ends in ClassAttendCountDetial.
     */
    public static final String ClassAttendCountDetialt = "/api/teacher/ClassAttendCountDetial";//班级考勤详情
    public static final String StudentTodayAttendant = "/api/teacher/StudentTodayAttendant";
    public static final String TeacherAttendanceInfo = "/api/teacher/TeacherAttendanceInfo";//一月内考勤概览菜单
    public static final String TeacherAttendanceMonthInfo = "/api/teacher/TeacherAttendanceMonthInfo";//教师月考勤记录详情
    public static final String SetTeacherAttendanceTime = "/api/teacher/SetTeacherAttendanceTime";//重新设置考勤时间
    public static final String TeacherAttendanceTime = "/api/teacher/TeacherAttendanceTime";//教师考勤时间查询
    public static final String TeacherAttendanceLog = "/api/teacher/TeacherAttendanceLog";//教师打卡记录
    public static final String TeacherAttendanceTimes = "/api/teacher/TeacherAttendanceTimes";//教师打卡次数查询


    //1 幼儿在园情况
    public static final String UpDateStudentsStation = "/api/teacher/UpDateStudentsStation";// 更改幼儿站点
    /**
     * BUS_STUDENTS points at TrainTheStudentData, so the name and the path share no words.
     */
    public static final String BUS_STUDENTS = "/api/Teacher/TrainTheStudentData"; // 根据Token获取所属行车路线下的学生资料
    public static final String RequestSchoolBusInfoRecord = "/api/teacher/RequestSchoolBusInfoRecord";
    public static final String RequestSchoolBusRecord = "/api/teacher/RequestSchoolBusRecord";
    public static final String RequestSchoolBusStudentAttendance = "/api/teacher/RequestSchoolBusStudentAttendance";

    /**
     * Card paths come in add, drop and info forms for students and for teachers.
     */
    public static final String AddStudentCard = "/api/teacher/AddStudentCard";
    public static final String AddTeacherCard = "/api/teacher/AddTeacherCard";
    /**
     * The name says Delete, but the path segment is DropStudentCard.
     */
    public static final String DeleteStudentCard = "/api/teacher/DropStudentCard";
    public static final String DropTeacherCard = "/api/teacher/DropTeacherCard";
    public static final String ClassStudentCardInfo = "/api/teacher/ClassStudentCardInfo";
    public static final String OrganizationTeacherCardInfo = "/api/teacher/OrganizationTeacherCardInfo";
    /**
     * The single-student and class-level leave paths share the TrainingInstitution prefix.
     */
    public static final String TrainingInstitutionStudentAskLeave="/api/teacher/TrainingInstitutionStudentAskLeave";//学生请假接口
    public static final String TrainingInstitutionStudentAskLeaveAndMakeUp="/api/teacher/TrainingInstitutionStudentAskLeaveAndMakeUp";//班级请假跟补课接口


    // 签到统计
    public final static String ATTENDANCE_INFO_TWO = "/api/Parent/AttendanceTwo";// 签到记录
    /**
     * The name and the path both spell HISOTORY; search with that spelling.
     */
    public final static String ATTENDANCE_HISOTORY = "/api/Parent/AttendanceHisotory";// 签到记录详情

    // 人事管理

    public final static String ListOrganization = "/api/User/ListOrganization";// 人事管理


    /**
     * A path only, stored under /api/User.
     */
    public final static String EzOpUrl="/api/User/EzOpUrl";//视频

    /**
     * A path under /api/other, the only lowercase other segment in this table.
     */
    public final static String GetAppMainMessage = "/api/other/GetAppMainMessage";//获取缺勤次数、顶部通知等
    /**
     * The electronic album paths cover listing, creating, updating the cover and saving.
     */
    public final static String ElectronicAlbumList = "/api/User/ElectronicAlbumList";//得到我的相册列表基本信息的list
    public final static String ElectronicAlbumCreate = "/api/User/ElectronicAlbumCreate";//新增电子相册基础信息(可包含宝贝昵称、宝贝生日)
    public final static String ElectronicAlbumUpdate = "/api/User/ElectronicAlbumUpdate";//电子相册的封面更新
    public final static String ElectronicAlbumSave = "/api/User/ElectronicAlbumSave";//保存电子相册
    public final static String HomeCircleIsTop = "/api/User/HomeCircleIsTop";//圈的置顶
    public final static String SchoolTeacherAttendanceTimes = "/api/teacher/SchoolTeacherAttendanceTimes";//教师出勤情况

    /**
     * Both this path and UpdateUserMobile use the lowercase /api/user prefix.
     */
    public final static String UpdateElectronicAlbumStudentBirthday = "/api/user/UpdateElectronicAlbumStudentBirthday";//修改学生生日接口
    public final static String UpdateUserMobile = "/api/user/UpdateUserMobile";//修改手机号码

    /*********相册**********/
    public final static String ChangeHomeCircleBackgroundImage = "/api/Parent/ChangeHomeCircleBackgroundImage";//家校联系册更改背景图片
    /**
     * The growing-album paths live under /api/Parent, except GrowingAlbumList, which uses
     * /api/parent.
     */
    public final static String AddGrowingAlbum = "/api/Parent/AddGrowingAlbum";//添加照片到指定成长相册
    public final static String GrowingAlbumDelete = "/api/Parent/GrowingAlbumDelete";//成长相册删除接口
    public final static String MoveGrowingAlbum = "/api/Parent/MoveGrowingAlbum";//移动图片到所要的相册
    public final static String GrowingAlbumEdit = "/api/Parent/GrowingAlbumEdit";//成长相册名称修改,封面修改
    public final static String GrowingAlbumList = "/api/parent/GrowingAlbumList";//成长相册列表
    /**
     * The AskLeave paths sit under /api/user, while the student leave paths further down use
     * Parent, teacher or Teacher.
     */
    public final static String AskLeaveAdd = "/api/user/AskLeaveAdd";//新增请假
    public final static String AskLeaveApproval = "/api/user/AskLeaveApproval";//老师审批
    public final static String AskLeaveTypeList = "/api/user/AskLeaveTypeList";//请假类型下拉data
    public final static String AskLeaveList = "/api/user/AskLeaveList";//所有人的请假list
    
    
    
    /**
     * A parent-side path, separate from the teacher-side AskLeaveApproval above.
     */
    public final static String AuditStudentAskForLeave = "/api/Parent/AuditStudentAskForLeave";//家长审核老师请假信息
    
    /**
     * The Chinese comment repeats the one on ClassAttendCount, but this path is ClassLeaveList.
     */
    public final static String ClassLeaveList = "/api/teacher/ClassLeaveList";//班级考勤
    public final static String StudentAskForLeaveHistory = "/api/Parent/StudentAskForLeaveHistory";//请假历史接口
    public final static String StudentAskForLeaveList = "/api/teacher/StudentAskForLeaveList";//请假详情所有班级列表
    public final static String StudentAskForLeaveInfo = "/api/teacher/StudentAskForLeaveInfo ";//单个请假详情
    public final static String SaveStudentAskForLeave = "/api/Teacher/SaveStudentAskForLeave";
    /**
     * The Sftj paths come as a class list, a student list and a table variant, all under
     * /api/Teacher.
     */
    public final static String SchoolClassSftj = "/api/Teacher/SchoolClassSftj";//园区全园实到率班级列表
    public final static String SchoolStudentSftj = "/api/Teacher/SchoolStudentSftj";//园所缺勤学生
    public final static String SchoolSftjb = "/api/Teacher/SchoolSftjb";//园所实到表
    
    public final static String SchoolStudentAttendanceList = "/api/Teacher/SchoolStudentAttendanceList";//园所缺勤学生名单
    /**
     * The names with a trailing s are separate totals paths, one beside each per-item path.
     */
    public final static String SchoolZhiChu = "/api/Teacher/SchoolZhiChu";//园所支出按季度
    public final static String SchoolZhiChus = "/api/Teacher/SchoolZhiChus";//园所支出按季度总计
    public final static String SchoolCwbb = "/api/Teacher/SchoolCwbb";//园所财务报表
    public final static String SchoolCwbbs = "/api/Teacher/SchoolCwbbs";//园所财务报表总计
    /**
     * The last path in the table, again under /api/Teacher.
     */
    public final static String SchoolUserAttendList = "/api/Teacher/SchoolUserAttendList";//班级
}
