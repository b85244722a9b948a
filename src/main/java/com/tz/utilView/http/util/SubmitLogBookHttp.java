/*
 * Submits a work log to SubmitWorkLog. submitLogBook adds the caller's texts, the type, the photo
 * list and the receiver list to the signed user-id body, stamps it with the current time from
 * Tools.getNowTime, and posts it. It does not inspect Code, so any reply that arrives is handed to
 * success unchanged. Transport errors go to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.util.Tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitLogBookHttp {
    public static void submitLogBook(String Complete, String Uncomplete, String cohere
                                    ,String Plan,String memo,String PhotoList,String ReceiveList,String type
                                    ,final ISubmitLogBookHttpListener listener){
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            // logtime is taken when this method runs and is not chosen by the caller.
            json.put("logtime",Tools.getNowTime());
            json.put("Complete",Complete);
            json.put("Uncomplete",Uncomplete);
            json.put("cohere",cohere);
            json.put("Plan",Plan);
            json.put("memo",memo);
            json.put("type",type);
            // PhotoList and ReceiveList go in as single strings, so any list encoding is up to the
            // caller.
            json.put("PhotoList",PhotoList);
            json.put("ReceiveList",ReceiveList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/User/SubmitWorkLog", json
                , new HttpRequestPost.HttpRequestListener() {
                    @Override
                    public void HttpRequestSuccessListener(String result) {
                        listener.success(result);
                    }

                    @Override
                    public void HttpRequestFailListener(String result) {
                        listener.fail(result);
                    }
                });
    }

    public interface ISubmitLogBookHttpListener{
        void success(String result);
        void fail(String msg);
    }
}
