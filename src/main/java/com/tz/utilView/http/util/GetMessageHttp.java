/*
 * Pages through the user's notices via QueryUserNotice, adding PageIndex and PageSize to the
 * signed base body. The reply's Code selects between success with the raw text and fail with the
 * server's Msg; transport failures pass their own message.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取通知的接口
 */
public class GetMessageHttp {
	
	public interface IGetMessageHttpListener{
		public void success(String json);
		public void fail(String msg);
	}
	
	public static void getMessage(int pageIndex , int pageSize,final IGetMessageHttpListener listener){
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			json.put("PageIndex", pageIndex);//第几页
			json.put("PageSize", pageSize);//一页几条数据
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post(UserInfo.read().WebUrl+"/api/User/QueryUserNotice", json, new HttpRequestPost.HttpRequestListener() {
			
			@Override
			public void HttpRequestSuccessListener(String result) {
				try {
					JSONObject json = new JSONObject(result);
					int code = json.optInt("Code");
					// Any Code but 200 is reported as failure, including a missing one that optInt
					// turns into 0.
					if(code !=200){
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
