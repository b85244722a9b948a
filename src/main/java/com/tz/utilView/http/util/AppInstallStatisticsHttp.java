/*
 * Asks the AppInstallCount endpoint for app install counts. The body is the user-id-and-sign JSON
 * with nothing added, and success and fail pass the raw reply or error to the listener given to
 * setDate.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONObject;

public class AppInstallStatisticsHttp extends BaseHttpJson
{
	private IHttpListener	listener;

	public static AppInstallStatisticsHttp getInstance()
	{
		return new AppInstallStatisticsHttp();
	}

	public void setDate(IHttpListener listener)
	{
		this.listener = listener;
		// The listener is set before httpPost because both callbacks use it.
		httpPost(UserInfo.read().WebUrl + "/api/User/AppInstallCount");
	}

	@Override
	protected JSONObject setJson()
	{
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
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
