/*
 * Builds a PaymentInfo from a JSON string of order fields and opens the channel SDK's payment
 * screen with it. Each field is read with optInt or optString, so a missing key yields 0 or an
 * empty string instead of an error. If the string is not valid JSON, the stack trace is printed
 * and payment still starts with whatever fields were set before the failure.
 */
package com.ixlerex.llibrary.channelsdk;

import android.app.Activity;
import android.util.Log;

import com.oasissdk.common.ApiListenerInfo;
import com.oasissdk.common.OasisSDK;
import com.oasissdk.model.PaymentInfo;
import com.ixlerex.llibrary.channelsdk.listener.IPayListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPay {
    public static void pay(final Activity activity, String data, final IPayListener listener) {
        PaymentInfo paymentInfo = new PaymentInfo();
        try {
            JSONObject jsonObject = new JSONObject(data);
            paymentInfo.setAppid(jsonObject.optInt("setAppid"));
            paymentInfo.setAppKey(jsonObject.optString("setAppkey"));
            paymentInfo.setAgent(jsonObject.optString("setAgent"));
            paymentInfo.setAmount(jsonObject.optString("setAmount"));
            paymentInfo.setBillno(jsonObject.optString("setBillno"));
            paymentInfo.setExtrainfo(jsonObject.optString("setExtraInfo"));
            paymentInfo.setSubject(jsonObject.optString("setSubject"));
            paymentInfo.setIstest(jsonObject.optString("setIsTest"));
            paymentInfo.setRoleid(jsonObject.optString("setRoleid"));
            paymentInfo.setRolename(jsonObject.optString("setRolename"));
            paymentInfo.setRolelevel(jsonObject.optString("setRolelevel"));
            // Keys are matched case-sensitively, so the caller's JSON must name this one
            // "SetServerid" with a capital S.
            paymentInfo.setServerid(jsonObject.optString("SetServerid"));
            paymentInfo.setProductid(jsonObject.optString("setProductid"));
            paymentInfo.setUid(jsonObject.optString(""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OasisSDK.payment(activity, paymentInfo, new ApiListenerInfo() {
                @Override
                public void onSuccess(Object data) {
                    // This fires when the pay screen closes and only logs what the SDK returns;
                    // toString runs only on non-null data.
                    super.onSuccess(data);
                    if (data != null) {
                        Log.i("TZ", "充值界面关闭"+ data.toString() );
                    }
                }
            });


    }
}
