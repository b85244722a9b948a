/*
 * Saves notifications for each user in a LiteOrm table, with string fields plus integer class hour
 * counts. read filters by userId and reverses the order the query returned. insert and the delete
 * helpers pass straight through to NPOrmDBHelper.dataBase().
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;
import java.util.Collections;

@Table("save_notification_data")
public class SaveNotificationInfo {
    @Ignore
    private static final String TAG = "SaveNotificationInfo";
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)//设置主键自增
    @Column("_id")
    public long _id = 0;
    @Column("userId")
    public String userId = "";
    @Column("id")
    public String id = "";
    @Column("data")
    public String data = "";
    @Column("week")
    public String week = "";
    @Column("Context")
    public String Context = "";
    @Column("imgUrl")
    public String imgUrl = "";
    @Column("time")
    public String time = "";
    @Column("cardId")
    public String cardId = "";
    @Column("name")
    public String name = "";
    @Column("className")
    public String className = "";
    @Column("receiveTime")
    public String receiveTime = "";
    //课程安排 课程缴费
    @Column("ChargeSchemeName")
    public String ChargeSchemeName="";
    //课时消费 课程缴费
    @Column("ClassHours")
    public int ClassHours=0;
    //剩余课时
    @Column("allClassHours")
    public int allClassHours=0;

    public static void insert(SaveNotificationInfo info) {
        NPOrmDBHelper.dataBase()
                     .insert(info);
    }

    /**
     * Matches userId by exact equality and reverses only after filtering: query order A, B, C for
     * the user gives C, B, A. Returns a new empty list when the table is empty or nothing matches.
     */
    public static ArrayList<SaveNotificationInfo> read(String userId) {
        ArrayList<SaveNotificationInfo> maps = NPOrmDBHelper.dataBase()
                                                                                                .query(SaveNotificationInfo.class);
        if (maps.isEmpty())
            return new ArrayList<>();
        ArrayList<SaveNotificationInfo> temp = new ArrayList<>();
        for (SaveNotificationInfo info : maps) {
            if (info.userId.equals(userId)) {
                temp.add(info);
            }
        }
        Collections.reverse(temp);
        return temp;
    }

    public static void delete(SaveNotificationInfo info) {
        NPOrmDBHelper.dataBase()
                     .delete(info);
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase()
                     .deleteAll(SaveNotificationInfo.class);
    }
}
