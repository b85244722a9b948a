/*
 * Sends an audit decision on a cost budget request to the CostBudgetAudit endpoint. Either setDate
 * overload stores its values and the listener and calls httpPost. setJson adds them, along with
 * the auditor's id and nickname from UserInfo, and the callbacks forward to the IHttpListener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalHttp extends BaseHttpJson
{
	private IHttpListener	listener;
	private int				CategoryId;
	private String			CategoryName;
	private int				ApplyType;
	private int				Id;
	private String			Remarks;
	private int				Status;

	public static ApprovalHttp getInstance()
	{
		return new ApprovalHttp();
	}

	/**
	 * This overload leaves CategoryId and CategoryName untouched, so on a fresh instance from
	 * getInstance setJson puts in 0 and null for them.
	 */
	public void setDate(int Status, int Id, String Remarks, int ApplyType, IHttpListener listener)
	{
		this.Id = Id;
		this.Remarks = Remarks;
		this.Status = Status;
		this.ApplyType = ApplyType;
		this.listener = listener;
		httpPost(UserInfo.read().WebUrl + "/api/teacher/CostBudgetAudit");
	}

	public void setDate(int CategoryId, String CategoryName, int Status, int Id, String Remarks,
			int ApplyType, IHttpListener listener)
	{
		this.Id = Id;
		this.CategoryId = CategoryId;
		this.CategoryName = CategoryName;
		this.Remarks = Remarks;
		this.Status = Status;
		this.ApplyType = ApplyType;
		this.listener = listener;
		httpPost(UserInfo.read().WebUrl + "/api/teacher/CostBudgetAudit");
	}
	
	@Override
	protected JSONObject setJson()
	{
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try
		{
			json.put("CategoryId", CategoryId);
			json.put("CategoryName", CategoryName);
			json.put("ApplyType", ApplyType);
			json.put("Id", Id);
			json.put("Remarks", Remarks);
			json.put("Status", Status);
			// The auditor is read from UserInfo when the body is built, not when setDate is
			// called.
			json.put("AuditorId", UserInfo.read().teacherId);
			json.put("AuditorName", UserInfo.read().NickName);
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
