/*
 * Fetches the organization list for the signed-in user from ListOrganization, sending only the
 * base signed fields. It delivers the raw reply to success, or the server's Msg to fail when Code
 * is not 200.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GetListOrganizationHttp {
	
	public interface IHttpListener{
		public void success(String json);
		public void fail(String msg);
	}

	public static void listOrganization(final IHttpListener listener) {
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		
		HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/User/ListOrganization", json,
				new HttpRequestPost.HttpRequestListener() {

					@Override
					public void HttpRequestSuccessListener(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.optInt("Code");
							// optInt returns 0 for an absent or non-numeric Code, which lands here
							// as failure.
							if (code != 200) {
								listener.fail(jsonObject.optString("Msg"));
								return;
							}
							listener.success(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void HttpRequestFailListener(String str) {
						listener.fail(str);
					}
				});
	}
}
