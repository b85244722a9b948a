/*
 * Fetches payment options for a user and type from a fixed host and hands them to the caller as
 * name and link pairs. setDate stores the inputs and posts. setJson builds a body holding only
 * userId and type, with no sign fields. success parses the payList entries into PayInfo objects.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.http.BaseHttpJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPayInfoHttp extends BaseHttpJson {

    private IHttpListener listener;

    private String userId,type;

    /**
     * Parsed entries accumulate here. Because getInstance returns a new object each time, each
     * request starts with an empty list.
     */
    private ArrayList<PayInfo> payList=new ArrayList<>();

    public static GetPayInfoHttp getInstance(){
        return new GetPayInfoHttp();
    }

    public void setDate(String userId,String type,IHttpListener listener){
        this.userId=userId;
        this.type=type;
        this.listener=listener;
        httpPost("https://api.schoolapp.example/Api/User/PayList");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("userId", userId);
            jsonobject.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  jsonobject;
    }

    @Override
    protected void success(String date) {
        // Every exception is swallowed, and listener.success still runs with whatever was parsed.
        // If the third of three entries is not an object, optJSONObject gives null, the
        // NullPointerException ends the loop, and two items are delivered. A body that is not JSON
        // gives an empty list.
        try {
            JSONObject jsonObject=new JSONObject(date);
            JSONArray jsonArray=jsonObject.optJSONArray("payList");
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                PayInfo info = new PayInfo();
                info.name = jsonArray.optJSONObject(i).optString("PayName");
                info.url = jsonArray.optJSONObject(i).optString("PayUrl");
                payList.add(info);
            }
        }catch (Exception e){}
        listener.success(payList);
    }

    @Override
    protected void fail(String message) {
        listener.fail(message);
    }

    public interface IHttpListener{

        void success(ArrayList<PayInfo> payList);

        void fail(String message);

    }

    public class PayInfo{

        public String name;

        public String url;

    }
}
