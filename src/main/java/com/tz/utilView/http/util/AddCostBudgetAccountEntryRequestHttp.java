/*
 * Posts a bill entry against a cost budget account to the CostBudgetAccountEntryRequest endpoint.
 * setDate saves the record id, bill amount, description, image and listener into fields, then
 * calls httpPost. setJson merges those values into the user-id-and-sign JSON, and the success and
 * fail overrides hand the raw reply or error to the IHttpListener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCostBudgetAccountEntryRequestHttp extends BaseHttpJson
{
	private IHttpListener	listener;
	private String			BillAmount;
	private int				Id;
	private String			Description;
	private String			Image;

	public static AddCostBudgetAccountEntryRequestHttp getInstance()
	{
		return new AddCostBudgetAccountEntryRequestHttp();
	}

	public void setDate(String BillAmount, int Id, String Description, String Image,
			IHttpListener listener)
	{
		this.BillAmount = BillAmount;
		this.Id = Id;
		this.Description = Description;
		this.Image = Image;
		this.listener = listener;
		httpPost(UserInfo.read().WebUrl + "/api/teacher/CostBudgetAccountEntryRequest");
	}

	@Override
	protected JSONObject setJson()
	{
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try
		{
			// Id is put in as a number, while BillAmount stays the string the caller passed.
			json.put("Id", Id);
			json.put("BillAmount", BillAmount);
			json.put("Description", Description);
			json.put("Image", Image);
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
