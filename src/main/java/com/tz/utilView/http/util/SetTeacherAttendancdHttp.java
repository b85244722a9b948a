/*
 * Sets attendance times for teachers through TeacherAttendanceTimes using the BaseHttpJson
 * template. setData stores the teacher ids, attendance time, card-times count, Mold and listener,
 * then starts httpPost. setJson copies those fields into the shared signed JSON, and the result
 * callbacks pass straight to the listener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTeacherAttendancdHttp extends BaseHttpJson {
    public static SetTeacherAttendancdHttp getInstance(){
        return new SetTeacherAttendancdHttp();
    }

    public interface IHttpListener{
        public void fail(String msg);
        public void success(String content);
    }
    private String teacherIds;
    private IHttpListener listener;
    /**
     * The initial values 2 and 1 are replaced by setData before it starts any post.
     */
    private int Mold = 2;
    private int CardTimes = 1;
    private String AttendanceTime;

    public void setData(String teacherIds,String AttendanceTime,int CardTimes,int Mold,IHttpListener listener){
        this.teacherIds=teacherIds;
        this.listener=listener;
        this.Mold=Mold;
        this.CardTimes=CardTimes;
        this.AttendanceTime=AttendanceTime;

        // Fields are assigned first, so any call to setJson made during this post reads the new
        // values.
        httpPost(UserInfo.read().WebUrl+ "/api/teacher/TeacherAttendanceTimes");
    }
    @Override
    protected JSONObject setJson() {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();

        try {
            // teacherIds is sent as one string, not split into an array, so its format is whatever
            // the caller passes.
            json.put("TeacherIds",teacherIds);
            json.put("AttendanceTime",AttendanceTime);
            json.put("Mold",Mold);
            json.put("CardTimes",CardTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void success(String result) {
        listener.success(result);
    }

    @Override
    protected void fail(String msg) {
        listener.fail(msg);
    }
}
