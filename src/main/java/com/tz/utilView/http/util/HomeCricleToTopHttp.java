/*
 * Sets or clears the pinned state of a home-circle post by sending its id and the isTop value as
 * given. The reply is split into success with the raw text when Code is 200 and fail with Msg
 * otherwise. Transport errors go to fail unchanged.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeCricleToTopHttp {
	public static void homeCricleToTop(String homeCricleId, int isTop,
			final IHttpListener listener) {
		JSONObject json = GetHttpRequestJson.getInstance()
				.getUserIdAndSignJson();
		try {
			json.put("HomeCircleId", homeCricleId);
			// isTop goes out as a number, and the method does not limit it to particular values.
			json.put("IsTop", isTop);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post(
				UserInfo.read().WebUrl + "/api/User/HomeCircleIsTop", json,
				new HttpRequestPost.HttpRequestListener() {

					@Override
					public void HttpRequestSuccessListener(String string) {
						try {
							JSONObject json = new JSONObject(string);
							if(json.optInt("Code") != 200){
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
