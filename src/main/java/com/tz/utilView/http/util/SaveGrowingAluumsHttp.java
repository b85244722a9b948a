/*
 * Saves an album address for a student by posting albumurl and StudentId, added to the signed base
 * JSON, to the ElectronicAlbumSave path. The reply's Code decides the callback: 200 sends the raw
 * body to success, and any other value, including 0 for a missing Code, sends Msg to fail.
 * Transport failures send their info to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveGrowingAluumsHttp {
    public static void saveGrowingAluums(String albumUrl,String studentId,final IHttpListener listener){
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("albumurl",albumUrl);
            // StudentId is sent as the string passed in, not as a JSON number.
            json.put("StudentId",studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/User/ElectronicAlbumSave",json,new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String data) {
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                    if(json.optInt("Code")!= 200){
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
        public void success(String data);
        public void fail(String info);
    }
}
