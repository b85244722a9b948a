/*
 * Asks for the current school bus position and name and reports them as a coordinate string plus
 * the bus name. It fails with a fixed message when either coordinate or the name is absent. The
 * body is the user id and sign object only, and transport errors go straight to fail.
 */
package com.tz.utilView.http.util;

import android.text.TextUtils;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSchoolBusLocationHttp {


    public static void getSchoolBusLocation(final IGetSchoolBusLocationHttpListener listener) {
        JSONObject jsonobject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/Teacher/SchoolBusGetAddress", jsonobject, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String data) {
                try {
                    JSONObject jsonobjectData = new JSONObject(data);
                    // optDouble gives NaN for a missing or non-numeric value, and the check below
                    // uses that to detect an absent position.
                    double longitude = jsonobjectData.optDouble("Longitude");
                    double dimensionality = jsonobjectData.optDouble("Dimensionality");
                    String name = jsonobjectData.optString("BusName");
                    // For Dimensionality 30.5 and Longitude 120.1 both checks pass and the string
                    // becomes "30.5,120.1". If Longitude is absent, the call fails instead.
                    if (Double.isNaN(longitude) || Double.isNaN(dimensionality)) {
                        listener.fail("\u6c92\u6709\u6821\u8f66\u5730\u56fe\u4fe1\u606f");
                        return;
                    }
                    // An empty or missing BusName also fails with the same message, so success
                    // always gets a non-empty name.
                    if(TextUtils.isEmpty(name)){
                        listener.fail("\u6c92\u6709\u6821\u8f66\u5730\u56fe\u4fe1\u606f");
                        return;
                    }
                    // success receives "latitude,longitude" together with the bus name.
                    listener.success(dimensionality + "," + longitude,name);
                } catch (JSONException e) {
                    // A body that is not JSON is only printed, and neither callback runs.
                    e.printStackTrace();
                }
            }

            @Override
            public void HttpRequestFailListener(String date) {
                listener.fail(date);
            }
        });
    }

    public interface IGetSchoolBusLocationHttpListener {
        void success(String date,String carNum);

        void fail(String message);
    }
}
