/*
 * Holds the whole contact book in one table. insert replaces every row with the given list. read
 * returns the query result as it comes, with no empty-list substitution like the other tables here
 * use.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

/**
 * 通讯录全部信息
 */
@Table("conact_book_info")
public class ConactBookInfo {
    @Column("id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long id = 0;
    /**
     * 名称
     */
    @Column("name")
    public String name = "";
    /**
     * 1：老师 2：家长 3：班级
     */
    @Column("type")
    public int type = 0;
    /**
     * 筛选所用的type
     */
    @Column("parentType")
    public String parentType = "";
    /**
     * 家长星级
     */
    public int star = 3;
    /**
     * 描述
     */
    public String description = "";
    /**
     * 1开启，0关闭
     */
    public int Switch = 0;

    /**
     * 插入数据
     *
     * @param conactBookInfos
     */
    public static void insert(ArrayList<ConactBookInfo> conactBookInfos) {
        // Clearing first makes the stored book match the list passed in, so no entry from an older
        // list survives.
        deleteAll();
        NPOrmDBHelper.dataBase().insert(conactBookInfos);

    }


    /**
     * 查询所有
     */
    public static ArrayList<ConactBookInfo> read() {
        ArrayList<ConactBookInfo> result = NPOrmDBHelper.dataBase().query(
                ConactBookInfo.class);
        // Returned unchanged, with no sorting and no fallback list.
        return result;
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase().deleteAll(
                ConactBookInfo.class);
    }

}
