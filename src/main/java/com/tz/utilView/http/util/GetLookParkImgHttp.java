/*
 * Fetches kindergarten pictures from the Glance endpoint with only the base signed fields. Unlike
 * its siblings it does not inspect Code: any reply that arrives goes to success as raw text,
 * whatever its Code.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONObject;

public class GetLookParkImgHttp {

	public interface IGetLookParkImgHttpListener {
		public void success(String json);

		public void fail(String msg);
	}

	/**
	 * 获取幼儿园图片
	 */
	public static void getLookParkImg(final IGetLookParkImgHttpListener listener) {

		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/User/Glance", json,
				new HttpRequestPost.HttpRequestListener() {

					@Override
					public void HttpRequestSuccessListener(String str) {
						listener.success(str);
					}

					@Override
					public void HttpRequestFailListener(String str) {
						listener.fail(str);
					}
				});
	}
}
