/*
 * Pages through notices from NoticeLists and turns each Noticelist entry into a NoticeMap. setDate
 * stores paging, type and listener, then starts the base-class post. setJson sends Type, PageSize
 * and PageIndex with the signed fields, success builds the list, and fail relays the message. For
 * Type 2, the list drops notices the current user sent.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.factory.headImg.HeadimgFactory;
import com.tz.utilView.http.BaseHttpJson;
import com.tz.utilView.util.UserData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 通知列表 */
public class GetNoticeListsHttp extends BaseHttpJson{
	
	public interface IHttpListener{
		public void success(ArrayList<NoticeMap> list);
		public void fail(String msg);
	}
	
	public static GetNoticeListsHttp getInstance(){
		return new GetNoticeListsHttp();
	}
	
	private int pageIndex = 0;
	private int pageSize = 0;
	private int Type = 0;
	private IHttpListener listener;
	
	/**
	 * 
	 * @param pageSize 一页几条数据
	 * @param pageIndex 第几页
	 * @param Type 通知类型（2：1to1咨询，不显示自己发送的）
	 */
	public void setDate(int pageSize , int pageIndex ,int Type,final IHttpListener listener){
		this.pageSize = pageSize;
		this.pageIndex = pageIndex;
		this.Type = Type;
		this.listener = listener;
		// The fields are stored before httpPost because setJson, success and fail read them.
		httpPost(UserInfo.read().WebUrl+"/api/User/NoticeLists");
	}
	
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
		public int noReadNum = 0;//未读数量
		public int noAcceptNum = 0;//未接收数量
		public int readState = 0;//读取状态
	}
	
	@Override
	protected JSONObject setJson() {
		JSONObject json =  GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			json.put("Type", Type);
			json.put("PageSize", pageSize);
			json.put("PageIndex", pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected void success(String json) {
		try {
			ArrayList<NoticeMap> list = new ArrayList<NoticeMap>();
			JSONObject object = new JSONObject(json);
			// getJSONArray throws when Noticelist is missing, so such a reply goes to fail with
			// the data-error message instead of producing an empty list.
			JSONArray array = object.getJSONArray("Noticelist");
			for(int i = 0 ; i < array.length() ; i++){
				NoticeMap map = new NoticeMap();
				map.noticeId = array.optJSONObject(i).optInt("NoticeId");
				map.headerUrl = array.optJSONObject(i).optString("HeaderURL");//头像地址
				map.senderName = array.optJSONObject(i).optString("SenderName");//发送人姓名 
				map.noticeType = array.optJSONObject(i).optString("NoticeType");
				map.sendTime = array.optJSONObject(i).optString("SendTime");
				map.noticeTitle = array.optJSONObject(i).optString("NoticeTitle");//标题
				map.imgUrl = array.optJSONObject(i).optString("NoticeImgUrl");//图片
				// noticeUrl and contact both come from NoticeContact.
				map.noticeUrl = array.optJSONObject(i).optString("NoticeContact");
				map.contact = array.optJSONObject(i).optString("NoticeContact");
				
				map.noReadNum = array.optJSONObject(i).optInt("NOReadNum");
				map.noAcceptNum = array.optJSONObject(i).optInt("NOAcceptNum");
				map.readState = array.optJSONObject(i).optInt("ReadState");
				// The raw HeaderURL is replaced by whatever HeadimgFactory's teacher helper
				// returns for it.
				map.headerUrl = HeadimgFactory.getHeadImg("teacher").getHeadImg(null,map.headerUrl);
				map.sendUserId = array.optJSONObject(i).optString("SendUserId");
				// Example: with Type 2 and own UserId "15", an entry sent by "15" is dropped and
				// one sent by "20" is kept; the comparison is exact string equality.
				if(this.Type == 2){
					//1 to 1
					if(!map.sendUserId.equals(UserData.getInstance().getUserInfo().UserId))
						list.add(map);
				}else{
					list.add(map);
				}
				
			}
			listener.success(list);
		} catch (JSONException e) {
			listener.fail("数据错误");
		}
	}

	@Override
	protected void fail(String msg) {
		listener.fail(msg);
	}
}
