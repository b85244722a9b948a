/*
 * Requests the contact-book student list for the classes named by classesId on a query date,
 * posting both values. It reports the reply through IHttpListener: unparsed JSON on Code 200, the
 * Msg text on any other Code, or the transport error text.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GetClassStudentsHttp {

	public static void getClassStudents(String classesId, String queryDate,
			final IHttpListener listener) {
		JSONObject jsonObject = GetHttpRequestJson.getInstance()
				.getUserIdAndSignJson();
		try {
			jsonObject.put("ClassesId", classesId);
			jsonObject.put("QueryDate", queryDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post(
				UserInfo.read().WebUrl + "/api/Teacher/ClassStudnetContactBook",
				jsonObject, new HttpRequestPost.HttpRequestListener() {
					@Override
					public void HttpRequestSuccessListener(String strJson) {
						try {
							JSONObject jo = new JSONObject(strJson);
							// A missing Code reads as 0 and is rejected; the return stops a
							// rejected reply from also reaching success.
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
