package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

/**
 * Cached comments of posts, tied to a post by talkId.
 */
@Table("user_home_review_data")
public class HomeReviewInfo {
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public int _id = 0;

    @Column("talkId")
    public String talkId = "";

    //0是主贴
    @Column("RootCommentId")
    public int RootCommentId = 0;

    //0是主贴//其他被回复人的ID
    @Column("ReplyId")
    public int ReplyId = 0;

    //评论内容
    @Column("ReplyComment")
    public String ReplyComment = "";

    //被评论人昵称
    @Column("ReplyNickName")
    public String ReplyNickName = "";

    //被评论头像
    @Column("ReplyHeadImg")
    public String ReplyHeadImg = "";

    //评论人昵称
    @Column("ByReplyNickName")
    public String ByReplyNickName = "";

    //0是回复主贴
    //其他是回复某人的评论
    @Column("SuperiorId")
    public int SuperiorId = 0;

    public static void insert(HomeReviewInfo info) {
        NPOrmDBHelper.dataBase()
                     .insert(info);
    }

    /**
     * Returns the comments of post talkId as threads: each top-level comment (SuperiorId 0) followed by
     * every comment with the same RootCommentId. Example: A(Superior 0, Root 5), B(Superior 3,
     * Root 5), C(Superior 0, Root 7) give A, B, C. Replies whose RootCommentId matches no
     * top-level comment are left out.
     */
    public static ArrayList<HomeReviewInfo> read(String talkId) {
        ArrayList<HomeReviewInfo> maps = NPOrmDBHelper.dataBase()
                                                                                    .query(HomeReviewInfo.class);
        if (maps.isEmpty())
            return new ArrayList<>();
        //所有talkId为当前的评论
        ArrayList<HomeReviewInfo> temp = new ArrayList<>();
        for (HomeReviewInfo info : maps) {
            if (info.talkId.equals(talkId)) {
                temp.add(info);
            }
        }

        ArrayList<HomeReviewInfo> reList = new ArrayList<>();
        //主回复
        for (HomeReviewInfo info : temp) {
            if (info.SuperiorId == 0) {
                // contains compares object references here. That works because every entry comes
                // from the same temp list, and it stops a row sharing a RootCommentId from being
                // added twice.
                if (!reList.contains(info)) {
                    reList.add(info);
                    //次回复
                    for (HomeReviewInfo i : temp) {
                        if (i.RootCommentId == info.RootCommentId) {
                            if (!reList.contains(i)) {
                                reList.add(i);
                            }
                        }
                    }
                }
            }
        }
        return reList;
    }

    /**
     * Removes every comment of the post talkId, one delete call per row.
     */
    public static void delete(String talkId) {
        ArrayList<HomeReviewInfo> maps = NPOrmDBHelper.dataBase()
                                                                                    .query(HomeReviewInfo.class);
        if (maps.isEmpty())
            return;
        //所有talkId为当前的评论
        for (HomeReviewInfo info : maps) {
            if (info.talkId.equals(talkId)) {
                NPOrmDBHelper.dataBase()
                             .delete(info);
            }
        }
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase()
                     .deleteAll(HomeReviewInfo.class);
    }
}
