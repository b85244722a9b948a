/*
 * Keeps the school bus attendance for the day as a single LiteOrm row of student-id strings for
 * morning and after-school sign-ins and supplements. insert clears the table before writing, so at
 * most one row is stored. dateTime is static, so one value is shared by the whole process. read
 * compares that shared value with Tools.getNowTimeToday() and sets it to today whenever it hands
 * back a blank record.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;
import com.tz.utilView.util.Tools.Tools;

import java.util.ArrayList;

/**
 * 校车学生考勤
 */
@Table("school_bus_student_attendance_data")
public class SchoolBusStudentAttendance {

    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("_id")
    public long _id=0;

    @Column("dateTime")
    public static String dateTime="";

    @Column("amStudentId")
    public String amStudentId="";//当天已签到人员
    @Column("amSupplementStudentId")
    public String amSupplementStudentId="";//当天补签人员

    @Column("pmStudentId")
    public String pmStudentId="";//放学已签到人员
    @Column("pmSupplementStudentId")
    public String pmSupplementStudentId="";

//插入数据
    public static void insert(SchoolBusStudentAttendance info) {
        deleteAll();
        NPOrmDBHelper.dataBase().insert(info);
    }
    //读取数据
    public static SchoolBusStudentAttendance read(){
        ArrayList<SchoolBusStudentAttendance> datas=NPOrmDBHelper.dataBase().query(SchoolBusStudentAttendance.class);
        if(datas.isEmpty()){
            SchoolBusStudentAttendance info=new SchoolBusStudentAttendance();
            info.amSupplementStudentId="";
            info.amStudentId="";
            info.pmStudentId="";
            info.pmSupplementStudentId="";
            dateTime = Tools.getNowTimeToday();
            return info;
        }else{
            // The test does not look at data, so whenever it passes, the first row in query order
            // is returned.
            for(SchoolBusStudentAttendance data:datas ){
                if(dateTime.equals(Tools.getNowTimeToday())){
                    return data;
                }
            }
            SchoolBusStudentAttendance info=new SchoolBusStudentAttendance();
            info.amSupplementStudentId="";
            info.amStudentId="";
            info.pmStudentId="";
            info.pmSupplementStudentId="";
            dateTime = Tools.getNowTimeToday();
            return info;
        }
    }

    //删除所有数据
    public static void deleteAll(){
        NPOrmDBHelper.dataBase().deleteAll(SchoolBusStudentAttendance.class);
    }




}
