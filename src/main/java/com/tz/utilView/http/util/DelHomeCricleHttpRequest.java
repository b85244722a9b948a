/*
 * Deletes either a home-circle post or one of its comments by posting the signed user JSON with an
 * Id field to the matching endpoint. Both methods report through one single-method listener. It
 * receives the literal "200" on any transport success and the raw failure text otherwise.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class DelHomeCricleHttpRequest {

    /**
     * The comment id is sent as an int, while delHomeCricle sends its id as a string. A
     * JSONException from put reaches the caller before any request is sent.
     */
    public void delHomeCricleComment(int CommentId,IDelHomeCricleListener listener) throws JSONException {
        UserInfo userInfo = UserInfo.read();
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        json.put("Id",CommentId);
        HttpRequestPost.getRequest().post(userInfo.WebUrl+"/api/User/DelHomeCircleComment", json, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String httpRequestList) {
                // The reply body is not examined, so a server error that still arrives as a
                // successful response is reported as "200".
                listener.delListener("200");
            }

            @Override
            public void HttpRequestFailListener(String httpRequestData) {
                listener.delListener(httpRequestData);
            }
        });

    }


    public void delHomeCricle(String homeCircleId, IDelHomeCricleListener listener) throws JSONException {
        UserInfo userInfo = UserInfo.read();
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        json.put("Id", homeCircleId);
        HttpRequestPost.getRequest().post(userInfo.WebUrl + "/api/User/DelHomeCircle", json, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String httpRequestList) {
                listener.delListener("200");
            }

            @Override
            public void HttpRequestFailListener(String httpRequestData) {
                listener.delListener(httpRequestData);
            }
        });

    }

    /**
     * Callers tell success from failure only by comparing the string with "200".
     */
    public interface IDelHomeCricleListener {
        void delListener(String type);
    }
}
