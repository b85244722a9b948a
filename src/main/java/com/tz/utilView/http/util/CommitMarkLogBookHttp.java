/*
 * Submits a review mark on a work log entry. commitMark builds the user-id-and-sign body with
 * SysUserid, workid and Marktext and posts it through HttpRequestPost to MarkWorklog under the
 * user's WebUrl. Exactly 200 in the reply's Code calls success with the raw JSON. Any other code,
 * including a missing one read as 0, calls fail with Msg.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 评阅工作日志
 */
public class CommitMarkLogBookHttp {

    public interface ICommitMarkLogBookHttpListener {
        void success(String json);

        void fail(String msg);
    }

    /**
     * A JSONException from put is only printed, so the post still goes out with the fields added
     * so far.
     */
    public static void commitMark(int SysUserid, int workid, String Marktext,
                                  final ICommitMarkLogBookHttpListener listener) {
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            object.put("SysUserid", SysUserid);
            object.put("workid", workid);
            object.put("Marktext", Marktext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String httpUrl = UserInfo.read().WebUrl + "/api/User/MarkWorklog";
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
