/*
 * Posts a month to SchoolUserAttendanceList and reports the outcome through IHttpListener. Only
 * month is added to the shared signed JSON. The response is parsed once to read Code, and success
 * receives the unparsed string, not the parsed object.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolUserAttendanceListHttp {
	public interface IHttpListener {
		public void fail(String error);

		public void success(String content);
	}

	public static void schoolUserAttendanceList(String month,
												final IHttpListener listener) {

		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			// A failing put is only printed, and the post still goes out.
			json.put("month", month);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost
				.getRequest()
				.post(UserInfo.read().WebUrl
                        + "/api/Teacher/SchoolUserAttendanceList", json,
                        new HttpRequestPost.HttpRequestListener() {

                            @Override
                            public void HttpRequestSuccessListener(String content) {
                                JSONObject json;
                                try {
                                    json = new JSONObject(content);

                                    // Any Code other than 200, including 0 when the key is
                                    // missing, routes Msg to fail and stops.
                                    int code = json.optInt("Code");
                                    if (code != 200) {
                                        String msg = json.optString("Msg");
                                        listener.fail(msg);
                                        return;

                                    }
                                    listener.success(content);
                                } catch (JSONException e) {
                                    // Unparseable bodies end here, with no callback to the
                                    // listener.
                                    e.printStackTrace();
                                }

                            }

							@Override
							public void HttpRequestFailListener(String msg) {
                                // Network or transport failures reach the listener with the lower
                                // layer's message.
                                listener.fail(msg);
							}
						});
	}
}
