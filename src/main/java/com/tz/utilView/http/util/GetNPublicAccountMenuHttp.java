/*
 * Fetches the public-account menu from OfficeAccountMenu under the base URL passed as type. It
 * stores the entries through PublicAccountMenuInfo.insert, then hands the same list to the
 * listener. That base URL is also written into each entry's type, so every stored entry records
 * the site it came from.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.PublicAccountMenuInfo;
import com.tz.utilView.http.HttpRequestPost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取公众号菜单
 */
public class GetNPublicAccountMenuHttp {

	public interface IGetNPublicAccountMenuListener{
		public void getMenu(ArrayList<PublicAccountMenuInfo> list); 
	}
	
	public static void getNPublicAccountMenu(final String type,final IGetNPublicAccountMenuListener listener){
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		HttpRequestPost.getRequest().post(type + "/api/User/OfficeAccountMenu", json, new HttpRequestPost.HttpRequestListener() {
			
			@Override
			public void HttpRequestSuccessListener(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONArray array = jsonObject.optJSONArray("MenuList");
					// Without MenuList, nothing is stored and the listener is not called.
					if (array == null) {
						return;
					}
					ArrayList<PublicAccountMenuInfo> list = new ArrayList<PublicAccountMenuInfo>();
					for(int i = 0 ; i < array.length() ; i++){
						PublicAccountMenuInfo info = new PublicAccountMenuInfo();
						info.menu = array.optJSONObject(i).optString("Menu");
						info.url = array.optJSONObject(i).optString("Url");
						info.type = type;
						list.add(info);
					}
					// Entries are persisted before getMenu runs.
					PublicAccountMenuInfo.insert(list);
					listener.getMenu(list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void HttpRequestFailListener(String msg) {
				// Transport failures are only printed, because the listener has no fail callback.
				System.out.println(msg);
			}
		});
	}
}
