/*
 * Records which students signed in, one row per student, in a LiteOrm table. Both inserts stamp
 * the rows with Tools.getNowTimeToday(). read joins the ids from today's rows into a single
 * space-separated string.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;
import com.tz.utilView.util.Tools.Tools;

import java.util.ArrayList;

@Table("sign_students_data")
public class SignStudentMap {
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("_id")
    public long _id=0;

    @Column("time")//时间
    public String time="";
    @Column("StudentId")
    public String StudentId="";
    @Column("Name")
    public String Name="";
    @Column("Attend")
    public String Attend="";
    @Column("Mold")
    public String Mold="";
    public SignStudentMap() {
    }

    //插入数据
    public static void insert(SignStudentMap signStudent) {
        signStudent.time= Tools.getNowTimeToday();
        NPOrmDBHelper.dataBase().insert(signStudent);
    }
    //插入数据
    public static void insert(ArrayList<SignStudentMap> signStudents) {
        String time=Tools.getNowTimeToday();
        for(SignStudentMap map:signStudents){
            map.time=time;
        }
        NPOrmDBHelper.dataBase().insert(signStudents);
    }
    //读取数据
    public static String read(){
        ArrayList<SignStudentMap> datas=null;
        String studentId="";
        datas=NPOrmDBHelper.dataBase().query(SignStudentMap.class);
        if(datas.isEmpty()){
            return "";
        }else{
            String time=Tools.getNowTimeToday();
            for(SignStudentMap map:datas){
                if(map.time!=null&&map.time.equals(time)){
                    studentId=studentId+" "+map.StudentId;
                }
            }
            return (studentId);
        }
    }
    //删除数据
    public static void delete(SignStudentMap signStudent){
        NPOrmDBHelper.dataBase().delete(signStudent);
    }
    //删除所有数据
    public static void deleteAll(){
        NPOrmDBHelper.dataBase().deleteAll(SignStudentMap.class);
    }
}
