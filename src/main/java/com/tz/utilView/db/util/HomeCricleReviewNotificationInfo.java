/*
 * Stores review notifications for home circle posts as rows of one LiteOrm table. Each static
 * helper loads the whole table through NPOrmDBHelper.dataBase() and then filters, counts or
 * updates it in memory. Rows enter through insert with isRead false by default. setAllMsgRead
 * marks every row read, which changes what readData(false), read and readLastHeadUrl report
 * afterwards. When the query gives null or no rows, the counting helpers return 0 and the lookup
 * helpers return an empty list or null.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;
import java.util.Collections;

@Table("home_cricle_review_updata_notification_data")
public class HomeCricleReviewNotificationInfo {
    /**
     * The database assigns _id on insert, so callers leave it at 0; it is the key the ORM uses to
     * match rows on update and delete.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("_id")
    public long _id = 0;

    @Column("homeCricleId")
    public int homeCricleId = 0;

    @Column("headImg")
    public String headImg = "";

    @Column("commentNikeName")
    public String commentNikeName = "";

    @Column("firstImg")
    public String firstImg = "";

    @Column("content")
    public String content = "";

    @Column("time")
    public long time = 0;

    @Column("comment")
    public String comment = "";

    @Column("isSupport")
    public boolean isSupport = false;

    @Column("audio_time")
    public int audio_time = 0;

    /**
     * isRead starts false, so every newly inserted notification counts as unread until
     * setAllMsgRead runs.
     */
    @Column("isRead")
    public boolean isRead = false;
    //0是回复主贴，其他是回复某人的评论
    @Column("SuperiorId")
    public int SuperiorId = 0;
    //主贴的ID
    @Column("RootCommentId")
    public int RootCommentId = 0;

    public static void insert(HomeCricleReviewNotificationInfo info) {
        NPOrmDBHelper.dataBase()
                     .insert(info);
    }

    /**
     * Marks all stored notifications read and writes them back with one batched update of the full
     * list; nothing is written when the table is empty.
     */
    public static void setAllMsgRead() {
        ArrayList<HomeCricleReviewNotificationInfo> maps = NPOrmDBHelper.dataBase()
                                                                                                                     .query(HomeCricleReviewNotificationInfo.class);
        if (maps == null)
            return;
        if (maps.isEmpty())
            return;
        for (HomeCricleReviewNotificationInfo info : maps)
            info.isRead = true;
        NPOrmDBHelper.dataBase()
                     .update(maps);
    }

    /**
     * With isRead true this returns all rows in reversed query order; with false it returns only
     * the unread ones, still reversed. Example: query order A(read), B(unread), C(unread) gives C,
     * B for false and C, B, A for true. When nothing is stored the result is a new empty list
     * rather than null.
     */
    public static ArrayList<HomeCricleReviewNotificationInfo> readData(boolean isRead) {
        ArrayList<HomeCricleReviewNotificationInfo> maps = NPOrmDBHelper.dataBase()
                                                                                                                     .query(HomeCricleReviewNotificationInfo.class);
        if (maps == null)
            return new ArrayList<>();
        if (maps.isEmpty())
            return new ArrayList<>();
        Collections.reverse(maps);
        if (isRead)
            return maps;
        ArrayList<HomeCricleReviewNotificationInfo> dataList = new ArrayList<>();
        for (HomeCricleReviewNotificationInfo info : maps) {
            if (info.isRead)
                continue;
            dataList.add(info);
        }
        return dataList;
    }

    /**
     * Counts the unread rows and caps the result at 99: 150 unread rows give 99, while 42 give 42.
     */
    public static int read() {
        ArrayList<HomeCricleReviewNotificationInfo> maps = NPOrmDBHelper.dataBase()
                                                                                                                     .query(HomeCricleReviewNotificationInfo.class);
        if (maps == null)
            return 0;
        if (maps.isEmpty())
            return 0;
        int num = 0;
        for (HomeCricleReviewNotificationInfo info : maps) {
            if (info.isRead)
                continue;
            num++;
        }
        if (num <= 99)
            return num;
        return 99;
    }

    /**
     * Overwrites info on each unread row during the scan, so the result is the headImg of the last
     * unread row in query order. Returns null when nothing is stored or every row is read.
     */
    public static String readLastHeadUrl() {
        ArrayList<HomeCricleReviewNotificationInfo> maps = NPOrmDBHelper.dataBase()
                                                                                                                     .query(HomeCricleReviewNotificationInfo.class);
        if (maps == null)
            return null;
        if (maps.isEmpty())
            return null;
        HomeCricleReviewNotificationInfo info = null;
        for (HomeCricleReviewNotificationInfo i : maps)
            if (!i.isRead)
                info = i;
        if (info == null)
            return null;
        return info.headImg;
    }

    /**
     * Returns the total row count, read and unread alike; any non-empty table reaches the size
     * check and returns its size.
     */
    public static int readAll() {
        ArrayList<HomeCricleReviewNotificationInfo> maps = NPOrmDBHelper.dataBase()
                                                                                                                     .query(HomeCricleReviewNotificationInfo.class);
        if (maps == null)
            return 0;
        if (maps.isEmpty())
            return 0;
        if (maps.size() > 0) {
            return maps.size();
        }
        return 0;
    }

    public static void delete(HomeCricleReviewNotificationInfo info) {
        NPOrmDBHelper.dataBase()
                     .delete(info);
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase()
                     .deleteAll(HomeCricleReviewNotificationInfo.class);
    }
}
