/*
 * Posts attendance settings: the AttendSpeed value and the student and teacher morning and
 * afternoon times. setDate copies the five values and the listener into fields, then posts to a
 * fixed host rather than the user's WebUrl. setJson reads those fields to extend the
 * user-id-and-sign JSON. The raw reply text or failure message goes straight to IHttpListener and
 * is never inspected here.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceManagementChangeHttp extends BaseHttpJson {
    public static AttendanceManagementChangeHttp getInstance() {
        AttendanceManagementChangeHttp instance = new AttendanceManagementChangeHttp();
        return instance;
    }

    private IHttpListener listener;
    private String AttendSpeed;
    private String StuMorning;
    private String StuAfternoon;
    private String TeaMorning;
    private String TeaAfternoon;

    /**
     * All five values are stored before httpPost because setJson reads them from the fields rather
     * than taking arguments.
     */
    public void setDate(String AttendSpeed, String StuMorning, String StuAfternoon,
                        String TeaMorning, String TeaAfternoon, IHttpListener listener) {
        this.AttendSpeed = AttendSpeed;
        this.StuMorning = StuMorning;
        this.StuAfternoon = StuAfternoon;
        this.TeaMorning = TeaMorning;
        this.TeaAfternoon = TeaAfternoon;
        this.listener = listener;
        String httpUrl = "http://api.school.example/Api/User/UpdateKqjSet";
        httpPost(httpUrl);
    }

    @Override
    protected JSONObject setJson() {
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            object.put("weburl", UserInfo.read().WebUrl.replace("http://", ""));
            object.put("schoolid", UserInfo.read().OrganizationId);
            object.put("AttendSpeed", AttendSpeed);
            // Each time value gets the fixed "$N$" prefix. Through string concatenation, a null
            // argument turns into the text "$N$null".
            object.put("StuMorning", "$N$" + StuMorning);
            object.put("StuAfternoon", "$N$" + StuAfternoon);
            object.put("TeaMorning", "$N$" + TeaMorning);
            object.put("TeaAfternoon", "$N$" + TeaAfternoon);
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
