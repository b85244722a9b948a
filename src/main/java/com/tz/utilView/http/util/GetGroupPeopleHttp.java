/*
 * Fetches the members of one group by GroupID and forwards the reply to
 * IGetGroupMemberHttpListener. The listener gets raw JSON when Code is 200, and otherwise the
 * reply's Msg or the transport error text via fail.
 */
package com.tz.utilView.http.util;

import android.content.Context;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupPeopleHttp {

	public static void getGroupMember(Context context, String groupId,
			final IGetGroupMemberHttpListener listener) {
		JSONObject jsonObject = GetHttpRequestJson.getInstance()
				.getUserIdAndSignJson();
		try {
			jsonObject.put("GroupID", groupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequestPost.getRequest().post(
				UserInfo.read().WebUrl + "/api/User/GetGroupMember",
				jsonObject, new HttpRequestPost.HttpRequestListener() {
					@Override
					public void HttpRequestSuccessListener(String strJson) {
						try {
							JSONObject jo = new JSONObject(strJson);
							// A reply with no Code reads as 0 and fails; the return keeps success
							// from also firing.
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

	public interface IGetGroupMemberHttpListener {
		public void success(String strJson);

		public void fail(String error);
	}
}
