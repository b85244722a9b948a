/*
 * Holds the signed-in user's profile, permission list, linked students and a derived class list in
 * static fields, all loaded from local storage by getInstance. It answers yes/no feature checks
 * from that data. Each getInstance call creates a new instance and reloads every field, so all
 * instances see the latest load. Most checks first grant on a Role string such as "1" and
 * otherwise fall back to isAllow, which looks up a numeric permission id in the loaded list.
 * Nearly every check reads userInfo directly, so getInstance must have run first.
 */
package com.tz.utilView.util;

import com.tz.utilView.db.util.ClassNameInfo;
import com.tz.utilView.db.util.ContactsTeacherInfo;
import com.tz.utilView.db.util.DelayedClassesInfo;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.db.util.UserCompetenceInfo;
import com.tz.utilView.db.util.UserInfo;

import java.util.ArrayList;

public class UserData {
	/* 用户信息 */
	private static UserInfo userInfo;
	/* 用户权限信息 */
	private static ArrayList<UserCompetenceInfo> competenceList;
	/* 用户的学生信息 */
	private static ArrayList<StudentSInfo> studentList;
	/* 班级信息 */
	private static ArrayList<ClassNameInfo> classList;
	/**
	 * Replaced on every getInstance call; it is not a cached singleton.
	 */
	private static UserData instance;
	private static Object obj=new Object();
	/**
	 * Public and static, filled by getInstance alongside the private fields.
	 */
	public static ArrayList<DelayedClassesInfo> delayedClassesInfos;
	public static String[] imgUrl;

	/**
	 * Not lazily cached: each call builds a new object and reloads everything. It must run before
	 * any check, since the checks dereference userInfo and competenceList. classList is reset
	 * before setClassData so repeated calls do not pile up duplicate entries.
	 */
	public static UserData getInstance() {
		instance=new UserData();
		userInfo = UserInfo.read();
		competenceList=UserCompetenceInfo.read();
		studentList=StudentSInfo .readStudent();
		classList=new ArrayList<>();
		delayedClassesInfos=DelayedClassesInfo.read();
		setClassData();
		return instance;
		
	}

	public ArrayList<StudentSInfo> getStudents() {
		return studentList;
	}

	/**
	 * Synchronized re-read when userInfo is null. The other checks read the field directly and
	 * skip this fallback.
	 */
	public synchronized UserInfo getUserInfo() {
		if (userInfo == null)
			userInfo = UserInfo.read();
		return userInfo;
	}

	public ArrayList<ClassNameInfo> getClassList() {
		return classList;
	}

	/**
	 * Builds classList in order: first the user's own class when Role is not "-1", then one entry
	 * per distinct student class id. Ids are compared as strings, so the teacher class id is
	 * turned into text with +"" to match. Example: a teacher of class 5 with children in classes 5
	 * and 8 gets entries 5 (the teacher's) and 8.
	 */
	protected static void setClassData() {
		if(!userInfo.Role.equals("-1")){
			ClassNameInfo cn=new ClassNameInfo();
			cn.id=userInfo.TeacherClassId+"";
			cn.className=userInfo.TeacherClassName;
			cn.homeId=userInfo.teacherHomeId+"";
			cn.photoId=userInfo.teacherPhotoId+"";
			classList.add(cn);
		}
		// A null or empty student list leaves only the teacher entry, if any.
		if(studentList==null){
			return;
		}
		if(studentList.isEmpty()){
			return;
		}
		boolean flag;
		for (StudentSInfo si : studentList) {
			ClassNameInfo cn = new ClassNameInfo();
			cn.id = si.studentClassId;
			cn.className = si.studentClassName;
			cn.name = si.StudentName;
			cn.homeId=si.studentHomeId;
			cn.photoId=si.studentPhotoId;
			cn.studentId=si.StudentId+"";
			flag=false;
			// Linear scan for an entry with the same id. A match keeps the earlier entry, so the
			// teacher's own class wins over a student's, and the first student in a class wins
			// over later ones.
			for(ClassNameInfo info:classList){
				if(info.id.equals(cn.id)){
					flag=true;
				}
			}
			if(!flag)
				classList.add(cn);
		}
	}

	/**
	 * Reads the contact list fresh on each call and keeps only entries with role 1. Returns a new
	 * list, which is empty when none match.
	 */
	public ArrayList<ContactsTeacherInfo> getTeachers() {
		ArrayList<ContactsTeacherInfo> list = new ArrayList<>();
		for (ContactsTeacherInfo cti : ContactsTeacherInfo.readContent()) {
			if (cti.role == 1)
				list.add(cti);
		}
		return list;
	}
	
	public boolean isAllowSendRecipe(){
		if(userInfo.Role.equals("1")) return true;
		return isAllow(2);
	}
	public boolean isAddImg(){
		if(userInfo.Role.equals("1")) return true;
		return false;
	}
//	有学生时允许查看学生考勤
	public boolean isAllowLookStudentsAttendance(){
		if(!studentList.isEmpty()) return true;
		return false;
	}
//	家长通信本权限
	public boolean isContaceBook(){
		return isAllow(35);
	}
//	获取教师课程表
	public boolean isSchdule(){
		return isAllow(34);
	}
	public boolean isAllowWorkLog(){
		if(isInvestors())
			return true;
		return !userInfo.Role.equals("-1");
	}
//	允许班级老师有学生考勤
	public boolean isAllowStudentsAttendance(){
		// A TeacherClassId above zero marks a user with their own class; isAllowSendClassMsg uses
		// the same test.
		return userInfo.TeacherClassId>0;
	}
//	有置顶权限且用户匹配
	public boolean isHomeCricleToTop(String userId){
		// Only an exact match of the whole UserId counts.
		boolean su=userInfo.UserId.equals(userId);
		return isHomeCricleToTop2()&&su;
	}
//	置顶到首页权限
	public boolean isHomeCricleToTop2(){
		return isAllow(37);
	}
//	允许校长及长老师推送到快乐家
	public boolean isHomeCricleToKqj(){
		if(userInfo.Role.equals("1"))
			return true;
		return isAllow(38);
	}
//	允许推送班级信息
	public boolean isAllowSendClassMsg(){
		return userInfo.TeacherClassId>0;
	}
//	是否允许审批
	public boolean isAllowApproval(){
		if(isInvestors())
			return true;
		return isAllow(60);
	}
//	允许推动课程表
	public boolean isAllowSendClssSchedule(){
		if(userInfo.Role.equals("1")) return true;
		return false;
	}
//	管理员允许收费申请
	public boolean isAllowFeeApplication(){
		if(userInfo.Role.equals("1")) return true;
		return isAllow(59);
	}
//	允许发通知
	public boolean isAllowSendGartenMsg(){
		return isAllow(7);
	}

//	允许记账
	public boolean isBookkeeping(){
		if(userInfo.Role.equals("1")) return true;
		return isAllow(40);
	}

	
//	 看图片
	public boolean isAllowLookPhoto() {
		return isAllow(9);
	}

	// 传图片
	public boolean isAllowUpPhoto() {
		return isAllow(10);
	}

	// 删图片
	public boolean isAllowDelPhoto() {
		return isAllow(11);
	}

	// 看校车
	public boolean isAllowSchoolBus() {
		return isAllow(12);
	}

	// 首页查看进出园
	public boolean isShowEnteringPark() {
		if(isInvestors())
			return true;
		if (userInfo.Role.equals("1"))
			return true;
		if (userInfo.Role.equals("2"))
			return true;

		 return isAllow(43);
	}

	// 消息查看进出园推送
	public boolean isSendAllPark() {
		if (userInfo.Role.equals("1"))
			return true;
		return isAllow(45);
	}

	// 校长或特权教师允许查看进出园信息从
	public boolean isLookAllPark() {
		if (userInfo.Role.equals("1"))
			return true;
		return isAllow(44);
	}

	// 群主管理
	public boolean isGroupGM() {

		if (userInfo.Role.equals("1"))
			return true;
		return isAllow(51);

	}

	// 查找用户(投资者/员工/家长)
	public boolean isFindAllPeople() {

		if (userInfo.Role.equals("1"))
			return true;

		if (userInfo.Role.equals("2"))
			return true;
		return isAllow(49);

	}

	// 特殊人群进出园时间
	public boolean isTimePark() {

		if (userInfo.Role.equals("1"))
			return true;
		return isAllow(46);

	}

	// 校长或特权老师允许查看老师考勤
	public boolean isShowTeacherAttendance() {
		if(isInvestors())
			return true;
		if (userInfo.Role.equals("1"))
			return true;
		if (userInfo.Role.equals("2"))
			return true;
		if (userInfo.Role.equals("3"))
			return true;
		return isShowTeacherAttendances();
	}
	//查看老师考勤权限
	public boolean isShowTeacherAttendances() {
		return isAllow(36);
	}

	// 是否显示统计
	public boolean isShowStatistics() {
		if (userInfo.Role.equals("1"))
			return true;
		if (userInfo.Role.equals("2"))
			return true;
		// Any one of these ids is enough. Id 17 (isShowactiveStatistics) is not in the set, while
		// 41 (isactive) is.
		return isAllow(15) || isAllow(16) || isAllow(18) || isAllow(19)
				|| isAllow(20) || isAllow(21) || isAllow(22) || isAllow(23)
				|| isAllow(24) || isAllow(41);
	}

	// 首页查看快乐家
	public boolean isShowKqj() {
		if (userInfo.Role.equals("1"))
			return true;
		return isAllow(47);
	}

	//发班牌的权限
	public boolean isIssuingCard(){
		if (userInfo.Role.equals("1"))
			return true;
		return isAllow(48);
	}
	//定时发食谱权限
	public boolean atTimeSendRecipe(){
		return isAllow(50);
	}
	// 消息统计-发送数量
	public boolean isShowMsgStatistics() {
		if (userInfo.Role.equals("1"))
			return true;
		if (userInfo.Role.equals("2"))
			return true;
		return isAllow(15);
	}

	// 开启家园圈统计
	public boolean isShowHomeCricleStatistics() {
		if (userInfo.Role.equals("1"))
			return true;
		if (userInfo.Role.equals("2"))
			return true;
		return isAllow(16);
	}

	// 统计-活跃率
	public boolean isShowactiveStatistics() {
		return isAllow(17);
	}

	// 统计-老师考勤-老师考勤
	public boolean isShowTeacherAttendStatisics() {
		if (userInfo.Role.equals("1"))
			return true;
		// Grants Role "0" here, where the neighbouring statistics checks grant "2".
		if (userInfo.Role.equals("0"))
			return true;
		return isAllow(18);
	}

	// 统计-老师考勤-学生考勤
	public boolean isShowAttendStatisics() {
		if (userInfo.Role.equals("1"))
			return true;
		if (userInfo.Role.equals("2"))
			return true;
		return isAllow(19);

	}

	// 统计-老师考勤-请假情况
	public boolean isShowLeaveStatisics() {
		if (userInfo.Role.equals("1"))
			return true;
		if (userInfo.Role.equals("2"))
			return true;
		return isAllow(20);
	}

	// 统计-财务统计-收入统计
	public boolean isFinancialStatements() {
		if (userInfo.Role.equals("0"))
			return true;
		if (userInfo.Role.equals("1"))
			return true;
		return isAllow(21);
	}

	// 统计-财务统计-缴费统计
	public boolean isShowPayMent() {
		if (userInfo.Role.equals("0"))
			return true;
		if (userInfo.Role.equals("1"))
			return true;
		return isAllow(22);
	}

	// 统计-财务统计-支出统计
	public boolean isShowExpenditure() {
		if (userInfo.Role.equals("0"))
			return true;
		if (userInfo.Role.equals("1"))
			return true;
		return isAllow(23);
	}

	// 统计-财务统计-异常流水告警
	public boolean isShowWarning() {
		if (userInfo.Role.equals("0"))
			return true;
		if (userInfo.Role.equals("1"))
			return true;
		return isAllow(24);
	}

	// 是否允许创建群
	public boolean isAllowCreatGroup() {
		if (userInfo.Role.equals("1"))
			return true;
		return isAllow(26);
	}

	// 是否允许删除群
	public boolean isAllowDelGroup() {
		if (userInfo.Role.equals("1"))
			return true;
		// Uses the same id 26 as isAllowCreatGroup, so the two checks always agree.
		return isAllow(26);
	}

	// 否允许修改班级名字	
	public boolean isAllowChangeNameGroup() {
		if (userInfo.Role.equals("1"))
			return true;
		return isAllow(57);
	}

	// 否允许修改学生班级信息
	public boolean isAllowModifyStudent() {
		return isAllow(28);
	}
	
	// 否允许删除全部老师评论
	public boolean isAllowDelTeacherPL(){
		return isAllow(30);
	}
	
	
	// 否允许删除所有评论
	public boolean isAllowDelPL(){
		return isAllow(31);
	}
	
	//否允许删除所有老师的圈子
	public boolean isAllowDelTeacherHomeCricle(){
		return isAllow(32);
	}
	
	
	//否允许删除所有的圈子
	public boolean isAllowDelHomeCricle(){
		return isAllow(33);
	}
	
	
	//否允许发布新视频公告
	public boolean isAllowVideo(){
		return isAllow(39);
	}
	

	/**
	 * The first entry with a matching competenceId decides, even if a later duplicate differs. An
	 * id missing from the list means denied. competenceList must be loaded (non-null) before any
	 * check.
	 */
	private synchronized boolean isAllow(int id) {
		for (UserCompetenceInfo uci : competenceList) {
			if (uci.competenceId == id)
				return uci.isAllow;
		}
		return false;
	}

	// 是否投资者
	public boolean isInvestors() {
		return userInfo.IsInvestor == 1;
	}

	// 是否园长
	public boolean isPrincipal() {

		if (userInfo.Role.equals("1"))
			return true;

		return false;
	}

	// 是否老师
	public boolean isTeacherInClass() {
		if (userInfo.Role.equals("2"))
			return true;

		return false;
	}

	// 是否能查看活跃率
	public boolean isactive() {
		return isAllow(41);
	}

	// 家长和老师头像是否可见
	public boolean isShowPhoto() {
		// Hides photos only for Role "0" when the user is also an investor; every other
		// combination returns true.
		if (userInfo.Role.equals("0"))
			if (userInfo.IsInvestor == 1)
				return false;
		return true;
	}

	// 投资者无查看园区权限
	public boolean isAllowLookPark() {

		if (userInfo.IsInvestor == 1)
			return false;

		return true;
	}

	public boolean isAllowApprovalTeacherLeave() {
		return isAllow(42);
	}

	// 是否能添加圈子
	public boolean isAllowAddHomeCricle() {
		// Roles "1", "-1", "2" and "3" pass outright. Other roles pass only with at least one
		// linked student, and a null student list denies.
		if (userInfo.Role.equals("1")) {
			return true;
		}
		if (userInfo.Role.equals("-1")) {
			return true;
		}
		if (userInfo.Role.equals("2")) {
			return true;
		}
		if (userInfo.Role.equals("3")) {
			return true;
		}

		if(studentList==null){
			return false;
		}
		if(!studentList.isEmpty()) return true;
		if(userInfo.IsInvestor==1){

		}


		return false;
	}

	// 是否能修改个人信息
	public boolean isModifyData(int type) {
		// Checks run in a fixed order and the first match wins. Type 0 is refused for everyone,
		// Role "-1" is refused, and Role "1" is allowed. Role "2" is allowed for type -1 and
		// refused for type 1, and anything else falls to permission 27. For example, Role "2" with
		// type 3 is decided by isAllow(27).
		if(type==0){
			return false;
		}
//		学生角色不能改
		if (userInfo.Role.equals("-1")) {
			return false;
		}
//		校长可以修改所有人架构
		if (userInfo.Role.equals("1")) {
			return true;
		}
//		老师可以修改比自己身份角色低的 非老师
		if(type==-1&&userInfo.Role.equals("2")){
			return true;
		}
//		老师无法更改其他老师
		if(type==1&&userInfo.Role.equals("2")){
			return false;
		}

		return  isAllow(27);
	}
	// 要能修改园区信息
	public boolean isSetUserPower() {
		// Same Role gates as isModifyData without the type rules, ending on permission 27.
		if (userInfo.Role.equals("-1")) {
			return false;
		}
		if (userInfo.Role.equals("1")) {
			return true;
		}

		return  isAllow(27);
	}
	
//	设置用户权限
	public boolean isModifyPower(){
		if (userInfo.Role.equals("1"))
			return true;
		return false;
		}
	
	public boolean isReceiveMsg(){
		return true;
	}
	
}
