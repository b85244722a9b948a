/*
 * Holds the bus roster of students, with route, station, class, parents and card number, in a
 * LiteOrm table that insert replaces wholesale. readInBus returns only rows with isCheck equal to
 * 1. For those rows, any per-day state (dayTime and mold) left from another day is reset and
 * written back, so reading has database side effects.
 */
package com.tz.utilView.db.util;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;
import com.tz.utilView.util.Tools.Tools;

import java.util.ArrayList;

@Table("school_bus_students_data")
public class SchoolBusStudentsInfo {
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("id")
    public long id = 0;
    @Column("studentName")
    public String studentName = "";

    @Column("lineName")
    public String lineName = "";

    @Column("busLineName")
    public String busLineName="";//路线名称

    @Column("busLineId")
    public int busLineId=0;//路线id
    @Column("parents")
    public String parents = "";

    @Column("ParentContacts")
    public String ParentContacts = "";

    @Column("cardNum")
    public String cardNum = "";

    @Column("className")
    public String className = "";

    @Column("studentId")
    public String studentId = "";

    /**
     * readInBus treats only the value 1 as included. Any other value, including the default 0,
     * leaves a student out.
     */
    @Column("isCheck")//数据与本地是否匹配
    public int isCheck=0;

    /**
     * Reset to 0 by readInBus together with dayTime whenever dayTime is set to a day other than
     * today.
     */
    @Column("mold")//模式
    public int mold=0;

    @Column("dayTime")//年月日
    public String dayTime="";
    @Column("classId")
    public String classId="";
    @Column("stationName")
    public String stationName = "";
    public SchoolBusStudentsInfo() {
    }

    //插入数据
    public static void insert(ArrayList<SchoolBusStudentsInfo> datas) {
        deleteAll();
        NPOrmDBHelper.dataBase().insert(datas);
    }
    //读取数据
    public static ArrayList<SchoolBusStudentsInfo> read(){
        ArrayList<SchoolBusStudentsInfo> datas=NPOrmDBHelper.dataBase().query(SchoolBusStudentsInfo.class);
        if(datas.isEmpty()){
            return new ArrayList<SchoolBusStudentsInfo>();
        }else{
            return (datas);
        }
    }
    //删除数据
    public static void delete(SchoolBusStudentsInfo info){
        NPOrmDBHelper.dataBase().delete(info);
    }
    //修改数据
    public static void upData(SchoolBusStudentsInfo info){
        NPOrmDBHelper.dataBase().update(info);
    }
    //删除所有数据
    public static void deleteAll(){
        NPOrmDBHelper.dataBase().deleteAll(SchoolBusStudentsInfo.class);
    }


    /**
     * Example: with today's getTime2() value T, a row (isCheck 1, dayTime "Y", mold 2) is returned
     * with dayTime "" and mold 0, and that change is saved. A row with an empty dayTime or dayTime
     * T is left as is. A row with isCheck 0 is neither returned nor reset.
     */
    public static ArrayList<SchoolBusStudentsInfo> readInBus() {
        ArrayList<SchoolBusStudentsInfo> studentsInBus=new ArrayList<>();
        ArrayList<SchoolBusStudentsInfo> students=read();

        for(SchoolBusStudentsInfo student:students){
            if(student.isCheck==1){//数据正确
                studentsInBus.add(student);
            }
        }
        // Fetched once, so all rows are judged against the same day.
        String time=Tools.getTime2();
        for(SchoolBusStudentsInfo student:studentsInBus){
            if(!TextUtils.isEmpty(student.dayTime)&&!student.dayTime.equals(time)){
                student.dayTime="";
                student.mold=0;
                upData(student);
            }
        }

        return studentsInBus;
    }
}
