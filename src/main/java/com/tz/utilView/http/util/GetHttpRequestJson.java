/*
 * Builds the common request body that each request class in these files starts from: user id, an
 * MD5 signature, the timestamp and the organization id.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.util.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHttpRequestJson {
	
	public static GetHttpRequestJson getInstance(){
		
		return new GetHttpRequestJson();
	}
	
	/**
	 * 带有用户id签名和时间戳的json
	 * 
	 * @return json
	 */
	public JSONObject getUserIdAndSignJson() {
		JSONObject json = new JSONObject();

		UserInfo userInfo = UserInfo.read();
		// user数据不存在
		if (userInfo.UserId.equals("0")) {
			UserInfo.deleteAll();
		}

		try {
			long timestamp = System.currentTimeMillis();
			// Example: UserName "u", Sgin "s" and timestamp 123 give "us123"; its MD5 is sent as
			// Sgin, and "123" is sent as TimeStamp.
			String sign = userInfo.UserName + userInfo.Sgin + String.valueOf(timestamp);
			// UserId must parse as a decimal int; a NumberFormatException is not caught by the
			// JSONException handler.
			json.put("UserID", Integer.parseInt(userInfo.UserId));
			json.put("Sgin", Md5Util.md5(sign));
			json.put("TimeStamp", String.valueOf(timestamp));
			json.put("OrganizationId", userInfo.OrganizationId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return json;
	}
}
