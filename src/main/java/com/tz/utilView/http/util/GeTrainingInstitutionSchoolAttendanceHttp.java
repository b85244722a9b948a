/*
 * Fetches the delayed-class attendance table for the signed-in user. No filter is sent beyond the
 * signed user fields. Each ClassAttendList entry becomes a SchoolAttendanceDataMap holding only
 * the class id, name and teacher name. Success always fires after a transport success, with an
 * empty or partial list if the array is missing or parsing throws. Transport errors reach fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeTrainingInstitutionSchoolAttendanceHttp {
    public void geSchoolAttendance( final IGeSchoolAttendanceHttpListener listener){
        final ArrayList<SchoolAttendanceDataMap> list = new ArrayList<>();
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        // The body is only the signed user fields; the endpoint is the delayed variant of the
        // class attendance table.
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/Teacher/DelayClassAttendanceTable", json, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String json) {
                try {
                    JSONArray array = new JSONObject(json).optJSONArray("ClassAttendList");
                    // A null array from optJSONArray ends the loop at once, giving an empty list.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject jsonObj = array.optJSONObject(i);
                        SchoolAttendanceDataMap map = new SchoolAttendanceDataMap();
                        map.classId = jsonObj.optInt("ClassId");
                        map.className = jsonObj.optString("Name");
                        // Teacher name is read from the key Teachname; a missing key gives "".
                        map.teacherName = jsonObj.optString("Teachname");
                        list.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called after the catch, so success fires even when the reply could not be
                // parsed.
                listener.success(list);
            }

            @Override
            public void HttpRequestFailListener(String error) {
                listener.fail(error);
            }
        });
    }

    public interface IGeSchoolAttendanceHttpListener {
        void success(ArrayList<SchoolAttendanceDataMap> list);

        void fail(String error);
    }

    /**
     * This class has the same name as the inner class in GeSchoolAttendanceHttp but is a separate
     * type with fewer fields.
     */
    public class SchoolAttendanceDataMap  {
        public int classId;
        public String className;
        public String teacherName;
    }
}
