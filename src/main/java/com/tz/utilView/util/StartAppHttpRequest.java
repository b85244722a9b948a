package com.tz.utilView.util;

import com.tz.utilView.http.util.AppVersionHttp;

/**
 * Requests run at start: the version check, whose answer is stored for AppVersionInfo.isUpDate.
 */
public class StartAppHttpRequest {

	public static void AppUpDate() {
		AppVersionHttp.getInstance().setDate();
	}
}
