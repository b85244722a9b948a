package com.tz.utilView.http;

import org.json.JSONObject;

/**
 * Template of a request: httpPost posts what setJson builds, and the answer reaches success (Code
 * 200) or fail (the server's Msg, or a network message) on the main thread.
 */
public abstract class BaseHttpJson {

	protected abstract JSONObject setJson();

	protected abstract void success(String json);

	protected abstract void fail(String error);

	protected void httpPost(String url) {
		HttpRequestPost.getRequest().post(url, setJson(), new HttpRequestPost.HttpRequestListener() {
			@Override
			public void HttpRequestSuccessListener(String json) {
				success(json);
			}

			@Override
			public void HttpRequestFailListener(String error) {
				fail(error);
			}
		});
	}
}
