/*
 * Asks for school bus student attendance for one teacher, month and line via BaseHttpJson. setDate
 * saves all its arguments, then calls httpPost with the RequestSchoolBusStudentAttendance path.
 * setJson copies the saved values into the signed base JSON, and the success and fail overrides
 * forward the raw data or info to the saved listener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSchoolBusStudentsInfoRecordHttp extends BaseHttpJson{
    public static RequestSchoolBusStudentsInfoRecordHttp getInstance(){
        return new RequestSchoolBusStudentsInfoRecordHttp();
    }
    private int TeacherId;
    private String Month;
    private IHttpListener listener;
    private int mold;
    private int lineId;
    /**
     * The argument order is teacher id, month, line id, mold, while the body keys are TeacherId,
     * Month, Mold and SchoolLineId. All are stored before httpPost so setJson can read them.
     */
    public void setDate(int TeacherId,String Month,int lineId,int mold,IHttpListener listener){
        this.mold = mold;
        this.lineId = lineId;
        this.TeacherId = TeacherId;
        this.Month = Month;
        this.listener = listener;
        httpPost(UserInfo.read().WebUrl + "/api/teacher/RequestSchoolBusStudentAttendance");
    }
    @Override
    protected JSONObject setJson() {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("TeacherId",TeacherId);
            json.put("Month",Month);
            json.put("Mold",mold);
            json.put("SchoolLineId",lineId);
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
