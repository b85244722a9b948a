/*
 * Posts a bus line id to the MobileAddBill endpoint and forwards the raw reply, or the error, to
 * the listener. setDate stores LineId and the listener before httpPost, so setJson can add LineId
 * to the user id and sign object.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStudentsFromBusLineHttp extends BaseHttpJson {

    private int LineId;

    private IHttpListener listener;

    public static GetStudentsFromBusLineHttp getInstance(){
        return new GetStudentsFromBusLineHttp();
    }

    public void setDate(int LineId, IHttpListener listener){
        this.LineId=LineId;
        this.listener=listener;
        httpPost(UserInfo.read().WebUrl+"/api/teacher/MobileAddBill");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject jsonObject= GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            jsonObject.put("LineId",LineId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected void success(String date) {
        // Nothing in the reply is parsed or checked here; the text goes to the listener unchanged.
        listener.success(date);
    }

    @Override
    protected void fail(String message) {
        listener.fail(message);
    }

    public interface IHttpListener{

        void success(String date);

        void fail(String message);

    }
}
