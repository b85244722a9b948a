/*
 * Fetches one notice's details from NoticeInfo. setDate keeps the id and listener in fields, then
 * starts the base-class post. The overridden setJson adds the id to the signed body, and success
 * parses the Notice object into a NoticeMap for IHttpListener. getInstance returns a fresh object
 * each time, so separate requests do not share noticeId or listener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取通知详情
 */
public class GetNoticeHttp extends BaseHttpJson{
	
	private int noticeId = 0;
	private IHttpListener listener;
	
	public static GetNoticeHttp getInstance(){
		return new GetNoticeHttp();
	}
	
	public interface IHttpListener{
		public void success(NoticeMap noticeMap);
		public void fail(String msg);
	}
	
	/**
	 * Defaults are 0 or empty strings; the caller sees these for a reply without Notice, and
	 * optString and optInt give the same values for omitted keys.
	 */
	public class NoticeMap{
		public int noticeId = 0;//通知id
		public String headerUrl = "";//头像地址
		public String senderName = "";//发送人姓名
		public String noticeType = "";//通知类型
		public String sendTime = "";//发送时间
		public String noticeTitle = "";//通知标题
		public String imgUrl = "";//通知图片
		public String noticeUrl = "";
		public String sendUserId = "";
		public String contact = "";
		public int noReadNum = 0;
		public int noAcceptNum = 0;
		public int readState = 0;
	}
	
	public void setDate(int noticeId , final IHttpListener listener){
		// Both fields are set before httpPost because setJson, success and fail read them.
		this.noticeId = noticeId;
		this.listener = listener;
		httpPost(UserInfo.read().WebUrl+"/api/User/NoticeInfo");
	}
	
	@Override
	protected JSONObject setJson() {
		JSONObject json =  GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			// The id goes out under the lower-case key id, as a number.
			json.put("id", noticeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected void success(String json) {
		try {
			NoticeMap map = new NoticeMap();
			JSONObject object = new JSONObject(json);
			JSONObject object2 = object.optJSONObject("Notice");
			// A reply lacking Notice still counts as success and carries the all-default map.
			if(object2 == null){
				listener.success(map);
				return;
			}
			
			map.noticeId = object2.optInt("NoticeId");
			map.noReadNum = object2.optInt("NOReadNum");
			map.noAcceptNum = object2.optInt("NOAcceptNum");
			map.readState = object2.optInt("ReadState");
			map.headerUrl = object2.optString("HeaderURL");//头像地址
			map.senderName = object2.optString("SenderName");//发送人姓名 
			map.noticeType = object2.optString("NoticeType");
			map.sendTime = object2.optString("SendTime");
			map.noticeTitle =object2.optString("NoticeTitle");//标题
			map.imgUrl = object2.optString("NoticeImgUrl");//图片
			// noticeUrl and contact are both taken from NoticeContact.
			map.noticeUrl = object2.optString("NoticeContact");
			map.sendUserId = object2.optString("SendUserId");
			map.contact  = object2.optString("NoticeContact");
			listener.success(map);
		} catch (JSONException e) {
			// Reply text that isn't valid JSON becomes fail with a fixed data-error message.
			listener.fail("数据错误");
		}
	}

	@Override
	protected void fail(String msg) {
		listener.fail(msg);
	}
}
