/*
 * Sends a like for one home-circle post by posting a comment with IsSupport set to "true" and
 * empty comment text, audio and target user. The listener gets the reply's Code as an int. It gets
 * 0 when the reply is not valid JSON or the request itself fails, so callers see a single number
 * for every outcome.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeCricleGreatHttp {
	public static void sendTalkAboutGreat(String modelId,
			final IIsGreatListener listener) {
		JSONObject json = GetHttpRequestJson.getInstance()
				.getUserIdAndSignJson();
		try {
			json.put("HomeCircleId", modelId);
			json.put("CommentUserId", "");
			json.put("CommentContext", "");
			json.put("CommentAudio", "");
			json.put("IsSupport", "true");
			json.put("SuperiorId", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post(
				UserInfo.read().WebUrl + "/api/User/AddHomeCircleComment",
				json, new HttpRequestPost.HttpRequestListener() {
					@Override
					public void HttpRequestSuccessListener(String string) {
						try {
							JSONObject json = new JSONObject(string);
							// The code is passed on unchecked, so 200 and any other server code
							// both reach the listener.
							int IsGreat = json.optInt("Code");
							listener.isGreatListener(IsGreat);
						} catch (JSONException e) {
							e.printStackTrace();
							listener.isGreatListener(0);
						}
					}

					@Override
					public void HttpRequestFailListener(String str) {
						listener.isGreatListener(0);
					}
				});
	}

	public interface IIsGreatListener {
		void isGreatListener(int IsGreat);
	}
}
