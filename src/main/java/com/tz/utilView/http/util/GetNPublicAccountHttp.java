/*
 * Loads public-account articles from OfficeAccountList at a caller-supplied base URL and groups
 * them. Each InfoList entry becomes one PublicAccountList: its first OfficeList item is the
 * headline map and the remaining items fill list. Callers create an instance through getInstance
 * because the result classes are inner classes bound to an outer object.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.http.HttpRequestPost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众号
 */
public class GetNPublicAccountHttp {

	public static GetNPublicAccountHttp getInstance() {
		return new GetNPublicAccountHttp();
	}

	public interface IGetNPublicAccountHttpListener{
		public void success(ArrayList<PublicAccountList> json);
		public void fail(String msg);
	}

	/**
	 * One article: title, time, picture URL and link, each copied with optString.
	 */
	public class PublicAccountMap{
		public String title;
		public String time;
		public String imgUrl;
		public String url;
	}

	public class PublicAccountList{
		/**
		 * map is allocated up front, so a group with an empty or missing OfficeList still yields
		 * an entry, and that entry's map fields stay null.
		 */
		public PublicAccountMap map = new PublicAccountMap();
		public ArrayList<PublicAccountMap> list = new ArrayList<PublicAccountMap>();
	}

	public void getNPublicAccount(int pageIndex , int pageSize ,String baseWebSiteUrl,final IGetNPublicAccountHttpListener listener) {
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			// The keys are lower-case here, unlike the PageIndex and PageSize sent by other
			// requests.
			json.put("pageindex", pageIndex);
			json.put("pagesize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post(baseWebSiteUrl+"/api/User/OfficeAccountList", json,
				new HttpRequestPost.HttpRequestListener() {

					@Override
					public void HttpRequestSuccessListener(String url) {
						try {
							JSONObject json = new JSONObject(url);
							ArrayList<PublicAccountList> openList = new ArrayList<PublicAccountList>();
							JSONArray infoList = json.optJSONArray("InfoList");
							
							// Both the InfoList and infoList spellings are accepted; the
							// capitalised one is tried first.
							if(infoList == null)
								infoList = json.optJSONArray("infoList");
							
							// With neither key present, the caller gets fail with a no-data
							// message instead of an empty list.
							if(infoList == null){
								listener.fail("没有数据");
								return;
							}
							for(int i = 0 ; i< infoList.length() ;i++ ){
								PublicAccountList list = new PublicAccountList();
								JSONObject object2 = infoList.optJSONObject(i);
								JSONArray officeList = object2.optJSONArray("OfficeList");
								for(int j = 0 ; officeList != null && j < officeList.length() ;j++){
									JSONObject object3 = officeList.optJSONObject(j);
									// Example: a group with three OfficeList items puts item 0 in
									// map and items 1 and 2 in list.
									if(j == 0){
										list.map.title = object3.optString("Title");
										list.map.time = object3.optString("Time");
										list.map.imgUrl = object3.optString("Picture");
										list.map.url = object3.optString("Url");
									}else{
										PublicAccountMap map = new PublicAccountMap();
										map.title = object3.optString("Title");
										map.time = object3.optString("Time");
										map.imgUrl = object3.optString("Picture");
										map.url = object3.optString("Url");
										list.list.add(map);
									}
									
								}
								openList.add(list);
							}
							listener.success(openList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void HttpRequestFailListener(String msg) {
						listener.fail(msg);
					}
				});
	}
}
