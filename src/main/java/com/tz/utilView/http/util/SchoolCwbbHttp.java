/*
 * Requests the SchoolCwbb data with no parameters beyond the signed base JSON. The reply's Code
 * picks the callback: 200 hands the raw body to success, and any other value, including 0 when
 * Code is missing, hands Msg to fail. Transport failures hand their info to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolCwbbHttp {
    public static void schoolCwbbList(final IHttpListener listener) {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        // The address is the stored WebUrl plus a fixed path, read when the call is made.
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/Teacher/SchoolCwbb",json,new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String data) {
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                    if(json.optInt("Code")!= 200){
                        listener.fail(json.optString("Msg"));
                    }else{
                        listener.success(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void HttpRequestFailListener(String info) {
                listener.fail(info);
            }
        });
    }
    public interface IHttpListener{
        void success(String data);
        void fail(String info);
    }
}
