/*
 * Fetches the payment order list for one student, sending the numeric student id with the signed
 * user fields. The reply's Code decides the callback. A Code of 200 sends the whole reply text to
 * success for the caller to parse, any other value sends Msg to fail, and a failed request
 * forwards its error text to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHttp {
    public static void paymentHttp(int studentId, final IHttpListener listener){
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("StudentId", studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/teacher/PaymentOrderList", json, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    // A missing Code reads as 0 through optInt and counts as failure.
                    if (obj.optInt("Code") != 200) {
                        listener.fail(obj.optString("Msg"));
                        return;
                    }
                    listener.success(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void HttpRequestFailListener(String str) {
                listener.fail(str);
            }
        });
    }

    public interface IHttpListener{
        void success(String json);
        void fail(String str);
    }
}
