/*
 * Changes the phone number bound to the account. setDate stores the new number, the Code value and
 * the listener, then posts to UpdateUserMobile under the user's WebUrl. setJson reads the current
 * user and student list from UserData at the moment the body is built and sends them with the new
 * number, so that data must be loaded before the request. The reply goes to IHttpListener
 * unparsed.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;
import com.tz.utilView.util.UserData;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 更换绑定的手机号码
 */
public class ChangeTelNumHttp extends BaseHttpJson {

    public static ChangeTelNumHttp getInstance() {
        ChangeTelNumHttp request = new ChangeTelNumHttp();
        return request;
    }

    private IHttpListener listener;
    private String phoneNum;
    private String Code;

    public void setDate(String phoneNum, String Code, IHttpListener listener) {
        this.phoneNum = phoneNum;
        this.Code = Code;
        this.listener = listener;
        String httpUrl = UserInfo.read().WebUrl + "/api/user/UpdateUserMobile";
        httpPost(httpUrl);
    }

    @Override
    protected JSONObject setJson() {
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        UserInfo info = UserData.getInstance().getUserInfo();
        int TeacherId = info.teacherId;
        String OldPhone = info.UserName;
        // Each student id is appended after a space, then the spaces become commas. For example,
        // ids 12 and 34 give " 12 34", which is trimmed to "12 34" and sent as "12,34". With no
        // students the value is an empty string.
        Iterator iterator = UserData.getInstance().getStudents().iterator();
        String StudentListId = "";
        while (iterator.hasNext()) {
            StudentSInfo stuInfo = (StudentSInfo) iterator.next();
            StudentListId += " " + stuInfo.StudentId;
        }
        StudentListId = StudentListId.trim().replaceAll(" ", ",");
        try {
            object.put("NewPhone", phoneNum);
            object.put("Code", Code);
            // OldPhone is the stored UserName, so the account's login name is what the server
            // receives as the current number.
            object.put("OldPhone", OldPhone);
            object.put("TeacherId", TeacherId);
            object.put("StudentListId", StudentListId);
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
