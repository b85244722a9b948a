/*
 * Requests a teacher's monthly school bus record using BaseHttpJson. setDate saves TeacherId,
 * Month and the listener, then posts to the RequestSchoolBusRecord path under the stored web URL.
 * setJson adds the saved id and month to the signed base JSON, and success and fail pass the raw
 * text or info on to the saved listener unchanged.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSchoolBusRecordHttp extends BaseHttpJson{
    public static RequestSchoolBusRecordHttp getInstance(){
        return new RequestSchoolBusRecordHttp();
    }
    private int TeacherId;
    private String Month;
    private IHttpListener listener;
    /**
     * Reusing one instance for a second call overwrites the saved values and the listener that
     * setJson and the callbacks read.
     */
    public void setDate(int TeacherId ,String Month,IHttpListener listener){
        this.TeacherId = TeacherId;
        this.Month = Month;
        this.listener = listener;
        httpPost(UserInfo.read().WebUrl + "/api/teacher/RequestSchoolBusRecord");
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
