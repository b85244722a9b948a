/*
 * Adds a comment to a home-circle post through AddHomeCircleComment and reports the result through
 * ISendHomeCommentHttpListener. The body is the shared signed JSON plus the post id, the comment
 * text, and the superior and root comment ids. The reply's Code decides between the two callbacks,
 * and transport failures use a fixed message.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class SendHomeCommentHttp {


    public interface ISendHomeCommentHttpListener {

        void sendHomeCommentFail(String msg);

        void sendHomeCommentSuccess(String content);

    }

    public static void sendComment(String homeCircleId, String commentContext, int superiorId,
                                   int rootCommentId, final ISendHomeCommentHttpListener listener) {

        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        // The stored user record supplies the base WebUrl for the post below.
        UserInfo info = UserInfo.read();

        try {
            json.put("HomeCircleId", homeCircleId);
            json.put("CommentContext", commentContext);
            // IsSupport is always the string "false" here, not a JSON boolean.
            json.put("IsSupport", "false");
            json.put("SuperiorId", superiorId);
            json.put("RootCommentId", rootCommentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestPost.getRequest().post(
                info.WebUrl + "/api/User/AddHomeCircleComment", json, new HttpRequestPost.HttpRequestListener() {

                    @Override
                    public void HttpRequestSuccessListener(String content) {
                        try {
                            JSONObject json = new JSONObject(content);
                            // A missing Code reads as 0 and goes to the fail callback with Msg,
                            // which is empty if absent.
                            int code = json.optInt("Code");
                            if (code != 200) {
                                String msg = json.optString("Msg");
                                listener.sendHomeCommentFail(msg);
                                return;
                            }
                            listener.sendHomeCommentSuccess(content);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void HttpRequestFailListener(String msg) {
                        // The transport's message is replaced with a fixed text, so callers see
                        // the same message for every network failure.
                        listener.sendHomeCommentFail("评论失败");
                    }
                });

    }

}
