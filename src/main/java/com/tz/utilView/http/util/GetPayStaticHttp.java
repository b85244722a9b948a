/*
 * Loads a student's charge items and turns each into a PayStaticMap holding the amount still owed.
 * setDate stores studentId and the listener, then posts. setJson adds studentId to the user id and
 * sign object. success parses PaymentList and reports a list to the listener even when the body
 * cannot be parsed.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPayStaticHttp extends BaseHttpJson {

    private IHttpListener listener;

    private int studentId;

    public static GetPayStaticHttp getInstance(){
        return new GetPayStaticHttp();
    }

    public void setDate(int studentId, IHttpListener listener){
        this.studentId=studentId;
        this.listener=listener;
        httpPost(UserInfo.read().WebUrl+"/api/teacher/payChargeNoList");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("studentId", studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void success(String date) {
        ArrayList<PayStaticMap> payStaticList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(date);
            JSONArray jsonArray = jsonObject.optJSONArray("PaymentList");
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                PayStaticMap map = new PayStaticMap();
                map.chargeNo = jsonArray.optJSONObject(i).optString("ChargeNo");
                map.description = jsonArray.optJSONObject(i).optString("Description");
                map.paidMoney = jsonArray.optJSONObject(i).optDouble("PaidMonty");
                map.totalMoney = jsonArray.optJSONObject(i).optDouble("TotalMoney");
                // The outstanding amount is total minus paid: TotalMoney 500 and PaidMonty 200
                // give 300. A missing or non-numeric amount comes back from optDouble as NaN,
                // which makes this result NaN too.
                map.shouldPay = map.totalMoney - map.paidMoney;
                // actuallyPaid starts equal to the outstanding amount and isCheck starts false, so
                // every item begins unchecked and fully owed.
                map.actuallyPaid = map.shouldPay;
                map.isCheck = false;
                payStaticList.add(map);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This line is reached even after a JSONException. Only the JSONObject constructor can
        // throw here, so a body that is not JSON yields success with an empty list rather than
        // fail.
        listener.success(payStaticList);
    }

    @Override
    protected void fail(String message) {
        listener.fail(message);
    }

    public interface IHttpListener{

        void success(ArrayList<PayStaticMap> payStaticList);

        void fail(String msg);

    }

    /**
     * This is an inner class, so each instance is tied to the request object that created it in
     * success.
     */
    public class PayStaticMap{

        public String chargeNo;

        public String description;

        public double totalMoney;

        public double paidMoney;

        public double shouldPay;

        public double actuallyPaid;

        public boolean isCheck;

    }
}
