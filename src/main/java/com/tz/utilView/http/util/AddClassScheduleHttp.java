/*
 * Submits a class syllabus, with an image URL, to the SubmitSyllabus endpoint. setDate stores its
 * arguments and the listener and calls httpPost. setJson adds them to the user-id-and-sign JSON,
 * and success and fail forward the base class's results unchanged to the IHttpListener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddClassScheduleHttp extends BaseHttpJson
{
	private IHttpListener	listener;
	private String			ImageUrl;
	private String			classId;
	private JSONArray		ClassSyllabus;

	public static AddClassScheduleHttp getInstance()
	{
		return new AddClassScheduleHttp();
	}

	public void setDate(String ImageUrl, String classId, JSONArray ClassSyllabus, IHttpListener listener)
	{
		this.ImageUrl = ImageUrl;
		this.classId = classId;
		this.ClassSyllabus = ClassSyllabus;
		this.listener = listener;
		httpPost(UserInfo.read().WebUrl + "/api/Teacher/SubmitSyllabus");
	}

	@Override
	protected JSONObject setJson()
	{
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try
		{
			json.put("ImageUrl", ImageUrl);
			// The classId field goes under the key ClassesId, and ClassSyllabus is nested as a
			// JSON array rather than as a string.
			json.put("ClassesId", classId);
			json.put("ClassSyllabus", ClassSyllabus);
		} catch (JSONException e)
		{
			e.printStackTrace();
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
