/*
 * Binds a card number to one student on the server. setDate stores the card, the student id and
 * the listener, then starts the post. setJson sends the values under Studentid and Cardid in the
 * signed body. The reply string goes unchanged to the listener's success or fail, with no Code
 * check.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentsIssuingCardHttp extends BaseHttpJson{
    private String Cardid;
    private int studentId;

    public static StudentsIssuingCardHttp getInstance(){
        return new StudentsIssuingCardHttp();
    }

    /**
     * The fields are set before httpPost because setJson reads them.
     */
    public void setDate(String Cardid,int studentId,IHttpListener listener){
        this.Cardid = Cardid;
        this.studentId = studentId;
        this.listener = listener;
        httpPost(UserInfo.read().WebUrl + "/api/teacher/AddStudentCard");
    }

    private IHttpListener listener;

    @Override
    protected JSONObject setJson() {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();

        try {
            json.put("Studentid", studentId);
            json.put("Cardid",Cardid);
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
