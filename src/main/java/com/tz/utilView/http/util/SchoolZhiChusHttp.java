/*
 * Posts a month and an organisation id to an endpoint chosen by the caller, and reports the reply
 * through IHttpListener. The path is a parameter, so one method serves any endpoint that takes
 * this same body. Replies with Code 200 hand the raw text to success, and other codes send Msg to
 * fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolZhiChusHttp {
	public interface IHttpListener {
		public void fail(String msg);

		public void success(String content);
	}

	/**
	 * url is a path, not a full address: it is appended verbatim to the stored WebUrl. For
	 * example, "/api/Teacher/X" gives WebUrl + "/api/Teacher/X".
	 */
	public static void schoolZhiChus(String url, String month,
									 int organizationId, final IHttpListener listener) {
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			json.put("month", month);
			json.put("OrganizationId", organizationId);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + url, json,
                new HttpRequestPost.HttpRequestListener() {

                    @Override
                    public void HttpRequestSuccessListener(String content) {
                        JSONObject json;
                        try {
                            json = new JSONObject(content);

                            // Code defaults to 0 when it is missing, which also counts as failure.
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
