/*
 * Posts the signed user id to the teacher attendance-times endpoint and hands the reply to an
 * IHttpListener. A reply whose Code is not 200 goes to fail with the server's Msg. Otherwise the
 * whole unparsed JSON text goes to success for the caller to read.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWrokTimeHttp {
    public static void getWrokTime(final IHttpListener listener){
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/teacher/SchoolTeacherAttendanceTimes", json, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String josn) {
                try {
                    JSONObject obj = new JSONObject(josn);
                    // optInt gives 0 when Code is missing, so such a reply counts as a failure.
                    if(obj.optInt("Code") != 200){
                        listener.fail(obj.optString("Msg"));
                        return;
                    }
                    listener.success(josn);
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
