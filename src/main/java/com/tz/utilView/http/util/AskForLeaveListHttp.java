/*
 * Fetches one page of leave records and approvals from the AskLeaveList endpoint. setDate stores
 * the page index, page size, isSelf flag and listener before calling httpPost, and setJson puts
 * those three values in. success parses the reply's result array into
 * TeacherLeaveRecordAndApprovalInfo objects and saves them with
 * TeacherLeaveRecordAndApprovalInfo.insert. The listener then receives this typed list instead of
 * raw JSON.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.TeacherLeaveRecordAndApprovalInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.factory.headImg.HeadimgFactory;
import com.tz.utilView.http.BaseHttpJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取请假列表
 */
public class AskForLeaveListHttp extends BaseHttpJson
{
	private int					PageIndex;
	private int					PageSize;
	private boolean				isSelf;

	private IHttpListener		listener;

	public static AskForLeaveListHttp getInstance()
	{
		return new AskForLeaveListHttp();
	}

	public void setDate(int PageIndex, int PageSize, boolean isSelf, IHttpListener listener)
	{
		this.PageIndex = PageIndex;
		this.PageSize = PageSize;
		this.isSelf = isSelf;
		this.listener = listener;
		httpPost(UserInfo.read().WebUrl + "/api/user/AskLeaveList");
	}

	@Override
	protected JSONObject setJson()
	{
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try
		{
			json.put("PageIndex", PageIndex);
			json.put("PageSize", PageSize);
			json.put("isSelf", isSelf);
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
			JSONObject jsonObj = new JSONObject(json);
			ArrayList<TeacherLeaveRecordAndApprovalInfo> list = new ArrayList<TeacherLeaveRecordAndApprovalInfo>();
			JSONArray array = jsonObj.optJSONArray("result");
			// A reply without a result array is reported as a failure with a fixed retry message.
			// An empty array instead yields an empty list that is still saved and passed to
			// success.
			if (array == null)
			{
				listener.fail("请求错误，请稍候重试");
				return;
			}
			for (int i = 0; i < array.length(); i++)
			{
				TeacherLeaveRecordAndApprovalInfo info = new TeacherLeaveRecordAndApprovalInfo();
				info.AskID = array.optJSONObject(i).optInt("AskID");
				info.UserId = array.optJSONObject(i).optInt("UserId");
				info.AskName = array.optJSONObject(i).optString("AskName");
				info.AskTotalNum = array.optJSONObject(i).optString("AskTotalNum");
				info.AskHeadImg = array.optJSONObject(i).optString("AskHeadImg");
				// The raw head image value from the reply is replaced by whatever the teacher head
				// image factory returns for it.
				info.AskHeadImg = HeadimgFactory.getHeadImg("teacher").getHeadImg(null,
						info.AskHeadImg);
				// replaceAll swaps every T for a space, so a value written as date T time with no
				// spaces comes out as date and time separated by a space.
				info.UserAskLeaveDate = array.optJSONObject(i).optString("UserAskLeaveDate")
						.replaceAll("T", " ");
				info.StartTime = array.optJSONObject(i).optString("StartTime").replaceAll("T", " ");
				info.EndTime = array.optJSONObject(i).optString("EndTime").replaceAll("T", " ");
				info.StartTimeStr = array.optJSONObject(i).optString("StartTimeStr");
				info.EndTimeStr = array.optJSONObject(i).optString("EndTimeStr");
				// The reply's keys askType and askTypeName are lowercase, unlike the fields they
				// fill.
				info.AskType = array.optJSONObject(i).optString("askType");
				info.AskTypeName = array.optJSONObject(i).optString("askTypeName");
				info.AuditName = array.optJSONObject(i).optString("AuditName");
				info.AskApprovalMsg = array.optJSONObject(i).optString("AskApprovalMsg");
				info.AskState = array.optJSONObject(i).optInt("AskState");
				info.AskNotice = array.optJSONObject(i).optString("AskNotice");
				info.AuditUserid = array.optJSONObject(i).optInt("AuditUserid");
				list.add(info);
			}
			// The list is saved before success is called, so it is stored even if the listener
			// throws.
			TeacherLeaveRecordAndApprovalInfo.insert(list);
			listener.success(list);
		} catch (JSONException e)
		{
			// A reply that is not valid JSON gets the same fixed message as a missing result
			// array.
			listener.fail("请求错误，请稍候重试");
		}
	}

	@Override
	protected void fail(String error)
	{
		listener.fail(error);
	}

	public interface IHttpListener
	{
		public void success(ArrayList<TeacherLeaveRecordAndApprovalInfo> list);

		public void fail(String error);
	}
}
