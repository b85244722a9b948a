/*
 * Downloads the students on one school bus line, flattens them from per-station groups into
 * SchoolBusStudentsInfo rows tagged with their station, and stores them with
 * SchoolBusStudentsInfo.insert. getAllStudents records the line and listener and calls setDate,
 * which posts. setJson sends LineId on top of the user id and sign fields. success carries no
 * data, so the result is what insert stored; fail passes on a message.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.SchoolBusStudentsInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSchoolBusLineStudentsHttp extends BaseHttpJson {

    private int lineId;

    private IHttpListener listener;

    public static GetSchoolBusLineStudentsHttp getInstance(){
        return new GetSchoolBusLineStudentsHttp();
    }

    public void getAllStudents(int lineId, IHttpListener listener){
        this.lineId=lineId;
        this.listener=listener;
        setDate();
    }

    /**
     * This posts with whatever lineId and listener are already stored. Calling it directly without
     * getAllStudents sends the default 0 and leaves the listener null.
     */
    public void setDate(){
        httpPost(UserInfo.read().WebUrl+"/api/teacher/TrainTheLineStudentsNew");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            jsonObject.put("LineId", lineId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected void success(String date) {
        try {
            ArrayList<SchoolBusStudentsInfo> busLineStudentList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(date);
            JSONArray jsonArray = jsonObject.optJSONArray("TrainTheStudentResponseList");
            // The outer loop walks stations and the inner loop walks each station's students, so
            // two stations with 3 and 2 students give 5 rows. A missing array skips its loop.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject stationJO=jsonArray.optJSONObject(i);
                String stationName=stationJO.optString("StationName");
                JSONArray studentsJA = stationJO.optJSONArray("students");
                for (int j = 0; studentsJA != null && j < studentsJA.length(); j++) {
                    JSONObject jsonObject1 = studentsJA.optJSONObject(j);
                    SchoolBusStudentsInfo info = new SchoolBusStudentsInfo();
                    info.className = jsonObject1.optString("ClassName");
                    // The station name comes from the enclosing group. lineName and parents are
                    // set to empty strings rather than left null.
                    info.stationName=stationName;
                    info.lineName="";
                    info.parents="";
                    info.studentId=jsonObject1.optString("StudentId");
                    info.studentName = jsonObject1.optString("StudentName");
                    info.ParentContacts= jsonObject1.optString("ParentContactsStr");
                    info.classId = jsonObject1.optString("ClassesId");
                    info.cardNum = jsonObject1.optString("CardIdListStr");
                    busLineStudentList.add(info);
                }
            }
            // Rows are stored before the listener is told, so success fires only after insert
            // returns.
            SchoolBusStudentsInfo.insert(busLineStudentList);
            listener.success();
        } catch (JSONException e) {
            e.printStackTrace();
            if(listener!=null){
                listener.fail("请求失败，请重试");
            }
        }
    }

    @Override
    protected void fail(String message) {
        listener.fail(message);
    }

    public interface IHttpListener{

        void success();

        void fail(String message);
    }
}
