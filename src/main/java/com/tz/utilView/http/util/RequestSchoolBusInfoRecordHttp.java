/*
 * Requests a teacher's school bus record details for a month through the BaseHttpJson flow.
 * setDate stores the teacher id, month and listener on this instance, then calls httpPost with the
 * RequestSchoolBusInfoRecord path. setJson builds the body from the stored fields, and the success
 * and fail overrides forward to the stored listener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSchoolBusInfoRecordHttp extends BaseHttpJson{
    public static RequestSchoolBusInfoRecordHttp getInstance(){
        return new RequestSchoolBusInfoRecordHttp();
    }
    private int TeacherId;
    private String Month;
    private IHttpListener listener;
    /**
     * The fields are assigned before httpPost because setJson and the callbacks read them. Taking
     * a new instance from getInstance for each request keeps callers from sharing these fields.
     */
    public void setDate(int TeacherId,String Month,IHttpListener listener){
        this.TeacherId = TeacherId;
        this.Month = Month;
        this.listener = listener;
        httpPost(UserInfo.read().WebUrl + "/api/teacher/RequestSchoolBusInfoRecord");
    }
    @Override
    protected JSONObject setJson() {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("TeacherId",TeacherId);
            json.put("Month",Month);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void success(String data) {
        listener.success(data);
    }

    @Override
    protected void fail(String info) {
        listener.fail(info);
    }

    public interface IHttpListener{
        void success(String data);
        void fail(String info);
    }

}
