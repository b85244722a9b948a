/*
 * Requests a teacher's attendance summary for one month from the TeacherAttendanceMonthInfo
 * endpoint and reports through a listener. The reply is parsed once: Code 200 passes the untouched
 * response string to success, any other Code passes its Msg to fail, and transport errors reach
 * fail unchanged.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTeacherSelfAttendanceHttp {


    /**
     * teacherId is an int and is sent under the key TeacherId, next to Month. listener must not
     * be null.
     */
    public static void getTeacherSelfAttendance(String month, int teacherId, final IHttpListener listener) {
        JSONObject obj = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            obj.put("Month", month);
            obj.put("TeacherId", teacherId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/teacher/TeacherAttendanceMonthInfo", obj, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing Code reads as 0 and so counts as a failure. With Code 404 and Msg
                    // "x", fail receives "x". If the reply is not JSON, the exception is printed
                    // and the listener hears nothing.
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
