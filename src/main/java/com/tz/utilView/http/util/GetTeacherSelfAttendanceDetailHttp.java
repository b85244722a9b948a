/*
 * Fetches a teacher's attendance log for one month by posting Month and TeacherId, then sorts the
 * reply. A JSON body whose Code is 200 goes to success as the raw string, and any other Code sends
 * its Msg to fail. Network errors go straight to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *老师自己的考勤信息,
 */
public class GetTeacherSelfAttendanceDetailHttp {


    public static void getTeacherSelfAttendanceDetail(String month, int TeacherId, final IHttpListener listener) {
        JSONObject obj = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            obj.put("Month", month);
            obj.put("TeacherId", TeacherId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/teacher/TeacherAttendanceLog", obj, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 when Code is missing, so such a reply counts as a failure. A
                    // reply that is not JSON is only printed, and neither listener method runs.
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
