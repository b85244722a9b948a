// Stand-in for the channel SDK (sign-in and billing, not to be had): see README, "Stand-ins".
// It shows no UI; like the SDK's own screens it answers later, on the main thread.
// init, login and exit succeed; a login's user is made from the app id it is given. Payment answers
// unpaid unless a test sets `paid`. What the app hands over is kept for tests to read.
package com.oasissdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.oasissdk.model.LoginMessageinfo;
import com.oasissdk.model.PaymentInfo;

import java.util.ArrayList;
import java.util.List;

public class OasisSDK {
    /** Names of the calls made so far, in order. */
    public static final List<String> calls = new ArrayList<>();
    /** Each setExtData call's arguments after the Context. */
    public static final List<String[]> extData = new ArrayList<>();
    public static PaymentInfo lastPayment;
    public static UserApiListenerInfo userListener;
    /** Only a test sets this; payment then answers paid. */
    public static boolean paid;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void initInterface(Context context, int appId, String appKey, final InitListener listener) {
        calls.add("initInterface");
        handler.post(() -> listener.Success("success"));
    }

    public static void login(Activity activity, int appId, String appKey, final ApiListenerInfo listener) {
        calls.add("login");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        LoginMessageinfo info = new LoginMessageinfo("success", "", "token" + appId + "_" + time, time,
                "user" + appId, "sess" + appId + "_" + time);
        handler.post(() -> listener.onSuccess(info));
    }

    public static void payment(Activity activity, PaymentInfo info, final ApiListenerInfo listener) {
        calls.add("payment");
        lastPayment = info;
        handler.post(() -> listener.onSuccess(paid ? "paid" : "unpaid"));
    }

    public static void exit(Activity activity, final ExitListener listener) {
        calls.add("exit");
        handler.post(() -> listener.ExitSuccess("success"));
    }

    public static void setExtData(Context context, String... data) {
        calls.add("setExtData");
        extData.add(data);
    }

    public static void setUserListener(UserApiListenerInfo listener) {
        userListener = listener;
    }

    public static void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onNewIntent(Intent intent) {
    }
}
