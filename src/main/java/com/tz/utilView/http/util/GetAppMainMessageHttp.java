/*
 * Loads the home screen message data, stores the raw reply in AppMessageData, then parses it into
 * an APPDataMap. A Code other than 200 sends Msg to fail and skips both the store and the parse.
 * The listener may be null: every callback is guarded, so the request can also be made only to
 * refresh the stored copy. setAppMsgData is public and static, so a message text stored earlier
 * can be parsed the same way without a new request.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.AppMessageData;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppMainMessageHttp {

    public static void getAppMainMessage(final IGetAppMainMessageListener listener) {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/other/GetAppMainMessage", json, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    // optInt gives 0 for a missing Code, so such a reply is treated as a failure
                    // and is not stored.
                    if (obj.optInt("Code") != 200) {
                        if (listener != null) {
                            listener.fail(obj.optString("Msg"));
                        }
                        return;
                    }

                    AppMessageData data = new AppMessageData();
                    data.msg = json;
                    // The raw reply is inserted before parsing, so the stored copy exists even if
                    // the listener later fails.
                    AppMessageData.insert(data);

                    if (listener != null)
                        listener.success(setAppMsgData(json));
                } catch (JSONException e) {
                    // An invalid JSON reply throws before the insert, so nothing is stored and no
                    // callback fires.
                    e.printStackTrace();
                }
            }

            @Override
            public void HttpRequestFailListener(String error) {
                if (listener != null)
                    listener.fail(error);
            }
        });
    }

    /**
     * Builds the map from a JSON message string; either array may be absent, in which case that
     * collection stays empty.
     */
    public static APPDataMap setAppMsgData(String msg) {
        APPDataMap map = new APPDataMap();
        try {
            JSONObject obj = new JSONObject(msg);
            JSONArray array = obj.optJSONArray("Advertisements");
            JSONArray newsArray = obj.optJSONArray("NoticeResponses");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    // Advertisements are keyed by ImageUrl, so a later ad with the same image URL
                    // replaces an earlier one. For example, two ads with ImageUrl "a" leave one
                    // entry holding the second ad's ImageContentUrl.
                    map.advertisements.put(o.optString("ImageUrl"), o.optString("ImageContentUrl"));
                }
            }

            if (newsArray != null) {
                for (int i = 0; i < newsArray.length(); i++) {
                    JSONObject o = newsArray.optJSONObject(i);
                    NoticeMap nmap = new NoticeMap();
                    nmap.id = o.optInt("Id");
                    nmap.title = o.optString("Title");
                    nmap.introduction = o.optString("Introduction");
                    nmap.content = o.optString("Content");
                    nmap.sendTime = o.optString("SendTime");
                    nmap.msgUrl = o.optString("MsgUrl");
                    nmap.type = o.optString("Type");
                    // Notices keep the response order and may repeat, unlike advertisements.
                    map.noticeResponses.add(nmap);
                }
            }
        } catch (JSONException e) {

        }
        // A parse error is swallowed, so the caller gets whatever was filled before the error,
        // possibly an empty map.
        return map;
    }

    public static class APPDataMap {
        public HashMap<String, String> advertisements;
        public ArrayList<NoticeMap> noticeResponses;

        /**
         * Both collections are created here, so callers can iterate them without a null check.
         */
        public APPDataMap() {
            advertisements = new HashMap<>();
            noticeResponses = new ArrayList<>();
        }
    }

    public static class NoticeMap {
        public int id;
        public String title;
        public String introduction;
        public String content;
        public String sendTime;
        public String msgUrl;
        public String type;
        public String sendPhone;
        public String reader;
    }

    public interface IGetAppMainMessageListener {
        void success(APPDataMap map);

        void fail(String error);
    }
}
