/*
 * Logs the user in and saves the returned session as the stored UserInfo, whose WebUrl the other
 * request classes read. setData keeps the credentials, version and listener and then starts the
 * POST. setJson builds the body from device details and those fields, and success builds and
 * inserts the UserInfo before calling success. Unlike the other requests, the body carries no user
 * id or sign fields.
 */
package com.tz.utilView.http.util;

import android.os.Build;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 * 
 */
public class LoginHttp extends BaseHttpJson {
	private String userName;
	private String passWord;
	private String appVersion;
	private int versionCode;
	private ILogInListener listener;

	public static LoginHttp getInstance() {
		return new LoginHttp();
	}

	// 设置需要的数据
	public void setData(String userName, String passWord, String appVersion,
			int versionCode, ILogInListener listener) {
		// The fields are set before httpPost because setJson and success read them.
		this.userName = userName;
		this.passWord = passWord;
		this.appVersion = appVersion;
		this.versionCode = versionCode;
		this.listener = listener;
		this.httpPost("https://api.example/Api/User/Login");
	}

	// 设置json
	@Override
	protected JSONObject setJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("EquipmentType", Build.MODEL);
			json.put("SystemType", "android");
			json.put("SystemVersion", Build.VERSION.RELEASE);
			json.put("AppVersionSdk", Build.VERSION.SDK);
			// AppVersion combines both values, so "2.1" and 35 become "2.1(35)".
			json.put("AppVersion", appVersion + "(" + versionCode + ")");
			json.put("UserName", userName);
			json.put("PassWord", passWord);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	// 服务器请求成功
	@Override
	protected void success(String string) {
		try {
			JSONObject json = new JSONObject(string);
			UserInfo info = new UserInfo();
			info.UserName = userName;
			info.ImgApiUrl = json.optString("ImgApiUrl");
			info.SchoolId = json.optString("SchoolId");
			info.Sgin = json.optString("Sgin");
			info.Token = json.optString("Token");
			info.UserId = json.optString("UserId");
			info.Domain = json.optString("Domain");
			info.IpAddress = json.optString("IpAddress");
			info.Protocol = json.optString("Protocol");
			info.schoolType = json.optInt("SchoolType");
			info.WebUrlOld = json.optString("WebUrl");
			// WebUrl is built from Protocol plus IpAddress, while the reply's own WebUrl is kept
			// only in WebUrlOld.
			info.WebUrl = info.Protocol + info.IpAddress;//新地址 启用的地址是新地址
			// isDisturb is reset to false on every login.
			info.isDisturb = false;//禁言默认是可以说话
			info.AppVersion = appVersion;
			// insert runs before listener.success, so the callback can already read the new
			// session through UserInfo.read.
			UserInfo.insert(info);
			listener.success();
		} catch (JSONException e) {
			e.printStackTrace();
			// Only a body that cannot be parsed as JSON fails here; missing keys become empty
			// strings or 0 through optString and optInt.
			listener.fail("登录失败，请重试");
		}
	}

	// 服务器请求失败
	@Override
	protected void fail(String string) {
		listener.fail(string);
	}

	public interface ILogInListener {
		void success();

		void fail(String str);
	}
}
