/*
 * Sends form fields and files as one multipart/form-data POST on a new thread, and reports the
 * result to a listener on the main thread. uploadFile takes the listener set last and hands it to
 * toUploadFile. That method writes every field part, then every file part, reads the answer and
 * passes it to sendMessage, which posts the matching callback to the main looper. getInstance
 * hands out one shared instance, so all callers share the listener field.
 */
package com.tz.utilView.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 上传工具类：以 multipart/form-data 提交表单参数和文件。请求在子线程里发出，结果回到主线程。
 */
public class UploadUtil {

	private static UploadUtil uploadUtil;
	private static final String LINE_END = "\r\n";
	private OnUploadProcessListener onUploadProcessListener;

	public static UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	public void uploadFile(final Map<String, File> files, final String requestURL, final Map<String, String> params) {
		// The listener is read now, so a later setOnUploadProcessListener call does not redirect
		// an upload already running.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(files, requestURL, params, listener);
			}
		}).start();
	}

	/**
	 * A null map, a missing file or an answer that is not JSON throws inside this method. The
	 * catch turns it into upLoadFail with code -1.
	 */
	private void toUploadFile(Map<String, File> files, String requestURL, Map<String, String> params, OnUploadProcessListener listener) {
		// A random boundary keeps the separator from matching bytes inside a field or file.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// All text fields go before the files. With both maps empty, the body holds only the
			// closing boundary.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				dos.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END
						+ entry.getValue() + LINE_END).getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> entry : files.entrySet()) {
				dos.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + entry.getValue().getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
				InputStream is = new FileInputStream(entry.getValue());
				try {
					byte[] bytes = new byte[4096];
					int len;
					while ((len = is.read(bytes)) != -1) {
						dos.write(bytes, 0, len);
					}
				} finally {
					is.close();
				}
				// The CRLF ends the file bytes before the next boundary line.
				dos.write(LINE_END.getBytes("UTF-8"));
			}
			// The trailing "--" marks the last boundary of the body.
			dos.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			dos.flush();
			// The body is finished and closed before the response code is read.
			dos.close();
			int code = conn.getResponseCode();
			// Codes of 400 and up are read from the error stream, which may be null. That is why
			// the loop and the close check for null.
			InputStream input = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while (input != null && (n = input.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			if (input != null) {
				input.close();
			}
			String result = out.toString("UTF-8");
			// success only for the server's Code 200, as the other requests check; else its Msg goes to fail
			JSONObject answer = code == HttpURLConnection.HTTP_OK ? new JSONObject(result) : null;
			// Success needs both HTTP 200 and a JSON Code of 200. For a non-200 HTTP code, the raw
			// body goes to fail. For HTTP 200 with another Code, fail gets Msg, or "" when Msg is
			// absent.
			if (answer != null && answer.optInt("Code") == 200) {
				sendMessage(listener, true, code, result);
			} else {
				sendMessage(listener, false, code, answer == null ? result : answer.optString("Msg"));
			}
		} catch (Exception e) {
			sendMessage(listener, false, -1, "上传失败：" + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void sendMessage(final OnUploadProcessListener listener, final boolean success, final int code, final String msg) {
		// Without a listener, the result is dropped.
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (success) {
					listener.upLoadSuccess(code, msg);
				} else {
					listener.upLoadFail(code, msg);
				}
			}
		});
	}

	public interface OnUploadProcessListener {
		void upLoadSuccess(int code, String msg);

		void upLoadFail(int code, String msg);
	}
}
