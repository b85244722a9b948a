/*
 * Stores parent contact records, each tied to a student and a class. Rows are appended singly or
 * as a list without clearing existing ones. read(int) finds one parent by scanning every row,
 * readContent returns all rows, and delete or deleteAll remove one row or the whole table.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

/**
 * 通讯录家长信息
 */
@Table("contactsInfo_parents_data")
public class ContactsParentsInfo {

    /**
     * id
     */
    @Column("id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long id = 0;
    /**
     * 家长id
     */
    @Column("parentsId")
    public int parentsId;
    /**
     * 班级id
     */
    @Column("studentClassId")
    public int studentClassId;
    /**
     * 班级名称
     */
    @Column("studentClassName")
    public String studentClassName = "";
    /**
     * 学生id
     */
    @Column("studentId")
    public int studentId;
    /**
     * 学生名称
     */
    @Column("studentName")
    public String studentName = "";
    /**
     * 家长名称
     */
    @Column("parentsName")
    public String parentsName;
    /**
     * 家长头像
     */
    @Column("parentsHeadImg")
    public String parentsHeadImg;
    /**
     * 家长关系
     */
    @Column("parentsLinkStudent")
    public String parentsLinkStudent;
    /**
     * 性别
     */
    @Column("sex")
    public String sex;

    /**
     * 电话
     */
    @Column("parentsPhone")
    public String parentsPhone;
    /**
     * 软件安装状况
     */
    @Column("appStatus")
    public String appStatus;

    /*
    * 关联的sortId
    * */
    public String sortLetters;


    /**
     * 插入数据
     *
     * @param contactsParentsInfo
     */
    public static void insert(ContactsParentsInfo contactsParentsInfo) {
        // Appends without a duplicate check, so the same parentsId can end up stored more than
        // once.
        NPOrmDBHelper.dataBase().insert(contactsParentsInfo);
    }

    /**
     * 插入数据
     *
     * @param contactsParentsInfos
     */
    public static void insert(ArrayList<ContactsParentsInfo> contactsParentsInfos) {
        // Existing rows are kept, unlike the teacher list insert; a caller wanting a fresh list
        // must call deleteAll first.
        NPOrmDBHelper.dataBase().insert(contactsParentsInfos);
    }

    /**
     * 查询指定家长
     *
     * @param parentsId
     */
    public static ContactsParentsInfo read(int parentsId) {
        // Starts as null so that a parent not found gives null, just like an empty table.
        ContactsParentsInfo resultInfo = null;
        ArrayList<ContactsParentsInfo> parents = NPOrmDBHelper.dataBase()
                .query(ContactsParentsInfo.class);
        if (parents.isEmpty()) {
            return null;
        }
        // Stops at the first match, so if parentsId repeats, the earliest row in query order wins.
        // Example: for rows with parentsId 5, 7, 5, a lookup of 5 returns the first row.
        for (ContactsParentsInfo temp : parents) {
            if (temp.parentsId == parentsId) {
                resultInfo = temp;
                break;
            }
        }

        return resultInfo;
    }

    /**
     * 查询所有
     */
    public static ArrayList<ContactsParentsInfo> readContent() {
        ArrayList<ContactsParentsInfo> result = NPOrmDBHelper.dataBase().query(
                ContactsParentsInfo.class);
        // Returned directly, with no sorting and no empty-list fallback.
        return result;
    }

    public static void delete(ContactsParentsInfo contactsParentsInfo) {
        // The row is matched through the object's id primary key.
        NPOrmDBHelper.dataBase().delete(contactsParentsInfo);
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase().deleteAll(
                ContactsParentsInfo.class);
    }
}
