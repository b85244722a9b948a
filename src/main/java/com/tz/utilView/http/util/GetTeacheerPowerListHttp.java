/*
 * Posts a teacher id to the user power list endpoint and forwards the raw reply or error to a
 * listener in one static call, keeping no state between calls.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTeacheerPowerListHttp {


    public static void getTeacheerPower(String teacherId, final IGetTeacheerPowerListListener listener) {
        JSONObject obj = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            obj.put("TeacherId", teacherId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base URL is read from the stored UserInfo on every call, so a changed WebUrl applies
        // to the next request.
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/Teacher/UserPowerList", obj, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String response) {
                // A null listener is allowed; the result is then dropped, here and on failure.
                if (listener != null) {
                    listener.sucess(response);
                }
            }

            @Override
            public void HttpRequestFailListener(String error) {
                if (listener != null) {
                    listener.fail(error);
                }
            }
        });
    }


    public interface IGetTeacheerPowerListListener {
        void sucess(String response);

        void fail(String error);
    }


}
