/*
 * Assigns a working-time setting to a teacher by posting TeacherId and timesId to
 * SetTeacherAttendanceTime. The reply's Code picks the callback: 200 passes the raw body to
 * success, and anything else passes Msg to fail. Transport errors forward their own message.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTeacherWorkTimeHttp {

	public interface IHttpListener {
		public void fail(String msg);

		public void success(String content);
	}

	public static void setTeacherWorkTime(String TeacherId, int timesid,
										  final IHttpListener listener) {

		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			// TeacherId is sent as a string here, while SchoolUserAttendListHttp sends it as an
			// int.
			json.put("TeacherId", TeacherId);
			// The key is spelled timesId with a lower-case t, unlike TeacherId beside it.
			json.put("timesId", timesid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/teacher/SetTeacherAttendanceTime", json,
                new HttpRequestPost.HttpRequestListener() {

                    @Override
                    public void HttpRequestSuccessListener(String content) {
                        JSONObject json;
                        try {
                            json = new JSONObject(content);

                            // A missing Code counts as 0 and therefore as failure.
                            int code = json.optInt("Code");
                            if (code != 200) {
                                String msg = json.optString("Msg");
                                listener.fail(msg);
                                return;
                            }
                            listener.success(content);
                        } catch (JSONException e) {
                            // A body that is not JSON is printed here, and neither callback runs.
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
