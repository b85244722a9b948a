/*
 * Loads the syllabus for the classes named by classesId, sent as ClassesId, and passes the reply
 * on as unparsed JSON when its Code is 200. Other codes report the reply's Msg, and transport
 * errors report their error text, both through IHttpListener.fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GetClassScheduleHttp {

	public static void getClassSchedule(String classesId,
			final IHttpListener listener) {
		JSONObject jsonObject = GetHttpRequestJson.getInstance()
				.getUserIdAndSignJson();
		try {
			jsonObject.put("ClassesId", classesId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost
				.getRequest()
				.post(UserInfo.read().WebUrl
						+ "/api/user/SyllabusSample",
						jsonObject, new HttpRequestPost.HttpRequestListener() {

					@Override
					public void HttpRequestSuccessListener(String strJson) {
						try {
							JSONObject jo = new JSONObject(
									strJson);
							// The return keeps a rejected reply from reaching success; a reply
							// missing Code counts as rejected because optInt defaults to 0.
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
