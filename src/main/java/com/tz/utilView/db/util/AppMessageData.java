/*
 * Keeps a single app message row. insert clears the table before writing, and read returns the
 * first row, or a blank object with an empty msg when the table is empty.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

/**
 * app提示信息
 */
@Table("app_msg_data")
public class AppMessageData {

    @Column("id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long id = 0;
    @Column("msg")
    public String msg = "";

    /**
     * 插入数据
     *
     * @param appMessageData
     */
    public static void insert(AppMessageData appMessageData) {
        // A null argument is ignored, so the stored message is neither cleared nor replaced.
        if (appMessageData == null) {
            return;
        }
        // Clearing first leaves only the new message in the table, so read's get(0) returns it.
        deleteAll();
        NPOrmDBHelper.dataBase().insert(appMessageData);
    }

    public static AppMessageData read() {
        ArrayList<AppMessageData> result = NPOrmDBHelper.dataBase().query(
                AppMessageData.class);
        if (result.isEmpty()) {
            return new AppMessageData();
        }
        return result.get(0);
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase().deleteAll(AppMessageData.class);
    }
}
