/*
 * Posts a home-circle id to the AppSynKqj user endpoint and forwards the result to a listener.
 * Each getInstance call returns a new object. setDate stores the id and listener before calling
 * httpPost, so setJson and the success and fail overrides read them from the same instance.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class UpHomeCricleToKqjHttpRequest extends BaseHttpJson {
    private String homeCricleId;
    private IHttpListener listener;

    public static  UpHomeCricleToKqjHttpRequest getInstance (){
        return new UpHomeCricleToKqjHttpRequest();
    }

    public void setDate(String homeCricleId,IHttpListener listener){
        this.homeCricleId = homeCricleId;
        this.listener = listener;
        UserInfo info = UserInfo.read();
        httpPost(info.WebUrl+"/api/User/AppSynKqj");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            object.put("HomeCricleId", homeCricleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void success(String result) {
        // listener is used without a null check, so setDate must be given a non-null listener.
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
