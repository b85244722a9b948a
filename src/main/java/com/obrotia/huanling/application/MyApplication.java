/*
 * Application subclass that stores the application context, fills Constants once that context
 * exists, and exposes a main-thread Handler along with the current context that activities set.
 */
package com.obrotia.huanling.application;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oasissdk.common.OasisApplication;

public class MyApplication extends OasisApplication {
    //应用程序上下文对象
    private static Context appContext;
    /**
     * Bound to the main looper when the class loads, so anything posted to it runs on the UI
     * thread whichever thread posts it.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    //当前所处上下文
    public static Context curContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Constants.init();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getCurContext(){
        return curContext;
    }

    public static Handler getMainHandler() {
        return mHandler;
    }

}
