/*
 * Sends a notice to the user API with type, id and mode added to the shared user-id-and-sign JSON,
 * without waiting on or reporting the result.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNoticeHttp {
    /**
     * This is an instance method with no listener, so a caller creates an object just to send the
     * notice.
     */
    public void userNotice(String type,String id,String mode){
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            object.put("type", type);
            object.put("id", id);
            object.put("mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserInfo info = UserInfo.read();
        HttpRequestPost.getRequest().post(info.WebUrl + "/api/User/UserNotice", object, new HttpRequestPost.HttpRequestListener() {
            // Both callbacks are empty, so the reply and any error are dropped.
            @Override
            public void HttpRequestSuccessListener(String result) {
            }

            @Override
            public void HttpRequestFailListener(String error) {
            }
        });
    }
}
