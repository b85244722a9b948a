/*
 * Keeps a list of month strings in a LiteOrm table. The single-item insert appends, while the list
 * insert replaces the whole table. read returns null rather than an empty list when nothing is
 * stored.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

@Table("semester_month_data")
public class SemesterMonthInfo {
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("id")
    public long id = 0;

    @Column("month")
    public String month = "";

    //插入数据
    public static void insert(SemesterMonthInfo monthInfo) {
        NPOrmDBHelper.dataBase().insert(monthInfo);
    }
    //插入数据
    public static void insert(ArrayList<SemesterMonthInfo> arrayList) {
        deleteAll();
        NPOrmDBHelper.dataBase().insert(arrayList);
    }
    //读取数据
    public static ArrayList<SemesterMonthInfo> read(){
        ArrayList<SemesterMonthInfo> data=null;
        data=NPOrmDBHelper.dataBase().query(SemesterMonthInfo.class);
        if(data.isEmpty()){
            return null;
        }else{
            return (data);
        }
    }
    //删除数据
    public static void delete(SemesterMonthInfo data){
        NPOrmDBHelper.dataBase().delete(data);
    }
    //删除所有数据
    public static void deleteAll(){
        NPOrmDBHelper.dataBase().deleteAll(SemesterMonthInfo.class);
    }
}
