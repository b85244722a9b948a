/*
 * Asks the user's configured server for the auditors of a cost-budget request. getInstance returns
 * a new object on each call. setDate stores the listener and then starts the POST through
 * BaseHttpJson, which uses setJson for the body and calls success or fail. Both callbacks pass the
 * raw server text straight to the listener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class FeeApplicationApprovalersHttp extends BaseHttpJson {

    private IHttpListener listener;

    public static FeeApplicationApprovalersHttp getInstance(){
        return new FeeApplicationApprovalersHttp();
    }

    public void setDate(IHttpListener listener){
        this.listener = listener;
        // The listener is set before httpPost because success and fail dereference it without a
        // null check.
        httpPost(UserInfo.read().WebUrl + "/api/Teacher/GetAuditerByCostBudget");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            // Type is added as the string "60", not as a number, on top of the signed user fields.
            json.put("Type","60");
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
