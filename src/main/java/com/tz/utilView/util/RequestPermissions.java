package com.tz.utilView.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * Asks in one go for the runtime permissions the school screens use (storage, camera, microphone,
 * location) that are not granted yet.
 */
public class RequestPermissions {

	private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
			Manifest.permission.ACCESS_FINE_LOCATION};

	private Context context;

	public static RequestPermissions getInstance(Context context) {
		RequestPermissions permissions = new RequestPermissions();
		permissions.context = context;
		return permissions;
	}

	public void requestMorePermissions() {
		if (Build.VERSION.SDK_INT < 23 || !(context instanceof Activity)) {
			return;
		}
		ArrayList<String> list = new ArrayList<>();
		for (String permission : PERMISSIONS) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				list.add(permission);
			}
		}
		if (!list.isEmpty()) {
			((Activity) context).requestPermissions(list.toArray(new String[0]), 1);
		}
	}
}
