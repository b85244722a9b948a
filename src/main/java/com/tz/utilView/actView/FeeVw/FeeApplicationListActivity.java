/*
 * Shows a paged, pull-to-refresh list of fee applications fetched from the server, grouped under
 * date headers that carry a group total. onCreate wires the views and listeners. onResume and the
 * pull gestures set indexPage and call getFeeApplicationListHttp, whose callback flattens the
 * nested JSON groups into dateList and tells MyAdapter to redraw. MyAdapter renders each DateMap
 * and shows the header only on the first row of each time group, found through
 * getPositionForSection. indexPage is shared state: it is reset to 1 on refresh or resume,
 * incremented on load-more and rolled back when a request fails.
 */
package com.tz.utilView.actView.FeeVw;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.FeeApplicationListHttp;
import com.obrotia.huanling.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeApplicationListActivity extends BaseActivity {

	private TextView				titleTextView;
	private TextView				nextTextView;
	private PullToRefreshListView	refreshLlistView;
	private RelativeLayout			exitLayout;
	private RelativeLayout			nextLayout;
	private ListView				listView;
	private MyAdapter				adapter;
	private ArrayList<DateMap>		dateList;
	/**
	 * One-based page number sent to the server; page 1 means the response replaces the current
	 * rows instead of being appended.
	 */
	private int						indexPage	= 1;
	/**
	 * Number of rows requested per page.
	 */
	private int						pageSizeNum	= 20;
	
	/**
	 * One application row. time and allAmount are copied from the enclosing group, so every row of
	 * a group carries the same values, which is what getPositionForSection relies on.
	 */
	public class DateMap
	{
		private String	time;
		private String	allAmount;	//合计金额
		private String	createTime;	//申请时间
		private String	Amount;	//金额
		private String	Number;	//编号
		private String	Cause;	//说明
		private String	Description;
		private int		state	= 0;	// 状态码 0:未审核 1：部分审核 2：已审核 3:已驳回 4:待入账 5:已入账 6:拒绝入账
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee_application_list);
		titleTextView = (TextView) findViewById(R.id.title_text);
		nextTextView = (TextView) findViewById(R.id.title_next_text);
		refreshLlistView = (PullToRefreshListView) findViewById(R.id.activity_fee_application_list_listview);
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		ImageView nextImage = (ImageView) findViewById(R.id.title_next_image);
		// BOTH enables pull-down (refresh from page 1) and pull-up (next page).
		refreshLlistView.setMode(Mode.BOTH);
		exitLayout.setVisibility(View.VISIBLE);
		dateList = new ArrayList<FeeApplicationListActivity.DateMap>();
		nextLayout.setVisibility(View.VISIBLE);
		nextTextView.setVisibility(View.VISIBLE);
		nextImage.setVisibility(View.GONE);
		titleTextView.setText("申请记录");
		nextTextView.setText("费用申请");
		adapter = new MyAdapter();
		listView = refreshLlistView.getRefreshableView();
		listView.setAdapter(adapter);
		refreshLlistView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// The position is shifted down by one to skip a leading row before the data; a tap
				// at position 0 is clamped to the first data row.
				int positionNow = position - 1;
				if(positionNow < 0)
				{
					positionNow = 0;
				}
				Intent intent = new Intent();
				// The row's Number is handed to the detail screen under the key "ID".
				intent.putExtra("ID", dateList.get(positionNow).Number);
				goOtherActivity(FeeApplicationDetailActivity.class, intent);
			}
		});
		nextLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				goOtherActivity(FeeApplicationActivity.class);
			}
		});
		exitLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		//刷新事件
		refreshLlistView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				//下拉刷新
				indexPage = 1;
				getFeeApplicationListHttp();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				//上拉加载更多
				indexPage++;
				// The page is advanced before the request is sent; fail() undoes this so a later
				// pull-up asks for the same page again.
				getFeeApplicationListHttp();
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads every time the screen comes back to the front, for example after returning from
		// a new application, starting again from page 1.
		indexPage = 1;
		getFeeApplicationListHttp();
	}
	
	protected void getFeeApplicationListHttp()
	{
		// Shown before every request and dismissed in both success and fail.
		progressDialog.show();
		FeeApplicationListHttp.getInstance().setDate(indexPage, pageSizeNum, 1,
				new FeeApplicationListHttp.IHttpListener() {
					
					@Override
					public void success(String string)
					{
						progressDialog.dismiss();
						// The list is cleared only once a page-1 request succeeds, so a failed
						// refresh keeps the old rows on screen.
						if(indexPage == 1)
						{
							dateList.clear();
						}
						// Ends the pull indicator whether the data parses or not.
						refreshLlistView.onRefreshComplete();
						try
						{
							JSONObject jsonObject = new JSONObject(string);
							// Expected shape: CostList is an array of groups, each with time, num
							// and a List of applications. For example, groups holding 2 and 1
							// items yield 3 rows, with the first group's time and num repeated on
							// its 2 rows.
							JSONArray array = jsonObject.optJSONArray("CostList");
							for(int i = 0; array != null && i < array.length(); i++)
							{
								JSONObject jsonObject2 = array.optJSONObject(i);
								String time = jsonObject2.optString("time");
								JSONArray jsonArray = jsonObject2.optJSONArray("List");
								String allAmount = jsonObject2.optString("num");
								for(int j = 0; jsonArray != null && j < jsonArray.length(); j++)
								{
									DateMap dateMap = new DateMap();
									dateMap.Number = jsonArray.optJSONObject(j).optString("Number");
									dateMap.allAmount = allAmount;
									dateMap.time = time;
									// opt* accessors return defaults for missing keys instead of
									// throwing; a missing Status becomes 0.
									double amount = jsonArray.optJSONObject(j).optDouble("Amount");
									DecimalFormat df = new DecimalFormat("0.00");
									// Always two decimals, e.g. 12.5 becomes "12.50".
									dateMap.Amount = df.format(amount);
									dateMap.createTime = jsonArray.optJSONObject(j).optString("CreateTime");
									dateMap.Cause = jsonArray.optJSONObject(j).optString("Cause");
									dateMap.Description = jsonArray.optJSONObject(j).optString("Description");
									dateMap.state = jsonArray.optJSONObject(j).optInt("Status");
									dateList.add(dateMap);
								}
							}
							// Only the JSONObject constructor can throw here, on text that is not
							// a JSON object; then the adapter is not notified and a toast is
							// shown.
							adapter.notifyDataSetChanged();
						}
						catch(JSONException e)
						{
							showToast("数据错误");
						}
					}
					
					@Override
					public void fail(String string)
					{
						progressDialog.dismiss();
						// Rolls back the load-more increment; page 1 is left as is, so indexPage
						// never drops below 1.
						if(indexPage > 1)
						{
							indexPage--;
						}
						refreshLlistView.onRefreshComplete();
						showToast(string);
					}
				});
	}
	//得到list的position
	public int getPositionForSection(int section)
	{
		// Returns the index of the first row whose time equals this row's. Rows of one group carry
		// the same time text, so within a group this always finds the group's first row.
		String sectionTime = dateList.get(section).time;
		// The row at index section matches itself, so the scan returns at i == section at the
		// latest. Each call scans from the start, so the cost grows with the list size.
		for(int i = 0; i < dateList.size(); i++)
		{
			if(sectionTime.equals(dateList.get(i).time))
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Reads dateList directly; a getCount change becomes visible only after notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter
	{
		private LayoutInflater	mInflater;
		
		public MyAdapter()
		{
			this.mInflater = LayoutInflater.from(getApplicationContext());
		}
		
		@Override
		public int getCount()
		{
			return dateList.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return null;
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = new ViewHolder();
			// A fresh row is inflated on every call and convertView is not reused, so the holder
			// only groups the lookups made within this call.
			convertView = mInflater.inflate(R.layout.listview_fee_application_activity_item, null);
			holder.titleLayout = (RelativeLayout) convertView
					.findViewById(R.id.listview_fee_application_activity_item_title_layout);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.listview_fee_application_activity_item_title_time);
			holder.moneyTextView = (TextView) convertView
					.findViewById(R.id.listview_fee_application_activity_item_title_all_amount);
			holder.amountTextview = (TextView) convertView
					.findViewById(R.id.listview_fee_application_activity_item_amount);
			holder.causeTextView = (TextView) convertView
					.findViewById(R.id.listview_fee_application_activity_item_cause);
			holder.stateTextView = (TextView) convertView.findViewById(R.id.listview_fee_application_activity_item_state);
			holder.timeTextView.setText(dateList.get(position).time);
			holder.moneyTextView.setText("合计（元）：" + dateList.get(position).allAmount);
			holder.amountTextview.setText(dateList.get(position).Amount);
			holder.causeTextView.setText(dateList.get(position).Cause);
			// The header is shown only on a group's first row. For times [A, A, B], rows 0 and 2
			// show headers and row 1 hides its header.
			if(position == getPositionForSection(position))
			{
				holder.titleLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.titleLayout.setVisibility(View.GONE);
			}
			// A state outside 0 to 6 leaves the status text and colour as inflated from the
			// layout.
			switch(dateList.get(position).state)
			{
				case 0:
					holder.stateTextView.setText("未审核");
					holder.stateTextView.setTextColor(getResources().getColor(R.color.fb_unchecked));
					break;
				case 1:
					holder.stateTextView.setText("部分审核");
					holder.stateTextView.setTextColor(getResources().getColor(R.color.fb_partial));
					break;
				case 2:
					holder.stateTextView.setText("已审核");
					holder.stateTextView.setTextColor(getResources().getColor(R.color.fb_blue));
					break;
				case 3:
					holder.stateTextView.setText("已驳回");
					holder.stateTextView.setTextColor(getResources().getColor(R.color.fb_rejected));
					break;
				case 4:
					holder.stateTextView.setText("待入账");
					holder.stateTextView.setTextColor(getResources().getColor(R.color.fb_waiting));
					break;
				case 5:
					holder.stateTextView.setText("已入账");
					holder.stateTextView.setTextColor(getResources().getColor(R.color.fb_done));
					break;
				case 6:
					holder.stateTextView.setText("拒绝入账");
					holder.stateTextView.setTextColor(getResources().getColor(R.color.fb_rejected));
					break;
				default:
					break;
			}
			return convertView;
		}
		
		/**
		 * Holds the views of one inflated row; it is created fresh for each getView call.
		 */
		class ViewHolder
		{
			protected RelativeLayout	titleLayout;
			protected TextView			timeTextView;
			protected TextView			moneyTextView;
			protected TextView			amountTextview;
			protected TextView			causeTextView;
			protected TextView			stateTextView;
		}
	}
	
}
