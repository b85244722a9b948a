/*
 * Creates a named group from a list of user ids in one static call. The user-id-and-sign body gets
 * UserIdList and GroupName and is posted through HttpRequestPost to CreateGroup under the user's
 * WebUrl. A Code of 200 in the reply calls success with the raw JSON, and any other code calls
 * fail with Msg. Transport errors forward their own message.
 */
package com.tz.utilView.http.util;

import android.content.Context;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 创建组
 */
public class CreateGroupHttp {

    public interface ICreateGroupHttpListener {
        void success(String json);

        void fail(String msg);
    }

    /**
     * UserIdList is sent as a single string exactly as passed, so joining the ids is the caller's
     * job.
     */
    public static void createGroup(Context context, String UserIdList, String GroupName,
                                   final ICreateGroupHttpListener listener) {
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            object.put("UserIdList", UserIdList);
            object.put("GroupName", GroupName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String httpUrl = UserInfo.read().WebUrl + "/api/User/CreateGroup";
        HttpRequestPost.getRequest().post(httpUrl, object, new HttpRequestPost.HttpRequestListener() {

            @Override
            public void HttpRequestSuccessListener(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.optInt("Code") != 200) {
                        listener.fail(object.optString("Msg"));
                    } else {
                        listener.success(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void HttpRequestFailListener(String msg) {
                listener.fail(msg);
            }
        });
    }
}
