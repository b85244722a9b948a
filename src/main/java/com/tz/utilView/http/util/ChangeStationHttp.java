/*
 * Moves a set of students to another station. setDate stores the student id string, the station id
 * and the listener, then posts to UpDateStudentsStation under the user's WebUrl. setJson adds them
 * to the user-id-and-sign body as Students and StationId. Results reach IHttpListener as raw text.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeStationHttp extends BaseHttpJson {

    public static ChangeStationHttp getInstance() {
        ChangeStationHttp request = new ChangeStationHttp();
        return request;
    }

    private IHttpListener listener;
    private String studentIds;
    private int stationId;

    /**
     * studentIds is sent as one string exactly as passed, so joining the ids is the caller's job.
     */
    public void setDate(String studentIds, int stationId, IHttpListener listener) {
        this.studentIds = studentIds;
        this.stationId = stationId;
        this.listener = listener;
        String httpUrl = UserInfo.read().WebUrl + "/api/teacher/UpDateStudentsStation";
        httpPost(httpUrl);
    }

    @Override
    protected JSONObject setJson() {
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            object.put("Students", studentIds);
            object.put("StationId", stationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void success(String result) {
        listener.success(result);
    }

    @Override
    protected void fail(String msg) {
        listener.fail(msg);
    }

    public interface IHttpListener {
        public void success(String result);

        public void fail(String msg);
    }
}
