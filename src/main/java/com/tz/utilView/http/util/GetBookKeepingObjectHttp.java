/*
 * Loads income and expenditure bill categories from the user's configured server. setDate stores
 * the listener on a fresh instance and starts the POST through BaseHttpJson, using only the signed
 * user fields as the body. success turns the Income and Expenditure arrays into two BKOMap lists
 * and delivers them together. Unlike the opt-based parsers, a missing array or invalid JSON goes
 * to fail with the exception message.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBookKeepingObjectHttp extends BaseHttpJson {

    private IHttpListener listener;

    public static GetBookKeepingObjectHttp getInstance() {
        return new GetBookKeepingObjectHttp();
    }

    public void setDate(IHttpListener listener) {
        this.listener = listener;
        httpPost(UserInfo.read().WebUrl + "/api/teacher/BillCategoryList");
    }

    @Override
    protected JSONObject setJson() {
        return GetHttpRequestJson.getInstance().getUserIdAndSignJson();
    }

    @Override
    protected void success(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // getJSONArray throws when a key is missing or not an array, so both arrays must be
            // present before success can fire.
            JSONArray incomeArray = obj.getJSONArray("Income");
            JSONArray expenditureArray = obj.getJSONArray("Expenditure");
            ArrayList<BKOMap> incomeList = new ArrayList<>();
            ArrayList<BKOMap> expenditureList = new ArrayList<>();
            for (int i = 0; i < incomeArray.length(); i++) {
                BKOMap map = new BKOMap();
                map.objectId = incomeArray.optJSONObject(i).optInt("Id");
                map.object = incomeArray.optJSONObject(i).optString("Subject");
                // Every category starts with isCheck false, so a caller that tracks selection
                // begins with none selected.
                map.isCheck = false;
                incomeList.add(map);
            }
            for (int i = 0; i < expenditureArray.length(); i++) {
                BKOMap map = new BKOMap();
                map.objectId = expenditureArray.optJSONObject(i).optInt("Id");
                map.object = expenditureArray.optJSONObject(i).optString("Subject");
                map.isCheck = false;
                expenditureList.add(map);
            }
            // Both lists are fully built before this single call, so the listener never sees only
            // one of them.
            listener.success(incomeList, expenditureList);
        } catch (JSONException e) {
            // Parse errors are reported through the same fail callback as transport errors, with
            // the JSONException message as the text.
            listener.fail(e.getMessage());
        }
    }

    @Override
    protected void fail(String error) {
        listener.fail(error);
    }

    public interface IHttpListener {
        void success(ArrayList<BKOMap> income, ArrayList<BKOMap> expenditure);

        void fail(String error);
    }

    /**
     * One category: objectId from Id, object from Subject, plus a mutable isCheck flag that this
     * class sets but never reads.
     */
    public class BKOMap {
        public boolean isCheck;
        public String object;
        public int objectId;
    }
}
