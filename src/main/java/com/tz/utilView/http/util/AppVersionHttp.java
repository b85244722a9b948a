/*
 * Reports the device model and Android version to a fixed version endpoint and stores the update
 * information it returns. It has no listener and builds its body from an empty JSON object, not
 * the user-id-and-sign JSON. success parses the reply into an AppVersionInfo saved with
 * AppVersionInfo.insert, and fail does nothing.
 */
package com.tz.utilView.http.util;

import android.os.Build;

import com.tz.utilView.db.util.AppVersionInfo;
import com.tz.utilView.http.BaseHttpJson;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionHttp extends BaseHttpJson
{
	private String MODEL;
	private String SDK;
	private String RELEASE;
	private String type = "Android";

	public static AppVersionHttp getInstance()
	{
		return new AppVersionHttp();
	}

	public void setDate()
	{
		MODEL = Build.MODEL;
		SDK = Build.VERSION.SDK;
		RELEASE = Build.VERSION.RELEASE;
		// SDK is the API level as a string, so 26 or more sets the type to AndroidO while 25 keeps
		// Android.
		if (Integer.parseInt(SDK) > 25)
		{
			type = "AndroidO";
		}
		httpPost("https://api.vendor.example/api/user/Version");
	}

	@Override
	protected JSONObject setJson()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("Type", type);
			json.put("MODEL", MODEL);
			json.put("SDK", SDK);
			json.put("RELEASE", RELEASE);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected void success(String json)
	{
		try
		{
			AppVersionInfo info = new AppVersionInfo();
			JSONObject object = new JSONObject(json);
			info.version = object.optInt("Version");
			info.versionName = object.optString("VersionName");
			info.content = object.optString("Content");
			info.downLoadUrl = object.optString("DownLoadUrl");
			info.isForced = object.optBoolean("IsForced");
			info.code = object.optInt("Code");
			info.msg = object.optString("Msg");
			// apkName is the last path segment of the download URL, so one ending in
			// /files/app.apk gives app.apk.
			info.apkName = new File(info.downLoadUrl).getName();
			AppVersionInfo.insert(info);
		} catch (JSONException e)
		{
		}
	}

	@Override
	protected void fail(String error)
	{
		
	}
}
