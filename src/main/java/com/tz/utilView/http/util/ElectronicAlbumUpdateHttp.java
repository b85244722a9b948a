/*
 * Saves changes to an electronic album entry. The cover URL, growth message, student id and name,
 * and the record id are added to the signed user JSON and posted to the ElectronicAlbumUpdate
 * endpoint. As with the list request, Code 200 leads to success with the raw body; any other Code
 * leads to fail with Msg, and a transport failure leads to fail with its text.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class ElectronicAlbumUpdateHttp {
    public static void electronicAlbumUpdate(String id, String converUrl, String growthMessage, String StudentId, String studentName, IHttpListener listener) {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();

        try {
            // All five values are sent as the given strings. A null value makes put drop that key
            // instead of sending null.
            json.put("id", id);
            json.put("ConverUrl", converUrl);
            json.put("GrowthMessage", growthMessage);
            json.put("StudentId", StudentId);
            json.put("StudentName", studentName);
        } catch (JSONException e) {
            // If a put fails, the remaining keys are skipped and the post still goes out with
            // those already added.
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/User/ElectronicAlbumUpdate", json,
                new HttpRequestPost.HttpRequestListener() {
                    @Override
                    public void HttpRequestSuccessListener(String httpRequestList) {


                        try {
                            JSONObject json = new JSONObject(httpRequestList);
                            int code = json.optInt("Code");
                            // A reply without Code reads as 0 here and is reported through fail.
                            if (code != 200) {
                                String msg = json.optString("Msg");
                                listener.fail(msg);
                            } else {
                                listener.success(httpRequestList);
                            }
                        } catch (JSONException e) {
                            // When the body cannot be parsed, neither listener method runs.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void HttpRequestFailListener(String httpRequestData) {
                        // Network-level failure text is forwarded unchanged.
                        listener.fail(httpRequestData);
                    }
                });

    }

    public interface IHttpListener {
        void success(String data);

        void fail(String msg);
    }
}
