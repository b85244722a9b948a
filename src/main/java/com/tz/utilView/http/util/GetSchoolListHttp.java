/*
 * Fetches the school list from a fixed host with an empty JSON body and passes the raw reply to
 * the listener. It needs no stored user. setData records the listener before posting.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONObject;

public class GetSchoolListHttp extends BaseHttpJson {

    private IHttpListener listener;

    public static GetSchoolListHttp getInstance(){
        return new GetSchoolListHttp();
    }

    public void setData(IHttpListener listener){
        this.listener=listener;
        httpPost("https://api.schoolapp.example/api/user/SchoolList");
    }

    @Override
    protected JSONObject setJson() {
        // The body is an empty object with no user id or sign fields, unlike the requests built
        // from GetHttpRequestJson.
        return new JSONObject();
    }

    @Override
    protected void success(String date) {
        listener.success(date);
    }

    @Override
    protected void fail(String message) {
        listener.fail(message);
    }

    public interface IHttpListener{

        void success(String data);
        void fail(String message);
    }
}
