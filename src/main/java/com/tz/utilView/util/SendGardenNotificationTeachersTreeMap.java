package com.tz.utilView.util;

/**
 * 发送幼儿园通知信息实体类(老师), 比 SendGardenNotificationTreeMap 多一个用户id
 */
public class SendGardenNotificationTeachersTreeMap extends SendGardenNotificationTreeMap {

    private int userId; // 老师id

    /**
     * 设置老师id
     */
    public void setUserId(int userIds) {
        this.userId = userIds;
    }
}
