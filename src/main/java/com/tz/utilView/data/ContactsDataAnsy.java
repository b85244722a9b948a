/*
 * Replaces the local contact tables with a server response. Parents, teachers, groups and group
 * members are read from four JSON arrays and written through their Info classes. Each of the
 * parent, teacher and group tables is emptied with deleteAll just before its new rows go in. A
 * response that is not a JSON object fails at the JSONObject constructor, before any table is
 * touched, and the error is only printed.
 */
package com.tz.utilView.data;

import android.text.TextUtils;

import com.tz.utilView.db.util.ContactsParentsInfo;
import com.tz.utilView.db.util.ContactsTeacherInfo;
import com.tz.utilView.db.util.GroupInfo;
import com.tz.utilView.db.util.GroupPeopleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsDataAnsy {
	/**
	 * 通迅录本地数据
	 */
	public static void getContactsData(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// optJSONArray returns null for a missing or non-array key. The null checks below turn
			// each such case into an empty array, so the matching loop runs zero times and its
			// table is left empty after deleteAll.
			JSONArray teachersArray = object.optJSONArray("Teachers");
			JSONArray parentsArray = object.optJSONArray("Parents");
			
			JSONArray groupList = object.optJSONArray("GroupLists");
			JSONArray groupPeopleList = object.optJSONArray("GroupListMems");
			
			if (parentsArray == null){
				parentsArray = new JSONArray();
			}
			if (teachersArray == null){
				teachersArray = new JSONArray();
			}
			if (groupList == null){
				groupList = new JSONArray();
			}
			if (groupPeopleList == null){
				groupPeopleList = new JSONArray();
			}
			/*
			 * 家长的内容放在database里面
			 */
			ContactsParentsInfo.deleteAll();
			// Rows are collected into a list and inserted in one call after the loop. A missing
			// numeric field comes back as 0 from optInt, and a missing string as empty from
			// optString.
			ArrayList<ContactsParentsInfo> parentsList = new ArrayList<ContactsParentsInfo>();
			for (int i = 0; i < parentsArray.length(); i++){
				JSONObject parentsobject = parentsArray.optJSONObject(i);
				ContactsParentsInfo info = new ContactsParentsInfo();
				info.studentClassId = parentsobject.optInt("StudentClassId");
				info.studentClassName = parentsobject.optString("StudentClassName");
				info.studentName = parentsobject.optString("StudentName");
				info.studentId = parentsobject.optInt("StudentId");
				info.parentsName = parentsobject.optString("ParentsName");
				info.parentsHeadImg = parentsobject.optString("ParentsHeadImg");
				info.parentsId = parentsobject.optInt("ParentsId");
				info.parentsPhone = parentsobject.optString("ParentsPhone");
				info.parentsLinkStudent = parentsobject.optString("ParentsLinkStudent");
				info.appStatus = parentsobject.optString("AppStatus");
				info.sex = parentsobject.optString("Sex");
				parentsList.add(info);
			}
			ContactsParentsInfo.insert(parentsList);
			/*
			 * 老师的内容放在database里面
			 */
			ContactsTeacherInfo.deleteAll();
			ArrayList<ContactsTeacherInfo> teacherList = new ArrayList<ContactsTeacherInfo>();
			// Teachers follow the same pattern as parents: clear, collect every entry, then insert
			// them in one batch.
			for (int i = 0; i < teachersArray.length(); i++) {
				ContactsTeacherInfo info = new ContactsTeacherInfo();
				JSONObject teacherObj = teachersArray.optJSONObject(i);				
				info.teacherName = teacherObj.optString("TeacherName");
				info.teacherClassName = teacherObj.optString("TeacherClassName");
				info.teacherId = teacherObj.optInt("TeacherId");
				info.teacherHeadImg = teacherObj.optString("TeacherHeadImg");
				info.teacherPhone = teacherObj.optString("TeacherPhone");
				info.teacherClassId = teacherObj.optInt("TeacherClassId");
				info.role = teacherObj.optInt("Role");
				info.sex = teacherObj.optString("Sex");
				teacherList.add(info);
			}

			ContactsTeacherInfo.insert(teacherList);
			
			//保存所有组数据
			GroupInfo.deleteAll();
			// Groups are inserted one at a time, and only when the name is non-empty, so a
			// nameless group is dropped.
			for(int i=0; i<groupList.length(); i++) {
				GroupInfo grpinfo = new GroupInfo();
				grpinfo.groupId = groupList.optJSONObject(i).optString("id");
				grpinfo.groupName = groupList.optJSONObject(i).optString("Name");
				grpinfo.createUserid = groupList.optJSONObject(i).optString("CreateUserid");
				if (!TextUtils.isEmpty(grpinfo.groupName)){
					GroupInfo.insert(grpinfo);
				}
			}
			ArrayList<GroupPeopleInfo> groupPeopleinfo = new ArrayList<GroupPeopleInfo>();
			// Each member is tied to its group through the id key, which is read as a string just
			// like the group id above.
			for (int count = 0; count < groupPeopleList.length(); count++) {
				GroupPeopleInfo peopleinfo = new GroupPeopleInfo();
				peopleinfo.groupId = groupPeopleList.optJSONObject(count).optString("id");
				peopleinfo.userId = groupPeopleList.optJSONObject(count).optString("userId");
				peopleinfo.headImg = groupPeopleList.optJSONObject(count).optString("HeadImg");
				peopleinfo.groupName = groupPeopleList.optJSONObject(count).optString("Name");
				peopleinfo.UserName = groupPeopleList.optJSONObject(count).optString("UserName");
				peopleinfo.CreateUserid = groupPeopleList.optJSONObject(count).optString("CreateUserid");
				groupPeopleinfo.add(peopleinfo);
			}
			GroupPeopleInfo.insert(groupPeopleinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
