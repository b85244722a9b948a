/*
 * Runs the channel login and sorts the SDK's LoginMessageinfo into three outcomes. A "fail" result
 * goes to LoginFail with code 1004, and "success" goes to LoginSuccess. Any other result is
 * dropped unless its message is "back", which starts the exit flow through IXLEREX.
 */
package com.ixlerex.llibrary.channelsdk;

import android.app.Activity;
import android.util.Log;

import com.oasissdk.common.ApiListenerInfo;
import com.oasissdk.common.OasisSDK;
import com.oasissdk.model.LoginMessageinfo;
import com.ixlerex.llibrary.channelsdk.listener.ILoginListener;
import com.ixlerex.llibrary.main.IXLEREX;

public class SDKLogin {
    private static Activity activity;
    private static ILoginListener listener;

    public static void ucSdkLogin(final Activity activity, int app_id, String app_key, final ILoginListener listener) {
        SDKLogin.activity = activity;
        SDKLogin.listener = listener;
        OasisSDK.login(activity, app_id, app_key, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object data) {
                Log.i("kk", "登录回调");
                // A null result carries nothing to report, so neither listener method fires.
                if (data == null) {
                    return;
                }
                LoginMessageinfo lm = (LoginMessageinfo) data;
                String result = lm.getResult();
                String msg = lm.getMsg();
                Log.i("kk","msg---->"+msg);
                // result must be non-null here, and msg must be non-null for the "back" check
                // below, since both are compared by calling equals on them.
                if (result.equals("fail")) {
                    listener.LoginFail(msg, 1004);
                    return;
                }
                // Only the exact string "success" counts as a login; anything else stops here
                // after the back check.
                if (!result.equals("success")) {
                    if (msg.equals("back")){
                        IXLEREX.getInstance().onBackPressed(activity);
                    }
                    return;
                }
                String gametoken = lm.getGametoken();
                String time = lm.getTime();
                String uid = lm.getUid();
                String sessid = lm.getSessid();
                // The time and session id are joined with a pipe, so a time of "100" and a session
                // id of "abc" give "100|abc".
                listener.LoginSuccess(uid, gametoken, time + "|" + sessid);
            }
        });
    }
}
