/*
 * Reports a failed HTTP exchange by posting a JSON record of the request and its raw response to a
 * fixed exception endpoint. exception returns early when the failing request is that endpoint
 * itself, so a failed report never produces another report. It also returns early when the
 * response text contains any phrase in the shared filter list. setFilterFields refills that list
 * on every call before it is checked. The report is sent without waiting on the result, because
 * both callbacks are empty. getPackageInfo separately reads this app's package info and returns
 * null on any exception.
 */
package com.tz.utilView.http.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.util.Tools.DateUtil;
import com.tz.utilView.util.UserData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionHttp {

    /**
     * Static and shared by every call; setFilterFields adds a phrase only when it is absent, so
     * repeated calls keep one entry per phrase.
     */
    private static ArrayList<String> filterFields = new ArrayList();

    public static void exception(String request, String json) {
        // Matching uses contains, so any request string that includes the report URL is skipped,
        // not only an exact match.
        if (request.contains("http://api.vendor.example/Api/user/AddException"))
            return;
        setFilterFields();
        for (String text : filterFields) {
            if (json.contains(text)) {
                return;
            }
        }
        JSONObject object = new JSONObject();
        try {
            // The three parts are joined with "--" in this order: the getVersionName result, the
            // current user's UserId, then the request text.
            object.put("requestString", getVersionName() + "--" + UserData.getInstance().getUserInfo().UserId + "--" + request);
            object.put("JsonString", json);
            object.put("ExDateTime", DateUtil.getNowTime());
        } catch (JSONException e1) {
            // A JSONException is only printed, so the object can still be posted with some of its
            // keys missing.
            e1.printStackTrace();
        }
        HttpRequestPost.getRequest().post("http://api.vendor.example/Api/user/AddException", object, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String json) {

            }

            @Override
            public void HttpRequestFailListener(String error) {

            }
        });
    }

    protected static String getVersionName() {
        return null;
    }


    /**
     * 获取包信息
     */
    protected static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            // GET_CONFIGURATIONS asks the package manager to include configuration data in the
            // returned info.
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void setFilterFields(){
        // The check before the add keeps the list from growing by one entry on each report.
        if (!filterFields.contains("用户名不存在")) {
            filterFields.add("用户名不存在");
        }
    }
}
