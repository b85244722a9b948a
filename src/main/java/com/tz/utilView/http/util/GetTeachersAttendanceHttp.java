/*
 * Requests teacher attendance for a period, optionally narrowed to one organization, through
 * BaseHttpJson. setData stores the inputs and starts the post, setJson builds the body from them,
 * and success and fail forward raw strings to the listener. A fresh object per getInstance call
 * keeps each request's inputs apart.
 */
package com.tz.utilView.http.util;

import android.text.TextUtils;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师考勤
 */
public class GetTeachersAttendanceHttp extends BaseHttpJson {

    private IHttpListener listener;
    private String month;
    private String OrganizationId;

    public static GetTeachersAttendanceHttp getInstance() {
        return new GetTeachersAttendanceHttp();
    }

    public void setData(String OrganizationId, String month, IHttpListener listener) {
        this.OrganizationId = OrganizationId;
        this.month = month;
        this.listener = listener;
        httpPost(UserInfo.read().WebUrl + "/api/teacher/TeacherAttendanceInfo");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            // The month argument is sent under the key days, not Month.
            jsonObject.put("days", month);
            // An empty or null OrganizationId leaves the key out entirely rather than sending an
            // empty value.
            if (!TextUtils.isEmpty(OrganizationId))
                jsonObject.put("OrganizationId", OrganizationId);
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
