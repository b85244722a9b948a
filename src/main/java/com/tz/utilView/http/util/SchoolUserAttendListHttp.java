/*
 * Fetches one teacher's attendance for a month from SchoolUserAttendList, sending month and
 * TeacherId on top of the shared signed JSON. Code 200 gives the raw body to success, and any
 * other code gives Msg to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolUserAttendListHttp {
	public interface IHttpListener {
		public void fail(String msg);
		public void success(String content);
	}
	public static void SchoolUserAttendList(String month,int TeacherId,
			final IHttpListener listener){
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			json.put("month", month);
			json.put("TeacherId", TeacherId);
			// Drops any OrganizationId the shared JSON carries, so this request sends no
			// OrganizationId. Removing an absent key does nothing.
			json.remove("OrganizationId");					
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/Teacher/SchoolUserAttendList",
				json, new HttpRequestPost.HttpRequestListener() {
					
					@Override
					public void HttpRequestSuccessListener(String content) {
						JSONObject json;
						try {
							json = new JSONObject(content);
							
							int code = json.optInt("Code");
							if (code != 200) {
								String msg = json.optString("Msg");
								listener.fail(msg);
                                return;
							}
							listener.success(content);
						} catch (JSONException e) {
							// If the body cannot be parsed, the exception is printed and the
							// listener hears nothing.
							e.printStackTrace();
						}
                        
					}
					
					@Override
					public void HttpRequestFailListener(String msg) {
						listener.fail(msg);
					}
				});
	}
}
