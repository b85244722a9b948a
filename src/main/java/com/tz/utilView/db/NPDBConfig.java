/*
 * Builds the LiteOrm database configuration from the application context with a fixed name and
 * version. It registers a new instance of this class as the upgrade listener, and that listener's
 * onUpdate does nothing.
 */
package com.tz.utilView.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.impl.SQLiteHelper;
import com.tz.utilView.actView.NpApplication;

public class NPDBConfig implements SQLiteHelper.OnUpdateListener {
	/**
	 * 数据库版本
	 */
	public static final int DB_VERSION = 56;
	/**
	 * 数据库名称
	 */
	public static final String DB_NAME = "npkj_db";
	private static Context context;
	/**
	 * Empty, so a version change runs no migration code of its own here.
	 */
	@Override
	public void onUpdate(SQLiteDatabase database, int oldVersion, int newVersion) {

	}

	/**
	 * 创建数据库配置
	 */
	public static DataBaseConfig dbConfig() {
		context = NpApplication.getInstance();
		return new DataBaseConfig(context, DB_NAME, DB_VERSION, new NPDBConfig());
	}
}
