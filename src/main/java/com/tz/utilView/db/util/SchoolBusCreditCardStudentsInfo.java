/*
 * Stores one record per student card swipe on the school bus in a LiteOrm table, through static
 * helpers over the shared NPOrmDBHelper database. insert writes a record and then calls
 * SubmitDatatUserData.submitData, so each stored swipe triggers a submit call. getInCarStudentIds
 * reads every row and keeps the student ids whose dayTime equals Tools.getTime2() and whose mold
 * equals the given type.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;
import com.tz.utilView.http.SubmitDatatUserData;
import com.tz.utilView.util.Tools.Tools;

import java.util.ArrayList;

@Table("school_bus_students_credit_cards_data")
public class SchoolBusCreditCardStudentsInfo {
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("id")
    public long id = 0;
    @Column("studentName")
    public String studentName = "";
    @Column("lineName")
    public String lineName = "";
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
    @Column("classId")
    public String classId = "";

    @Column("attendanceDate")
    public String attendanceDate="";
    @Column("mold")
    public String mold="";//mold	签到类型 0 放学上车；1 发卡时；2 迟到时；3早上下车
    @Column("photo")
    public String photo="";//photo	二进制保存的照片（base64编码 格式）
    @Column("msg")
    public String msg="";//msg	二进制保存的上传消息（base64编码 格式）
    @Column("photoWeb")
    public String photoWeb="";
    @Column("time")
    public String time="";

    /**
     * Must hold the same format Tools.getTime2() returns, or getInCarStudentIds never matches this
     * row.
     */
    @Column("dayTime")//年月日
    public String dayTime="";
    @Column("week")
    public String week="";


    //数据是否上传
    @Column("isUp")
    public int isUp=0;

    public SchoolBusCreditCardStudentsInfo() {
    }
//插入数据
    public static void insert(SchoolBusCreditCardStudentsInfo info) {
        NPOrmDBHelper.dataBase().insert(info);
        SubmitDatatUserData.getInstance().submitData();
    }
    //读取数据
    public static ArrayList<SchoolBusCreditCardStudentsInfo> read(){
        ArrayList<SchoolBusCreditCardStudentsInfo> datas=NPOrmDBHelper.dataBase().query(SchoolBusCreditCardStudentsInfo.class);
        if(datas.isEmpty()){
            return new ArrayList<>();
        }else{
            return datas;
        }
    }
    //修改数据
    public static void upData(SchoolBusCreditCardStudentsInfo info){
        NPOrmDBHelper.dataBase().update(info);
    }
    //删除数据
    public static void delete(SchoolBusCreditCardStudentsInfo info){
        NPOrmDBHelper.dataBase().delete(info);
    }
    //删除所有数据
    public static void deleteAll(){
        NPOrmDBHelper.dataBase().deleteAll(SchoolBusCreditCardStudentsInfo.class);
    }

    public static void setZero(){
    }


    /**
     * The mold argument must not be null because equals is called on it. Example: with today's
     * getTime2() value T and rows (dayTime T, mold "0", id "7"), (T, "1", "8") and (an earlier
     * day, "0", "9"), calling with "0" returns ["7"]. A student who swiped twice that day appears
     * twice.
     */
    public static ArrayList<String> getInCarStudentIds(String mold) {
        ArrayList<SchoolBusCreditCardStudentsInfo> datas=NPOrmDBHelper.dataBase().query(SchoolBusCreditCardStudentsInfo.class);
        ArrayList<String> ids=new ArrayList<>();
        if(datas.isEmpty()){
            return ids;
        }
        // Today's value is read once, so every row is compared against the same day even if the
        // date changes during the scan.
        String time=Tools.getTime2();
        for(SchoolBusCreditCardStudentsInfo info:datas){
            if(info.dayTime.equals(time)&&mold.equals(info.mold)){
                ids.add(info.studentId);
            }
        }
        return ids;
    }
}
