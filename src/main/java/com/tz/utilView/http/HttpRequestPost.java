package com.tz.utilView.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * JSON POST client: HttpsRequest sends the request on a thread of its own, and the listener is
 * called on the main thread, since callers touch views.
 */
public class HttpRequestPost {

	private static final HttpRequestPost request = new HttpRequestPost();

	public static HttpRequestPost getRequest() {
		return request;
	}

	public void post(final String url, final JSONObject json, final HttpRequestListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				new HttpsRequest().HttpPostData(url, json, new HttpRequestListener() {
					@Override
					public void HttpRequestSuccessListener(final String result) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.HttpRequestSuccessListener(result);
							}
						});
					}

					@Override
					public void HttpRequestFailListener(final String error) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.HttpRequestFailListener(error);
							}
						});
					}
				});
			}
		}).start();
	}

	public interface HttpRequestListener {
		void HttpRequestSuccessListener(String json);

		void HttpRequestFailListener(String error);
	}
}
