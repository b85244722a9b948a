/*
 * Posts a status-bar notification with a custom layout that opens a given activity class when
 * tapped. If the stored user settings have disturb mode on, it returns without posting. Otherwise
 * it builds a notification with sound, auto-cancel and a ticker, sets the layout text, and
 * attaches a PendingIntent aimed at the target class.
 */
package com.tz.utilView.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.tz.utilView.db.util.UserInfo;
import com.obrotia.huanling.R;

/**
 * 通知栏显示
 */
public class NotificationView {

    public static void notificationMethod(Context context,String content,String ztxt,Class<?> cs){

        // Checked first, so no system service or layout work happens while notifications are
        // muted.
        if(UserInfo.read().isDisturb){
            return;
        }

        //1，得到通知管理器
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        //2，实例化一个通知
        Notification notification = new Notification();
        notification.icon = R.drawable.np_icon1;//通知图标
        notification.when = System.currentTimeMillis();//通知时间
        notification.defaults = Notification.DEFAULT_SOUND;//默认通知方式,这里是声音
        notification.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动取消
        //3,设置通知布局
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.my_notification);
        rv.setTextViewText(R.id.text_content,ztxt);
        notification.contentView = rv;
        //4,设置点击通知处理
        Intent openIntent = new Intent();
        openIntent.setClass(context, cs);
        notification.tickerText = content;
        //5,设置延迟Intent
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0x01, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        // The fixed id 0x01 makes each new notification replace the one shown before it.
        nm.notify(0x01, notification);
    }

}
