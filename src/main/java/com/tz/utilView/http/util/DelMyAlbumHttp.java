/*
 * Deletes an album order through BaseHttpJson. delMyAlbum stores the order number and listener and
 * then starts the post. The overridden hooks build the body from the stored number and forward the
 * outcome.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class DelMyAlbumHttp extends BaseHttpJson {
    private String orderNum;
    private IHttpListener listener;
    /**
     * Each call makes a new object, so one request's fields never mix with another's.
     */
    public static DelMyAlbumHttp getInstance(){
        return new DelMyAlbumHttp();
    }
    public void delMyAlbum(String orderNum,IHttpListener listener){
        this.orderNum=orderNum;
        this.listener=listener;
        // Unlike the other requests, this posts to a fixed absolute address, not to the stored web
        // URL.
        httpPost("http://api.example/api/Album/DelAlbum");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject json= GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            // A failure to add the key is swallowed with no trace, leaving the body without
            // orderNumber.
            json.put("orderNumber",orderNum);
        } catch (JSONException e) {
        }
        return json;
    }

    @Override
    protected void success(String data) {
        listener.success();
    }

    @Override
    protected void fail(String msg) {
        listener.fail(msg);
    }
    public interface IHttpListener{
        void success();
        void fail(String msg);
    }
}
