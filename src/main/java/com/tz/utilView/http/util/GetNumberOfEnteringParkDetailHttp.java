/*
 * Requests per-class attendance detail for one selected time, organization and class, and passes
 * the server's raw reply text to the caller. getInstance makes a new object for each request.
 * setDate stores the query values and the listener, then posts. setJson builds the body from the
 * stored values on top of the user id and sign object, and success and fail hand their text
 * straight to the listener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNumberOfEnteringParkDetailHttp extends BaseHttpJson {

    private String SelectTime,OrganizationId;

    private int classId;

    private IHttpListener listener;

    public static GetNumberOfEnteringParkDetailHttp getInstance(){
        return new GetNumberOfEnteringParkDetailHttp();
    }

    /**
     * The fields are assigned before httpPost so the values setJson reads are already in place.
     * The listener is used without a null check in success and fail, so it must be non-null.
     */
    public void setDate(String SelectTime, String OrganizationId,int classId, IHttpListener listener){
        this.SelectTime=SelectTime;
        this.OrganizationId=OrganizationId;
        this.classId=classId;
        this.listener=listener;
        httpPost(UserInfo.read().WebUrl+"/api/teacher/ClassAttendCountDetial");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            // A JSONException from put is only printed, and the partly filled object is still
            // returned as the body.
            jsonObject.put("SelectTime",SelectTime);
            jsonObject.put("ClassId", classId);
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
