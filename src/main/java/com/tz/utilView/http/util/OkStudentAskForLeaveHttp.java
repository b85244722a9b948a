/*
 * Approves a student's leave request by posting its numeric id to the audit endpoint with the
 * signed user fields. The reply is accepted only with Code 200, in which case success receives the
 * raw JSON text. Any other code sends the server's Msg to fail, and a transport failure sends its
 * own message to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class OkStudentAskForLeaveHttp {
    public static void okStudentAskForLeave(int studentAskForLeaveId, final IHttpListener listener){
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("StudentAskForLeaveId", studentAskForLeaveId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/Parent/AuditStudentAskForLeave", json, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String josn) {
                try {
                    JSONObject obj = new JSONObject(josn);
                    // A reply without Code parses to 0 and so is reported as failure.
                    if (obj.optInt("Code") != 200) {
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

    public static interface IHttpListener {
        void success(String json);
        void fail(String str);
    }
}
