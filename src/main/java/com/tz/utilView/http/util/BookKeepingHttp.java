/*
 * Requests one page of a month's bill list for the current user. setDate saves the month, page
 * size, page index and listener, then posts to BillmonthList under the user's WebUrl. setJson adds
 * those three values to the user-id-and-sign body. The reply string and any failure message reach
 * IHttpListener unparsed, so the caller decodes the result.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class BookKeepingHttp extends BaseHttpJson {

    public static BookKeepingHttp getInstance() {
        BookKeepingHttp instance = new BookKeepingHttp();
        return instance;
    }

    private IHttpListener listener;
    private String month;
    private int PageSize;
    private int PageIndex;

    /**
     * PageSize and PageIndex are forwarded as given. No range checks happen here, so their base
     * and limits are whatever the server applies.
     */
    public void setDate(String month, int PageSize, int PageIndex, IHttpListener listener) {
        this.month = month;
        this.PageSize = PageSize;
        this.PageIndex = PageIndex;
        this.listener = listener;
        String httpUrl = UserInfo.read().WebUrl + "/api/teacher/BillmonthList";
        httpPost(httpUrl);
    }

    @Override
    protected JSONObject setJson() {
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            object.put("month", month);
            object.put("PageSize", PageSize);
            object.put("PageIndex", PageIndex);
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
