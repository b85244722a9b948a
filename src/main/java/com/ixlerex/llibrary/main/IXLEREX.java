/*
 * Serves as the game's single entry point to the channel SDK. It holds the app id and key,
 * forwards init, login, exit and pay to the channelsdk helpers, and relays their results to one
 * ISDKListener. sdkInit must run first, because it loads the id and key that Login parses, and a
 * successful init starts Login by itself. Activity lifecycle calls pass straight through to the
 * SDK.
 */
package com.ixlerex.llibrary.main;

import android.app.Activity;
import android.content.Context;

import com.oasissdk.common.OasisSDK;
import com.ixlerex.llibrary.channelsdk.SDKInit;
import com.ixlerex.llibrary.channelsdk.SDKLogOut;
import com.ixlerex.llibrary.channelsdk.SDKLogin;
import com.ixlerex.llibrary.channelsdk.SDKPay;
import com.ixlerex.llibrary.channelsdk.listener.ILogOutListener;
import com.ixlerex.llibrary.channelsdk.listener.ILoginListener;
import com.ixlerex.llibrary.channelsdk.listener.IPayListener;
import com.ixlerex.llibrary.ixlerex.listener.ISDKListener;
import com.obrotia.huanling.application.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class IXLEREX {
    private String APP_ID;
    private String APP_KEY;
    private String CP_ID;
    private ISDKListener listener;
    private static IXLEREX instance;

    /**
     * Creates the one shared instance on first call, so every caller shares the same id, key and
     * listener.
     */
    public static IXLEREX getInstance() {
        if (instance == null) {
            instance = new IXLEREX();
        }
        return instance;
    }

    /**
     * Passes an exit cancellation on to the listener, which must already be set.
     */
    public void exitanCancel() {
        listener.exitanCancel();
    }

    public void setListener(ISDKListener listener) {
        this.listener = listener;
    }


    public void sdkInit(Activity activity, Context context) {

        // Integer.parseInt below throws NumberFormatException unless the configured id is a plain
        // decimal integer.
        APP_ID = Constants.CHANNEL_APP_ID;//渠道appid
        APP_KEY = Constants.CHANNEL_APP_KEY;//渠道appkey

        SDKInit.sdkInit(activity, context, Integer.parseInt(APP_ID), APP_KEY);

    }

    public String getAPP_ID() {
        return APP_ID;
    }

    public String getAPP_KEY() {
        return APP_KEY;
    }


    public String getCP_ID() {
        return CP_ID;
    }

    /**
     * 登陆接口
     *
     * @param activity
     */
    public void Login(Activity activity) {
        // APP_ID stays null until sdkInit runs, and parseInt(null) throws NumberFormatException,
        // so a login before init fails here.
        SDKLogin.ucSdkLogin(activity, Integer.parseInt(APP_ID), APP_KEY, new ILoginListener() {
            @Override
            public void LoginSuccess(String uid, String token, String extention) {
                // With no listener set, login results are dropped without error.
                if (listener != null) {
                    listener.LoginSuccess(uid, token, extention);
                }
            }

            @Override
            public void LoginFail(String msg, int errorcode) {
                if (listener != null) {
                    listener.LoginFail(msg, errorcode);
                }
            }
        });
    }

    /**
     * 退出登录接口
     *
     * @param activity
     */
    public void LogOut(Activity activity) {
        SDKLogOut.ucSdkLogout(activity, new ILogOutListener() {
            @Override
            public void LogOutListener() {
                // Unlike the login path, this calls the listener without a null check, so
                // setListener must have run before the exit is confirmed.
                listener.exit();
            }
        });
    }

    /**
     * 调取充值接口
     *
     * @param activity
     * @param data     充值所需数据
     */
    public void pay(Activity activity, String data) {
        SDKPay.pay(activity, data, new IPayListener() {
            @Override
            public void PaySuccess(String msg) {
                listener.PaySuccess(msg);
            }

            @Override
            public void PayFail(String msg) {
                listener.PayFail("", 1005);
            }

            @Override
            public void PayCancel(String msg) {
                listener.PayCancel();
            }

            @Override
            public void CallCarrierPay(String msg) {
                listener.CallCarrierPay();
            }
        });
    }

    /**
     * 上传用户信息接口
     * @param context
     * @param data 用户数据
     */
    public void reportUserData(Context context, String data) {
        // def is the current time in milliseconds as a string and is the fallback for missing
        // keys. For example, a missing "level" at time 1000 reports level "1000".
        long time = System.currentTimeMillis();
        String def = String.valueOf(time);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optInt returns 0 when is_reg is missing or not numeric, so only an explicit 1 sends
            // the createRole report.
            int is_reg = jsonObject.optInt("is_reg");
            String user_id = jsonObject.optString("role_id", def);
            String user_name = jsonObject.optString("role_nick", def);
            String user_level = jsonObject.optString("level", def);
            String user_server = jsonObject.optString("server_id", def);
            String user_server_name = jsonObject.optString("", def);
            String guild_id = jsonObject.optString("", def);
            // With no default, a missing vip_level is reported as an empty string rather than the
            // timestamp.
            String vip_level = jsonObject.optString("vip_level");
            String placeholder1 = jsonObject.optString("", def);
            String placeholder2 = jsonObject.optString("", def);
            String placeholder3 = jsonObject.optString("", def);

            // A new role sends createRole first and then enterServer, giving two reports; any
            // other login sends only enterServer.
            if(is_reg == 1){
                OasisSDK.setExtData(context,"createRole",user_id,user_name,user_level,user_server,user_server_name,guild_id,vip_level,placeholder1,placeholder2,placeholder3);
            }

            OasisSDK.setExtData(context,"enterServer",user_id,user_name,user_level,user_server,user_server_name,guild_id,vip_level,placeholder1,placeholder2,placeholder3);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void switchAccount(final Activity activity){

    }

    /**
     * Passes the goods info on with empty strings for the other two arguments and returns true
     * without waiting on the listener.
     */
    public boolean goodsLssue(String goodsInfo) {
        listener.goodsLssue("",goodsInfo,"");
        return true;
    }

    /**
     * Shares the LogOut exit flow, so a "back" message during login ends in listener.exit() once
     * the SDK confirms the exit.
     */
    public void onBackPressed(final Activity activity) {
        SDKLogOut.ucSdkLogout(activity, new ILogOutListener() {
            @Override
            public void LogOutListener() {
                listener.exit();
            }
        });
    }


    public void goodMiss(String mission){

    }

    /**
     * Each lifecycle method below forwards to the OasisSDK method of the same name, so the host
     * activity's matching callbacks drive the SDK.
     */
    public void onCreate (Activity activity) {
        OasisSDK.onCreate(activity);
    }
    public void onStart (Activity activity) {
        OasisSDK.onStart(activity);
    }
    public void onResume (Activity activity) {
        OasisSDK.onResume(activity);
    }

    public void onPause (Activity activity) {
        OasisSDK.onPause(activity);
    }
    public void onStop (Activity activity) {
        OasisSDK.onStop(activity);
    }

    public void onDestroy (Activity activity) {
        OasisSDK.onDestroy(activity);
    }

    public void onRestart (Activity activity) {
        OasisSDK.onRestart(activity);
    }

}
