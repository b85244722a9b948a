/*
 * Asks the channel SDK to exit and calls the given listener once the exit is confirmed; an exit
 * failure calls nothing.
 */
package com.ixlerex.llibrary.channelsdk;

import android.app.Activity;

import com.oasissdk.common.ExitListener;
import com.oasissdk.common.OasisSDK;
import com.ixlerex.llibrary.channelsdk.listener.ILogOutListener;

public class SDKLogOut {

    public static void ucSdkLogout(Activity activity, final ILogOutListener listener){
        OasisSDK.exit(activity, new ExitListener() {
            @Override
            public void ExitSuccess(String data) {
                listener.LogOutListener();
            }

            @Override
            public void fail(String msg) {

            }
        });
    }

}
