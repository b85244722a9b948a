/*
 * Keeps the stops of bus routes in a LiteOrm table, one row per station tagged with its lineId and
 * lineName. Each insert replaces the whole table. read returns every stored station.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

@Table("school_bus_line_data")
public class SchoolBusLineInfo {
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("id")
    public long id=0;
    @Column("station")//名称
    public String station="";
    @Column("lineId")//所在校车Id
    public int lineId=0;

    @Column("lineName")//路线名称
    public String lineName="";
    public boolean isCheck=true;//数据与本地是否匹配


    //插入数据
    public static void insert(ArrayList<SchoolBusLineInfo> datas) {
        deleteAll();
        NPOrmDBHelper.dataBase().insert(datas);
    }
    //读取数据
    public static ArrayList<SchoolBusLineInfo> read(){
        ArrayList<SchoolBusLineInfo> ret=NPOrmDBHelper.dataBase().query(SchoolBusLineInfo.class);
        if(ret.isEmpty()){
            return new ArrayList<>();
        }else{
            return (ret);
        }
    }
    //删除数据
    public static void delete(SchoolBusLineInfo info){
        NPOrmDBHelper.dataBase().delete(info);
    }
    //删除所有数据
    public static void deleteAll(){
        NPOrmDBHelper.dataBase().deleteAll(SchoolBusLineInfo.class);
    }
}
