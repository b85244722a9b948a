/*
 * Submits a new cost budget request with its list of auditors. setDate stores the time, cause,
 * description, auditor id string, amount and listener, then posts to CostBudgetAdd under the
 * user's WebUrl. setJson builds the body from those fields plus the teacher id, which it reads
 * from UserInfo at send time. The reply is passed to IHttpListener without parsing.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class CostBudgetAddHttp extends BaseHttpJson {
    public static CostBudgetAddHttp getInstance() {
        CostBudgetAddHttp instance = new CostBudgetAddHttp();
        return instance;
    }

    private IHttpListener listener;
    private String time;
    private String cause;
    private String description;
    private String toIdStr;
    private String amount;

    public void setDate(String time, String cause, String description,
                        String toIdStr, String amount, IHttpListener listener) {
        this.listener = listener;
        this.time = time;
        this.cause = cause;
        this.description = description;
        this.toIdStr = toIdStr;
        this.amount = amount;
        String httpUrl = UserInfo.read().WebUrl + "/api/Teacher/CostBudgetAdd";
        httpPost(httpUrl);
    }

    @Override
    protected JSONObject setJson() {
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            // Amount is sent as the string it was given, so its format is not checked here.
            object.put("Amount", amount);
            object.put("Time", time);
            // Id here is the current teacher's id, not a budget id, and toIdStr is sent under
            // Auditors.
            object.put("Id", UserInfo.read().teacherId);
            object.put("Cause", cause);
            object.put("Description", description);
            object.put("Auditors", toIdStr);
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
