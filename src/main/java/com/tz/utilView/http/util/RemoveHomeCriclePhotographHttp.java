/*
 * Sends a student id and an image list to the MoveGrowingAlbum path in one signed POST and reports
 * the outcome through IHttpListener. A reply whose Code is 200 reaches success with the raw body.
 * Any other Code, including a missing one that reads as 0, passes Msg to fail, and transport
 * failures pass their info text to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveHomeCriclePhotographHttp {
    public static void removeHomeCriclePhotograp(int studentId,JSONArray array,
                                                 final  IHttpListener listener){
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("StudentId", studentId);
            // The JSONArray is stored as the ImageList value as given, and its elements are not
            // checked here.
            json.put("ImageList", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/Parent/MoveGrowingAlbum", json, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String data) {
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                    if (json.optInt("Code") != 200) {
                        listener.fail(json.optString("Msg"));
                    }else{
                        listener.success(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void HttpRequestFailListener(String info) {
                listener.fail(info);
            }
        });
    }
    public interface IHttpListener{
        void success(String data);
        void fail(String info);
    }
}
