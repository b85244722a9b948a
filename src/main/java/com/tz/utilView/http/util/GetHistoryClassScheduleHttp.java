/*
 * Posts the signed user body plus a class id to SyllabusHistory under the stored WebUrl and
 * reports through IHttpListener. The reply's Code picks between success and fail, and transport
 * errors go straight to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 查看已经上传教学进度
 */
public class GetHistoryClassScheduleHttp {
	
	/**
	 * success receives the whole raw reply text; fail receives either the server's Msg or the
	 * transport message.
	 */
	public interface IHttpListener{
		public void success(String result);
		public void fail(String result);
	}
	
	/**
	 * 
	 * @param ClassesId  班级id
	 */
	public static void getHistoryClassSchedule(String ClassesId ,final IHttpListener listener){
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();

        try {
			json.put("ClassesId", ClassesId);//班级id
		} catch (JSONException e) {
			e.printStackTrace();
		}
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl+"/api/Teacher/SyllabusHistory",
		json, new HttpRequestPost.HttpRequestListener() {
					 
					@Override
					public void HttpRequestSuccessListener(String result) {
						try {
							JSONObject json = new JSONObject(result);
							int code = json.optInt("Code");
							// optInt yields 0 when Code is absent, so a reply without Code is also
							// treated as failure.
							if (code != 200) {
								listener.fail(json.optString("Msg"));
								return;
							}
							listener.success(result);
						} catch (JSONException e) {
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
