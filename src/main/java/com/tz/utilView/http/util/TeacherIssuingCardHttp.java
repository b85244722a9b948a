/*
 * Fetches the card records of the organization's teachers and returns them as IssuingCardMap
 * entries. setDate stores the listener and starts the post with only the signed body. success
 * parses UserCardDetailList, reusing the student-named fields of IssuingCardMap for the user id
 * and name. fail forwards the message.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.actView.ica.IssuingCardMap;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherIssuingCardHttp extends BaseHttpJson{
    public static TeacherIssuingCardHttp getInstance(){
        return new TeacherIssuingCardHttp();
    }

    public void setDate(IHttpListener listener){
        this.listener = listener;
        httpPost(UserInfo.read().WebUrl + "/api/teacher/OrganizationTeacherCardInfo");
    }

    private IHttpListener listener;

    @Override
    protected JSONObject setJson() {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        return json;
    }

    @Override
    protected void success(String result) {
        try {
            ArrayList<IssuingCardMap> list = new ArrayList<>();
            // A reply with no UserCardDetailList counts as failure and is reported with the raw
            // reply.
            JSONArray array = new JSONObject(result).optJSONArray("UserCardDetailList");
            if (array == null){
                listener.fail(result);
                return;
            }
            for (int i = 0;i<array.length();i++){
                IssuingCardMap map = new IssuingCardMap();
                map.id = array.optJSONObject(i).optInt("Id");
                // UserId fills studentId and UserName fills studentName; guardian, fingerprint and
                // relation stay at their defaults.
                map.studentId = array.optJSONObject(i).optInt("UserId");
                map.studentName = array.optJSONObject(i).optString("UserName");
                map.cardId = array.optJSONObject(i).optString("CardId");
                // Rows keep the server's order, and no grouping by person is done here.
                list.add(map);
            }
            listener.success(list);
        } catch (JSONException e) {
            // Parse errors reach fail with the exception message.
            listener.fail(e.getMessage());
        }
    }

    @Override
    protected void fail(String result) {
        listener.fail(result);
    }
    public interface IHttpListener{
        void success(ArrayList<IssuingCardMap> list);
        void fail(String msg);
    }
}
