/*
 * Asks the DelayStudentAttendTable endpoint for one class's attendance table at a given time and
 * passes the raw reply or error to a listener. setDate records the class id, time and listener
 * before starting the post, so setJson can build the body from them. Each getInstance call returns
 * a new object.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取训练营班级学生考勤信息
 */
public class GetTrainingInstitoutionClassStudentsAttendanceHttp extends BaseHttpJson {

    private IHttpListener listener;
    private int ClassId;
    private String Time;

    public static GetTrainingInstitoutionClassStudentsAttendanceHttp getInstance() {
        return new GetTrainingInstitoutionClassStudentsAttendanceHttp();
    }

    public void setDate(int ClassId, String Time, IHttpListener listener) {
        this.ClassId = ClassId;
        this.Time = Time;
        this.listener=listener;
        httpPost(UserInfo.read().WebUrl + "/api/Teacher/DelayStudentAttendTable");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            // Both keys are always put. A null Time removes that mapping under org.json, so the
            // body then lacks Time.
            jsonObject.put("ClassId", ClassId);
            jsonObject.put("Time", Time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    protected void success(String response) {
        listener.success(response);
    }

    @Override
    protected void fail(String error) {
        listener.fail(error);
    }

    public interface IHttpListener {
        void success(String response);

        void fail(String error);
    }

}
