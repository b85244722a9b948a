/*
 * Tracks home circle post images by local path and uploaded url in a LiteOrm table. A row with an
 * empty url is an image that has no url yet. A path starting with "http" is saved with url equal
 * to path. insert(String) and read look a path up and create a row when none exists.
 * insert(HomecricleImageInfo) first removes rows with the same path that still lack a url, so the
 * new row takes their place. upData writes back rows changed in place.
 */
package com.tz.utilView.db.util;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

@Table("send_home_cricle_image_data")
public class HomecricleImageInfo {
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("_id")
    public long _id;

    @Column("path")
    public String path = "";

    @Column("url")
    public String url = "";

    /**
     * Only rows without a url are candidates for deletion; a stored row with the same path that
     * already has a url is left alone and the new row is added next to it.
     */
    public static void insert(HomecricleImageInfo info) {
        ArrayList<HomecricleImageInfo> noUrl = readNoUrl();
        if (noUrl == null) {
            NPOrmDBHelper.dataBase()
                         .insert(info);
            return;
        }

        //删除同一路径下还没有url的旧记录
        for (HomecricleImageInfo i : noUrl) {
            if (i.path.equals(info.path)) {
                NPOrmDBHelper.dataBase()
                             .delete(i);
            }
        }

        NPOrmDBHelper.dataBase()
                     .insert(info);
    }

    /**
     * 返回值 null表示没有找到 否则表示已经有了url
     */
    public static String insert(String path) {
        // read(path) saves a new row itself for an http path it cannot find, so the null branch is
        // reached only for a local path with no row, which gets a new row with an empty url here.
        // Example: the first call with "/sdcard/a.jpg" returns null and stores url "". A later
        // call returns that stored url, which stays "" until something fills it in.
        HomecricleImageInfo info = read(path);
        if (info == null) {
            HomecricleImageInfo i = new HomecricleImageInfo();
            i.path = path;
            if (path.startsWith("http"))
                i.url = path;
            insert(i);
            return null;
        } else
            return info.url;
    }

    /**
     * Looks a row up by path, although the parameter is named url. A found http value has its url
     * set to itself and the row is written back. A missing http value is saved with path and url
     * both set to it. Only a local path with no row gives null.
     */
    public static HomecricleImageInfo read(String url) {
        ArrayList<HomecricleImageInfo> maps = NPOrmDBHelper.dataBase()
                                                                                              .query(HomecricleImageInfo.class);

        if (maps.isEmpty()) {
            if (url.startsWith("http")) {
                HomecricleImageInfo info = new HomecricleImageInfo();
                info.url = url;
                info.path = url;
                insert(info);
                return info;
            }
            return null;
        }

        for (HomecricleImageInfo i : maps) {
            if (i.path.equals(url)) {
                if (url.startsWith("http"))
                    i.url = url;
                // 更新数据
                upData(i);
                return i;
            }
        }

        // 如果进来这里就表示没有找到 如果是由http开头的就保存一下先
        if (url.startsWith("http")) {
            HomecricleImageInfo info = new HomecricleImageInfo();
            info.url = url;
            info.path = url;
            insert(info);
            return info;
        }

        return null;
    }

    /**
     * Returns the rows whose url is null or empty, as checked by TextUtils.isEmpty; the result is
     * an empty list rather than null when the table is empty.
     */
    public static ArrayList<HomecricleImageInfo> readNoUrl() {
        ArrayList<HomecricleImageInfo> maps = NPOrmDBHelper.dataBase()
                                                                                              .query(HomecricleImageInfo.class);
        if (maps.isEmpty())
            return new ArrayList<>();

        ArrayList<HomecricleImageInfo> no_date_list = new ArrayList<>();
        for (HomecricleImageInfo info : maps) {
            if (TextUtils.isEmpty(info.url))
                no_date_list.add(info);
        }
        return no_date_list;
    }

    /**
     * 更新数据
     */
    public static void upData(HomecricleImageInfo info) {
        NPOrmDBHelper.dataBase()
                     .update(info);
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase()
                     .deleteAll(HomecricleImageInfo.class);
    }
}
