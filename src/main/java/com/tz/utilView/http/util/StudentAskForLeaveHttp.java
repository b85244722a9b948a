/*
 * Holds two signed teacher requests about student leave: one fetches the leave list and one
 * fetches a single entry by id. Each posts the user-id-and-sign body and routes the reply to its
 * own listener. Both callbacks parse the reply and treat any Code other than 200 as failure,
 * passing the server's Msg. Otherwise they hand the untouched reply string to success, so callers
 * parse the data themselves.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentAskForLeaveHttp {

    /**
     * Sends only the signed body, with no extra fields.
     */
    public static void studentAskForLeave(final IStudentAskForLeaveHttpListener listener){
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/teacher/StudentAskForLeaveList", json
            , new HttpRequestPost.HttpRequestListener() {
                @Override
                public void HttpRequestSuccessListener(String result) {
                    try {
                        JSONObject o = new JSONObject(result);
                        // A reply without Code reads as 0 and is reported as a failure; for
                        // example, Code 500 with Msg x calls fail with x.
                        int code = o.optInt("Code");
                        if (code!=200){
                            listener.fail(o.optString("Msg"));
                            return;
                        }
                        // The whole raw reply is passed on, not just its data part.
                        listener.success(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void HttpRequestFailListener(String result) {
                    listener.fail(result);
                }
            });
    }

    public interface IStudentAskForLeaveHttpListener{
        void success(String data);
        void fail(String msg);
    }


    /**
     * The id goes into the body under the lowercase key id and selects one leave entry.
     */
    public static void studentAskForLeaveStatil(int id,final IStudentAskForLeaveStatilHttpListener listener){
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("id",id);
        } catch (JSONException e) {
        }
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/teacher/StudentAskForLeaveInfo ", json
                , new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String result) {
                try {
                    JSONObject o = new JSONObject(result);
                    int code = o.optInt("Code");
                    if (code!=200){
                        listener.fail(o.optString("Msg"));
                        return;
                    }
                    listener.success(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void HttpRequestFailListener(String result) {
                listener.fail(result);
            }
        });
    }

    public interface IStudentAskForLeaveStatilHttpListener{
        void success(String data);
        void fail(String msg);
    }
}
