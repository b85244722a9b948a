/*
 * Fetches a month's ClassWringList records for one organization in a single static call. The
 * user-id-and-sign body gets month and OrganizationId and is posted to ClassWringList under the
 * user's WebUrl through HttpRequestPost. A Code of 200 passes the raw JSON to success, and any
 * other code sends its Msg to fail. A transport failure forwards its own message.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassWringListHttp {

    public interface IHttpListener {
        void success(String result);

        void fail(String msg);
    }

    public static void classWringList(String month, int organizationId, final IHttpListener listener) {
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            object.put("month", month);
            object.put("OrganizationId", organizationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String httpUrl = UserInfo.read().WebUrl + "/api/Teacher/ClassWringList";
        HttpRequestPost.getRequest().post(httpUrl, object, new HttpRequestPost.HttpRequestListener() {

            @Override
            public void HttpRequestSuccessListener(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.optInt("Code") != 200) {
                        listener.fail(object.optString("Msg"));
                    } else {
                        listener.success(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void HttpRequestFailListener(String msg) {
                listener.fail(msg);
            }
        });
    }
}
