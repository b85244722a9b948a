/*
 * Posts a month to the SchoolStudentAttendanceList endpoint and hands the reply back through
 * IHttpListener. The body starts from the shared signed user-id JSON and gets a month key. It is
 * posted to the stored WebUrl, and the response callback checks the Code field before choosing
 * success or fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolStudentAttendanceListHttp {
	public interface IHttpListener {
		public void fail(String error);

		public void success(String content);
	}

	public static void schoolStudentAttendanceList(String month,
												   final IHttpListener listener) {
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			// If put throws, the exception is only printed and the request still goes out without
			// month.
			json.put("month", month);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost
				.getRequest()
				.post(UserInfo.read().WebUrl
                        + "/api/Teacher/SchoolStudentAttendanceList", json,
                        new HttpRequestPost.HttpRequestListener() {

                            @Override
                            public void HttpRequestSuccessListener(String content) {
                                JSONObject json;
                                try {
                                    json = new JSONObject(content);

                                    // optInt yields 0 when Code is absent or not numeric, so a
                                    // reply without Code goes to fail. Msg likewise becomes an
                                    // empty string if it is missing.
                                    int code = json.optInt("Code");
                                    if (code != 200) {
                                        String msg = json.optString("Msg");
                                        listener.fail(msg);
                                        return;
                                    }
                                    // The success path passes the unparsed body, so the caller
                                    // reads its fields. A body that is not JSON lands in the catch
                                    // below, and neither callback runs.
                                    listener.success(content);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

							@Override
							public void HttpRequestFailListener(String msg) {
                                // Transport errors forward the request layer's message unchanged.
                                listener.fail(msg);

							}
						});
	}
}
