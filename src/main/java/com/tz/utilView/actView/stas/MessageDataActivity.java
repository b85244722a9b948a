/*
 * Shows a paged list of notices fetched through GetMessageHttp, adding each page to the end of one
 * shared list as the user pulls up at the bottom. getMessage requests the current page, and
 * setListData parses the "Notices" array into MessageMap rows held in dataList, which the adapter
 * also holds. The page counter is raised before each pull-up request and lowered again on failure.
 * Tapping a row opens MessageDataDetailActivity with that notice's id.
 */
package com.tz.utilView.actView.stas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.MessageDataAdapter;
import com.tz.utilView.http.util.GetMessageHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDataActivity extends BaseActivity {
	private RelativeLayout backLayout;
	private TextView titleView;
	private PullToRefreshListView listView;
	/**
	 * Holds every loaded page in order; setListData only appends to it and nothing here clears it,
	 * so page 2's rows follow page 1's.
	 */
	private ArrayList<MessageMap> dataList;
	private MessageDataAdapter adapter;
	/**
	 * One-based page number sent with each request, together with pageSize rows per page.
	 */
	private int page = 1;
	private int pageSize = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_data_activity);
		
		dataList = new ArrayList<MessageMap>();
		
		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleView = (TextView) findViewById(R.id.title_text);
		listView = (PullToRefreshListView) findViewById(R.id.message_data_activity_list);
		// Only pulling from the end triggers loading, so the pull-down callback below is left
		// empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		adapter = new MessageDataAdapter(this, dataList);
		listView.setAdapter(adapter);
		// The dialog is shown for the first load only; both callbacks in getMessage dismiss it.
		progressDialog.show();
		getMessage();
		titleView.setText("消息详情");
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Raised before the request, so after the first load (page 1) a pull-up asks for
				// page 2.
				page++;
				getMessage();
			}
		});
	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// position is offset by one because of the pull-to-refresh header
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// MessageDataDetailActivity reads this extra with a default of -1, the same value
				// MessageMap uses when no id was parsed.
				intent.putExtra("noticeId", dataList.get(position - 1).noticeId);
				goOtherActivity(MessageDataDetailActivity.class, intent);
			}
			
		});
	}
	
	protected void getMessage(){
		GetMessageHttp.getMessage(page, pageSize, new GetMessageHttp.IGetMessageHttpListener(){

			@Override
			public void success(String data) {
				progressDialog.dismiss();
				setListData(data);
				// Ends the pull-up indicator once the new rows are appended.
				listView.onRefreshComplete();
			}

			@Override
			public void fail(String result) {
				// Step the page back so the same page is requested again on the next pull.
				page--;
				progressDialog.dismiss();
				listView.onRefreshComplete();
				Toast.makeText(MessageDataActivity.this, result, Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	
	protected void setListData(String data){
		try {
			JSONObject obj = new JSONObject(data);
			JSONArray arr = obj.optJSONArray("Notices");
			
			// A missing or empty array leaves the list unchanged and skips the adapter refresh.
			if(arr == null || arr.length() == 0){
				return;
			}
			for(int i = 0; i < arr.length(); i++){
				MessageMap map = new MessageMap();
				// The opt getters return 0 or "" for missing keys instead of throwing, so partial
				// entries still become rows.
				map.noticeId = arr.optJSONObject(i).optInt("Id");
				map.title = arr.optJSONObject(i).optString("Title");
				map.sendTime = arr.optJSONObject(i).optString("SendTime");
				map.type = arr.optJSONObject(i).optString("Type");
				map.sendPhone = arr.optJSONObject(i).optString("SendPhone");
				dataList.add(map);
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One notice row; introduction is never filled by setListData and keeps its empty default.
	 */
	public class MessageMap{
		public int noticeId = -1;
		public String title = "";
		public String sendTime = "";
		public String type = "";
		public String introduction = "";
		public String sendPhone = "";
	}
	
}
