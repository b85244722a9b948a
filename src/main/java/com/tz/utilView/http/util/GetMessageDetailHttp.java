/*
 * Asks QueryUserNoticeRead about one notice, adding NoticeId to the signed base body. A Code of
 * 200 passes the raw reply to success. Any other Code, including a missing one that optInt reads
 * as 0, passes Msg to fail, and transport errors pass their own message.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageDetailHttp {

	public interface IGetMessageDetailHttpListener {
		public void success(String json);

		public void fail(String msg);
	}

	public static void getMessageDetail(int NoticeId, final IGetMessageDetailHttpListener listener) {
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			// NoticeId is sent as a JSON number, not a string.
			json.put("NoticeId", NoticeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/User/QueryUserNoticeRead", json,
				new HttpRequestPost.HttpRequestListener() {

					@Override
					public void HttpRequestSuccessListener(String result) {
						try {
							JSONObject json = new JSONObject(result);
							int code = json.optInt("Code");
							if (code != 200) {
								listener.fail(json.optString("Msg"));
								return;
							}
							listener.success(result);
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
