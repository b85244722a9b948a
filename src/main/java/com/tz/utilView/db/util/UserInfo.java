/*
 * Holds the logged-in user's profile and server settings as a single row in the "user_info" table.
 * Insert clears the table before writing, so normally at most one row exists. Read returns that
 * row, or a default UserInfo with UserId "0" when there is none. Whether a row exists is what
 * isLogin reports, so deleteAll effectively logs the user out. A stored row with an empty WebUrl
 * is discarded on the next read.
 */
package com.tz.utilView.db.util;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

/**
 * 用户信息
 */
@Table("user_info")
public class UserInfo {
    @Ignore
    private final static String TAG = "UserInfo";
    @Column("_id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long _id = 0;
    /**
     * The default is the string "0". A default UserInfo from read therefore carries UserId "0",
     * not an empty string.
     */
    @Column("UserId")
    public String UserId = "0"; // 用户Id
    @Column("WebUrl")
    public String WebUrl = ""; // 用户配置的域名
    @Column("WebUrlOld")
    public String WebUrlOld = ""; // 用户配置的域名(旧)
    @Column("ImgApiUrl")
    public String ImgApiUrl = "";//   // 用户配置的域名,图片上传
    public String Token = "";
    @Column("Sgin")
    public String Sgin = "";//   //验证
    @Column("UserName")
    public String UserName = "";//   //手机号
    @Column("SchoolId")
    public String SchoolId = "";//学校ID
    @Column("OrganizationId")
    public int OrganizationId = 0;//   //所属机构
    @Column("Role")
    public String Role = "";
    @Column("Content")
    public String Content = "";
    @Column("CreateTime")
    public String CreateTime = "";
    @Column("NickName")
    public String NickName = "";
    @Column("HeadPortrait")
    public String HeadPortrait = "";
    @Column("glance2D")
    public String glance2D = "";//   //二维码
    @Column("TeacherClassId")
    public int TeacherClassId = 0;//   //组织机构ID
    @Column("TeacherClassName")
    public String TeacherClassName = "";//   //组织机构所在班级:
    @Column("OrganizationName")
    public String OrganizationName = "";//   //组织机构的英文简写名：
    @Column("OrganizationDynamic")
    public String OrganizationDynamic = "";
    @Column("isDisturb")
    public boolean isDisturb = true;//   //是否免打扰
    @Column("teacherHomeId")
    public int teacherHomeId = 0;//   //教师家校互动账号
    @Column("teacherPhotoId")
    public int teacherPhotoId = 0;//   //教师班级相册
    @Column("homeCricleBg")
    public String homeCricleBg = "";//    ////教师圈背景图
    @Column("IsInvestor")
    public int IsInvestor = 0;//   //是否是投资者
    @Column("sex")
    public String sex = "";//   //性别
    @Column("userState")
    public int userState = 0;//   //状态
    @Column("teacherId")
    public int teacherId = 0;//   //教师Id
    @Column("schoolType")
    public int schoolType = 0;//   //学校类型
    @Column("Domain")
    public String Domain = "";
    @Column("IpAddress")
    public String IpAddress = "";
    @Column("Protocol")
    public String Protocol = "";
    @Column("AppVersion")
    public String AppVersion = "";
    @Column("VideoType")
    public int VideoType = 0;


    /**
     * deleteAll runs first, so the new user replaces any earlier login. TeacherClassName is
     * normalized the same way as in the student table: empty or null becomes "", and any "null"
     * text is stripped, e.g. "nullGrade 1" becomes "Grade 1".
     */
    public static void insert(UserInfo userInfo) {
        UserInfo.deleteAll();

        if (TextUtils.isEmpty(userInfo.TeacherClassName)) {
            userInfo.TeacherClassName = "";
        } else {
            userInfo.TeacherClassName = userInfo.TeacherClassName.replace("null", "");
        }

        NPOrmDBHelper.dataBase().insert(userInfo);
    }

    /**
     * The method is synchronized on the class. Only the first row is used.
     */
    public synchronized static UserInfo read() {
        ArrayList<UserInfo> users = NPOrmDBHelper.dataBase().query
                (UserInfo.class);
        if (users.isEmpty()) {
            return new UserInfo();
        } else {
            UserInfo info = users.get(0);
            // A row without a server URL is treated as unusable. The table is wiped, so later
            // isLogin calls return false, but this call still returns the loaded row to its
            // caller.
            if (TextUtils.isEmpty(info.WebUrl)) {
                UserInfo.deleteAll();
            }
            return info;
        }
    }

    /**
     * Login state is derived purely from whether any row exists. No field of the row is checked.
     */
    public static boolean isLogin() {
        ArrayList<UserInfo> users = NPOrmDBHelper.dataBase().query
                (UserInfo.class);

        if (users == null) return false;
        return !users.isEmpty();
    }

    public static void delete(UserInfo user) {
        //           本地删除
        NPOrmDBHelper.dataBase().delete(user);
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase().deleteAll(UserInfo.class);
    }
}
