/*
 * Requests the attendance history for one month. It hands the raw reply to the caller when Code is
 * 200 and otherwise passes the reply's Msg to fail. The body is the user id and sign object plus
 * the Month text passed in.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStudentsAttendanceHttp {
    public static void getStudentsAttendance(String Month, final IGetStudentsAttendanceListener listener) {
        JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            // Month is sent exactly as given; its format is not checked here.
            jsonObject.put("Month", Month);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final HttpRequestPost requestPost = HttpRequestPost.getRequest();
        requestPost.post(UserInfo.read().WebUrl+"/api/Parent/AttendanceHisotory", jsonObject, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String s) {
                try {
                    JSONObject jsonobjectmsg = new JSONObject(s);
                    // optInt returns 0 when Code is missing, so such a reply counts as a failure.
                    // A reply that is not JSON is only printed, and no callback runs.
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
