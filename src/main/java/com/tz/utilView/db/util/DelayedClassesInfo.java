/*
 * Keeps class records with a name, an id and a type. insert appends one row, read returns all rows
 * or a fresh empty list, and deleteAll clears the table.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

@Table("delayed_classes_info")
public class DelayedClassesInfo {

    @Column("_id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long _id = 0;
    /**
     * 名称
     */
    @Column("TeacherClassName")
    public String TeacherClassName = "";

    /**
     * 班级id
     */
    @Column("TeacherClassId")
    public int TeacherClassId = 0;

    /**
     * 班级 类型
     */
    @Column("ClassType")
    public int ClassType = 0;

    /**
     * 插入数据
     *
     */
    public static void insert(DelayedClassesInfo delayedClassesInfo) {
        // No existing row is checked or removed, so the same class can be stored more than once.
        NPOrmDBHelper.dataBase().insert(delayedClassesInfo);
    }

    /**
     * 接送老师，查询年级下班级
     */
    public synchronized static ArrayList<DelayedClassesInfo> read() {
        // read is synchronized on the class, but insert and deleteAll are not, so the lock only
        // orders concurrent reads against each other.
        ArrayList<DelayedClassesInfo> result = NPOrmDBHelper.dataBase().query(
                DelayedClassesInfo.class);
        // A null query result is also handled, and it falls back to a new empty list.
        if (result != null && !result.isEmpty()) {
            return result;
        }
        return new ArrayList<DelayedClassesInfo>();
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase().deleteAll(DelayedClassesInfo.class);
    }
}
