/*
 * Fetches one student's profile by Id and forwards the raw reply, or the transport error, to the
 * listener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStudentProfileHttp {

    public static void getStudentProfile(int id, final IGetStudentProfileHttpListener listener){
        JSONObject jsonObject=GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            jsonObject.put("Id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost requestPost=HttpRequestPost.getRequest();
        // The reply's Code is not inspected, so a reply with a non-200 Code still reaches success,
        // and the listener's success handler receives it as is.
        requestPost.post(UserInfo.read().WebUrl+"/api/User/StudentinfoGet", jsonObject, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String s) {
                listener.success(s);
            }

            @Override
            public void HttpRequestFailListener(String s) {
                listener.fail(s);
            }
        });

    }

    public interface IGetStudentProfileHttpListener{
        void success(String data);

        void fail(String message);
    }
}
