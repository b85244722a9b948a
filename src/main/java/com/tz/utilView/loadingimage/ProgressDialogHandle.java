package com.tz.utilView.loadingimage;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.io.IOException;

/**
 * Shows a loading dialog (over the given background picture), runs handleData() on a worker
 * thread, then closes the dialog and runs updateUI() on the UI thread.
 */
public abstract class ProgressDialogHandle {

	private Context context;
	private Bitmap background;

	public ProgressDialogHandle(Context context) {
		this.context = context;
	}

	public void setBackground(Bitmap background) {
		this.background = background;
	}

	public void show() {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(initialContent());
		if (background != null) {
			dialog.getWindow().setBackgroundDrawable(new BitmapDrawable(context.getResources(), background));
		}
		dialog.show();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					handleData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						updateUI();
					}
				});
			}
		}.start();
	}

	public abstract void updateUI();

	public abstract void handleData() throws JSONException, IOException, Exception;

	/** Text of the loading dialog; null shows none. */
	public abstract String initialContent();
}
