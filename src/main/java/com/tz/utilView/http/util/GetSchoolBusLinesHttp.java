/*
 * Fetches the school bus lines and vehicle list for the current teacher and stores them locally.
 * It also copies account fields into SchoolBusTeacherDataInfo. setDate records the listener and
 * posts with just the user id and sign body. success parses the reply, writes the teacher record,
 * the plates and the lines in that order, and then calls the listener with no data.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.SchoolBusLicensePlateInfo;
import com.tz.utilView.db.util.SchoolBusLineInfo;
import com.tz.utilView.db.util.SchoolBusTeacherDataInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSchoolBusLinesHttp extends BaseHttpJson {

    private IHttpListener listener;

    public static GetSchoolBusLinesHttp getInstance(){
        return new GetSchoolBusLinesHttp();
    }

    public void setDate(IHttpListener listener){
        this.listener=listener;
        httpPost(UserInfo.read().WebUrl+"/api/teacher/TrainTheBusLineNew");
    }

    @Override
    protected JSONObject setJson() {
        return GetHttpRequestJson.getInstance().getUserIdAndSignJson();
    }

    @Override
    protected void success(String date) {
        ArrayList<SchoolBusLineInfo> busLineList = new ArrayList<>();
        ArrayList<SchoolBusLicensePlateInfo> busLicensePlateList = new ArrayList<>();
        // The stored record is read before parsing so that only schoolName and schoolPwd are
        // replaced. Its other fields are kept when it is written back.
        SchoolBusTeacherDataInfo usrInfo=SchoolBusTeacherDataInfo.read();
        try {
            JSONObject jsonObject = new JSONObject(date);
            JSONArray jsonArray = jsonObject.optJSONArray("BusLines");
            JSONArray jsonArray2 = jsonObject.optJSONArray("BusNameList");
            usrInfo.schoolName=jsonObject.optString("UserAccount");
            usrInfo.schoolPwd=jsonObject.optString("UserPassword");
            // The record is written back before either list is parsed. Because the opt getters
            // never throw, once the JSONObject is built all three inserts run.
            SchoolBusTeacherDataInfo.insert(usrInfo);
            // BusNameList entries give plate and driver pairs from CardId and driverName. A
            // missing array yields an empty list, which is still passed to insert.
            for (int i = 0; jsonArray2 != null && i < jsonArray2.length(); i++) {
                SchoolBusLicensePlateInfo info=new SchoolBusLicensePlateInfo();
                info.busLicensePlate=jsonArray2.optJSONObject(i).optString("CardId");
                info.driverName=jsonArray2.optJSONObject(i).optString("driverName");
                busLicensePlateList.add(info);
            }
            SchoolBusLicensePlateInfo.insert(busLicensePlateList);
            // BusLines entries give the name, a numeric Id (0 when missing) and the stationNames
            // text.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject busLineJO = jsonArray.optJSONObject(i);
                SchoolBusLineInfo info = new SchoolBusLineInfo();
                info.lineName = busLineJO.optString("Name");
                info.lineId = busLineJO.optInt("Id");
                info.station = busLineJO.optString("stationNames");
                busLineList.add(info);
            }
            SchoolBusLineInfo.insert(busLineList);
            if(listener!=null){
                listener.success();
            }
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

        void fail(String msg);
    }
}
