/*
 * Holds one row of the garden-notice selection tree, which is either a class header or a member
 * under it, told apart by state. SetSendGardenNotificationMap builds headers with state 1 and
 * members with state 2. It uses isExpansion to decide which headers get their members inserted,
 * and copies a header's isAllCheck onto isCheck of matching rows.
 */
package com.tz.utilView.util;

/**
 * 发送幼儿园通知信息实体类
 */
public class SendGardenNotificationTreeMap {

    private String className; // 班级name
    private boolean isCheck; // 是否选中
    private boolean isAllCheck; // 班级全选
    private String name; // 教师名字/监护人名字
    private String phoneNum; // 电话
    private String parent; // 父母与孩子关系
    private boolean isExpansion; // 是否展开
    /**
     * Not interpreted here; SetSendGardenNotificationMap writes 1 for class headers and 2 for
     * members.
     */
    private int state;

    public void setParent(String parents){
        parent = parents;
    }

    public String getParent(){
        return parent;
    }

    /**
     * 设置班级全选
     */
    public void setIdAllCheck(boolean isAllCheckS) {
        this.isAllCheck = isAllCheckS;
    }

    /**
     * 获取班级全选
     */
    public boolean getIsAllCheck() {
        return isAllCheck;
    }

    /**
     * 设置班级name
     */
    public void setClassName(String classNames) {
        this.className = classNames;
    }

    /**
     * 获取班级name
     */
    public String getClassName() {
        return className;
    }

    /**
     * 获取是否展开
     */
    public boolean getIsExpansion() {
        return isExpansion;
    }

    /**
     * 设置是否展开
     */
    public void setIsExpansion(boolean isExpansions) {
        this.isExpansion = isExpansions;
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
     * 设置监护人是否选中
     */
    public void setIsCheck(boolean isChecks) {
        this.isCheck = isChecks;
    }

    /**
     * 获取监护人是否选中
     */
    public boolean getIsCheck() {
        return isCheck;
    }

    /**
     * 设置监护人名字
     */
    public void setName(String names) {
        this.name = names;
    }

    /**
     * 获取监护人名字
     */
    public String getName() {
        return name;
    }

    /**
     * 设置电话
     */
    public void setPhoneNum(String phoneNums) {
        this.phoneNum = phoneNums;
    }

    /**
     * 获取电话
     */
    public String getPhoneNum() {
        return phoneNum;
    }
}
