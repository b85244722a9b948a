/*
 * Approves or rejects one leave request through the AskLeaveApproval endpoint. setDate records the
 * request id, the new state, the approval message and the listener, then calls httpPost. setJson
 * adds those three values to the user-id-and-sign JSON, and success and fail hand the outcome to
 * the IHttpListener unchanged.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class AskForLeaveApprovalHttp extends BaseHttpJson
{
	private IHttpListener	listener;
	private int				AskID;
	private int				AskState;
	private String			AskApprovalMsg;

	public static AskForLeaveApprovalHttp getInstance()
	{
		return new AskForLeaveApprovalHttp();
	}

	public void setDate(int AskID, int AskState, String AskApprovalMsg, IHttpListener listener)
	{
		this.AskID = AskID;
		this.AskState = AskState;
		this.AskApprovalMsg = AskApprovalMsg;
		this.listener = listener;
		httpPost(UserInfo.read().WebUrl + "/api/user/AskLeaveApproval");
	}

	@Override
	protected JSONObject setJson()
	{
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try
		{
			json.put("AskID", AskID);
			json.put("AskApprovalMsg", AskApprovalMsg);
			// AskID and AskState are put in as numbers and AskApprovalMsg as text.
			json.put("AskState", AskState);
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
