/*
 * Stores the latest app version record as a single row. insert replaces whatever row was there,
 * and read returns the first row or a default object with version 0. isUpDate compares the stored
 * version number to a fixed threshold.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

@Table("app_version_info")
public class AppVersionInfo {


    /**
     * 主键id
     */
    @Column("id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long id = 0;
    /**
     * app版本号
     */
    @Column("version")
    public int version = 0;

    /**
     * app版本名称
     */
    @Column("versionName")
    public String versionName = "";

    /**
     * 更新内容
     */
    @Column("content")
    public String content = "";


    /**
     * 下载url
     */
    @Column("downLoadUrl")
    public String downLoadUrl = "";


    /**
     * apk名称
     */
    @Column("apkName")
    public String apkName = "";

    /**
     * 是否强制更新
     */
    @Column("isForced")
    public boolean isForced = false;

    @Column("code")
    public int code = 0;
    /*
     * 提示消息
     */
    @Column("msg")
    public String msg = "";

    /**
     * 插入数据
     *
     * @param appVersionInfo
     */
    public static void insert(AppVersionInfo appVersionInfo) {
        // The old row is removed before the new insert, so read's get(0) returns the record saved
        // last.
        deleteAll();
        NPOrmDBHelper.dataBase().insert(appVersionInfo);
    }

    public static AppVersionInfo read() {
        ArrayList<AppVersionInfo> appVersionInfos = NPOrmDBHelper.dataBase().query(AppVersionInfo.class);
        // With no stored record, callers get defaults: version 0, empty strings and isForced
        // false.
        if (appVersionInfos.isEmpty())
            return new AppVersionInfo();
        return appVersionInfos.get(0);
    }

    /**
     * True only when the stored version is greater than 12. With no stored row, read gives version
     * 0, so the result is false. Example: a stored 13 gives true, and 12 gives false.
     */
    public static boolean isUpDate() {
        return read().version > 12;
    }


    public static void deleteAll() {
        NPOrmDBHelper.dataBase().deleteAll(AppVersionInfo.class);
    }


}
