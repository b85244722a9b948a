/*
 * Appends bus event messages, each with plate and route, to a LiteOrm log table. insert stamps
 * each entry with the current time from Tools.getNowTime(). read returns only the last entry in
 * query order.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;
import com.tz.utilView.util.Tools.Tools;

import java.util.ArrayList;

@Table("school_bus_log")
public class SchoolBusLog {
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("_id")
    public long _id=0;
    @Column("carNum")//车牌号
    public String carNum="";
    @Column("lineId")//路线Id
    public int lineId=0;
    @Column("lineName")//路线名称
    public String lineName="";
    @Column("msg")//记录消息
    public String msg="";
    @Column("dateTime")
    public String dateTime="";

    public SchoolBusLog() {
    }
    //插入数据
    public static void insert(SchoolBusLog info) {
        info.dateTime=Tools.getNowTime();
        NPOrmDBHelper.dataBase().insert(info);
    }
    //读取数据
    public static SchoolBusLog read(){
        ArrayList<SchoolBusLog> datas=NPOrmDBHelper.dataBase().query(SchoolBusLog.class);
        if(datas.isEmpty()){
            return new SchoolBusLog();
        }else{
            return datas.get(datas.size()-1);
        }
    }
    //删除所有数据
    public static void deleteAll(){
        NPOrmDBHelper.dataBase().deleteAll(SchoolBusLog.class);
    }
}
