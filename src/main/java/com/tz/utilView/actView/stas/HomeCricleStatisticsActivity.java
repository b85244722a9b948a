/*
 * Loads per-teacher activity counts once when the screen opens and lists them through
 * HomeCricleStatisticsDataAdapter. The response holds rows keyed by UserId and SendType.
 * setDataList merges rows with the same UserId into one TeacherMap, and setMapData copies each
 * row's five period counts into the fields for its type. dataList is shared with the adapter,
 * which is refreshed once after all rows are merged.
 */
package com.tz.utilView.actView.stas;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.HomeCricleStatisticsDataAdapter;
import com.tz.utilView.http.util.GetHomeCricleDataHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 老师教学动态
 * @ClassName HomeCricleStatisticsActivity
 */
public class HomeCricleStatisticsActivity extends BaseActivity {

	private RelativeLayout backLayout; // 返回键布局
	private TextView titleView; 



	private ListView listView;
	private HomeCricleStatisticsDataAdapter adapter;

	/**
	 * Holds one entry per distinct UserId. It is the same list object handed to the adapter in
	 * onCreate.
	 */
	private ArrayList<TeacherMap> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_cricle_statistics_activity);
		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleView = (TextView) findViewById(R.id.title_text);
		listView = (ListView) findViewById(R.id.home_cricle_statistics_activity_list);


		titleView.setText("");
		backLayout.setVisibility(View.VISIBLE);
		dataList = new ArrayList<TeacherMap>();
		adapter = new HomeCricleStatisticsDataAdapter(this, dataList);
		listView.setAdapter(adapter);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// The only request on this screen. The data is not reloaded while the screen stays open.
		progressDialog.show();
		GetHomeCricleDataHttp.getData(new GetHomeCricleDataHttp.IGetHomeCriclrDataHttpListener() {
			
			@Override
			public void success(String result) {
				progressDialog.dismiss();
				try {
					JSONObject json = new JSONObject(result);
					JSONArray array = json.optJSONArray("HomeCountList");
					// A missing array ends the callback before the adapter is notified, so the
					// list keeps its earlier contents.
					if(array == null){
						showToast("没有找到数据");
						return;
					}
					dataList.clear();
					// Example: rows (UserId 7, IMGANDTEXT) and (UserId 7, DZ) give one TeacherMap
					// for 7. Its image-text and like counts are filled, and its video and comment
					// counts stay at "0".
					for (int i = 0; i < array.length(); i++) {
						setDataList(array.optJSONObject(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void fail(String msg) {
				progressDialog.dismiss();
				showToast(msg);
			}
		});
		
	}
	
	/***
	 * 添加数据
	 * @Title setDataList   
	 * @param json
	 */
	protected void setDataList(JSONObject json){
		int userId = json.optInt("UserId");
		String sendType = json.optString("SendType");
		for(TeacherMap map:dataList){
			if(map.userId == userId){
				setMapData(json,sendType,map);
				return;
			}
		}
		TeacherMap map = new TeacherMap();
		setMapData(json,sendType,map);
		dataList.add(map);
	}
	
	/***
	 * 设置map数据 
	 * @Title setMapData   IMGANDTEXT,VIDEO,PL,DZ
	 * @param json //接口返回的数据
	 * @param sendType //发送内容的类型
	 * @param map 
	 */
	protected void setMapData(JSONObject json,String sendType, TeacherMap map) {
		// Uppercasing lets types such as "video" or "Dz" match. optString returns "" for a missing
		// key, so the value is never null here.
		sendType = sendType.toUpperCase();
		// The name comes from the first row seen for a teacher and is kept for that teacher's
		// later rows.
		if(TextUtils.isEmpty(map.name)){
			map.name = json.optString("Name");
		}
		map.userId = json.optInt("UserId");
		// optInt returns 0 for a missing count, so a missing period shows as "0".
		int today = json.optInt("Today");
		int yesterday = json.optInt("Yesterday");
		int month = json.optInt("Month");
		int week = json.optInt("Week");
		int lastWeek = json.optInt("LastWeek");
		// Each known type fills its own five fields. A row of any other type changes no counts,
		// though setDataList still adds its teacher with all counts at "0".
		if (sendType.equals("IMGANDTEXT")) {
			map.todaySendImgAndText = String.valueOf(today);
			map.yesterdaySendImgAndText = String.valueOf(yesterday);
			map.monthSendImgAndText = String.valueOf(month);
			map.weekSendImgAndText = String.valueOf(week);
			map.lastWeekSendImgAndText = String.valueOf(lastWeek);
		} else if (sendType.equals("VIDEO")) {
			map.todaySendVideo = String.valueOf(today);
			map.yesterdaySendVideo = String.valueOf(yesterday);
			map.monthSendVideo = String.valueOf(month);
			map.weekSendVideo = String.valueOf(week);
			map.lastWeekSendVideo = String.valueOf(lastWeek);
		} else if (sendType.equals("PL")) {
			map.todayReview = String.valueOf(today);
			map.yesterdayReview = String.valueOf(yesterday);
			map.monthReview = String.valueOf(month);
			map.weekReview = String.valueOf(week);
			map.lastWeekReview = String.valueOf(lastWeek);
		} else if (sendType.equals("DZ")) {
			map.todayGreat = String.valueOf(today);
			map.yesterdayGreat = String.valueOf(yesterday);
			map.monthGreat = String.valueOf(month);
			map.weekGreat = String.valueOf(week);
			map.lastWeekGreat = String.valueOf(lastWeek);
		}
	}

	/**
	 * Counts are stored as strings defaulting to "0", so a type never reported for a teacher still
	 * shows zeros.
	 */
	public class TeacherMap {
		public int userId;
		public String name = ""; // 老师的名称
		public String todaySendImgAndText = "0"; // 今天发送的图文 数量
		public String todaySendVideo = "0"; // 今天发送的视频 数量
		public String todayReview = "0"; // 今天的评论 数量
		public String todayGreat = "0"; // 今天的点赞 数量
		public String yesterdaySendImgAndText = "0"; // 昨天的图文 数量
		public String yesterdaySendVideo = "0"; // 昨天的视频 数量
		public String yesterdayReview = "0"; // 昨天的评论 数量
		public String yesterdayGreat = "0"; // 昨天的点赞 数量
		public String monthSendImgAndText = "0"; // 当月发送的图文 数量
		public String monthSendVideo = "0"; // 当月发送的视频 数量
		public String monthReview = "0"; // 当月的评论 数量
		public String monthGreat = "0"; // 当月的点赞 数量
		public String weekSendImgAndText = "0"; // 当周发送的图文 数量
		public String weekSendVideo = "0"; // 当周发送的视频 数量
		public String weekReview = "0"; // 当周的评论 数量
		public String weekGreat = "0"; // 当周的点赞 数量
		public String lastWeekSendImgAndText = "0"; // 前一周发送的图文 数量
		public String lastWeekSendVideo = "0"; // 前一周发送的视频 数量
		public String lastWeekReview = "0"; // 前一周的评论 数量
		public String lastWeekGreat = "0"; // 前一周的点赞 数量
	}
}
