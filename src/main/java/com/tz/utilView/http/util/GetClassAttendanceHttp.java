/*
 * Requests a class's attendance for one date and turns the reply into per-student records plus
 * three class-wide totals. getClassAttendance builds the request body and posts it. Its success
 * callback reads the top-level HaveAttend, RealAttend and Attendance values as strings and turns
 * each StudentAttences element into a ClassAttendanceDataMap. It then hands the list and the three
 * totals to IGetClassAttendanceHttpListener.success, and a transport failure goes straight to fail
 * with the error text.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetClassAttendanceHttp {
	
	public void getClassAttendance(String date, final int classId,int organiztionId, final IGetClassAttendanceHttpListener listener) {
		
		// Created once per call and filled only inside the success callback, so each listener
		// receives its own list; the anonymous listener captures it, which is why it is final.
		final ArrayList<ClassAttendanceDataMap> list = new ArrayList<GetClassAttendanceHttp.ClassAttendanceDataMap>();
		
		JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			jsonObject.put("Time", date);
			jsonObject.put("ClassId", classId);
			jsonObject.put("OrganizationId",organiztionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/Teacher/StudentAttendTable", jsonObject, new HttpRequestPost.HttpRequestListener() {
			@Override
			public void HttpRequestSuccessListener(String strJson) {
				try {
					JSONObject jo = new JSONObject(strJson);
					JSONArray ja = jo.optJSONArray("StudentAttences");
					// The three totals are read as strings at the top level, while the per-student
					// counts below are read as ints, so a missing key gives an empty string here
					// and 0 there.
					String haveAttend = jo.optString("HaveAttend");
					String realAttend = jo.optString("RealAttend");
					String attendance = jo.optString("Attendance");
					
					// optJSONArray gives null when "StudentAttences" is missing; the list then stays
					// empty.
					for (int i = 0; ja != null && i < ja.length(); i++) {
						JSONObject jsonObjectStdAtte = ja.optJSONObject(i);
						ClassAttendanceDataMap stdAtteMap = new ClassAttendanceDataMap();
						stdAtteMap.attendance = jsonObjectStdAtte.optString("Attendance");
						stdAtteMap.studentId = jsonObjectStdAtte.optInt("StudentId");
						stdAtteMap.name = jsonObjectStdAtte.optString("Name");
						stdAtteMap.haveAttend = jsonObjectStdAtte.optInt("HaveAttend");
						stdAtteMap.realAttend = jsonObjectStdAtte.optInt("RealAttend");
						stdAtteMap.noAttend = jsonObjectStdAtte.optInt("AbseAttend");
						list.add(stdAtteMap);
					}
					
					listener.success(list,haveAttend,realAttend,attendance);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void HttpRequestFailListener(String error) {
				listener.fail(error);
			}
		});
	}
	
	/**
	 * Non-static inner class, so code outside this class can only construct one through a
	 * GetClassAttendanceHttp instance, as in outer.new ClassAttendanceDataMap().
	 */
	public class ClassAttendanceDataMap {
		public int studentId;
		public String name;
		public String attendance;
		public int haveAttend;
		public int realAttend;
		public int noAttend;
	}
	
	public interface IGetClassAttendanceHttpListener {
		public void success(ArrayList<ClassAttendanceDataMap> list,String haveAttend,String realAttend,String attendance);
		public void fail(String error);
	}
}
