/*
 * Stores received messages in a LiteOrm table, with the sender in sendId and the text in Context.
 * readType counts the rows for a user and deleteType removes them; both match by substring
 * containment of userId in sendId rather than by equality. read returns every row, or null when
 * the table is empty.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

@Table("rong_yun_notification_data")
public class RongYunNotificationInfo {
    @Ignore
    private static final String TAG = "ClassNotificationInfo";
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)//设置主键自增
    @Column("_id")
    public long _id = 0;
    @Column("sendId")
    public String sendId = "";
    //内容
    @Column("Context")
    public String Context = "";

    public static void insert(RongYunNotificationInfo info) {
        NPOrmDBHelper.dataBase()
                     .insert(info);
    }

    /**
     * Counts the rows whose sendId contains userId: userId "12" matches sendId "12" and also
     * "3125". Returns 0 for a null userId or an empty table, and skips rows whose sendId is null.
     */
    public static int readType(String userId) {
        if (userId==null)
            return 0;
        ArrayList<RongYunNotificationInfo> maps = NPOrmDBHelper.dataBase()
                                                                                                    .query(RongYunNotificationInfo.class);
        if (maps.isEmpty())
            return 0;
        int i = 0;
        for (RongYunNotificationInfo info : maps) {
            if (info.sendId!=null&&info.sendId.contains(userId)) {
                i++;
            }
        }
        return i;
    }

    /**
     * Returns null rather than an empty list when nothing is stored.
     */
    public static ArrayList<RongYunNotificationInfo> read() {
        ArrayList<RongYunNotificationInfo> maps = NPOrmDBHelper.dataBase()
                                                                                                    .query(RongYunNotificationInfo.class);
        if (maps.isEmpty())
            return null;
        return maps;
    }

    /**
     * Uses the same containment match as readType and deletes each match with its own call, so
     * readType for the same userId returns 0 afterwards.
     */
    public static void deleteType(String userId) {
        if (userId==null)
            return;
        ArrayList<RongYunNotificationInfo> maps = NPOrmDBHelper.dataBase()
                                                                                                    .query(RongYunNotificationInfo.class);
        if (maps.isEmpty())
            return;
        for (RongYunNotificationInfo info : maps) {
            if (info.sendId!=null&&info.sendId.contains(userId))
                delete(info);
        }
    }

    public static void delete(RongYunNotificationInfo info) {
        NPOrmDBHelper.dataBase()
                     .delete(info);
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase()
                     .deleteAll(RongYunNotificationInfo.class);
    }
}
