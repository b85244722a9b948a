/*
 * Requests one page of cost-budget applications of a given type from the user's configured server.
 * setDate stores the paging values, type and listener on a fresh instance and starts the POST
 * through BaseHttpJson. setJson then builds the body from the signed user fields plus ApplyType,
 * PageIndex, PageSize and the stored teacherId. The raw response or error text is forwarded to the
 * listener without parsing.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class FeeApplicationListHttp extends BaseHttpJson {

    private int ApplyType;
    private int indexPage;
    private int pageSizeNum;
    private IHttpListener listener;
    private String month;

    public static FeeApplicationListHttp getInstance(){
        return new FeeApplicationListHttp();
    }

    /**
     * The arguments come in the order page index, page size, type, but setJson writes them as
     * ApplyType, PageIndex, PageSize.
     */
    public void setDate(int indexPage,int pageSizeNum,int ApplyType,IHttpListener listener){
        this.ApplyType = ApplyType;
        this.indexPage = indexPage;
        this.pageSizeNum = pageSizeNum;
        this.listener = listener;
        httpPost(UserInfo.read().WebUrl + "/api/teacher/CostBudgetQuery");
    }


    @Override
    protected JSONObject setJson() {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("ApplyType",ApplyType);
            json.put("PageIndex",indexPage);
            json.put("PageSize",pageSizeNum);
            // Id is not a parameter; it is read from the stored UserInfo record when the body is
            // built.
            json.put("Id", UserInfo.read().teacherId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void success(String json) {
        listener.success(json);
    }

    @Override
    protected void fail(String error) {
        listener.fail(error);
    }

    public interface IHttpListener{
        void success(String json);
        void fail(String error);
    }
}
