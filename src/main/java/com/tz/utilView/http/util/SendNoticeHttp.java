/*
 * Sends a notice through SendNotice using the BaseHttpJson template. setDate stores the
 * recipients, text, type, title and listener, then calls httpPost, and setJson builds the body
 * from those fields. Recipients are either a whole group, chosen by the exact keywords allParent
 * or classParent, or a comma-separated list of user ids turned into a JSON array. Sender details
 * and the class id come from the current user held by UserData.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;
import com.tz.utilView.util.UserData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendNoticeHttp extends BaseHttpJson {
    /**
     * Each call makes a new object, so one instance carries the fields of a single notice.
     */
    public static SendNoticeHttp getInstance() {
        return new SendNoticeHttp();
    }

    public interface IHttpListener {
        void fail(String msg);

        void success(String msg);
    }

    private String phoneNum;
    private String Content;
    private IHttpListener listener;
    private String noticeType;
    private String title;

    // 设置请求数据
    public void setDate(String phoneNum, String Content, String noticeType,
                        String title, IHttpListener listener) {
        this.phoneNum = phoneNum;
        this.Content = Content;
        this.noticeType = noticeType;
        this.title = title;
        this.listener = listener;

        // Called last, after every field is assigned, so the body built for this post reads the
        // new values.
        httpPost(UserInfo.read().WebUrl + "/Api/User/SendNotice");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject json = GetHttpRequestJson.getInstance()
                .getUserIdAndSignJson();
        try {
            // The two group keywords send an empty ToUserId string and an ObtainType naming the
            // group. The match is exact, case included.
            if (phoneNum.equals("allParent")) {
                json.put("ToUserId", "");
                json.put("ObtainType", "allParent");
            } else if (phoneNum.equals("classParent")) {
                json.put("ToUserId", "");
                json.put("ObtainType", "classParent");
            } else {

                JSONArray array = new JSONArray();

                // Any other value is split on commas, so "a,b" gives ["a","b"]. split drops
                // trailing empty pieces, so "a,b," gives the same. No ObtainType key is added in
                // this branch.
                String phoneNums[] = phoneNum.split(",");
                for (String s : phoneNums) {
                    array.put(s);
                }
                json.put("ToUserId", array);
            }
            // ClassId, FromUserId and FromName are read from the current user each time the body
            // is built.
            json.put("ClassId", UserData.getInstance().getUserInfo().TeacherClassId);
            json.put("FromUserId", UserData.getInstance().getUserInfo().UserId);
            json.put("FromName", UserData.getInstance().getUserInfo().NickName);
            json.put("Content", Content);
            // Url carries the same value as Content.
            json.put("Url", Content);
            json.put("Title", this.title);
            json.put("PushContent", "");
            json.put("ObjectName", "RC:TxtMsg");
            json.put("NoticeType", noticeType);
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
    protected void fail(String msg) {
        listener.fail(msg);
    }


}
