/*
 * Requests attendance counts for a selected time and organization and passes the raw reply text to
 * the caller. setDate stores the two values and the listener, then posts. setJson adds them to the
 * user id and sign object, and success and fail forward to the listener without parsing.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNumberOfEnteringParkHttp extends BaseHttpJson {

    private String SelectTime,OrganizationId;

    private IHttpListener listener;

    public static GetNumberOfEnteringParkHttp getInstance(){
        return new GetNumberOfEnteringParkHttp();
    }

    /**
     * Values and listener must be stored before httpPost so setJson sees them. The listener must
     * be non-null because both callbacks use it directly.
     */
    public void setDate(String SelectTime, String OrganizationId, IHttpListener listener){
        this.SelectTime=SelectTime;
        this.OrganizationId=OrganizationId;
        this.listener=listener;
        httpPost(UserInfo.read().WebUrl+"/api/teacher/ClassAttendCount");
    }

    @Override
    protected JSONObject setJson() {
        // A JSONException from put is only printed, and the object is returned with whatever keys
        // were added.
        JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            jsonObject.put("SelectTime",SelectTime);
            jsonObject.put("OrganizationId", OrganizationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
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

        void success(String date);

        void fail(String message);
    }
}
