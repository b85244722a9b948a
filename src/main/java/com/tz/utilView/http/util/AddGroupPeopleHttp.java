/*
 * Adds a list of users to a group through the JoinGroup endpoint without using BaseHttpJson.
 * addGroupPeople builds the body itself and posts it with HttpRequestPost. Its anonymous listener
 * checks the reply's Code before calling the caller's listener.
 */
package com.tz.utilView.http.util;

import android.content.Context;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupPeopleHttp
{
	public static void addGroupPeople(Context mContext, String UserIdList, String GroupId,
			String GroupName, final IAddGroupPeopleHttpListener listener)
	{
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try
		{
			json.put("UserIdList", UserIdList);
			json.put("GroupName", GroupName);
			json.put("GroupId", GroupId);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/User/JoinGroup", json,
				new HttpRequestPost.HttpRequestListener()
				{
					
					@Override
					public void HttpRequestSuccessListener(String json)
					{
						JSONObject reply;
						try
						{
							reply = new JSONObject(json);
							// optInt yields 0 when Code is absent, so any reply whose Code is not
							// 200 counts as a failure, and its Msg is passed on.
							if (reply.optInt("Code") != 200)
							{
								listener.fail(reply.optString("Msg"));
								return;
							}
							listener.success(json);
						} catch (JSONException e)
						{
							// If the reply is not valid JSON, the error is only printed and
							// neither listener method is called.
							e.printStackTrace();
						}
						
					}
					
					@Override
					public void HttpRequestFailListener(String error)
					{
						listener.fail(error);
						
					}
				});
	}
	
	public interface IAddGroupPeopleHttpListener
	{
		public void success(String json);
		
		public void fail(String error);
	}
}
