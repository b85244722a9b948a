/*
 * Caches a weekly menu in the "week_recipeinfo_data1" table, one row per day label, holding meal
 * and snack text. Inserting a list replaces the whole week. getDay finds a day's entry by exact
 * string match on the day field.
 */
package com.tz.utilView.db.util;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

/**
 * 每周食谱
 */
@Table("week_recipeinfo_data1")
public class WeekRecipeInfo {
    @Column("_id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long _id = 0;
    @Column("day")
    public String day = "";//   //日期
    @Column("breakfast")
    public String breakfast = "";//早餐
    @Column("lunch")
    public String lunch = "";//中餐
    @Column("dinner")
    public String dinner = "";//晚餐
    @Column("snacksMorning")
    public String snacksMorning = "";//   上午点心
    @Column("snacksAfternoon")
    public String snacksAfternoon = "";//下午点心
    @Column("images")
    public String images = "";

    /**
     * Old rows are cleared first, so entries from a previous week never mix with the new list.
     */
    public static void insert(ArrayList<WeekRecipeInfo> data) {
        deleteAll();
        NPOrmDBHelper.dataBase().insert(data);
    }

    /**
     * The method returns null for an empty or null day, for an empty table, and when no row's day
     * equals the argument exactly. A difference in format or whitespace counts as no match.
     */
    public static WeekRecipeInfo getDay(String day) {
        if (TextUtils.isEmpty(day)) return null;
        ArrayList<WeekRecipeInfo> data = read();
        if (data.isEmpty()) return null;
        for (WeekRecipeInfo single : data) {
            if (single.day.equals(day))
                return single;
        }
        return null;
    }

    /**
     * The query result is passed through unchanged.
     */
    public static ArrayList<WeekRecipeInfo> read() {
        ArrayList<WeekRecipeInfo> data = NPOrmDBHelper.dataBase().query
                (WeekRecipeInfo.class);
        return data;
    }

    public static void delete(WeekRecipeInfo data) {
        //           本地删除
        NPOrmDBHelper.dataBase().delete(data);
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase().deleteAll(WeekRecipeInfo.class);
    }
}
