/*
 * Fetches the week's recipe for the user, optionally limited to one organization, and stores the
 * parsed days through WeekRecipeInfo.insert before telling an IHttpListener. setDate keeps the
 * organization id and listener and then starts the POST. The overridden setJson, success and fail
 * hooks build the body and handle the reply from those fields, so each instance serves a single
 * request.
 */
package com.tz.utilView.http.util;

import android.text.TextUtils;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.db.util.WeekRecipeInfo;
import com.tz.utilView.http.BaseHttpJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWeekRecipeHttp extends BaseHttpJson {
	private IHttpListener listener;
	private String OrganizationId;

	public static GetWeekRecipeHttp getInstance() {
		return new GetWeekRecipeHttp();
	}

	/**
	 * Both fields are assigned before httpPost so that setJson and the reply hooks see this call's
	 * values.
	 */
	public void setDate(String OrganizationId, IHttpListener listener) {
		this.OrganizationId = OrganizationId;
		this.listener = listener;
		this.httpPost(UserInfo.read().WebUrl + "/api/User/WeekRecipe");
	}

	// 设置json
	@Override
	protected JSONObject setJson() {
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		// An empty or null organization id sends only the user id and sign fields.
		if(TextUtils.isEmpty(OrganizationId))
			return json;
		try {
			json.put("OrganizationId",OrganizationId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	// 服务器请求成功
	@Override
	protected void success(String string) {
		try {
			JSONObject object = new JSONObject(string);
			JSONArray array = object.optJSONArray("WeekRecipe");
			String name = "";
			ArrayList<WeekRecipeInfo> list = new ArrayList<>();
			// A reply without a WeekRecipe array stops here, so nothing is stored.
			if(array == null){
				listener.fail("没有数据");
				return;
			}
			for(int i = 0;i < array.length();i++){
				WeekRecipeInfo info = new WeekRecipeInfo();
				info.day = array.optJSONObject(i).optString("day");
				// When day reads as the text "null", the day_ key is used instead.
				if(info.day.equals("null"))
					info.day = array.optJSONObject(i).optString("day_");
				info.breakfast = array.optJSONObject(i).optString("zaocan");
				info.lunch = array.optJSONObject(i).optString("wucan");
				info.dinner = array.optJSONObject(i).optString("wancan");
				info.snacksMorning = array.optJSONObject(i).optString("zaoDian");
				info.snacksAfternoon = array.optJSONObject(i).optString("wudian");
				info.images = array.optJSONObject(i).optString("ImageList");
				// name is overwritten on every pass, so the listener gets the last entry's
				// UserName and UpdateTime; an empty array leaves it as "".
				name = array.optJSONObject(i).optString("UserName") + "（" + array.optJSONObject(i).optString("UpdateTime") + "）";
				list.add(info);
			}
			WeekRecipeInfo.insert(list);
			listener.success(name);
		} catch (JSONException e) {
			// Reply text that cannot be parsed ends in a fail callback with a fixed message.
			listener.fail("数据错误");
		}
	}

	// 服务器请求失败
	@Override
	protected void fail(String string) {
		listener.fail(string);
	}

    /**
     * success receives only the display name; the parsed days reach callers through
     * WeekRecipeInfo.insert.
     */
    public interface IHttpListener {
        void success(String name);
        void fail(String str);
    }
}
