/*
 * Requests the day's attendance information for the current school from a fixed host rather than
 * the user's WebUrl. setDate stores the listener and posts. setJson builds a body holding only the
 * school's Domain and OrganizationId. The raw reply goes to IHttpListener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 获取当天考勤机考勤信息
 */
public class DayKqjAttendInfoHttp extends BaseHttpJson {
    public static DayKqjAttendInfoHttp getInstance() {
        DayKqjAttendInfoHttp instance = new DayKqjAttendInfoHttp();
        return instance;
    }

    private IHttpListener listener;

    public void setDate(IHttpListener listener) {
        this.listener = listener;
        String httpUrl = "http://api.school.example/Api/User/DayKqjAttendInfo";
        httpPost(httpUrl);
    }

    @Override
    protected JSONObject setJson() {
        // A fresh JSONObject is used here instead of the user-id-and-sign JSON, so no user id or
        // sign is attached.
        JSONObject object = new JSONObject();
        try {
            object.put("weburl", UserInfo.read().Domain);
            object.put("schoolid", UserInfo.read().OrganizationId);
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
