/*
 * Adds images with a description to a student's growing album through the AddGrowingAlbum
 * endpoint. The static method posts through HttpRequestPost and judges success from the reply
 * itself: a Code other than 200 becomes a fail carrying the reply's Msg.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGrowingAlbumsImgsHttp
{
	public static void addGrowingAlbumsImgs(String Description,String StudentId, JSONArray ImageList, final IHttpListener listener)
	{
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try
		{
			json.put("Description", Description);
			json.put("StudentId", StudentId);
			// ImageList is put in as a nested JSON array, not as a string.
			json.put("ImageList", ImageList);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/Parent/AddGrowingAlbum", json,
				new HttpRequestPost.HttpRequestListener()
				{
			
					@Override
					public void HttpRequestSuccessListener(String json)
					{
						JSONObject reply;
						try
						{
							reply = new JSONObject(json);
							if (reply.optInt("Code") != 200)
							{
								listener.fail(reply.optString("Msg"));
								return;
							}
							listener.success(json);
						} catch (JSONException e)
						{
							// A reply that cannot be parsed is only printed, so the caller hears
							// nothing back for it.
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
	
	public interface IHttpListener
	{
		public void success(String json);
		
		public void fail(String error);
	}
}
