/*
 * Requests a token from a fixed host and reports the raw reply or a failure. The body is signed
 * with an MD5 hash of the user name, the stored sign and the current time. It is built once from
 * the stored user and then posted, and the reply's Code decides between success and fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.util.Md5Util;
import com.tz.utilView.util.UserData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：获取七牛云的 token
 */
public class GetQiNiuTokenHttp {

    public static void getToken(final IGetQiNiuTokenHttpListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            UserInfo info = UserInfo.read();
            // A stored UserId of "0" switches to the user held by UserData for every field below.
            if (info.UserId.equals("0")) {
                info = UserData.getInstance().getUserInfo();
            }
            // The same millisecond value goes into both the hash and TimeStamp. For UserName "a",
            // Sgin "b" and time 1000, the hashed text is "ab1000".
            long dateTime = System.currentTimeMillis();
            String md5 = Md5Util.md5(info.UserName + info.Sgin + String.valueOf(dateTime));
            // parseInt throws NumberFormatException for a non-numeric UserId, and the
            // JSONException catch does not stop it.
            jsonObject.put("UserID", Integer.parseInt(info.UserId));
            jsonObject.put("Sgin", md5);
            jsonObject.put("TimeStamp", String.valueOf(dateTime));
            jsonObject.put("OrganizationId", info.OrganizationId);
            jsonObject.put("isKqj", "0");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpRequestPost.getRequest().post("https://api.schoolapp.example/api/User/QiniuToken", jsonObject, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String s) {
                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    // Any Code other than 200, including the 0 that optInt returns when Code is
                    // missing, goes to fail with Msg. A reply that is not JSON only prints.
                    if (jsonObject1.optInt("Code") != 200) {
                        listener.fail(jsonObject1.optString("Msg"));
                        return;
                    }
                    listener.success(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void HttpRequestFailListener(String errorStr) {
                listener.fail(errorStr);
            }
        });
    }

    public interface IGetQiNiuTokenHttpListener {
        void success(String date);

        void fail(String message);
    }
}
