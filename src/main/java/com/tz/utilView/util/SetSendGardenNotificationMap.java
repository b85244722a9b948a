/*
 * Builds and updates the flat row lists behind the garden-notice selection screen. setParentData
 * reloads teachers and then parents into one member list. setParentListData turns that list into
 * one collapsed header per distinct class name. setAdapterData rebuilds the rows and inserts each
 * expanded header's members after it. setAdapterIsCheckData pushes a header's all-check value onto
 * every row and member of that class. All lists belong to the caller and are cleared in place, so
 * setParentData must run first for the other methods to see current data.
 */
package com.tz.utilView.util;

import com.tz.utilView.db.util.ContactsParentsInfo;
import com.tz.utilView.db.util.ContactsTeacherInfo;

import java.util.ArrayList;

/**
 * 设置通知园通知实体类
 */
public class SetSendGardenNotificationMap {

    /**
     * 设置班级监护人数据
     */
	public static void setParentListData(ArrayList<SendGardenNoticeInfo> mSendGardenNoticeInfo,ArrayList<SendGardenNotificationTreeMap> mTreeMapList){
		//集合清零
		mTreeMapList.clear();
		//集合赋值
		for(SendGardenNoticeInfo info:mSendGardenNoticeInfo){
			// Skips a member whose class already has a header, so each class name gets one row, in
			// order of first appearance.
			if(isHasClass(info,mTreeMapList)){continue;}
			SendGardenNotificationTreeMap map = new SendGardenNotificationTreeMap();
			map.setClassName(info.className);
			map.setIsCheck(false);
			map.setIsExpansion(false);
			map.setState(1);
			mTreeMapList.add(map);
		}
	}

    /**
     * 是否有重复班级
     */
	private static boolean isHasClass(SendGardenNoticeInfo info,ArrayList<SendGardenNotificationTreeMap> mTreeMapList){
		for(SendGardenNotificationTreeMap map:mTreeMapList){
			if(map.getClassName().equals(info.className)){
                return true;
            }
		}
		return false;
	}

    /**
     * 设置父母数据
     */
	public static void setParentData(ArrayList<SendGardenNoticeInfo> mSendGardenNoticeInfo){
		//获取老师和家长数据
		ArrayList<ContactsTeacherInfo> teachersList = ContactsTeacherInfo.readContent();
		// Both sources are read before the target is cleared, and teachers are added first, so
		// they come before parents.
		ArrayList<ContactsParentsInfo> parentsList =  ContactsParentsInfo.readContent();
		//集合清零
		mSendGardenNoticeInfo.clear();
		//赋值给实体类
		for(ContactsTeacherInfo info : teachersList){
			SendGardenNoticeInfo mInfo = new SendGardenNoticeInfo();
			mInfo.isCheck = false;
			mInfo.userId = info.teacherId;
			mInfo.parentsName = "";
			mInfo.phoneNum = info.teacherPhone;
			mInfo.classId = info.teacherClassId;
			mInfo.className = info.teacherClassName;
			mInfo.name = info.teacherName;
			mInfo.className = "";
			mSendGardenNoticeInfo.add(mInfo);
		}
		//赋值给实体类
		for(ContactsParentsInfo info : parentsList){
			SendGardenNoticeInfo mInfo = new SendGardenNoticeInfo();
			mInfo.isCheck = false;
			mInfo.userId = info.parentsId;
			mInfo.parentsName = info.parentsName;
			mInfo.phoneNum = info.parentsPhone;
			mInfo.classId = info.studentClassId;
			// Shows the child together with the relation in brackets; for example, child A with
			// relation B gives "A(B)".
			mInfo.name = info.studentName+"("+info.parentsLinkStudent+")";
			mInfo.className = info.studentClassName;
			mSendGardenNoticeInfo.add(mInfo);
		}

	}

    /**
     * 设置老师数据
     */
	public static void setTeacherListData(ArrayList<ContactsTeacherInfo> mContactsTeacherInfo,ArrayList<SendGardenNotificationTeachersTreeMap> mTreeMapList){
		//集合清零
		mTreeMapList.clear();
		//集合赋值
		for(ContactsTeacherInfo info:mContactsTeacherInfo){
			// Each teacher gets its own row, with no grouping by class.
			SendGardenNotificationTeachersTreeMap map = new SendGardenNotificationTeachersTreeMap();
			map.setClassName(info.teacherClassName);
			map.setIsCheck(false);
			map.setIsExpansion(false);
            map.setName(info.teacherName);//教师名字
			map.setPhoneNum(info.teacherPhone);
			map.setState(1);
			map.setUserId(info.teacherId);
			mTreeMapList.add(map);
		}
	}

    /**
     * 设置用于adapter的集合数据
     */
	public static void setAdapterData(ArrayList<SendGardenNoticeInfo> mSendGardenNoticeInfo,
                                      ArrayList<SendGardenNotificationTreeMap> mTreeMapList){
		ArrayList<SendGardenNotificationTreeMap> mTreeMapLists = new ArrayList<SendGardenNotificationTreeMap>();
		for(SendGardenNotificationTreeMap map:mTreeMapList){
			// Only state-1 headers are kept, and state-2 members from an earlier call are dropped
			// and rebuilt, so repeated calls do not duplicate members.
			if(map.getState()==1){
				mTreeMapLists.add(map);
			}
			if(map.getIsExpansion()){
				for(SendGardenNoticeInfo info:mSendGardenNoticeInfo){
					// Member rows copy the current check flag from the info list, so they reflect
					// changes made by setAdapterIsCheckData.
					if(info.className.equals(map.getClassName())){
						SendGardenNotificationTreeMap mMap = new SendGardenNotificationTreeMap();
						mMap.setClassName(info.className);
						mMap.setIsCheck(info.isCheck);
						mMap.setName(info.name);
						mMap.setPhoneNum(info.phoneNum);
						mMap.setState(2);
						mTreeMapLists.add(mMap);
					}
				}
			}
		}
		//集合清零
		mTreeMapList.clear();
		// Refills the caller's list in place, so any holder of that reference sees the new rows.
		mTreeMapList.addAll(mTreeMapLists);
	}

    /**
     * 设置Adapter选中状态
     */
	public static void setAdapterIsCheckData(ArrayList<SendGardenNoticeInfo> mSendGardenNoticeInfo,
                                             ArrayList<SendGardenNotificationTreeMap> mTreeMapList,
                                             SendGardenNotificationTreeMap mSendGardenNotificationTreeMap){
		//修改树状图
		for(SendGardenNotificationTreeMap map:mTreeMapList){
			// Every row of the class, the header included, takes the header's all-check value as
			// its check flag.
			if(map.getClassName().equals(mSendGardenNotificationTreeMap.getClassName())){
				map.setIsCheck(mSendGardenNotificationTreeMap.getIsAllCheck());
			}
		}
		//修改集合数据
		for(SendGardenNoticeInfo info:mSendGardenNoticeInfo){
			// Members in the info list are updated as well, so the next setAdapterData keeps the
			// selection.
			if(info.className.equals(mSendGardenNotificationTreeMap.getClassName())){
				info.isCheck = mSendGardenNotificationTreeMap.getIsAllCheck();
			}
		}
	}


}
