/*
 * Stores received notifications in a LiteOrm table and offers two previews. readTime gives the
 * time of the last row the query returns, and readCongtent gives the text of the last row for one
 * user. Both load the whole table through NPOrmDBHelper.dataBase(), take the final element of the
 * result and return "" rather than null when nothing matches. isRead is stored, but no method here
 * reads or sets it.
 */
package com.tz.utilView.db.util;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

@Table("notification_data")
public class NotificationInfo {
    @Ignore
    private static final String TAG = "NotificationInfo";
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)//设置主键自增
    @Column("_id")
    public long _id = 0;
    @Column("userId")
    public String userId = "";
    @Column("title")
    public String title = "";
    @Column("id")
    public String id = "";
    @Column("Context")
    public String Context = "";
    @Column("url")
    public String url = "";
    @Column("name")
    public String name = "";
    @Column("time")
    public String time = "";
    @Column("type")
    public String type = "";
    @Column("isRead")
    public boolean isRead = false;

    public static void insert(NotificationInfo info) {
        NPOrmDBHelper.dataBase()
                     .insert(info);
    }

    public static void insert(ArrayList<NotificationInfo> info) {
        NPOrmDBHelper.dataBase()
                     .insert(info);
    }

    /**
     * Takes the time of the last row the query returns; a null time becomes "".
     */
    public static String readTime(String userId) {
        ArrayList<NotificationInfo> maps = NPOrmDBHelper.dataBase()
                                                                                        .query(NotificationInfo.class);
        if (maps.isEmpty())
            return "";
        String time = maps.get(maps.size() - 1).time;
        if (time == null)
            return "";
        return time;
    }

    public static String readCongtent(String userId) {
        ArrayList<NotificationInfo> maps = NPOrmDBHelper.dataBase()
                                                                                        .query(NotificationInfo.class);
        if (maps.isEmpty())
            return "";
        //找出一个用户的所有消息
        ArrayList<NotificationInfo> temp = new ArrayList<>();
        for (NotificationInfo info : maps) {
            if (info.userId.equals(userId))
                temp.add(info);
        }
        if (temp.isEmpty())
            return "";
        String s = temp.get(temp.size() - 1).Context;
        if (TextUtils.isEmpty(s))
            return "";
        if (s.toLowerCase()
             .startsWith("http"))
            return "图文消息";
        return s;
    }
}
