/*
 * Models one row of a two-level parent roster. Class-level fields (name, id, unfold flag) and
 * parent-level fields (child name, parent id, phone, relation, avatar) share one type, so a single
 * list can hold both kinds of row. The state field is left for callers to interpret; nothing here
 * checks it or ties other fields to it. Every member is a plain setter or getter with no
 * validation.
 */
package com.tz.utilView.util;

/**
 * 家长名单树状图
 */
public class ParentsMapArrayList {

    private String className; // 班级名称
    private int classId; // 班级ID
    /**
     * Defaults to false until setIsUnfold is called.
     */
    private boolean isUnfold; // 是否展开
    /**
     * No values are defined here; the meaning of each number comes from the code that fills and
     * reads these rows.
     */
    private int state;//属于那种类型

    private String studentName;//孩子名字
    /**
     * Int fields such as this one default to 0 when a row never sets them, for example on a
     * class-level row.
     */
    private int parentsId; //父母ID
    private String parentsPhone; // 家长电话
    private String parentsLinkStudent; // 家长与孩子链接,(关系)
    private String parentsHeadImg; // 父母头像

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
     * 设置是否展开
     */
    public void setIsUnfold(boolean isUnfolds) {
        this.isUnfold = isUnfolds;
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
     * 获取是否展开
     */
    public boolean getIsUnfold() {
        return isUnfold;
    }

    /**
     * 设置状态
     */
    public void setState(int states){
        this.state = states;
    }

    /**
     * 获取状态
     */
    public int getState(){
        return state;
    }

    /**
     * 设置学生姓名
     */
    public void setStudentName(String arg){
        this.studentName = arg;
    }

    /**
     * 获取学生姓名
     */
    public String getStudentName(){
        return studentName;
    }

    /**
     * 设置父母ID
     */
    public void setParentsId(int parentsIds){
        this.parentsId = parentsIds;
    }

    /**
     * 获取父母ID
     */
    public int getParentsId(){
        return parentsId;
    }

    /**
     * 设置父母电话
     */
    public void setParentsPhone(String ParentsPhones){
        this.parentsPhone = ParentsPhones;
    }

    /**
     * 获取父母电话
     */
    public String getParentsPhone(){
        return parentsPhone;
    }

    /**
     * 设置家长与孩子关系
     * (参数说明) : parentsLinkStudents
     * (函数功能) : 与孩子关系
     */
    public void setParentsLinkStudent(String parentsLinkStudents){
        this.parentsLinkStudent = parentsLinkStudents;
    }

    /**
     * 获取与孩子关系
     */
    public String getParentsLinkStudent(){
        return parentsLinkStudent;
    }

    /**
     * 设置父母头像
     */
    public void setParentsHeadImg(String parentsHeadImgs){
        this.parentsHeadImg = parentsHeadImgs;
    }

    /**
     * 获取父母头像
     */
    public String getParentsHeadImg(){
        return parentsHeadImg;
    }
}
