/*
 * Requests home circle data for the signed-in user from HomeCircleSj and forwards the reply to
 * IGetHomeCriclrDataHttpListener. Only the base signed fields are sent, and a Code other than 200
 * becomes fail with the server's Msg.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHomeCricleDataHttp {
	
	public interface IGetHomeCriclrDataHttpListener{
		public void success(String json);
		public void fail(String msg);
	}

	public static void getData(final IGetHomeCriclrDataHttpListener listener) {
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		HttpRequestPost.getRequest().post(UserInfo.read().WebUrl+"/api/User/HomeCircleSj", json, new HttpRequestPost.HttpRequestListener() {
			
			@Override
			public void HttpRequestSuccessListener(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.optInt("Code");
					// A missing Code reads as 0 through optInt and so counts as failure.
					if(code != 200){
						listener.fail(jsonObject.optString("Msg"));
						return;
					}
					// Success hands over the unparsed reply text, so parsing is left to the
					// caller.
					listener.success(json);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void HttpRequestFailListener(String str) {
				listener.fail(str);
			}
		});
	}
}
