/*
 * Requests one student's contact-book history and passes the reply on as raw JSON when its Code is
 * 200; otherwise it reports the reply's Msg, or a transport error, through fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GetConactbookHistoryHttp {

	public static void getConactbookHistory(String studentId,
			final IHttpListener listener) {
		JSONObject jsonObject = GetHttpRequestJson.getInstance()
				.getUserIdAndSignJson();
		try {
			// The key is the lower-case studentid, unlike the StudentId key used by
			// GetContactBookHttp; JSON object keys are case-sensitive, so these are two distinct
			// keys.
			jsonObject.put("studentid", studentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post(
				UserInfo.read().WebUrl + "/api/User/ConactbookHistory",
				jsonObject, new HttpRequestPost.HttpRequestListener() {

					@Override
					public void HttpRequestSuccessListener(String strJson) {
						try {
							JSONObject jo = new JSONObject(strJson);
							if (jo.optInt("Code") != 200) {
								listener.fail(jo.optString("Msg"));
								return;
							}
							listener.success(strJson);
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

	public interface IHttpListener {
		public void success(String strJson);

		public void fail(String error);
	}
}
