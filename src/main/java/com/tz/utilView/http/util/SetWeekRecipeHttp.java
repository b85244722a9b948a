/*
 * Publishes a week's recipe as a notice to all parents through the same SendNotice endpoint that
 * SendNoticeHttp uses. The caller supplies the recipe entries as a JSON array and a start date.
 * The rest of the body is fixed, apart from the sender id from UserData. The reply's Code decides
 * between fail with Msg and success with the raw body.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.util.UserData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetWeekRecipeHttp {


    /**
     * 接口回调
     */
    public interface ISetWeekRecipeHttpListener {
        /**
         * 失败
         *
         * @param msg 错误信息
         */
        void fail(String msg);

        /**
         * 成功
         *
         * @param content 信息返回
         */
        void success(String content);
    }

    public static void setWeekRecipe(JSONArray contents, String StartDate, final ISetWeekRecipeHttpListener listener) {
        // An empty array is sent as ToUserId, and the recipients are named by ObtainType below
        // instead.
        JSONArray toUserIds = new JSONArray();
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("FromUserId", UserData.getInstance().getUserInfo().UserId);
            json.put("ToUserId", toUserIds);
            json.put("FromName", "");
            // FromName and Content are sent empty, and the recipe travels in Contents instead.
            json.put("Content", "");
            json.put("Contents", contents);
            // The same fixed text is used for PushContent and NoticeType, so this method sets the
            // notice type, not the caller.
            json.put("PushContent", "今日食谱");
            json.put("ObjectName", "RC:TxtMsg");
            json.put("ObtainType", "allParent");
            json.put("NoticeType", "今日食谱");
            // StartDate is passed through unchecked, in whatever format the caller uses.
            json.put("StartDate", StartDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(
                UserInfo.read().WebUrl + "/Api/User/SendNotice", json, new HttpRequestPost.HttpRequestListener() {
                    @Override
                    public void HttpRequestSuccessListener(String content) {
                        try {
                            JSONObject json = new JSONObject(content);
                            // Code defaults to 0 when it is missing, which takes the fail branch.
                            int code = json.optInt("Code");
                            if (code != 200) {
                                String msg = json.optString("Msg");
                                listener.fail(msg);
                                return;
                            }
                            listener.success(content);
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
