/*
 * Submits a leave request for the user to AskLeaveAdd. setDate stores the leave type, the start
 * and end times in two forms, AskTotalNum and the notice along with the listener, then starts the
 * post. setJson copies those fields into the signed body. The success and fail overrides forward
 * the reply string untouched to the listener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAskForLeaveHttp extends BaseHttpJson{
    private int AskType;
    private String StartTime;
    private String EndTime;
    private String StartTimeStr;
    private String EndTimeStr;
    private String AskTotalNum;
    private String AskNotice;

    public static TeacherAskForLeaveHttp getInstance(){
        return new TeacherAskForLeaveHttp();
    }

    /**
     * Every field must be in place before httpPost, because setJson and the callbacks read them; a
     * new instance from getInstance keeps one request's values apart from another's.
     */
    public void setDate(int AskType,String StartTime,String EndTime,String StartTimeStr
            ,String EndTimeStr,String AskTotalNum,String AskNotice,IHttpListener listener){
        this.AskType = AskType;
        this.StartTime = StartTime;
        this.EndTime = EndTime;
        this.StartTimeStr = StartTimeStr;
        this.EndTimeStr = EndTimeStr;
        this.AskTotalNum = AskTotalNum;
        this.AskNotice = AskNotice;
        this.listener = listener;
        httpPost(UserInfo.read().WebUrl + "/api/user/AskLeaveAdd");
    }

    private IHttpListener listener;

    @Override
    protected JSONObject setJson() {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();

        try {
            // AskType goes as a number, while the other values are sent as the strings given.
            json.put("AskType", AskType);
            json.put("StartTime", StartTime);
            json.put("EndTime", EndTime);
            json.put("StartTimeStr", StartTimeStr);
            json.put("EndTimeStr", EndTimeStr);
            json.put("AskTotalNum", AskTotalNum);
            json.put("AskNotice", AskNotice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void success(String result) {
        listener.success(result);
    }

    @Override
    protected void fail(String result) {
        listener.fail(result);
    }

    public interface IHttpListener{
        void success(String data);
        void fail(String msg);
    }
}
