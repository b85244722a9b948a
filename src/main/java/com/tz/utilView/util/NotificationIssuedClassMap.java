/*
 * Holds one selectable row of contact data for push messages: a class name, guardian and parent
 * display text, an id, a phone number and a checked flag. Each field is written and read only
 * through its paired setter and getter, with no validation, so null strings stay null.
 */
package com.tz.utilView.util;

/**
 * 通讯录--推送消息部分数据显示
 */
public class NotificationIssuedClassMap{

    private String name;// 班级名称
    private String Guardians;// 班级监护人显示
    private String id;//Id
    private String parents;//班级家长
    private String phoneNum;//家长电话
    /**
     * Defaults to false until setIsCheck is called.
     */
    private boolean isCheck;//是否选中

    public void setPhoneNum(String num){
        phoneNum = num;
    }
    public String getPhoneNum(){
        return phoneNum;
    }

    public void setParents(String parentss){
        parents = parentss;
    }
    public String getParents(){
        return parents;
    }

    public void setId(String ids){
        id = ids;
    }
    public String getId(){
        return id;
    }

    public void setGuardians(String guardianss){
        Guardians = guardianss;
    }
    public String getGuardians(){
        return Guardians;
    }

    public void setName(String ns){
        name = ns;
    }
    public String getName(){
        return name;
    }

    public void setIsCheck(boolean ischecks){
        isCheck = ischecks;
    }
    public boolean getIsCheck(){
        return isCheck;
    }
}
