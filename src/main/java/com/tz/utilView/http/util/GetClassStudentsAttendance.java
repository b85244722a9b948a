/*
 * Posts a request for attendance in the current teacher's class, filtered by a state value and a
 * month-day string, and hands the reply to the listener without inspecting it.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.util.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class GetClassStudentsAttendance {
	
	public static void getClassStudentsAttendance(String date,int state,IGetClassStudentsAttendanceListener listener){
		
		JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		int classId = 0;
		try {
			// The class id comes from the TeacherClassId of the user info held by UserData, not
			// from a parameter.
			classId = UserData.getInstance().getUserInfo().TeacherClassId;
			jsonObject.put("ClassId", classId);
			jsonObject.put("State", state);
			jsonObject.put("MonthDay", date);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
		}
		
		HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/Teacher/ClassAttendanceInfoThree", jsonObject, new HttpRequestPost.HttpRequestListener() {
			@Override
			public void HttpRequestSuccessListener(String strJson) {
				// Every reply that arrives through the success path reaches success whatever its
				// Code, so callers must check the JSON themselves.
				listener.success(strJson);
			}
			@Override
			public void HttpRequestFailListener(String error) {
				listener.fail(error);
			}
		});
	}

	public interface IGetClassStudentsAttendanceListener{
		public void success(String strJson);
		public void fail(String error);
	}
}
