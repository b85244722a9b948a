/*
 * Offers two static vibrate entry points. The pattern and repeat flag go unused, and the
 * no-argument overload has an empty body.
 */
package com.tz.utilView.util;

import android.app.Activity;
import android.os.Vibrator;

public class VibratorUtil {
	
	// 只获取震动服务，不会真正震动
	public static void Vibrate(final Activity activity, long[] pattern,boolean isRepeat) {
		Vibrator vib = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
	}

	public static void Vibrate() {

	}
}
