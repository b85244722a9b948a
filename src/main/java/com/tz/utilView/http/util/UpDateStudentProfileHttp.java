/*
 * Posts a caller-built JSON object unchanged to the student-info update endpoint under the stored
 * WebUrl and forwards the reply or error to a listener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONObject;

public class UpDateStudentProfileHttp {
    public static  void upDateStudentProfile(JSONObject object, final IUpDateStudentProfileHttpListener listener) {
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/User/UpdateStudentinfoUpdate", object, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String result) {
                // No Code check is made here, so a reply reporting a server-side error still
                // arrives through success and the caller must inspect it.
                listener.success(result);
            }

            @Override
            public void HttpRequestFailListener(String error) {
                listener.fail(error);
            }
        });
    }

    public interface IUpDateStudentProfileHttpListener{
        void success(String result);
        void fail(String msg);
    }
}
