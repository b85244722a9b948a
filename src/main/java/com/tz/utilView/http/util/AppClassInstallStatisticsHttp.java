/*
 * Requests the app install user list for one class from the appinstallUserList endpoint. setDate
 * stores the class id and the listener before calling httpPost. setJson adds the id to the
 * user-id-and-sign JSON, and the callbacks forward the result unchanged.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class AppClassInstallStatisticsHttp extends BaseHttpJson
{
	private IHttpListener	listener;
	private int classId;

	public static AppClassInstallStatisticsHttp getInstance()
	{
		return new AppClassInstallStatisticsHttp();
	}

	public void setDate(int classId, IHttpListener listener)
	{
		
		this.listener = listener;
		this.classId = classId;
		httpPost(UserInfo.read().WebUrl + "/api/user/appinstallUserList");
	}

	@Override
	protected JSONObject setJson()
	{
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try
		{
			// The key is spelled ClassID, and a failed put is ignored with no output.
			json.put("ClassID", classId);
		} catch (JSONException e)
		{
		}
		return json;
	}

	@Override
	protected void success(String json)
	{
		listener.success(json);
	}

	@Override
	protected void fail(String error)
	{
		listener.fail(error);
	}

	public interface IHttpListener
	{
		public void success(String json);

		public void fail(String error);
	}
}
