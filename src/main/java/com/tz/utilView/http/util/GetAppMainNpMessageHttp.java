/*
 * Fetches home screen banner images from a fixed host and maps each Advertisements entry to an
 * ImgMap. A Code other than 200 sends Msg to fail. Otherwise success gets the list, which is empty
 * when the array is absent. Unlike GetAppMainMessageHttp, the listener is used without a null
 * check, and the reply is not stored.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.http.HttpRequestPost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppMainNpMessageHttp {
    public static void getAppMainNpMessage(final IGetAppMainNpMessageListener listener) {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        // The fixed host means this request does not use the server address stored in UserInfo.
        HttpRequestPost.getRequest().post("http://api.vendor.example/api/User/AdvertisementList", json, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String json) {
                // A new list is built for each reply, so nothing carries over between calls.
                ArrayList<ImgMap> list = new ArrayList<>();

                try {
                    JSONObject obj = new JSONObject(json);
                    // A missing Code reads as 0 and is handled as a failure.
                    if (obj.optInt("Code") != 200) {
                        listener.fail(obj.optString("Msg"));
                        return;
                    }

                    JSONArray array = obj.optJSONArray("Advertisements");
                    for (int i = 0; array != null && i < array.length(); i ++) {
                        ImgMap map = new ImgMap();
                        // Response keys are lower-case here: weburl goes to url and imgurl goes to
                        // imgUrl.
                        map.url = array.optJSONObject(i).optString("weburl");
                        map.imgUrl =array.optJSONObject(i).optString("imgurl");
                        map.memo = array.optJSONObject(i).optString("memo");
                        list.add(map);
                    }

                    listener.success(list);
                } catch (JSONException e) {
                    // An invalid JSON reply only prints a trace, and neither callback is called.
                    e.printStackTrace();
                }
            }

            @Override
            public void HttpRequestFailListener(String error) {
                listener.fail(error);
            }
        });
    }

    public interface IGetAppMainNpMessageListener {
        void success(ArrayList<ImgMap> list);
        void fail(String error);
    }

    public static class ImgMap{
        public String url;//跳转网址
        public String memo;//图片介绍
        public String imgUrl;//图片地址
    }
}
