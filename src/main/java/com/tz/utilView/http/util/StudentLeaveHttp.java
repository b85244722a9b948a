/*
 * Submits a leave request on behalf of one or more students. studentLeave puts the content, the
 * start and end times, the type and the student ids (as a JSON array) into the signed body, then
 * posts it. A reply whose Code is 200 is reported as success with the raw reply string. Any other
 * Code gives fail with the server's Msg, and transport errors pass their message to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentLeaveHttp {
    public static void studentLeave(String LeaveContent, String LeaveEndTime, String LeaveStartTime, String LeaveType
                                    , ArrayList<String> StudentID, final IStudentLeaveHttpListener listener){
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        JSONArray array = new JSONArray();
        // Each id goes into the array as a string, in list order.
        for (String id:StudentID){
            array.put(id);
        }
        try {
            json.put("LeaveContent",LeaveContent);
            json.put("LeaveEndTime",LeaveEndTime);
            json.put("LeaveStartTime",LeaveStartTime);
            json.put("LeaveType",LeaveType);
            json.put("StudentID",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/Teacher/SaveStudentAskForLeave", json
                , new HttpRequestPost.HttpRequestListener() {
                    @Override
                    public void HttpRequestSuccessListener(String result) {
                        try {
                            JSONObject o = new JSONObject(result);
                            int code = o.optInt("Code");
                            // A missing Code reads as 0 and so counts as failure.
                            if (code!=200){
                                listener.fail(o.optString("Msg"));
                                return;
                            }
                            listener.success(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void HttpRequestFailListener(String result) {
                        listener.fail(result);
                    }
                });
    }

    public interface IStudentLeaveHttpListener{
        void success(String result);
        void fail(String msg);
    }
}
