/*
 * Fetches a notice's recipients from NoticeState, split into three groups: read, not read and not
 * received. setDate stores the id and listener and starts the base-class post. setJson adds
 * NoticeID, and success sorts the reply's entries into the three lists of one NoticeStateListMap.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.factory.headImg.HeadimgFactory;
import com.tz.utilView.http.BaseHttpJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 获取 通知状态数据 */
public class GetNoticeStaticHttp extends BaseHttpJson{
	
	public static GetNoticeStaticHttp getInstance(){
		return new GetNoticeStaticHttp();
	}
	
	/**
	 * One recipient; every field defaults to an empty string.
	 */
	public class NoticeStateMap{
		public String userId = "";
		public String headUrl = "";
		public String name = "";
		public String telNum = "";
	}
	
	/**
	 * Each list is allocated up front, so for absent groups success hands the caller empty lists
	 * rather than null.
	 */
	public class NoticeStateListMap{
		public ArrayList<NoticeStateMap> readList = new ArrayList<NoticeStateMap>();
		public ArrayList<NoticeStateMap> noReadList = new ArrayList<NoticeStateMap>();
		public ArrayList<NoticeStateMap> noReceivelist = new ArrayList<NoticeStateMap>();
	}
	
	/**
	 * The notice id is kept as a String and sent that way, unlike the numeric id in GetNoticeHttp.
	 */
	private String noticeID = "" ;
	public interface IHttpListener{
		public void success(NoticeStateListMap data);
		public void fail(String msg);
	}
	
	private IHttpListener listener;
	
	public void setDate(String noticeID , final IHttpListener listener){
		this.noticeID = noticeID;
		// Stored before httpPost because setJson, success and fail read these fields.
		this.listener = listener;
		httpPost(UserInfo.read().WebUrl+"/api/User/NoticeState");
	}
	
	@Override
	protected JSONObject setJson() {
		JSONObject json =  GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			json.put("NoticeID", noticeID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected void success(String json) {
		NoticeStateListMap mList = new NoticeStateListMap();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray readList = object.optJSONArray("ReadList");
			JSONArray noReadList = object.optJSONArray("NOReadList");
			JSONArray noReceivelist = object.optJSONArray("NOReceiveList");
			
			// Each array is optional; the null check in the loop condition leaves the matching
			// list empty when its key is missing.
			for(int i = 0; readList != null && i < readList.length(); i++){
				NoticeStateMap map = new NoticeStateMap();
				String headerUrl = readList.optJSONObject(i).optString("HeaderUrl");
				
				// Head image URLs pass through HeadimgFactory with a null kind before storing.
				map.headUrl = HeadimgFactory.getHeadImg(null).getHeadImg(null,headerUrl);
				map.telNum = readList.optJSONObject(i).optString("Tel");
				map.name = readList.optJSONObject(i).optString("Name");
				map.userId = readList.optJSONObject(i).optString("UserID");
				mList.readList.add(map);
			}
			
			for(int i = 0; noReadList != null && i < noReadList.length(); i++){
				NoticeStateMap map = new NoticeStateMap();
				String headerUrl = noReadList.optJSONObject(i).optString("HeaderUrl");
				
				map.headUrl = HeadimgFactory.getHeadImg(null).getHeadImg(null,headerUrl);
				map.telNum = noReadList.optJSONObject(i).optString("Tel");
				map.name = noReadList.optJSONObject(i).optString("Name");
				map.userId = noReadList.optJSONObject(i).optString("UserID");
				mList.noReadList.add(map);
			}
			
			// The reply key is NOReceiveList, though the field is spelled noReceivelist.
			for(int i = 0; noReceivelist != null && i < noReceivelist.length(); i++){
				NoticeStateMap map = new NoticeStateMap();
				String headerUrl = noReceivelist.optJSONObject(i).optString("HeaderUrl");
				
				map.headUrl = HeadimgFactory.getHeadImg(null).getHeadImg(null,headerUrl);
				map.telNum = noReceivelist.optJSONObject(i).optString("Tel");
				map.name = noReceivelist.optJSONObject(i).optString("Name");
				map.userId = noReceivelist.optJSONObject(i).optString("UserID");
				mList.noReceivelist.add(map);
			}
			listener.success(mList);
		} catch (JSONException e) {
			// Invalid JSON becomes fail with a fixed data-error message, and any entries already
			// parsed are discarded.
			listener.fail("数据错误");
		}
	}

	@Override
	protected void fail(String msg) {
		listener.fail(msg);
	}

}
