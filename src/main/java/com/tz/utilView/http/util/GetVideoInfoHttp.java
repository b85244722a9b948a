/*
 * Posts to the ClassVideo endpoint for one class, optionally one organization, and tags the
 * request with a number for the phone's network operator. setDate first reads the operator from
 * the SIM subscriber id, then stores the ids and listener and starts the post. setJson puts the
 * class id, operator number and organization into the body, and the raw reply or error goes to the
 * listener.
 */
package com.tz.utilView.http.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取机构视频,
 */
public class GetVideoInfoHttp extends BaseHttpJson {

    private IHttpListener listener;
    private String OrganizationId;
    private String classId;
    private int OperatorType;


    public static GetVideoInfoHttp getInstance() {
        return new GetVideoInfoHttp();
    }

    /**
     * readOperatorType runs first, so OperatorType is already set when the body is built. listener must not
     * be null.
     */
    public void setDate(Activity activity, String OrganizationId, String classId, IHttpListener listener) {

        readOperatorType(activity);


        this.OrganizationId = OrganizationId;
        this.classId = classId;
        this.listener = listener;
        httpPost(UserInfo.read().WebUrl + "/api/User/ClassVideo");
    }


    /**
     * Sets OperatorType from the start of the subscriber id: three prefix groups give 1, 2 and 3,
     * and any other id or a null id gives 4. An id starting 46006 sets 2. Without READ_PHONE_STATE
     * it returns early, and OperatorType keeps its default 0 because each object is new.
     */
    private void readOperatorType(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        TelephonyManager mTelephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberId = mTelephonyMgr.getSubscriberId();
        if (subscriberId != null) {
            if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002") || subscriberId.startsWith("46004") || subscriberId.startsWith("46007")) {
                //中国移动
                OperatorType = 1;
            } else if (subscriberId.startsWith("46001") || subscriberId.startsWith("46006") || subscriberId.startsWith("46009")) {
                //中国联通
                OperatorType = 2;
            } else if (subscriberId.startsWith("46003") || subscriberId.startsWith("46005") || subscriberId.startsWith("46011")) {
                //中国电信
                OperatorType = 3;
            } else {
                //其他运营商
                OperatorType = 4;
            }
        } else {
            //未知运营商
            OperatorType = 4;
        }
    }


    @Override
    protected JSONObject setJson() {
        JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            // The class id goes under the key ClassesID. The operator number is always sent, and
            // is 0 when the permission was missing.
            jsonObject.put("ClassesID", classId);
            jsonObject.put("OperatorType", OperatorType);
            // OrganizationId is added only when non-empty, as in the teacher attendance request.
            if (! TextUtils.isEmpty(OrganizationId))
                jsonObject.put("OrganizationId", OrganizationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    protected void success(String response) {
        listener.success(response);
    }

    @Override
    protected void fail(String error) {
        listener.fail(error);
    }

    public interface IHttpListener {
        void success(String response);

        void fail(String error);
    }

}
