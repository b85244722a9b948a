/*
 * Looks up the audit record of one fee application on the user's configured server, keyed by its
 * Number. Each getInstance call gives a new object, so each lookup holds its own number and
 * listener. setDate saves both and then hands off to BaseHttpJson.httpPost. setJson adds Number to
 * the signed user fields, and the raw response or error text is passed unchanged to the listener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class FeeApplicationListDetailHttp extends BaseHttpJson {

    private String Number;
    private IHttpListener listener;

    public static FeeApplicationListDetailHttp getInstance(){
        return new FeeApplicationListDetailHttp();
    }

    public void setDate(String number,IHttpListener listener){
        // Number and listener are stored before the request starts because setJson and the
        // callbacks read them from the fields.
        this.Number = number;
        this.listener = listener;
        httpPost(UserInfo.read().WebUrl + "/api/teacher/AuditorQuery");
    }


    @Override
    protected JSONObject setJson() {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            // When number is null, JSONObject.put removes the key, so the body then carries only
            // the signed user fields.
            json.put("Number",Number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void success(String json) {
        listener.success(json);
    }

    @Override
    protected void fail(String error) {
        listener.fail(error);
    }

    public interface IHttpListener{
        void success(String json);
        void fail(String error);
    }
}
