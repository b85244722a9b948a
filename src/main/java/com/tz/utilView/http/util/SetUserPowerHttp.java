/*
 * Posts a teacher's permission list to SetUserPower and reports back through
 * ISetUserPowerListener. The reply is not parsed here, so any body the transport delivers goes to
 * success. A non-200 Code in that body is left for the caller to detect.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetUserPowerHttp {
	public interface ISetUserPowerListener {
		public void fail(String msg);

		public void success(String content);

	}

	public static void setUserPower(String teacherId, JSONArray powerlist,
									final ISetUserPowerListener listener) {
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			json.put("TeacherId", teacherId);
			// powerlist is embedded as a nested JSON array, not as text.
			json.put("PowerList", powerlist);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post(
                UserInfo.read().WebUrl + "/api/Teacher/SetUserPower", json,
                new HttpRequestPost.HttpRequestListener() {

                    @Override
                    public void HttpRequestSuccessListener(String content) {
                        // The listener runs before the log call, so the body is logged after the
                        // caller has handled it.
                        listener.success(content);
                        LogUtil.e(content);
                    }

                    @Override
                    public void HttpRequestFailListener(String msg) {
                        listener.fail(msg);
                        LogUtil.e( msg);
                    }
                });
	}
}
