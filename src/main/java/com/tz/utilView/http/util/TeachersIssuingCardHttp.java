/*
 * Binds a card number to one teacher on the server through AddTeacherCard. setDate stores the
 * card, the teacher id and the listener, then starts the post. setJson adds the values to the
 * signed body. The reply string goes unchanged to the listener's success or fail, with no Code
 * check.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class TeachersIssuingCardHttp extends BaseHttpJson{
    private String Cardid;
    private int teacherId;

    public static TeachersIssuingCardHttp getInstance(){
        return new TeachersIssuingCardHttp();
    }

    /**
     * The fields are filled before httpPost because setJson reads them.
     */
    public void setDate(String Cardid,int teacherId,IHttpListener listener){
        this.Cardid = Cardid;
        this.teacherId = teacherId;
        this.listener = listener;
        httpPost(UserInfo.read().WebUrl + "/api/teacher/AddTeacherCard");
    }

    private IHttpListener listener;

    @Override
    protected JSONObject setJson() {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();

        try {
            // The value of teacherId is sent under the lowercase key teacherid, and the card goes
            // under cardid.
            json.put("teacherid", teacherId);
            json.put("cardid",Cardid);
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
