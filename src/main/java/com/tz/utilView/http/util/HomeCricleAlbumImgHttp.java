/*
 * Loads one page of class album images, grouped by date, and hands them to an IHttpListener as a
 * list of TimeStreamingPhotographMap entries. setDate stores the page, filter and listener values
 * and starts the POST, and setJson turns them into the request body. success walks the Albums
 * array, building one date entry per album and one HomeCriclePhotographPathMap per image inside
 * it. The inner classes are non-static, so each entry is tied to the request object that parsed
 * it.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取图片
 * 
 */
public class HomeCricleAlbumImgHttp extends BaseHttpJson {
	private IHttpListener listener;
	private int pageIndex;
	private int myself;
	private String classId;
	private String month;
	private String type;

	public static HomeCricleAlbumImgHttp getInstance() {
		return new HomeCricleAlbumImgHttp();
	}

	/**
	 * All filter values are stored before httpPost because setJson reads them from the fields.
	 */
	public void setDate(int pageIndex, int myself, String classId, String month,
			String type, IHttpListener listener) {
		this.pageIndex = pageIndex;
		this.myself = myself;
		this.classId = classId;
		this.month = month;
		this.type = type;
		this.listener = listener;
		this.httpPost(UserInfo.read().WebUrl + "/api/User/ClassAlbumImgListTwo");
	}

	// 设置json
	@Override
	protected JSONObject setJson() {
		JSONObject json = GetHttpRequestJson.getInstance()
				.getUserIdAndSignJson();
		try {
			json.put("Id", 1);
			// Page size is fixed at 100 and sent as text, while PageIndex and myself go out as
			// numbers.
			json.put("PageSize", "100");
			json.put("PageIndex", pageIndex);
			json.put("ClassId", classId);
			json.put("myself", myself);
			json.put("month", month);
			json.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	// 服务器请求成功
	@Override
	protected void success(String string) {
		ArrayList<TimeStreamingPhotographMap> list = new ArrayList<TimeStreamingPhotographMap>();
		try {
			JSONObject json = new JSONObject(string);
			JSONArray array = json.optJSONArray("Albums");
			// Without an Albums array the method returns before reaching the listener, so neither
			// success nor fail fires for that reply.
			if (array == null)
				return;
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				TimeStreamingPhotographMap map = new TimeStreamingPhotographMap();
				map.week = obj.optString("week");
				map.year = obj.optString("Year");
				map.month = obj.optString("Month");
				map.day = obj.optString("Day");
				map.time = obj.optString("ChineseDate");
				map.chineseTwentyFourDay = obj.optString("ChineseTwentyFourDay");
				map.childDay = obj.optString("childDay");
				// An album entry without an ImageList array keeps no images.
				JSONArray arrays = obj.optJSONArray("ImageList");
				for (int j = 0; arrays != null && j < arrays.length(); j++) {
					JSONObject objs = arrays.optJSONObject(j);
					HomeCriclePhotographPathMap maps = new HomeCriclePhotographPathMap();
					// New images start unchecked and without the delete marker; these selection
					// flags are client state and do not come from the reply.
					maps.isShowDel = false;
					maps.isCheck = false;
					maps.id = objs.optInt("Id");
					maps.path = objs.optString("Image");
					maps.time = objs.optString("Time");
					maps.homeCricleId = objs.optString("HomeCircleId");
					map.list.add(maps);
				}
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A parse error still reaches this call, so success gets whatever entries were built
		// before it, possibly none.
		listener.success(list);
	}

	// 服务器请求失败
	@Override
	protected void fail(String string) {
		listener.fail(string);
	}

	public interface IHttpListener {
		void success(ArrayList<TimeStreamingPhotographMap> list);

		void fail(String str);
	}

	/**
	 * 图片每月日期与图片路径的集合
	 */
	public class TimeStreamingPhotographMap {
		public String year;
		public String month;
		public String day;
		public String time;
		public String chineseTwentyFourDay;
		public String childDay;
		public String week;
		/**
		 * Created along with the entry so success can add images without a null check.
		 */
		public ArrayList<HomeCriclePhotographPathMap> list = new ArrayList<HomeCriclePhotographPathMap>();
	}

	/**
	 * One image holds its server id, path, time and owning post id, plus the isShowDel and isCheck
	 * flags kept on the client.
	 */
	public class HomeCriclePhotographPathMap {
		public String path;
		public String time;
		public int id;
		public boolean isShowDel;
		public boolean isCheck;
		public String homeCricleId;// 动态id
	}
}
