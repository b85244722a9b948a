/*
 * Maps original image paths to the paths of their compressed copies. insert appends rows without
 * removing earlier ones. read scans every row for a matching path and returns the first non-empty
 * small path, or null.
 */
package com.tz.utilView.db.util;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

/**
 * 图片压缩保存的地址
 *
 */
@Table("big_small_image_data")
public class BitSmallImageInfo {

    @Column("_id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long _id;

    /*
     * 图片地址
     */
    @Column("path")
    public String path = "";

    /**
     * 压缩图片保存的图片地址
     */
    @Column("smallPath")
    public String smallPath = "";


    /**
     * 插入数据
     *
     * @param bitSmallImageInfo
     */
    public static void insert(BitSmallImageInfo bitSmallImageInfo) {
        // Nothing is replaced, so one path can be stored several times; read then uses the first
        // non-empty smallPath in query order.
        NPOrmDBHelper.dataBase().insert(bitSmallImageInfo);
    }

    /**
     * 取出一个保存的压缩图片地址
     *
     * @param path 原图地址
     */
    public static String read(String path) {
        ArrayList<BitSmallImageInfo> result = NPOrmDBHelper.dataBase().query(
                BitSmallImageInfo.class);
        if (result.isEmpty()) {
            return null;
        }
        // A row with a matching path but an empty smallPath is skipped, so a later row for the
        // same path can still supply a value.
        for (BitSmallImageInfo bitSmallImageInfo : result) {
            if (bitSmallImageInfo.path.equals(path)) {
                String smallUrl = bitSmallImageInfo.smallPath;
                if (!TextUtils.isEmpty(smallUrl)) {
                    return smallUrl;
                }
            }
        }
        return null;
    }

    /**
     * 根据条件来更新某条数据
     *
     * @param bitSmallImageInfo
     */
    public static void upData(BitSmallImageInfo bitSmallImageInfo) {
        // The row that gets changed is picked by the object's _id primary key, so pass an object
        // that came from the database.
        NPOrmDBHelper.dataBase().update(bitSmallImageInfo);
    }


    public static void deleteAll() {
        NPOrmDBHelper.dataBase().deleteAll(
                BitSmallImageInfo.class);
    }
}
