/*
 * Fetches one syllabus entry by its Id and forwards the reply. The raw JSON string goes to
 * IHttpListener.success when Code is 200; otherwise the reply's Msg, or the transport error text,
 * goes to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GetClassScheduleHistoryDetailsHttp {

	public static void getClassScheduleHistoryDetails(String id,
			final IHttpListener listener) {
		JSONObject jsonObject = GetHttpRequestJson.getInstance()
				.getUserIdAndSignJson();
		try {
			jsonObject.put("Id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost
				.getRequest()
				.post(UserInfo.read().WebUrl
						+ "/api/Teacher/SyllabusbyId",
						jsonObject, new HttpRequestPost.HttpRequestListener() {

					@Override
					public void HttpRequestSuccessListener(String strJson) {
						try {
							JSONObject jo = new JSONObject(
									strJson);
							// optInt gives 0 when Code is absent, so such a reply also counts as a
							// failure, and optString hands fail an empty string if Msg is absent
							// as well; the return keeps success from also being called.
							if (jo.optInt("Code") != 200) {
								listener.fail(jo
										.optString("Msg"));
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
