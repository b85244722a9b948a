/*
 * Parses a home-circle feed response on a background thread and stores each post, its likes and
 * its comments locally, then notifies a listener on the UI thread. doInBackground hands the first
 * string to ansyData, which fills one HomeFragmentListInfo per post. For each post it collapses
 * the like list into one string and replaces the stored comments and replies. All posts are
 * inserted together at the end. setListener must be called before execute, because onPostExecute
 * calls the listener without a null check, even when nothing was parsed.
 */
package com.tz.utilView.data;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tz.utilView.db.util.HomeFragmentListInfo;
import com.tz.utilView.db.util.HomeReviewInfo;
import com.tz.utilView.util.UserData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCricleAnsyData extends AsyncTask<String, String, String> {
    private IHomeCricleAnsyDataListener listener;

    public void setListener(IHomeCricleAnsyDataListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String s) {
        listener.ansyDataListener();
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... strings) {
        // With no argument nothing is parsed, but onPostExecute still runs and notifies the
        // listener.
        if (strings.length > 0) {
            ansyData(strings[0]);
        }
        return null;
    }

    private void ansyData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray homeCricleResponses = jsonObject.optJSONArray("HomeCircleResponses");
            // A response without this array stores nothing, not even an empty post list.
            if (homeCricleResponses == null) {
                return;
            }
            HomeFragmentListInfo info;
            JSONObject homeObject;
            ArrayList<HomeFragmentListInfo> homefragmentlist = new ArrayList<>();
            for (int i = 0; i < homeCricleResponses.length(); i++) {
                homeObject = homeCricleResponses.optJSONObject(i);
                info = new HomeFragmentListInfo();
                setHomeCricleData(homeObject, info);

                // 点赞好数据
                JSONArray homeCircleSupports = homeObject.optJSONArray("HomeCircleSupports");
                if (homeCircleSupports == null) {
                    homeCircleSupports = new JSONArray();
                }
                // 评论数据
                JSONArray circleComments = homeObject.optJSONArray("CircleComments");
                if (circleComments == null) {
                    circleComments = new JSONArray();
                }

                // 点赞数据
                if (homeCircleSupports.length() == 0) {
                    // With no likes the stored like string is empty, and isSupport is not set by
                    // this method.
                    info.HomeCircleSupports = "";
                } else {
                    setGreatData(info, homeCircleSupports);
                }
                // The count is the raw array length. For the like ids 5, 12 and 5, SupportsNum is
                // "3", while setGreatData names two users.
                info.SupportsNum = String.valueOf(homeCircleSupports.length());

                // 评论数据
                HomeReviewInfo.delete(info.talkId);
                if (circleComments.length() > 0) {
                    setCommentData(info, circleComments);
                }
                homefragmentlist.add(info);
            }
            HomeFragmentListInfo.insert(homefragmentlist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置朋友圈数据
     */
    private void setHomeCricleData(JSONObject homeObject, HomeFragmentListInfo info) {
        info.talkId = homeObject.optString("Id");
        String context = homeObject.optString("Context");

        // The server may send the literal text null, which is stored as an empty string. Video
        // does the same for an empty value, null and NULL.
        info.Context = context.equals("null") ? "" : context;
        String video = homeObject.optString("Video");
        info.Video = TextUtils.isEmpty(video) ? "" : video.equals("null") ? "" : video.equals("NULL") ? "" : video;
        info.Audio = homeObject.optString("Audio");
        info.audioTime = homeObject.optString("Time");
        info.NickName = homeObject.optString("NickName");
        info.HeadImg = homeObject.optString("HeadImg");
        info.Images = homeObject.optString("Images");
        info.time = homeObject.optString("NearTime");
        // Every T in the timestamp becomes a space, turning an ISO-style date and time into a
        // space-separated pair.
        info.CreateTime = homeObject.optString("CreateTime").replaceAll("T", " ");
        info.userName = homeObject.optString("UserName");
        info.userId = homeObject.optString("UserId");
        info.toTop = homeObject.optInt("isTop");
        info.lookNum = homeObject.optInt("LookNum");
        // Posts loaded from the server are always stored with send state 0.
        info.sendState = 0;
    }

    /**
     * 设置点赞好数据
     */
    private void setGreatData(HomeFragmentListInfo info, JSONArray homeCircleSupports) {

        String supportNickName = "";
        String supportUserId = "";
        for (int i = 0; i < homeCircleSupports.length(); i++) {

            JSONObject supprotObject = homeCircleSupports.optJSONObject(i);
            String nickName = supprotObject.optString("NickName");
            String userId = supprotObject.optString("UserId");

            // A user id already present as a whole entry is skipped, so a user who appears twice
            // is listed once.
            if ((supportUserId + " ").contains(" " + userId + " ")) {
                continue;
            }

            // isSupport is set when the signed-in user's id is among the likers. UserData must
            // already hold user info at this point.
            if (userId.equals(UserData.getInstance().getUserInfo().UserId)) {
                info.isSupport = true;
            }

            supportUserId += " " + userId;
            supportNickName += " " + nickName;
        }

        // Names are joined with single spaces and trimmed. Then every space, including any inside
        // a nickname, is replaced by the separator character.
        info.HomeCircleSupports = supportNickName.trim().replaceAll(" ", "\u20af");
    }

    /**
     * 设置评论数据
     */
    private void setCommentData(HomeFragmentListInfo info, JSONArray circleComments) {
        JSONObject commentObject;
        HomeReviewInfo reviewinfo;
        for (int count = 0; count < circleComments.length(); count++) {
            commentObject = circleComments.optJSONObject(count);
            reviewinfo = new HomeReviewInfo();
            // A top-level comment uses its own Id as RootCommentId and has an empty
            // ByReplyNickName. Replies stored after it share this RootCommentId.
            reviewinfo.RootCommentId = commentObject.optInt("Id");
            reviewinfo.talkId = info.talkId;
            reviewinfo.ReplyComment = commentObject.optString("Comment");
            reviewinfo.ReplyNickName = commentObject.optString("NickName");
            reviewinfo.ReplyHeadImg = commentObject.optString("HeadImg");
            reviewinfo.ByReplyNickName = "";
            HomeReviewInfo.insert(reviewinfo);
            JSONArray replyArray = commentObject.optJSONArray("ReplyComments");
            // Replies are stored right after their parent comment and are keyed to that parent's
            // Id.
            setReplyData(info, replyArray, reviewinfo.RootCommentId);

        }
    }

    /**
     * 设置回复的数据
     */
    private void setReplyData(HomeFragmentListInfo info, JSONArray replyArray, final int rootCommentId) {
        // A missing or empty ReplyComments array adds no rows.
        if (replyArray == null) {
            return;
        }
        if (replyArray.length() <= 0) {
            return;
        } else {
            JSONObject replyObject;
            HomeReviewInfo reviewinfo;
            for (int i = 0; i < replyArray.length(); i++) {
                replyObject = replyArray.optJSONObject(i);
                reviewinfo = new HomeReviewInfo();
                reviewinfo.talkId = info.talkId;
                // SuperiorId comes from the ReplyId field of the reply object, while RootCommentId
                // always comes from the enclosing top-level comment.
                reviewinfo.SuperiorId = replyObject.optInt("ReplyId");
                reviewinfo.RootCommentId = rootCommentId;
                reviewinfo.ReplyComment = replyObject.optString("ReplyComment");
                reviewinfo.ReplyNickName = replyObject.optString("ReplyNickName");
                reviewinfo.ReplyHeadImg = replyObject.optString("HeadImg");
                reviewinfo.ByReplyNickName = replyObject.optString("ByReplyNickName");
                HomeReviewInfo.insert(reviewinfo);
            }
        }
    }

    /**
     * The caller implements this to refresh its view once the parsed data has been stored.
     */
    public interface IHomeCricleAnsyDataListener {
        void ansyDataListener();
    }
}
