/*
 * Fetches attendance for the current teacher's class and turns each StudentList entry into an
 * AttendanceMap holding the student's id, a name and up to six attendance records.
 * getClassStudentsAttendance posts the request with the class id taken from UserData. The success
 * callback walks the students, uses setAMap to fill one AMap per Attend element and slots these
 * into map1 to map6 by position. It then calls success with the whole list.
 */
package com.tz.utilView.http.util;

import android.content.Context;
import android.text.TextUtils;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.util.UserData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetClassStudentsAttendanceHttp{
	
	/**
	 * Returns a fresh instance on each call rather than a shared one.
	 */
	public static GetClassStudentsAttendanceHttp getInstance(){
		return new GetClassStudentsAttendanceHttp();
	}
	
	public void getClassStudentsAttendance(Context context,String date,final IGetClassStudentsAttendanceListener listener){
		
		JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		int classId = 0;
		try {
			classId = UserData.getInstance().getUserInfo().TeacherClassId;
			jsonObject.put("ClassId", classId);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
		}
		
		HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/Teacher/ClassAttendinfoNew", jsonObject, new HttpRequestPost.HttpRequestListener() {
			@Override
			public void HttpRequestSuccessListener(String strJson) {
				
				ArrayList<AttendanceMap> data = new ArrayList<GetClassStudentsAttendanceHttp.AttendanceMap>();
				
				JSONObject jo;
				try {
					jo = new JSONObject(strJson);
					JSONArray ja = jo.optJSONArray("StudentList");
					for (int index = 0; ja != null && index < ja.length(); index++) {
						JSONObject jsonObject = ja.optJSONObject(index);
						
						AttendanceMap attendanceMap = new AttendanceMap();
						attendanceMap.name = jsonObject.optString("Name");
						// A missing or empty Name is replaced by a fixed placeholder, so the list
						// never carries an empty name.
						if(TextUtils.isEmpty(attendanceMap.name)){
							attendanceMap.name = "未知";
						}
						attendanceMap.studentId = jsonObject.optInt("StudentId");
						// A student without an "Attend" array keeps all six slots null.
						JSONArray jsonArray = jsonObject.optJSONArray("Attend");
						for(int i=0;jsonArray != null && i<jsonArray.length();i++){
							
							AMap aMap = new AMap();
							setAMap(aMap, jsonArray,i);
							
							// Position decides the slot: element 0 goes to map1 and element 5 to
							// map6; with eight elements, the last two AMap objects are built but
							// dropped by the default branch.
							switch (i) {
							case 0:
								attendanceMap.map1 = aMap;
								break;
								
							case 1:
								attendanceMap.map2 = aMap;
								break;
							case 2:
								attendanceMap.map3 = aMap;
								break;
							case 3:
								attendanceMap.map4 = aMap;
								break;
							case 4:
								attendanceMap.map5 = aMap;
								break;
							case 5:
								attendanceMap.map6 = aMap;
								break;
								
							default:
								break;
							}
						}
						data.add(attendanceMap);
					}
					
					listener.success(data);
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
	 * Fills aMap from element i of the Attend array, reading Mold, Time and Photo.
	 */
	protected void setAMap(AMap aMap,JSONArray jsonArray,int i){
		aMap.mold = jsonArray.optJSONObject(i).optString("Mold");
		String str = jsonArray.optJSONObject(i).optString("Time");
		// Time is cut to its first five characters, so "08:30:15" becomes "08:30"; strings of five
		// characters or fewer are kept whole.
		if(str.length()>5){
			str = str.substring(0, 5);
		}
		aMap.time = str;
		aMap.imgUrl = jsonArray.optJSONObject(i).optString("Photo");
	}

	public interface IGetClassStudentsAttendanceListener{
		public void success(ArrayList<AttendanceMap> data);
		public void fail(String error);
	}
	
	/**
	 * Non-static inner class, so creating one outside this class requires an enclosing
	 * GetClassStudentsAttendanceHttp instance; slots beyond the length of the Attend array stay
	 * null.
	 */
	public class AttendanceMap{
		public int studentId;
		public String name;
		public AMap map1;
		public AMap map2;
		public AMap map3;
		public AMap map4;
		public AMap map5;
		public AMap map6;
	}
	
	public class AMap{
		public String mold;
		public String time;
		public String imgUrl;
	}
}
