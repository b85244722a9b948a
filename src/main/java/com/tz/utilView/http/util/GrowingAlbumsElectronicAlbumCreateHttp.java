/*
 * Asks the server to create an electronic growing album for one student, sending the student id
 * and name alongside the signed user fields. The reply is checked for Code 200, after which
 * success gets the raw text and fail gets Msg. Transport failures pass their message straight to
 * fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建电子成长相册
 *
 */
public class GrowingAlbumsElectronicAlbumCreateHttp {
	public static void growingAlbumsElectronicAlbumCreate(String studentId,
			String name, final IHttpListener listener) {
		JSONObject json = GetHttpRequestJson.getInstance()
				.getUserIdAndSignJson();
		try {
			json.put("StudentId", studentId);
			json.put("StudentName", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post(
				UserInfo.read().WebUrl + "/api/User/ElectronicAlbumCreate",
				json, new HttpRequestPost.HttpRequestListener() {
					@Override
					public void HttpRequestSuccessListener(String string) {
						try {
							JSONObject json = new JSONObject(string);
							// A Code of 0 from a missing field is treated like any other non-200
							// code.
							if (json.optInt("Code") != 200) {
								listener.fail(json.optString("Msg"));
								return;
							}
							listener.success(string);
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

	public static interface IHttpListener {
		void success(String json);

		void fail(String str);
	}
}
