/*
 * Posts a URL to a fixed endpoint rather than the user's WebUrl and passes the outcome to a
 * listener. setDate keeps the url and listener in fields before calling httpPost, and setJson
 * builds the body from the shared user-id-and-sign JSON plus weburl and url.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class UpDateKqjImgsHttp extends BaseHttpJson{
    private String url;
    private IHttpListener listener;

    public static  UpDateKqjImgsHttp getInstance (){
        return new UpDateKqjImgsHttp();
    }

    public void setDate(String url,IHttpListener listener){
        this.url = url;
        this.listener = listener;
        httpPost("http://api.example/Api/User/SyncKqjSj");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            object.put("weburl",UserInfo.read().WebUrlOld.replace("http://",""));
            object.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void success(String result) {
        listener.success(result);
    }

    @Override
    protected void fail(String msg) {
        listener.fail(msg);
    }

    public interface IHttpListener{
        void success(String result);
        void fail(String msg);
    }
}
