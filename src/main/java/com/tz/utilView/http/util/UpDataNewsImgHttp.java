/*
 * Submits an image URL to the teacher advertisement endpoint and relays the outcome to a listener.
 * ImageUrl is added to the shared user-id-and-sign JSON and posted under the WebUrl read from
 * UserInfo. A reply counts as success only when its Code field is 200; otherwise its Msg goes to
 * fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpDataNewsImgHttp {
    public static void upDataNewsImg(String ImageUrl,final IHttpListener listener) {
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            object.put("ImageUrl", ImageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserInfo info = UserInfo.read();
        HttpRequestPost.getRequest().post(info.WebUrl + "/api/Teacher/SubmitAdvertisment", object, new HttpRequestPost.HttpRequestListener() {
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
                    // Unparseable replies end here with a printed trace and no callback to the
                    // listener.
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
