/*
 * Stores the device's single configuration row in a LiteOrm table: route, bus plate, school login,
 * web address, driver, teacher and mode. insert clears the table first, so at most one row exists.
 * read and getLineId fall back to defaults when nothing is stored.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

@Table("school_bus_teacher_data")
public class SchoolBusTeacherDataInfo {

    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("id")
    public long id = 0;

    @Column("carLineName")
    public String carLineName = "";

    @Column("carLineId")
    public int carLineId=0;

    @Column("carNum")
    public String carNum = "";

    @Column("schoolName")
    public String schoolName = "";

    @Column("schoolPwd")
    public String schoolPwd="";

    /**
     * Same "未知" fallback that SchoolBusLicensePlateInfo.getBusDriver returns for an unknown plate.
     */
    @Column("driverName")
    public String driverName="未知";

    @Column("webUrl")
    public String webUrl = "";

    /**
     * The default 5 lies outside the 0 to 3 codes listed beside it, so a fresh or default object
     * carries none of those codes.
     */
    @Column("mold")
    public int mold=5;//0 放学上车；1 发卡时；2 迟到时；3早上下车

    @Column("driverHead")
    public String driverHead = "";

    @Column("teacherName")
    public String teacherName = "";


    //插入数据
    public static void insert(SchoolBusTeacherDataInfo info) {
        deleteAll();
        NPOrmDBHelper.dataBase().insert(info);
    }
    //读取数据
    public static SchoolBusTeacherDataInfo read(){
        ArrayList<SchoolBusTeacherDataInfo> info=NPOrmDBHelper.dataBase().query(SchoolBusTeacherDataInfo.class);
        if(info.isEmpty()){
            return new SchoolBusTeacherDataInfo();
        }else{
            return info.get(0);
        }
    }
    //读取路线Id
    public static int getLineId() {
        int ret=0;
        ArrayList<SchoolBusTeacherDataInfo> info=NPOrmDBHelper.dataBase().query(SchoolBusTeacherDataInfo.class);
        if(info.isEmpty()){
            return ret;
        }else{
            return info.get(0).carLineId;
        }
    }
    //删除数据
    public static void delete(SchoolBusTeacherDataInfo info){
        NPOrmDBHelper.dataBase().delete(info);
    }
    //修改数据
    public static void upData(SchoolBusTeacherDataInfo info){
        NPOrmDBHelper.dataBase().update(info);
    }
    //删除所有数据
    public static void deleteAll(){
        NPOrmDBHelper.dataBase().deleteAll(SchoolBusTeacherDataInfo.class);
    }
}
