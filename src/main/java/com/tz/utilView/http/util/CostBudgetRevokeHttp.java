/*
 * Revokes a cost budget entry by id. setDate stores the id and listener and posts to
 * CostBudgetRevoke under the user's WebUrl. setJson adds the id to the user-id-and-sign body. The
 * reply text and failure messages go to IHttpListener as they are.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class CostBudgetRevokeHttp extends BaseHttpJson {
    public static CostBudgetRevokeHttp getInstance() {
        CostBudgetRevokeHttp instance = new CostBudgetRevokeHttp();
        return instance;
    }

    private IHttpListener listener;
    private int id;

    /**
     * The id is stored before httpPost because setJson reads the field rather than an argument.
     */
    public void setDate(int id, IHttpListener listener) {
        this.id = id;
        this.listener = listener;
        String httpUrl = UserInfo.read().WebUrl + "/api/Teacher/CostBudgetRevoke";
        httpPost(httpUrl);
    }

    @Override
    protected JSONObject setJson() {
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            object.put("Id", id);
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

    public interface IHttpListener {
        public void success(String result);

        public void fail(String msg);
    }

}
