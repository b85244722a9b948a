/*
 * Asks the server for the leave requests of a set of students in one month and hands them back as
 * typed records. getStudentAskForLeaveHistory builds the signed user-id body, adds the student ids
 * as a JSON array and the month, and posts it. The response callback copies each element of
 * StudentAskForLeaves into a StudentAskForLeaveHistoryMap and passes the list to the listener's
 * success. A transport failure goes straight to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentAskForLeaveHistoryHttp {

    /**
     * Returns a fresh object on each call; the class holds no fields, so instances share no state.
     */
    public static StudentAskForLeaveHistoryHttp getInstance(){
        return new StudentAskForLeaveHistoryHttp();
    }

    public void getStudentAskForLeaveHistory(ArrayList<String> StudentIdList, String Month, final IGetStudentAskForLeaveHistoryListener listener){
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        JSONArray array = new JSONArray();
        // Ids are copied in list order, and an empty list sends an empty array.
        for (String id : StudentIdList){
            array.put(id);
        }
        try {
            json.put("StudentIdList",array);
            json.put("Month", Month);
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){

        }
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/Parent/StudentAskForLeaveHistory", json
                , new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String result) {
                try {
                    JSONObject o = new JSONObject(result);
                    JSONArray array = o.optJSONArray("StudentAskForLeaves");
                    ArrayList<StudentAskForLeaveHistoryMap> list = new ArrayList<>();
                    // A reply without StudentAskForLeaves ends the loop at once, so success
                    // receives an empty list rather than fail being called; no Code field is
                    // checked here.
                    for (int i = 0;array != null && i<array.length();i++){
                        StudentAskForLeaveHistoryMap map = new StudentAskForLeaveHistoryMap();
                        map.CreateTime = array.optJSONObject(i).optString("CreateTime");
                        map.LeaveContent = array.optJSONObject(i).optString("LeaveContent");
                        map.LeaveTime = array.optJSONObject(i).optString("LeaveTime");
                        map.LeaveType = array.optJSONObject(i).optString("LeaveType");
                        map.StudentName = array.optJSONObject(i).optString("StudentName");
                        // The server's Status number lands in state, and a missing Status reads as
                        // 0.
                        map.state = array.optJSONObject(i).optInt("Status");
                        list.add(map);
                    }
                    listener.success(list);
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
    /**
     * This is a non-static inner class, so each instance needs an enclosing
     * StudentAskForLeaveHistoryHttp; the callback above supplies one implicitly.
     */
    public class StudentAskForLeaveHistoryMap{
        public int state;
        public String CreateTime;
        public String StudentName;
        public String LeaveTime;
        public String LeaveContent;
        public String LeaveType;
    }

    public interface IGetStudentAskForLeaveHistoryListener{
        void success(ArrayList<StudentAskForLeaveHistoryMap> list);
        void fail(String msg);
    }
}
