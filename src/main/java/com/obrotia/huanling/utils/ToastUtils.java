/*
 * Shows a short toast through the application context, so callers need no Activity at hand.
 */
package com.obrotia.huanling.utils;

import android.widget.Toast;

import com.obrotia.huanling.application.MyApplication;

public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
