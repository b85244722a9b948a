/*
 * Requests one contact-book entry by Id, tagged with the current user's role, and forwards the
 * reply as raw JSON on Code 200; otherwise the Msg or the transport error text goes to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.util.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class GetContactBookHistoryHttp {

	public static void getContactBookHistory(String id,
			final IHttpListener listener) {
		JSONObject jsonObject = GetHttpRequestJson.getInstance()
				.getUserIdAndSignJson();
		try {
			jsonObject.put("Id", id);
			// Role is read from the user info UserData holds at the moment the request body is
			// built.
			jsonObject.put("Role", UserData.getInstance().getUserInfo().Role);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post(
				UserInfo.read().WebUrl + "/api/User/ConactbookSimple",
				jsonObject, new HttpRequestPost.HttpRequestListener() {

					@Override
					public void HttpRequestSuccessListener(String strJson) {
						try {
							JSONObject jo = new JSONObject(strJson);
							// This is the same Code 200 test as the other requests here: a missing
							// Code gives 0 and fails.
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
