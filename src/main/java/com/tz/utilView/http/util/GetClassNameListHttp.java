/*
 * Posts a request for the class list and reports the outcome through IGetClassListHttpListener. A
 * reply whose Code is 200 is passed on as the raw JSON string, any other Code sends the reply's
 * Msg to getClassListHttpFail, and a transport error goes there too.
 */
package com.tz.utilView.http.util;

import android.text.TextUtils;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class GetClassNameListHttp {

	public static void getClassList(String organizationId,int type, final IGetClassListHttpListener listener){
		
		JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		// OrganizationId is added only when organizationId is non-empty, and type only in that
		// case and when it is non-zero; for example ("", 3) sends neither key and ("5", 0) sends
		// only OrganizationId.
		if(!TextUtils.isEmpty(organizationId)){
			try {
				jsonObject.put("OrganizationId", organizationId);
				if(type!=0){
					jsonObject.put("type", type);
				}
			} catch (JSONException e) {}
		}
		
		HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/User/ClassList", jsonObject, new HttpRequestPost.HttpRequestListener() {
			
			@Override
			public void HttpRequestSuccessListener(String strJson) {
				try {
					JSONObject jo = new JSONObject(strJson);
					// A reply without Code reads as 0 here and is treated as a failure.
					if(jo.optInt("Code")==200){
						listener.getClassListHttpSuccess(strJson);
					}else{
						String failMsg = jo.optString("Msg");
						listener.getClassListHttpFail(failMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void HttpRequestFailListener(String error) {
				listener.getClassListHttpFail(error);
			}
		});
		
		
		
		
		
		
	}
	
	public interface IGetClassListHttpListener {
		
		public void getClassListHttpSuccess(String strJson);
		public void getClassListHttpFail(String error);
		
	}
	
	
}
