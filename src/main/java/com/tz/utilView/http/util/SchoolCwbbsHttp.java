/*
 * Posts a month and an organization id to a path chosen by the caller, so one method serves any
 * endpoint that takes this body and reply format. Code 200 sends the raw reply to success. Other
 * codes, including 0 for a missing Code, send Msg to fail, and transport failures send their info
 * to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolCwbbsHttp {
    public static void SchoolCwbbsList(String month,int OrganizationId,String url,final IHttpListener listener) {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("month",month);
            json.put("OrganizationId",OrganizationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // url is joined to WebUrl with no separator added, so the path supplies its own leading
        // slash, like the fixed paths in the other requests.
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + url,json,new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String data) {
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                    if(json.optInt("Code")!= 200){
                        listener.fail(json.optString("Msg"));
                    }else{
                        listener.success(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void HttpRequestFailListener(String info) {
                listener.fail(info);
            }
        });
    }
    public interface IHttpListener{
        void success(String data);
        void fail(String info);
    }
}
