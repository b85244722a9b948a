/*
 * Sends a contact-book update to the teacher API and reports the result to a caller-supplied
 * listener. The body is the shared user-id-and-sign JSON plus id and Content, posted to
 * UpdateConactBook under the stored WebUrl. A reply whose Code is not 200 goes to fail with its
 * Msg, any other reply goes whole to success, and transport errors also go to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpDataContactBookHttp {
    public static void upDataContactBook(int id,String Content,final IHttpListener listener) {
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            object.put("id", id);
            object.put("Content", Content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserInfo info = UserInfo.read();
        HttpRequestPost.getRequest().post(info.WebUrl + "/api/Teacher/UpdateConactBook", object, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("Code")!=200){
                        listener.fail(json.optString("Msg"));
                    }else {
                        listener.success(result);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON only prints the trace here, so neither
                    // success nor fail runs.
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
