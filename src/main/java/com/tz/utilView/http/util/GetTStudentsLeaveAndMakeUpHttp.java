/*
 * Posts a student id, class id and time to the training-institution leave-and-make-up endpoint and
 * hands the raw reply or error to a listener. setDate stores its arguments and starts the post.
 * setJson builds the body from those fields, and success and fail forward to the listener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生请假、
 */
public class GetTStudentsLeaveAndMakeUpHttp extends BaseHttpJson {

    private IHttpListener listener;
    private String Time;
    private int studentId;
    private int classId;

    /**
     * Each call returns a new object, so one request's fields and listener never mix with
     * another's.
     */
    public static GetTStudentsLeaveAndMakeUpHttp getInstance() {
        return new GetTStudentsLeaveAndMakeUpHttp();
    }

    public void setDate(int studentId,String time, int classId,IHttpListener listener) {
        this.Time = time;
        this.studentId = studentId;
        this.listener=listener;
        this.classId = classId;
        httpPost(UserInfo.read().WebUrl + "/api/teacher/TrainingInstitutionStudentAskLeaveAndMakeUp");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            // The time argument is sent under the key Month.
            jsonObject.put("Month", Time);
            jsonObject.put("StudentId", studentId);
            jsonObject.put("ClassId", classId);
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
