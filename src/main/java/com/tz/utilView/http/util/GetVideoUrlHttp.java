/*
 * Asks the EzOpUrl endpoint for an address for a device, given an access token, device serial and
 * channel number, and passes only the url field of the reply to the listener. setDate stores the
 * inputs and starts the post, and setJson builds the body from them.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取视频地址
 */
public class GetVideoUrlHttp extends BaseHttpJson {

    private IHttpListener listener;
    private String accessToken;
    private String deviceSerial;
    private String channelNo;

    public static GetVideoUrlHttp getInstance() {
        return new GetVideoUrlHttp();
    }

    public void setDate(String accessToken, String deviceSerial, String channelNo, IHttpListener listener) {
        this.accessToken = accessToken;
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
        this.listener=listener;
        httpPost(UserInfo.read().WebUrl + "/api/User/EzOpUrl");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("channelNo", channelNo);
            jsonObject.put("deviceSerial", deviceSerial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected void success(String response) {
        // Falls back to an empty string: a reply with no url key, or one that is not JSON, still
        // calls success with "" rather than fail.
        String url="";
        try {
            JSONObject jsonObject = new JSONObject(response);
            url=jsonObject.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.success(url);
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
