/*
 * Updates a student's birthday for the electronic album and reports the result to a listener.
 * studentid and birthday are added as strings to the shared user-id-and-sign JSON without any
 * format check and posted under the stored WebUrl. The reply goes to success only when its Code is
 * 200; otherwise its Msg goes to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateElectronicAlbumStudentBirthdayHttp {
    public static  void upBrithday(String studentid,String birthday,final IHttpListener listener) {
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            object.put("studentid", studentid);
            object.put("birthday", birthday);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/user/UpdateElectronicAlbumStudentBirthday", object, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("Code") != 200) {
                        listener.fail(json.optString("Msg"));
                    } else {
                        listener.success(result);
                    }
                } catch (JSONException e) {
                    // If the reply text is not JSON, the listener gets no callback at all.
                    e.printStackTrace();
                }
            }

            @Override
            public void HttpRequestFailListener(String error) {
                listener.fail(error);
            }
        });
    }

    public interface IHttpListener{
        void success(String result);
        void fail(String msg);
    }
}
