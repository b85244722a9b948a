/*
 * Fetches one organisation's attendance for a month from SingleOrganizationAttendance, adding
 * month and OrganizationId to the shared signed JSON. A reply with Code 200 hands its raw text to
 * success. Any other code sends Msg to fail, and transport errors forward their own message.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleOrganizationAttendanceHttp {
	public interface IHttpListener {
		public void fail(String msg);

		public void success(String content);
	}

	public static void singleOrganizationAttendance(String month,
													int OrganizationId, final IHttpListener listener) {

		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			json.put("month", month);
			// OrganizationId goes in as a number. If either put throws, the request is still
			// posted with whatever keys were already set.
			json.put("OrganizationId", OrganizationId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post(UserInfo.read().WebUrl
						+ "/api/Teacher/SingleOrganizationAttendance", json,
				new HttpRequestPost.HttpRequestListener() {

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
							// A reply that is not JSON stops here without calling the listener.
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
