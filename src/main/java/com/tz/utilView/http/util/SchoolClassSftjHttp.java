/*
 * Posts a month and an organization id, added to the signed base JSON, to the SchoolClassSftj path
 * and reports the result through IHttpListener. A reply with Code 200 is passed raw to success.
 * Other codes, with a missing Code reading as 0, pass Msg to fail, and transport failures pass
 * their info to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolClassSftjHttp {
    public static void schoolClassSftj(String month,int OrganizationId,final IHttpListener listener) {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("month",month);
            // OrganizationId goes out as a JSON number and month as the string given, under the
            // lower-case key month.
            json.put("OrganizationId",OrganizationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/Teacher/SchoolClassSftj",json,new HttpRequestPost.HttpRequestListener() {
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
