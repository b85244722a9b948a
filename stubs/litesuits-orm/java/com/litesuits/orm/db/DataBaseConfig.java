// Stand-in for LiteOrm's DataBaseConfig (com.litesuits.orm): the database's context, name, version and upgrade listener.
package com.litesuits.orm.db;

import android.content.Context;

import com.litesuits.orm.db.impl.SQLiteHelper;

public class DataBaseConfig {
    final Context context;
    final String dbName;
    final int dbVersion;
    final SQLiteHelper.OnUpdateListener onUpdateListener;

    public DataBaseConfig(Context context, String dbName, int dbVersion, SQLiteHelper.OnUpdateListener onUpdateListener) {
        this.context = context.getApplicationContext();
        this.dbName = dbName;
        this.dbVersion = dbVersion;
        this.onUpdateListener = onUpdateListener;
    }
}
