/*
 * Posts the signed user fields to GLanceListResponse and checks the reply's Code. Only a Code of
 * 200 passes the raw JSON to success. Any other Code sends the reply's Msg to fail, and a
 * transport error also goes to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GLanceListResponseHttp {

    public static void gLanceListResponse(IGLanceListResponseHttpListener listener) {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/User/GLanceListResponse", json, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    // optInt returns 0 when Code is missing or not a number, so such a reply takes
                    // the fail path.
                    if (obj.optInt("Code") != 200) {
                        listener.fail(obj.optString("Msg"));
                        return;
                    }

                    listener.success(json);
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed, and neither listener
                    // callback fires for it.
                    e.printStackTrace();
                }
            }

            @Override
            public void HttpRequestFailListener(String error) {
                listener.fail(error);
            }
        });
    }

    public interface IGLanceListResponseHttpListener {
        void success(String json);

        void fail(String error);
    }


}
