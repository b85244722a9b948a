/*
 * Requests the StudentCostWingList data for a month, organization and class and returns the raw
 * reply. sutdentsWringList posts the signed body with month, OrganizationId and classId. The
 * callback parses the reply and reports any Code other than 200 through fail with the server's
 * Msg. Otherwise it passes the whole reply string to success.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentsWringListHttp {
    public static void sutdentsWringList(String month, int OrganizationId, int classId,final IHttpListener listener){
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();

        try {
            json.put("month",month);
            json.put("OrganizationId",OrganizationId);
            json.put("classId",classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/Teacher/StudentCostWingList", json
                , new HttpRequestPost.HttpRequestListener() {
                    @Override
                    public void HttpRequestSuccessListener(String result) {
                        try {
                            JSONObject o = new JSONObject(result);
                            int code = o.optInt("Code");
                            // Without a Code field the value reads as 0, which is reported as
                            // failure.
                            if (code!=200){
                                listener.fail(o.optString("Msg"));
                                return;
                            }
                            // Callers get the entire JSON text and must parse it themselves.
                            listener.success(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void HttpRequestFailListener(String result) {
                        listener.fail(result);
                    }
                });
    }
    public interface IHttpListener{
        void success(String data);
        void fail(String msg);
    }
}
