/*
 * Asks the parent API to change the home-circle background image and reports the result through a
 * listener. The body is the shared user-id-and-sign JSON plus BackgroundImage, posted under the
 * stored WebUrl.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpDataHomeCricleImgHttp {
    public static  void upDataHomeCricleImg(String BackgroundImage, final IHttpListener listener) {
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            object.put("BackgroundImage", BackgroundImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/Parent/ChangeHomeCircleBackgroundImage", object, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // optInt gives 0 when Code is missing or not a number, so such replies are
                    // reported through fail rather than success.
                    if (json.optInt("Code") != 200) {
                        listener.fail(json.optString("Msg"));
                    } else {
                        listener.success(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void HttpRequestFailListener(String error) {
                // Transport errors reach the same fail callback as server refusals, so the
                // listener cannot tell them apart by method alone.
                listener.fail(error);
            }
        });
    }

    public interface IHttpListener{
        void success(String result);
        void fail(String msg);
    }
}
