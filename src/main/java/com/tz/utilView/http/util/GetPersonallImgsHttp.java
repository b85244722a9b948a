/*
 * Posts a user id to fetch that user's album images and reports the raw reply. Any reply whose
 * Code field is not 200 is treated as a failure carrying its Msg text. It is one static call that
 * builds the body and passes an anonymous HttpRequestPost listener; transport errors go straight
 * to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPersonallImgsHttp {

    public static void getPersonallImgs(int userId, final IHttpListener listener) {
        JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            // The target user goes under ByUserId, alongside the caller's own user id and sign
            // fields.
            jsonObject.put("ByUserId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final HttpRequestPost requestPost = HttpRequestPost.getRequest();
        requestPost.post(UserInfo.read().WebUrl+"/api/Teacher/AlbumImageByUserId", jsonObject, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String s) {
                try {
                    JSONObject jsonob = new JSONObject(s);
                    // optInt gives 0 when Code is missing, so such a reply goes to fail. A reply
                    // that is not JSON is only printed, and neither callback runs.
                    if (jsonob.optInt("Code") != 200) {
                        listener.fail(jsonob.optString("Msg"));
                    } else {
                        listener.success(s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void HttpRequestFailListener(String errorStr) {
                listener.fail(errorStr);
            }
        });
    }

    public interface IHttpListener {
        void success(String data);

        void fail(String message);
    }
}
