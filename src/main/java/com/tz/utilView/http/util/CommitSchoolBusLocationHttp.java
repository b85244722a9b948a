/*
 * Reports the school bus position together with the day's student lists, as fire-and-forget. It
 * reads the bus details, the bus student roster and the stored attendance record. It picks the
 * morning or afternoon lists from the current local time and posts everything to
 * SaveSchoolBusAddress under the user's WebUrl. Both response callbacks are empty, so neither
 * success nor failure reaches any caller.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.SchoolBusStudentAttendance;
import com.tz.utilView.db.util.SchoolBusStudentsInfo;
import com.tz.utilView.db.util.SchoolBusTeacherDataInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 上传校车坐标点
 */
public class CommitSchoolBusLocationHttp {

    /**
     * wd goes out under Dimensionality and jd under Longitude, so the argument order matters.
     */
    public static void commitSchoolBusLocation(final double wd, final double jd) {
        JSONArray studentIdList = new JSONArray();
        JSONArray RepStudentIdList = new JSONArray();
        JSONArray InStudentIdList = new JSONArray();
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        SchoolBusTeacherDataInfo busInfo = SchoolBusTeacherDataInfo.read();
        // Every student in the stored roster is listed, whatever the attendance lists below
        // contain.
        for (SchoolBusStudentsInfo bean : SchoolBusStudentsInfo.read()) {
            studentIdList.put(bean.studentId);
        }
        long startTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        // AM_PM follows the device's default time zone, so 11:59 local time picks the morning
        // lists and 12:00 picks the afternoon ones.
        int amPm = calendar.get(Calendar.AM_PM);
        int mold = 0;    //上午为5，下午为10
        if (amPm == Calendar.AM) {
            mold = 5;
        } else {
            mold = 10;
        }
        SchoolBusStudentAttendance attendance = SchoolBusStudentAttendance.read();
        String[] InStudentIds = null;
        String[] RepStudentIds = null;
        if (mold == 5) {
            // The stored ids are space-separated and may contain the text "null", which is removed
            // before splitting. For example, "null 5 7" becomes " 5 7", then "5 7", then ["5",
            // "7"]. An empty record splits into one empty string, and the isEmpty checks drop it,
            // as they drop the gaps left by double spaces.
            InStudentIds = attendance.amStudentId.replace("null", "").trim().split(" ");
            RepStudentIds = attendance.amSupplementStudentId.replace("null", "").trim().split(" ");
            for (String s : InStudentIds) {
                if (!s.isEmpty()) InStudentIdList.put(s);
            }
            for (String s : RepStudentIds) {
                if (!s.isEmpty()) RepStudentIdList.put(s);
            }
        } else {
            InStudentIds = attendance.pmStudentId.replace("null", "").trim().split(" ");
            RepStudentIds = attendance.pmSupplementStudentId.replace("null", "").trim().split(" ");
            for (String s : InStudentIds) {
                if (!s.isEmpty()) InStudentIdList.put(s);
            }
            for (String s : RepStudentIds) {
                if (!s.isEmpty()) RepStudentIdList.put(s);
            }
        }
        try {
            object.put("StudentIDList", studentIdList);
            object.put("Longitude", jd);
            object.put("Dimensionality", wd);
            object.put("BusName", busInfo.carNum);
            object.put("ScholLineName", busInfo.carLineName);
            object.put("SchoolLineId", busInfo.carLineId);
            // Status and Mold carry the same half-day value.
            object.put("Status", mold);
            object.put("InStudentIdList", InStudentIdList);
            object.put("RepStudentIdList", RepStudentIdList);
            object.put("Mold", mold);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String httpUrl = UserInfo.read().WebUrl + "/api/Teacher/SaveSchoolBusAddress";
        HttpRequestPost.getRequest().post(httpUrl, object, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String json) {
            }

            @Override
            public void HttpRequestFailListener(String msg) {
            }
        });
    }
}
