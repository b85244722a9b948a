/*
 * Fetches the teacher leave-type list for the signed-in user and hands it to a listener as typed
 * LeaveType objects. setDate stores the listener and posts to AskLeaveTypeList under the user's
 * WebUrl. setJson supplies the user-id-and-sign body, and the success and fail overrides turn the
 * reply into calls on IHttpListener. Each getInstance call builds a new object, so every request
 * holds its own listener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 获取教师请假类型
 */
public class AskLeaveTypeListHttp extends BaseHttpJson {

    public static AskLeaveTypeListHttp getInstance() {
        AskLeaveTypeListHttp instance = new AskLeaveTypeListHttp();
        return instance;
    }

    private IHttpListener listener;

    public void setDate(IHttpListener listener) {
        this.listener = listener;
        String httpUrl = UserInfo.read().WebUrl + "/api/user/AskLeaveTypeList";
        httpPost(httpUrl);
    }

    @Override
    protected JSONObject setJson() {
        JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        return jsonObject;
    }

    @Override
    protected void success(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // optJSONArray gives null when "result" is missing or is not an array, and that case
            // gets the fixed failure message rather than an empty list.
            JSONArray array = object.optJSONArray("result");
            if (array == null) {
                this.listener.fail("获取老师请假类型失败，请稍后再试");
                return;
            }
            ArrayList<LeaveType> types = new ArrayList<>();
            LeaveType leaveType;
            // An empty array still reaches success, with an empty list. A missing Id reads as 0
            // and a missing Name as an empty string.
            for (int i = 0; i < array.length(); i++) {
                leaveType = new LeaveType();
                leaveType.typeId = array.optJSONObject(i).optInt("Id");
                leaveType.typeName = array.optJSONObject(i).optString("Name");
                types.add(leaveType);
            }

            this.listener.success(types);
        } catch (JSONException e) {
            this.listener.fail("获取老师请假类型失败，请稍后再试");
        }
    }

    @Override
    protected void fail(String msg) {
        this.listener.fail(msg);
    }

    public class LeaveType {
        public int typeId;
        public String typeName;
    }

    public interface IHttpListener {
        void success(ArrayList<LeaveType> types);

        void fail(String msg);
    }
}
