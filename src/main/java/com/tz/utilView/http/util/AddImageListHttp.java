/*
 * Uploads a batch of local images one at a time. getInstance appends the given paths to a static
 * list that every instance shares. setDate fetches an upload token through GetQiNiuTokenHttp, and
 * upDateImg then takes paths from the head of the list and uploads them with QiNiuUpLoad in a
 * chain.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.http.QiNiuUpLoad;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多图片上传
 */
public class AddImageListHttp {
	private static ArrayList<String> imgList = new ArrayList<String>();
	
	public static AddImageListHttp getInstance(ArrayList<String> imgList)
	{
		// Paths are appended, not replaced, so two calls with [a, b] and [c] leave [a, b, c]
		// queued until clearList.
		AddImageListHttp.imgList.addAll(imgList);
		return new AddImageListHttp();
	}
	
	public void setDate()
	{
		GetQiNiuTokenHttp.getToken(new GetQiNiuTokenHttp.IGetQiNiuTokenHttpListener()
		{
			
			@Override
			public void success(String json)
			{
				try
				{
					String token = new JSONObject(json).optString("token");
					upDateImg(token);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void fail(String error)
			{
				
			}
		});
	}
	
	public synchronized void upDateImg(final String token)
	{
		if(imgList==null) return;
		if (imgList.isEmpty()) return;
		QiNiuUpLoad.getInstance(new QiNiuUpLoad.IUpLoadListener()
		{
			
			@Override
			public void success(String url)
			{
				// Each successful upload starts the next one with the same token, and the chain
				// ends when the list is empty. After a failed upload, the remaining paths stay in
				// the list.
				upDateImg(token);
			}
			
			@Override
			public void fail(String error)
			{
				
			}
		}).upLoad(imgList.remove(0), token);
	}
	
	public void clearList()
	{
		imgList.clear();
	}
}
