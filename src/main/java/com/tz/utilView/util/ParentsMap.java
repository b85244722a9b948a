/*
 * Groups one class's id and name with the list of its children's contact records, exposed through
 * plain setters and getters.
 */
package com.tz.utilView.util;

import com.tz.utilView.db.util.ContactsParentsInfo;

import java.util.ArrayList;

public class ParentsMap {

    private ArrayList<ContactsParentsInfo> studentList; // 孩子list集合
    private int classId; // 班级id
    private String className; // 班级name

    /**
     * 设置班级名称
     */
    public void setClassName(String classNames) {
        this.className = classNames;
    }

    /**
     * 设置班级ID
     */
    public void setClassId(int classIds) {
        this.classId = classIds;
    }

    /**
     * 设置孩子表
     */
    public void setStudentList(ArrayList<ContactsParentsInfo> studentLists) {
        // Stores the caller's list reference, so later changes to that list show through
        // getStudentList, and the reverse is also true.
        this.studentList = studentLists;
    }

    /**
     *  获取班级名称
     */
    public String getClassName() {
        return className;
    }

    /**
     * 获取班级ID
     */
    public int getClassId() {
        return classId;
    }

    /**
     * 获取学生名表
     */
    public ArrayList<ContactsParentsInfo> getStudentList() {
        return studentList;
    }
}
