/*
 * Queues a new home-circle post (video, audio or photos) instead of sending it directly. Each send
 * method fills the shared SendHomeCricleInfo, records media paths through
 * HomecricleImageInfo.insert, stores the post with sendState 0 and then calls getQiNiuToken. The
 * constructor sets the class, album, student and fixed time once, and the send methods add to that
 * same object. Calling more than one send method on an instance therefore carries earlier fields
 * over.
 */
package com.tz.utilView.http.util;

import android.text.TextUtils;

import com.tz.utilView.db.util.HomecricleImageInfo;
import com.tz.utilView.db.util.SendHomeCricleInfo;
import com.tz.utilView.http.ImagePostHttpRequestByte;

import java.util.ArrayList;

import org.json.JSONArray;

public class PostNewHomeCricleRequest {
    /**
     * A single record per instance, filled by the constructor and by whichever send methods are
     * called.
     */
    SendHomeCricleInfo info = new SendHomeCricleInfo();

    public PostNewHomeCricleRequest(String classId,String AlbumId,String StudnetId,String fixedTime){
        info.ClassId = classId;
        info.AlbumId = AlbumId;
        info.StudentId = StudnetId;
        info.fixedTime = fixedTime;
    }

    public void sendVideo(String videoPath,String context,int toTop,String hoemCricleId){
        // trim runs only when text is present; an empty string is stored as is.
        if(!TextUtils.isEmpty(context))
            context = context.trim();
        if(!TextUtils.isEmpty(videoPath))
            videoPath = videoPath.trim();
        info.Context = context;
        info.Video = videoPath;
        info.sendState = 0;
        info.toTop = toTop;
        info.homeCricleId = hoemCricleId;
        // A path that already starts with http is also copied into webVideo; a local path leaves
        // webVideo unchanged.
        if(videoPath.startsWith("http"))
            info.webVideo = videoPath;
        HomecricleImageInfo.insert(videoPath);
        SendHomeCricleInfo.insert(info);
        ImagePostHttpRequestByte.getInstance().getQiNiuToken();
    }

    /**
     * Unlike the other send methods, sendSound neither trims its inputs nor sets toTop, so those
     * fields keep whatever values info already holds.
     */
    public void sendSound(String path, String text,int soundTime){
        info.Audio = path;
        info.Context = text;
        info.sendState = 0;
        info.AudioTime = soundTime;
        SendHomeCricleInfo.insert(info);
        HomecricleImageInfo.insert(path);
        ImagePostHttpRequestByte.getInstance().getQiNiuToken();
    }

    public void sendPhoto(ArrayList<String> list,String context,int toTop,int SyncAttendMachine,String startTime,String endTime,String homeCricleId){
        JSONArray array = new JSONArray();
        // With an empty list Images is not touched, so a text-only post keeps whatever Images
        // value info already had.
        if(!list.isEmpty()){
            for(String str : list){
                array.put(str);
                HomecricleImageInfo.insert(str);
            }
            // Images holds the paths as JSON array text, for example ["a.jpg","b.jpg"].
            info.Images = array.toString();
        }
        info.Context = context;
        info.sendState = 0;
        info.toTop = toTop;
        info.SyncAttendMachine = SyncAttendMachine;
        info.startTime = startTime;
        info.endTime = endTime;
        info.homeCricleId = homeCricleId;
        SendHomeCricleInfo.insert(info);
        ImagePostHttpRequestByte.getInstance().getQiNiuToken();
    }
}
