/*
 * Requests today's attendance for a single student by StudentId. It reports the raw reply when
 * Code is 200 and otherwise the reply's Msg; transport errors go straight to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStudentsAttendanceTodayHttp {
    public static void getStudentsAttendance(final int StudentId, final IGetStudentsAttendanceListener listener) {
        JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            jsonObject.put("StudentId", StudentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request object from HttpRequestPost.getRequest is used once. The listener stays
        // captured by the anonymous callback until a reply or error arrives.
        final HttpRequestPost requestPost = HttpRequestPost.getRequest();
        requestPost.post(UserInfo.read().WebUrl+"/api/teacher/StudentTodayAttendant", jsonObject, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String s) {
                try {
                    JSONObject jsonobjectmsg = new JSONObject(s);
                    // A missing Code reads as 0 and is treated as a failure. An unparseable reply
                    // is only printed and reaches neither callback.
                    int Code = jsonobjectmsg.optInt("Code");
                    if (Code != 200) {
                        listener.fail(jsonobjectmsg.optString("Msg"));
                    } else {
                        listener.success(s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void HttpRequestFailListener(String s) {
                listener.fail(s);
            }
        });
    }

    public interface IGetStudentsAttendanceListener {
        void success(String data);

        void fail(String message);
    }
}
