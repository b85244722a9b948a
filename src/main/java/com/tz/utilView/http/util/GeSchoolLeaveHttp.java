/*
 * Fetches the monthly leave summary for each class and maps each ClassLeaveList entry into a
 * SchoolLeaveDataMap. The body is the signed user fields plus Month and, when given, ClassId. On a
 * transport success the callback builds the list and always calls success. The list may be empty
 * or only partly filled when the array is missing or parsing fails partway. A transport error
 * passes its text to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeSchoolLeaveHttp {
    public void getSchoolLeave(String Month,int ClassId,final IGetLaveHttpListener listener){
        final ArrayList<SchoolLeaveDataMap> list = new ArrayList<>();
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("Month",Month);
            // A ClassId of 0 leaves the key out of the body entirely instead of sending 0.
            if(ClassId!=0) {
                json.put("ClassId", ClassId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/teacher/ClassLeaveList", json, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String json) {
                try {
                    // A reply that is not a JSON object throws here before any row is added, so
                    // success then receives an empty list.
                    JSONArray array = new JSONObject(json).optJSONArray("ClassLeaveList");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject jsonObj = array.optJSONObject(i);
                        SchoolLeaveDataMap map = new SchoolLeaveDataMap();
                        // Fields are copied one to one except teacherName, which comes from
                        // ClassTeacher. LeaveStudents stays one string as sent.
                        map.RegisteredNumber = jsonObj.optInt("RegisteredNumber");
                        map.classId = jsonObj.optInt("ClassId");
                        map.className = jsonObj.optString("ClassName");
                        map.Attendancedays = jsonObj.optInt("Attendancedays");
                        map.LeaveNumber = jsonObj.optInt("LeaveNumber");
                        map.LeaveDayNumber = jsonObj.optInt("LeaveDayNumber");
                        map.teacherName = jsonObj.optString("ClassTeacher");
                        map.LeaveStudents = jsonObj.optString("LeaveStudents");
                        list.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached whether or not parsing threw, so callers must treat an empty list as a
                // possible result of bad data, not only of no leave.
                listener.success(list);
            }

            @Override
            public void HttpRequestFailListener(String error) {
                listener.fail(error);
            }
        });
    }

    public interface IGetLaveHttpListener {
        void success(ArrayList<SchoolLeaveDataMap> list);

        void fail(String error);
    }

    /**
     * A non-static inner class whose instances are tied to the GeSchoolLeaveHttp that made the
     * request. The field names mirror the response keys except classId, className and teacherName.
     */
    public class SchoolLeaveDataMap {
        public int RegisteredNumber;
        public int classId;
        public String className;
        public int Attendancedays;
        public int LeaveNumber;
        public  int LeaveDayNumber;
        public String teacherName;
        public String LeaveStudents;
    }
}
