package com.tz.utilView.util;

/**
 * 学校名单--实体类
 */
public class SendGardenNoticeInfo {
    public String parentsName; // 监护人名称
    public String headImg; // 监护人头像
    public String phoneNum; // 监护人电话
    public int classId; // 班级ID
    public String name;//老师(学生名字+与学生关系)
    public String className; // 学生班级Name
    public boolean isCheck; // 是否选中
    public int userId; //用户Id

    public SendGardenNoticeInfo(){
        name = "";
    }

}
