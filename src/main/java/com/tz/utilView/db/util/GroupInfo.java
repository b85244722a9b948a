/*
 * Keeps a local list of chat groups keyed by groupId. insert skips a group that is already stored
 * or has no name. read() returns all groups, read(String) maps a groupId to its creator id, and
 * delete(String) removes every row with that groupId. Each lookup loads the whole table and scans
 * it in memory.
 */
package com.tz.utilView.db.util;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

/**
 * 群组信息
 *
 */
@Table("group_data")
public class GroupInfo {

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
    /*
     * 创建者id
     */
    @Column("createUserid")
    public String createUserid = "";


    /**
     * 插入数据
     *
     * @param groupInfo
     */
    public static void insert(GroupInfo groupInfo) {
        ArrayList<GroupInfo> result = NPOrmDBHelper.dataBase().query(
                GroupInfo.class);
        //群组已有，不保存
        if (!result.isEmpty()) {
            for (GroupInfo temp : result) {
                // The stored groupId is the receiver, so a null groupId on the argument matches
                // nothing instead of throwing.
                if (temp.groupId.equals(groupInfo.groupId)) {
                    return;
                }
            }
        }
        // A group with no name is dropped even when its id is new. Example: groupId "a" with an
        // empty groupName is not stored.
        if (TextUtils.isEmpty(groupInfo.groupName)) {
            return;
        }

        NPOrmDBHelper.dataBase().insert(groupInfo);
    }

    /**
     * 取出所有群组
     */
    public static ArrayList<GroupInfo> read() {
        ArrayList<GroupInfo> result = NPOrmDBHelper.dataBase().query(
                GroupInfo.class);
        if (result.isEmpty()) {
            return new ArrayList<GroupInfo>();
        }
        // Both overloads named read share this table, but this one returns rows, while
        // read(String) returns only a creator id.
        return result;
    }

    public static void delete(GroupInfo groupInfo) {
        NPOrmDBHelper.dataBase().delete(groupInfo);
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase().deleteAll(
                GroupInfo.class);
    }

    /**
     * 根据groupId取出群组创建者id
     *
     * @param groupId
     */
    public static String read(String groupId) {
        ArrayList<GroupInfo> result = NPOrmDBHelper.dataBase().query(
                GroupInfo.class);
        if (result.isEmpty()) {
            return null;
        }
        for (GroupInfo temp : result) {
            // Returns the creator of the first matching row; null means either the table is empty
            // or no row matched.
            if (temp.groupId.equals(groupId)) {
                return temp.createUserid;
            }
        }
        return null;
    }

    /**
     * 根据groupId来删除此数据
     *
     * @param groupId
     */
    public static void delete(String groupId) {
        ArrayList<GroupInfo> result = NPOrmDBHelper.dataBase().query(
                GroupInfo.class);
        if (result.isEmpty()) {
            return;
        }
        // The scan does not stop at the first match, so duplicate rows for one groupId are all
        // removed.
        for (GroupInfo temp : result) {
            if (temp.groupId.equals(groupId)) {
                delete(temp);
            }
        }
    }
}
