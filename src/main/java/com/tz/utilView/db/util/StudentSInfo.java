/*
 * Stores student rows in the "student_info" table through the shared ORM helper and offers static
 * insert, read-all and delete-all calls. Before each insert, the class name and class id are
 * normalized so that they never hold null. Reads return an empty list rather than null.
 */
package com.tz.utilView.db.util;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

/**
 * 学生信息
 */
@Table("student_info")
public class StudentSInfo {
    @Ignore
    private static final String TAG = "UserBaseInfo";
    @Column("_id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long _id = 0;
    @Column("studentClassName")
    public String studentClassName = "";//班级
    @Column("studentClassId")
    public String studentClassId = "";//班级ID
    @Column("StudentName")
    public String StudentName = "";//学生姓名
    @Column("StudentId")
    public int StudentId = 0;//学生ID
    @Column("studentHomeId")
    public String studentHomeId = "";
    @Column("studentPhotoId")
    public String studentPhotoId = "";
    @Column("studentHead")
    public String studentHead = "";


    public boolean isCheck = false;//是否勾选过

    public static void insert(StudentSInfo studentInfo) {

        // An empty or null value becomes "". Otherwise every "null" substring is removed, so
        // "nullClass 3" becomes "Class 3". This changes the caller's object itself.
        if (TextUtils.isEmpty(studentInfo.studentClassName)) {
            studentInfo.studentClassName = "";
        } else {
            studentInfo.studentClassName = studentInfo.studentClassName.replace("null", "");
        }

        if (TextUtils.isEmpty(studentInfo.studentClassId)) {
            studentInfo.studentClassId = "";
        } else {
            studentInfo.studentClassId = studentInfo.studentClassId.replace("null", "");
        }

        NPOrmDBHelper.dataBase().insert(studentInfo);
    }

    /**
     * The method synchronizes on the class. A null or empty query result is replaced by a new
     * list, so callers can iterate without a null check.
     */
    public synchronized static ArrayList<StudentSInfo> readStudent() {
        ArrayList<StudentSInfo> users = NPOrmDBHelper.dataBase().query
                (StudentSInfo.class);
        if (users == null || users.isEmpty()) {
            return new ArrayList<>();
        } else {
            return users;
        }
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase().deleteAll(StudentSInfo.class);
    }
}
