/*
 * Stores teacher contact records with their class. insert replaces the whole table with a new
 * list. read(int) scans the rows for the first matching teacherId. readContent loads every row and
 * sorts it in ascending teacherClassId order, or returns a new empty list when there are none.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 通讯录教师信息
 */
@Table("contactsInfo_teacher_data")
public class ContactsTeacherInfo {

    /**
     * id
     */
    @Column("_id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long _id = 0;
    /**
     * 班级id
     */
    @Column("teacherClassId")
    public int teacherClassId;
    /**
     * 班级名称
     */
    @Column("teacherClassName")
    public String teacherClassName;
    /**
     * 教师id
     */
    @Column("teacherId")
    public int teacherId;
    /**
     * 教师名称
     */
    @Column("teacherName")
    public String teacherName;
    /**
     * 角色
     */
    @Column("role")
    public int role;
    /**
     * 教师头像
     */
    @Column("teacherHeadImg")
    public String teacherHeadImg;
    /**
     * 性别
     */
    @Column("sex")
    public String sex;
    /**
     * 电话
     */
    @Column("teacherPhone")
    public String teacherPhone;
    /**
     * 软件安装状况
     */
    public String appStatus;

        /*
    * 关联的sortId
    * */
    public String sortLetters;

    /**
     * 插入数据
     *
     * @param contactsTeacherInfo
     */
    public static void insert(ArrayList<ContactsTeacherInfo> contactsTeacherInfo) {
        // Clearing first means the table holds only the latest list passed in.
        deleteAll();
        NPOrmDBHelper.dataBase().insert(contactsTeacherInfo);
    }

    /**
     * 查询指定教师
     *
     * @param teacherId
     */
    public static ContactsTeacherInfo read(int teacherId) {
        ContactsTeacherInfo resultInfo = null;
        ArrayList<ContactsTeacherInfo> teachers = NPOrmDBHelper
                .dataBase().query(ContactsTeacherInfo.class);
        if (teachers.isEmpty()) {
            return null;
        }
        // If several rows share a teacherId, only the first in query order is returned; the others
        // are ignored.
        for (ContactsTeacherInfo temp : teachers) {
            if (temp.teacherId == teacherId) {
                resultInfo = temp;
                break;
            }
        }

        return resultInfo;
    }

    /**
     * 查询所有
     */
    public static ArrayList<ContactsTeacherInfo> readContent() {
        ArrayList<ContactsTeacherInfo> result = NPOrmDBHelper.dataBase().query(
                ContactsTeacherInfo.class);
        if (result.isEmpty()) {
            // This return skips the sort, which has nothing to order anyway.
            return new ArrayList<ContactsTeacherInfo>();
        }
        //把班级id小的排在前面
        Collections.sort(result, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                // The raw Comparator receives Object, so both sides are cast; the list holds only
                // this type because it comes from querying this class.
                ContactsTeacherInfo left = (ContactsTeacherInfo) lhs;
                ContactsTeacherInfo right = (ContactsTeacherInfo) rhs;
                // The ints are compared directly instead of subtracted, so extreme ids cannot
                // overflow. Example: class ids 3, 1, 2 sort to 1, 2, 3.
                if (left.teacherClassId < right.teacherClassId) {
                    return -1;
                } else if (left.teacherClassId == right.teacherClassId) {
                    // Collections.sort is stable, so rows with equal class ids keep their query
                    // order.
                    return 0;
                } else if (left.teacherClassId > right.teacherClassId) {
                    return 1;
                }
                // Reached by no int pair, since one of the three branches above always applies;
                // the method just needs a final return.
                return 0;
            }
        });
        return result;
    }

    public static void delete(ContactsTeacherInfo contactsTeacherInfo) {
        NPOrmDBHelper.dataBase().delete(contactsTeacherInfo);
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase().deleteAll(
                ContactsTeacherInfo.class);
    }

}
