/*
 * Downloads the list of semester months and stores it locally through SemesterMonthInfo.insert,
 * with no listener to report to. Each entry of the MonthList array becomes one SemesterMonthInfo
 * whose month field holds the entry as text.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SemesterMonthHttp {
	public static void getSemesterMon() {

		JSONObject json=GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		HttpRequestPost.getRequest()
				.post(UserInfo.read().WebUrl + "/api/User/SemesterMonth",
                        json, new HttpRequestPost.HttpRequestListener() {
					@Override
					public void HttpRequestSuccessListener(String content) {
						JSONObject json;
						try {
							json = new JSONObject(content);
							int code = json.optInt("Code");
							// A non-200 or missing Code ends quietly and stores nothing.
							if (code != 200) {
								return;
							}
							JSONArray Monthlist = json.optJSONArray("MonthList");
							// A reply without a MonthList array also stores nothing. An empty
							// array still reaches insert, with an empty list.
							if(Monthlist==null){
								return;
							}
							ArrayList<SemesterMonthInfo> infos = new ArrayList<SemesterMonthInfo>();
							SemesterMonthInfo info;
							for (int i = 0; i < Monthlist.length(); i++) {
								info = new SemesterMonthInfo();
								// optString renders entries that are not strings, such as numbers,
								// as text.
								info.month = Monthlist.optString(i);
								infos.add(info);
							}
							SemesterMonthInfo.insert(infos);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void HttpRequestFailListener(String msg) {
						 
					}
				});
	}
}
