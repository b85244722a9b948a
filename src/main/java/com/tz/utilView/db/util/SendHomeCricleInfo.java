/*
 * Queues class-circle posts in a LiteOrm table. Each post holds its text, local media paths, cloud
 * addresses and a sendState. insert stamps time with DateUtil.getNowTime(), and readFromTime and
 * updateSendState(String, int) then use that time to find a post. updateSendState(String) marks a
 * post sent once one of its media files finishes, by matching the file name inside the Audio,
 * Video or Images strings. Every method queries the whole table and filters in memory.
 */
package com.tz.utilView.db.util;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;
import com.tz.utilView.util.Tools.DateUtil;

import java.io.File;
import java.util.ArrayList;

@Table("send_homecricle_data")
public class SendHomeCricleInfo {
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("_id")
    public long _id=0;
    @Column("Context")//班级朋友圈内容
    public String Context="";
    @Column("webVideo")//发送内容视频保存到云的地址
    public String webVideo="";
    @Column("Video")//发送内容视频地址
    public String Video="";
    @Column("Audio")//发送的音频地址
    public String Audio="";
    @Column("webAudio")//发送内容音频保存到云的地址
    public String webAudio="";
    @Column("AudioTime")//发送内容音频时长
    public int AudioTime=0;
    /**
     * updateSendState(String) matches with contains on the whole string, so a file name found
     * anywhere among the |-separated paths counts.
     */
    @Column("Images")//班级朋友圈内容里面的图片，以|来分割：图片1|图片2|……
    public String Images="";
    @Column("webImages")//发送内容图片保存到云的地址
    public String webImages="";

    @Column("sendState")
    public int sendState=0;//0-未发送，1-已发送,3-只在本地执行cgi，2-定时执行任务

    @Column("time")
    public String time="";//时间


    @Column("ClassId")
    public String ClassId="";
    @Column("AlbumId")
    public String AlbumId="";
    @Column("StudentId")
    public String StudentId="";
    @Column("toTop")
    public int toTop=0;
    @Column("SyncAttendMachine")
    public int SyncAttendMachine=0;
    @Column("startTime")
    public String startTime="";
    @Column("endTime")//日程显示的截止时间
    public String endTime="";
    @Column("fixedTime")//日程固定时间，就是在班级朋友圈日程显示的时间。只在定时任务中使用
    public String fixedTime="";
    @Column("homeCricleId")
    public String homeCricleId="";
    public SendHomeCricleInfo() {
    }

    public static void insert(SendHomeCricleInfo info) {
        // time is overwritten with the current time. Posts that end up with the same time value
        // cannot be told apart by readFromTime or updateSendState(time, ...).
        info.time = DateUtil.getNowTime();
        NPOrmDBHelper.dataBase().insert(info);
    }
    //读取数据
    public static ArrayList<SendHomeCricleInfo> read() {
        ArrayList<SendHomeCricleInfo> infos = NPOrmDBHelper.dataBase().query(SendHomeCricleInfo.class);
        ArrayList<SendHomeCricleInfo> eInfos = new ArrayList<>();
        for (SendHomeCricleInfo info : infos) {
            eInfos.add(info);
        }
        return eInfos;
    }

    /**
     * Returns the post whose time equals the argument, or null when no stored post matches.
     */
    public static SendHomeCricleInfo readFromTime(String time) {
        ArrayList<SendHomeCricleInfo> datas = NPOrmDBHelper.dataBase().query(SendHomeCricleInfo.class);
        if (datas.isEmpty()) {
            return null;
        } else {
            for (SendHomeCricleInfo info : datas) {
                if (info.time.equals(time)) {
                    return info;
                }
            }
            return null;
        }
    }

    //修改发送状态
    public static void updateSendState(int sendState) {
        ArrayList<SendHomeCricleInfo> comment = NPOrmDBHelper.dataBase().query(SendHomeCricleInfo.class);
        if (comment.isEmpty()) {
            return;
        }
        for (SendHomeCricleInfo item : comment) {
            item.sendState = sendState;
            upData(item);
        }
    }

    /**
     * Updates every post whose time matches, whereas readFromTime returns only the first match.
     */
    public static void updateSendState(String time, int sendState) {
        ArrayList<SendHomeCricleInfo> comment = NPOrmDBHelper.dataBase().query(SendHomeCricleInfo.class);
        if (comment.isEmpty()) {
            return;
        }
        for (SendHomeCricleInfo item : comment) {
            if (item.time.equals(time)) {
                item.sendState = sendState;
                upData(item);
            }
        }
    }

    //图片或者视频或者音频发送完成时，根据地址修改发送状态
    public static void updateSendState(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        } else {
            File file = new File(url);
            String fileName = file.getName();
            if (!TextUtils.isEmpty(fileName)) {
                url = fileName;
            }
        }
        final ArrayList<SendHomeCricleInfo> infos = NPOrmDBHelper.dataBase().query(SendHomeCricleInfo.class);
        if (infos.isEmpty()) {
            return;
        }
        for (SendHomeCricleInfo item : infos) {
            if (item.Audio.contains(url)) {
                item.sendState = 1;
                upData(item);
                break;
            } else if (item.Video.contains(url)) {
                item.sendState = 1;
                upData(item);
                break;
            } else if (item.Images.contains(url)) {
                item.sendState = 1;
                upData(item);
                break;
            }
        }
    }

    //修改数据
    public static void upData(SendHomeCricleInfo info) {
        NPOrmDBHelper.dataBase().update(info);
    }

    //删除数据
    public static void delete(SendHomeCricleInfo info) {
        // A null post is ignored, so the null that readFromTime gives when no post matches can be
        // passed straight in.
        if(info==null){
            return;
        }
        NPOrmDBHelper.dataBase().delete(info);
    }

    //删除所有数据
    public static void deleteAll() {
        NPOrmDBHelper.dataBase().deleteAll(SendHomeCricleInfo.class);
    }
}
