/*
 * Holds the game URL and the app and channel identifiers as static strings, which keep their
 * initial values until init fills them from the application context.
 */
package com.obrotia.huanling.application;

import com.obrotia.huanling.utils.SystemUtil;

public class Constants {
    public static String WEB_GAME_URL = "";
    public static String APP_ID = "";
    //渠道ID
    public static String CHANNEL_ID = "";
    public static String CHANNEL_APP_ID = "";
    public static String CHANNEL_APP_KEY = "";

    /**
     * Must run after MyApplication has stored its context, and MyApplication.onCreate does this
     * just before calling it.
     */
    public static void init() {
        WEB_GAME_URL = SystemUtil.getGameUrl(MyApplication.getAppContext());
        CHANNEL_ID= SystemUtil.getCpsId(MyApplication.getAppContext());
        APP_ID=SystemUtil.getId(MyApplication.getAppContext(),"TZ_APP_ID");
        CHANNEL_APP_ID=SystemUtil.getId(MyApplication.getAppContext(),"CHANNEL_APP_ID");
        CHANNEL_APP_KEY=SystemUtil.getId(MyApplication.getAppContext(),"CHANNEL_APP_KEY");
    }
}
