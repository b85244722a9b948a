/*
 * Cancels a student card through BaseHttpJson. setDate keeps the card id and listener and posts to
 * the DropStudentCard teacher endpoint. setJson adds the id under the lowercase key id, and the
 * result hooks pass the response text or failure message straight to the listener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class DelStudentIssuingCardHttp extends BaseHttpJson {
    private int id;
    private IHttpListener listener;
    /**
     * A new instance per call keeps one request's id and listener apart from another's.
     */
    public static DelStudentIssuingCardHttp getInstance(){
        return new DelStudentIssuingCardHttp();
    }
    public void setDate(int id,IHttpListener listener){
        // These are assigned ahead of httpPost because setJson reads id while it builds the body.
        this.id=id;
        this.listener=listener;
        httpPost(UserInfo.read().WebUrl+"/api/teacher/DropStudentCard");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject json= GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void success(String data) {
        // Unlike the notice deletion, this hands on the raw response data.
        listener.success(data);
    }

    @Override
    protected void fail(String msg) {
        listener.fail(msg);
    }
    public interface IHttpListener{
        void success(String data);
        void fail(String msg);
    }

}
