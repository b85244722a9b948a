/*
 * Saves or updates a photo album order through BaseHttpJson's httpPost. setDate and upDateMsg
 * assign the fields and then call httpPost, so the fields are in place whenever setJson reads them
 * to build the body. success and fail pass the result to the listener. getInstance returns a new
 * object each time, so one request's fields are never shared with another.
 */
package com.tz.utilView.http;

import android.text.TextUtils;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.util.GetHttpRequestJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveAlbumImgHttp extends BaseHttpJson {

    private JSONArray array;
    private String orderNumber, albumTemplateId, address, remarks, phone, color;
    private String name;
    private int num;
    private IHttpListener listener;

    public static SaveAlbumImgHttp getInstance() {
        return new SaveAlbumImgHttp();
    }

    public void setDate(String albumTemplateId, String orderNumber, JSONArray array, IHttpListener listener) {
        this.array = array;
        this.orderNumber = orderNumber;
        this.albumTemplateId = albumTemplateId;
        this.listener = listener;
        // An empty or null order number creates a new album; any other value updates that order.
        if (TextUtils.isEmpty(orderNumber))
            httpPost("http://xzg.school-app.example/api/Album/SaveAlbum");
        else
            httpPost("http://xzg.school-app.example/api/Album/UpDateAlbum");
    }

    /**
     * Always sends an update, together with the count, contact and delivery details.
     */
    public void upDateMsg(String albumTemplateId, String orderNumber, JSONArray array, int albumNum, String address,
                          String name, String remarks, String phone, String color, IHttpListener listener) {
        this.array = array;
        this.orderNumber = orderNumber;
        this.albumTemplateId = albumTemplateId;
        this.address = address;
        this.name = name;
        this.remarks = remarks;
        this.phone = phone;
        this.color = color;
        this.num = albumNum;
        this.listener = listener;
        httpPost("http://xzg.school-app.example/api/Album/UpDateAlbum");
    }

    @Override
    protected JSONObject setJson() {
        // Starts from the user id and sign JSON and adds the album fields. A field left null, as
        // setDate leaves name, address, remarks, phone and color, is omitted, because
        // JSONObject.put with a null value removes the key; num then goes as 0.
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            object.put("nickName", name);
            object.put("schoolId", UserInfo.read().SchoolId);
            object.put("schoolName", UserInfo.read().OrganizationName);
            object.put("imgs", array);
            object.put("orderNumber", orderNumber);
            object.put("albumTemplateId", albumTemplateId);
            object.put("remarks", remarks);
            object.put("phone", phone);
            object.put("albumColor", color);
            object.put("address", address);
            object.put("albumNum", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void success(String resultJson) {
        // The listener is set by setDate or upDateMsg before httpPost is called.
        listener.success(resultJson);
    }

    @Override
    protected void fail(String exception) {
        listener.fail(exception);
    }

    public interface IHttpListener {
        void success(String resultJson);

        void fail(String exception);
    }
}
