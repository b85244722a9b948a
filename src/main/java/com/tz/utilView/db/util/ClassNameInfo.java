/*
 * Keeps a list of class id and name records. insert appends a row, and read returns all rows or a
 * new empty list. delete removes one row, and deleteAll clears the table.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

/**
 * 时空直播视频，班级名称
 *
 */
@Table("time_streaming_video_class_name_data")
public class ClassNameInfo {

    @Column("_id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long _id = 0;

    /**
     * 班级id
     */
    @Column("id")
    public String id = "";

    /**
     * 班级名称
     */
    @Column("className")
    public String className = "";

    /**
     * 回家id
     */
    public String homeId = "";

    /**
     * 接孩子id
     */
    public String photoId = "";

    //选择班级，所要用的学生id
    public String studentId = "";
    public String name = "";

    /**
     * 插入数据
     *
     * @param classNameInfo
     */
    public static void insert(ClassNameInfo classNameInfo) {
        // Appends without checking for an existing class id, so repeated calls store duplicate
        // rows.
        NPOrmDBHelper.dataBase().insert(classNameInfo);
    }

    /**
     * 取出班级名称
     */
    public static ArrayList<ClassNameInfo> read() {
        ArrayList<ClassNameInfo> result = NPOrmDBHelper.dataBase().query(
                ClassNameInfo.class);
        // With no rows, a new empty list is returned, so callers can iterate the result directly.
        if (result.isEmpty()) {
            return new ArrayList<ClassNameInfo>();
        }
        return result;
    }

    public static void delete(ClassNameInfo classNameInfo) {
        // The row is matched through the object's _id primary key, not through id or className.
        NPOrmDBHelper.dataBase().delete(classNameInfo);
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase().deleteAll(
                ClassNameInfo.class);
    }
}
