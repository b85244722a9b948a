/*
 * Starts the channel SDK with the numeric app id and key. When the SDK reports init data equal to
 * "success", it goes straight on to login through the IXLEREX singleton. Init failures are only
 * logged.
 */
package com.ixlerex.llibrary.channelsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oasissdk.common.InitListener;
import com.oasissdk.common.OasisSDK;
import com.ixlerex.llibrary.main.IXLEREX;

public class SDKInit {

    public static void sdkInit(final Activity activity, Context context, int app_id, String app_key) {

        OasisSDK.initInterface(context, app_id, app_key, new InitListener() {
            @Override
            public void fail(String msg) {
                Log.i("TZ", msg);
            }

            @Override
            public void Success(String data) {
                // isEmpty rejects both null and "", so equals never runs on null; any other
                // non-empty text leaves login unstarted.
                if (!TextUtils.isEmpty(data)) {
                    if (data.equals("success")) {
                        IXLEREX.getInstance().Login(activity);
                    }
                }
            }
        });
    }
}
