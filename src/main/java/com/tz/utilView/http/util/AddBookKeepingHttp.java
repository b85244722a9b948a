/*
 * Sends one bookkeeping entry to the MobileAddBill endpoint under the web URL stored in UserInfo.
 * setDate copies its arguments and the listener into fields, then calls the base class's httpPost.
 * setJson adds those fields to the user-id-and-sign JSON, and success and fail pass the base
 * class's results straight to the caller's IHttpListener. getInstance returns a new object on each
 * call, so each request keeps its own fields.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBookKeepingHttp extends BaseHttpJson
{
	private IHttpListener		listener;
	private String				Amount;
	private int					SubjectId;
	private int					IsIncome;
	private String				SubjectName;
	private String				Remarks;
	private String				Images;
	private String				Date;

	public static AddBookKeepingHttp getInstance()
	{
		return new AddBookKeepingHttp();
	}

	public void setDate(String Amount, int SubjectId, int IsIncome, String SubjectName, String Remarks,
			String Images, String Date, IHttpListener listener)
	{
		this.Amount = Amount;
		this.SubjectId = SubjectId;
		this.IsIncome = IsIncome;
		this.SubjectName = SubjectName;
		this.Remarks = Remarks;
		this.Images = Images;
		this.Date = Date;
		this.listener = listener;
		// The fields and listener are assigned first so that setJson and the callbacks see this
		// call's values.
		httpPost(UserInfo.read().WebUrl + "/api/teacher/MobileAddBill");
	}

	@Override
	protected JSONObject setJson()
	{
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try
		{
			json.put("Amount", Amount);
			json.put("SubjectId", SubjectId);
			json.put("IsIncome", IsIncome);
			json.put("SubjectName", SubjectName);
			json.put("Remarks", Remarks);
			json.put("Images", Images);
			json.put("Date", Date);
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
