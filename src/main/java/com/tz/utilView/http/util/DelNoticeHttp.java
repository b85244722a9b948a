/*
 * Deletes a notice through BaseHttpJson. setDate records the notice id and listener and starts the
 * post to the NoticeDelete endpoint. setJson adds NoticeID to the signed user JSON, and the
 * success and fail hooks relay the result, with success dropping the response data.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除通知
 */

public class DelNoticeHttp extends BaseHttpJson{
    private int noticeID;
    private IHttpListener listener;
    /**
     * Each call returns a fresh object, so the stored id and listener belong to a single request.
     */
    public static DelNoticeHttp getInstance(){
        return new DelNoticeHttp();
    }
    public void setDate(int noticeID,IHttpListener listener){
        // Both fields are set before httpPost because setJson and the result hooks read them.
        this.noticeID=noticeID;
        this.listener=listener;
        httpPost(UserInfo.read().WebUrl+"/api/User/NoticeDelete ");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject json= GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("NoticeID",noticeID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void success(String data) {
        // The response text is discarded; the listener only learns that the deletion went through.
        listener.success();
    }

    @Override
    protected void fail(String msg) {
        listener.fail(msg);
    }
    public interface IHttpListener{
        void success();
        void fail(String msg);
    }
}
