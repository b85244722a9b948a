/*
 * Requests the contact book for one student, tagged with the current user's role, and reports the
 * reply through IHttpListener. The listener gets raw JSON when Code is 200, and otherwise the Msg
 * text or the transport error.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.util.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class GetContactBookHttp {

	public static void getContactBook(String studentId,
			final IHttpListener listener) {
		JSONObject jsonObject = GetHttpRequestJson.getInstance()
				.getUserIdAndSignJson();
		try {
			// Differs from GetContactBookHistoryHttp only in sending StudentId instead of Id and
			// in posting to ConactbookSample.
			jsonObject.put("StudentId", studentId);
			jsonObject.put("Role", UserData.getInstance().getUserInfo().Role);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post(
				UserInfo.read().WebUrl + "/api/User/ConactbookSample",
				jsonObject, new HttpRequestPost.HttpRequestListener() {

					@Override
					public void HttpRequestSuccessListener(String strJson) {
						try {
							JSONObject jo = new JSONObject(strJson);
							// A missing Code counts as 0 and goes to fail.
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
