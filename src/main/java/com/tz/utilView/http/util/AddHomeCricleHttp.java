/*
 * Publishes a home circle post described by a SendHomeCricleInfo to the AddHomeCircle endpoint.
 * setData keeps the info and the listener and calls httpPost. setJson converts the text and maps
 * the info's fields onto request keys, and success and fail forward to the
 * IAddHomeCricleHttpListener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.SendHomeCricleInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHomeCricleHttp extends BaseHttpJson
{
	private IAddHomeCricleHttpListener	listener;
	private SendHomeCricleInfo			info;

	public static AddHomeCricleHttp getInstance()
	{
		return new AddHomeCricleHttp();
	}

	public void setData(SendHomeCricleInfo info, IAddHomeCricleHttpListener listener)
	{
		this.info = info;
		this.listener = listener;
		httpPost(UserInfo.read().WebUrl + "/api/User/AddHomeCircle");
	}

	@Override
	protected JSONObject setJson()
	{
		// The text is converted with Tools.utf8ToUnicode, then every occurrence of ffff is
		// removed. This runs outside the try, so a null info throws here uncaught.
		String unicodeTxt = Tools.utf8ToUnicode(info.Context);
		unicodeTxt = unicodeTxt.replaceAll("ffff", "");
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try
		{
			// SchoolId comes from the logged-in user's data, not from the info. The info's
			// webVideo, webAudio, webImages and toTop go out as Video, Audio, ImgUrl and IsTop.
			json.put("SchoolId", UserData.getInstance().getUserInfo().SchoolId);
			json.put("ClassId", info.ClassId);
			json.put("AlbumId", info.AlbumId);
			json.put("Context", unicodeTxt);
			json.put("Video", info.webVideo);
			json.put("Audio", info.webAudio);
			json.put("StudentId", info.StudentId);
			json.put("ImgUrl", info.webImages);
			json.put("IsTop", info.toTop);
			json.put("SyncAttendMachine", info.SyncAttendMachine);
			json.put("StartTime", info.startTime);
			json.put("EndTime", info.endTime);
			json.put("FixedTime", info.fixedTime);
			json.put("HomeCricleId", info.homeCricleId);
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

	public interface IAddHomeCricleHttpListener
	{
		public void success(String json);

		public void fail(String error);
	}
}
