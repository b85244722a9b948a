/*
 * Holds the list of buses, each with its plate, driver, route, teacher and student count, in a
 * LiteOrm table. insert replaces the whole table. getBusDriver reads that stored list to map a
 * plate to its driver's name.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

@Table("school_bus_license_plate_data")
public class SchoolBusLicensePlateInfo {
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("id")
    public long id=0;
    @Column("busLicensePlate")//车牌号
    public String busLicensePlate="";
    @Column("driverName")//司机姓名
    public String driverName="";
    @Column("driverHead")
    public String driverHead="";
    @Column("studentNum")//学生数量
    public int studentNum=0;
    @Column("lineId")//路线id
    public int lineId=0;

    @Column("lineName")//路线名称
    public String lineName="";
    @Column("teacherName")//老师姓名
    public String teacherName="";
    public boolean isCheck=true;//数据与本地是否匹配


    //插入数据
    public static void insert(ArrayList<SchoolBusLicensePlateInfo> datas) {
        deleteAll();
        NPOrmDBHelper.dataBase().insert(datas);
    }
    //读取数据
    public static ArrayList<SchoolBusLicensePlateInfo> read(){
        ArrayList<SchoolBusLicensePlateInfo> ret=NPOrmDBHelper.dataBase().query(SchoolBusLicensePlateInfo.class);
        return ret;
    }
    //根据车牌号获取司机姓名
    public static String getBusDriver(String license_plate) {
        String ret="未知";
        ArrayList<SchoolBusLicensePlateInfo> carLine=read();
        for(SchoolBusLicensePlateInfo cla:carLine){
            if(cla.busLicensePlate.equals(license_plate)){
                return cla.driverName;
            }
        }
        return ret;
    }
    //删除数据
    public static void delete(SchoolBusLicensePlateInfo info){
        NPOrmDBHelper.dataBase().delete(info);
    }
    //删除所有数据
    public static void deleteAll(){
        NPOrmDBHelper.dataBase().deleteAll(SchoolBusLicensePlateInfo.class);
    }
}
