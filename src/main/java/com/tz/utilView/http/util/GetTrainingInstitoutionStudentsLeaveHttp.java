/*
 * Requests student leave records for one period from the TrainingInstitutionStudentAskLeave
 * endpoint. setDate stores the time and listener and starts the post, setJson adds the time to the
 * base body, and the raw reply or error is forwarded unchanged.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取训练营,学生考勤信息
 */
public class GetTrainingInstitoutionStudentsLeaveHttp extends BaseHttpJson {

    private IHttpListener listener;
    private String Time;

    public static GetTrainingInstitoutionStudentsLeaveHttp getInstance() {
        return new GetTrainingInstitoutionStudentsLeaveHttp();
    }

    public void setDate(String Time, IHttpListener listener) {
        this.Time = Time;
        this.listener = listener;
        httpPost(UserInfo.read().WebUrl + "/api/teacher/TrainingInstitutionStudentAskLeave");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            // The time argument goes under the key Month, the same key the leave-and-make-up
            // request uses.
            jsonObject.put("Month", Time);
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
