/*
 * Posts a class id to the ActiveUserCount endpoint and reports the outcome to a listener in one
 * static call, keeping no state.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserActiveHttp {


    public static void getUserActive(int classId, final IGetUserActiveHttpListener listener) {
        JSONObject obj = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            obj.put("ClassId", classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/User/ActiveUserCount", obj, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String response) {
                try {
                    // only pass on responses that parse as JSON
                    new JSONObject(response);
                    // success gets the original string, not the parsed object, so the caller must
                    // parse it again. A reply that fails to parse is printed, and neither listener
                    // method is called. No Code field is checked here.
                    listener.success(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void HttpRequestFailListener(String error) {
                listener.fail(error);
            }
        });
    }


    public interface IGetUserActiveHttpListener {
        void success(String response);

        void fail(String error);
    }


}
