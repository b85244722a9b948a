/*
 * Requests the images of an album by order number through the BaseHttpJson template.
 * selectImgByAlbumId stores its inputs and then calls httpPost. The overrides here supply the JSON
 * body and forward success or fail to the caller's listener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectImgByAlbumIdHttp extends BaseHttpJson{
    /**
     * Returns a new object on each call, so the stored order number and listener belong to one
     * request.
     */
    public static SelectImgByAlbumIdHttp getInstance() {
        return new SelectImgByAlbumIdHttp();
    }

    public interface IHttpListener {
        void fail(String msg);

        void success(String msg);
    }

    private IHttpListener listener;
    private String orderNum;
    public void selectImgByAlbumId(String orderNum, IHttpListener listener) {
        this.orderNum=orderNum;
        this.listener = listener;
        // Posts to a fixed absolute address rather than to the stored WebUrl used by the other
        // requests.
        httpPost("http://api.example/api/Album/SelectImgByAlbumId");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject json=GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            // A put failure is ignored silently, and the body is sent without orderNumber.
            json.put("orderNumber",orderNum);
        } catch (JSONException e) {
        }
        return json;
    }

    @Override
    protected void success(String result) {
        listener.success(result);
    }

    @Override
    protected void fail(String msg) {
        listener.fail(msg);
    }
}
