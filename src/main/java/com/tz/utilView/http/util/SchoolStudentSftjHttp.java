/*
 * Requests per-class data for a month from the SchoolStudentSftj endpoint, adding ClassId and
 * OrganizationId to the shared signed JSON. A reply whose Code is not 200 is reported through fail
 * with its Msg. Otherwise the whole body goes to success, and transport errors pass straight to
 * fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolStudentSftjHttp {
	public interface IHttpListener {
		public void fail(String msg);

		public void success(String content);
	}

	public static void schoolStudentSftj(String month, int organizationId,
										 int classId, final IHttpListener listener) {

		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			json.put("month", month);
			// Key casing is kept as sent: month is lower case, while ClassId and OrganizationId
			// are capitalised.
			json.put("ClassId", classId);
			json.put("OrganizationId", organizationId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/Teacher/SchoolStudentSftj",
				json, new HttpRequestPost.HttpRequestListener() {

					@Override
					public void HttpRequestSuccessListener(String content) {
						JSONObject json;
						try {
							json = new JSONObject(content);

							// A missing Code reads as 0 and so counts as failure.
							int code = json.optInt("Code");
							if (code != 200) {
								String msg = json.optString("Msg");
								listener.fail(msg);
								return;
							}
							listener.success(content);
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
