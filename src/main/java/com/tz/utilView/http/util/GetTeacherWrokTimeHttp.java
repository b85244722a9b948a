/*
 * Posts the object from getUserIdAndSignJson, with no keys added, to the TeacherAttendanceTime
 * endpoint and passes the outcome to a listener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取老师上下班时间，
 */
public class GetTeacherWrokTimeHttp {

    public static void getTeacherWrokTime(final IHttpListener listener) {
        JSONObject obj = GetHttpRequestJson.getInstance().getUserIdAndSignJson();

        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/teacher/TeacherAttendanceTime", obj, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a parsed reply with Code 200 reaches success, as the raw string.
                    // Another or missing Code sends Msg to fail, which is empty when Msg is
                    // absent. A reply that cannot be parsed is printed and not reported.
                    if (jsonObject.optInt("Code") != 200) {
                        listener.fail(jsonObject.optString("Msg"));
                    } else {
                        listener.success(response);
                    }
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


    public interface IHttpListener {
        void success(String response);

        void fail(String error);
    }


}
