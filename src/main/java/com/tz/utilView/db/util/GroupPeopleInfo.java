/*
 * Stores group member records and finds one by its group and user ids. insert replaces the whole
 * table with a list. readByUserId answers from a static copy of all rows, which the write methods
 * reset so that it reflects the table again.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

/**
 * 群组用信息
 */
@Table("group_people_data")
public class GroupPeopleInfo {

    @Column("_id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long _id = 0;

    /*
     * 群组id
     */
    @Column("groupId")
    public String groupId = "";
    /*
     * 群组名称
     */
    @Column("groupName")
    public String groupName = "";

    /**
     * 用户ID
     */
    @Column("userId")
    public String userId = "";

    /**
     * 创建者ID
     */
    @Column("CreateUserid")
    public String CreateUserid = "";

    /**
     * 头像
     */
    @Column("headImg")
    public String headImg = "";

    /**
     * 名称
     */
    @Column("UserName")
    public String UserName = "";

    /**
     * 插入数据
     *
     * @param groupInfo
     */
    public static void insert(ArrayList<GroupPeopleInfo> groupInfo) {
        deleteAll();
        NPOrmDBHelper.dataBase().insert(groupInfo);
    }

    /**
     * 取出所有群组成员
     */
    public static ArrayList<GroupPeopleInfo> read() {
        // Queries the database directly, and it neither uses nor fills the static list that
        // readByUserId keeps.
        ArrayList<GroupPeopleInfo> result = NPOrmDBHelper.dataBase()
                .query(GroupPeopleInfo.class);
        if (result.isEmpty()) {
            return new ArrayList<GroupPeopleInfo>();
        }
        return result;
    }

    public static void delete(GroupPeopleInfo groupPeopleInfo) {
        NPOrmDBHelper.dataBase().delete(groupPeopleInfo);
        // The whole cached list is discarded even though only one row went away, so the next
        // lookup reloads every row.
        result = null;
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase().deleteAll(GroupPeopleInfo.class);
        result = null;
    }

    /**
     * Shared by all callers; null means the list was never loaded or has been discarded.
     */
    private static ArrayList<GroupPeopleInfo> result;

    public static GroupPeopleInfo readByUserId(String groupId, String userId) {
        // Loaded only when null or empty; insert, delete and deleteAll clear it, so
        // the next lookup reloads the current rows.
        if (result == null || result.isEmpty()) {
            result = NPOrmDBHelper.dataBase().query(GroupPeopleInfo.class);
        }
        // An empty table leaves the list empty, so each lookup queries again until rows exist.
        if (result.isEmpty()) {
            return null;
        }
        for (GroupPeopleInfo info : result) {
            // Both ids must match, and the stored values are the receivers, so null arguments
            // simply find nothing. Example: user "u1" in groups "g1" and "g2" returns the row for
            // whichever groupId is passed.
            if (info.userId.equals(userId) && info.groupId.equals(groupId)) {
                return info;
            }
        }
        return null;
    }
}
