/*
 * Shows a paged, pull-to-refresh list of approval items and opens a detail screen for the tapped
 * item. onResume and both pull gestures set indexPage and call getApprovalListHttp. Its success
 * callback flattens the grouped JSON reply (groups carrying a time and a total, each holding a
 * "List" of items) into dateList. The adapter and the click listener both read dateList by
 * position. Each row shows its group header only when it is the first row with that group's time,
 * as found by getPositionForSection.
 */
package com.tz.utilView.actView.Approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.FeeApplicationListHttp;
import com.tz.utilView.http.util.FeeApplicationListHttp.IHttpListener;
import com.tz.utilView.util.Tools.DateUtil;
import com.obrotia.huanling.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审核代办列表
 */
public class ApprovalListActivity extends BaseActivity {
	private RelativeLayout exitLayout;
	private MyAdapter adapter;
	private ListView listView;
	private TextView titleTextView;
	private PullToRefreshListView refreshLlistView;
	/**
	 * One-based page number shared by the refresh listeners and the HTTP callbacks: set to 1 on
	 * resume and pull-down, raised on pull-up, lowered again if a later page fails.
	 */
	private int indexPage = 1;
	private int pageSizeNum = 20;
	/**
	 * Rows from every page loaded so far, in server order, so rows of one time group sit next to
	 * each other within a page.
	 */
	private ArrayList<DateMap> dateList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_list);
		titleTextView = (TextView) findViewById(R.id.title_text);
		refreshLlistView = (PullToRefreshListView) findViewById(R.id.activity_approval_list_listview);
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		// BOTH turns on the pull-down and the pull-up callbacks registered below.
		refreshLlistView.setMode(Mode.BOTH);
		exitLayout.setVisibility(View.VISIBLE);
		dateList = new ArrayList<DateMap>();
		titleTextView.setText("审核列表");
		adapter = new MyAdapter();
		listView = refreshLlistView.getRefreshableView();
		listView.setAdapter(adapter);

		// 点击每个item进行详情展示
		refreshLlistView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 of the pull-to-refresh list is treated as a header row, so one is
				// subtracted to index dateList; a tap on that row is clamped to the first item.
				int temp = arg2 - 1;
				if (temp < 0) {
					temp = 0;
				}
				Intent aIntent = new Intent();
				// The detail screens receive only the item's Number, under the "NUMBER" extra.
				aIntent.putExtra("NUMBER", dateList.get(temp).Number);
				// 如果状态为4，5，6则进入的是资金详情
				if (dateList.get(temp).state == 4
						|| dateList.get(temp).state == 5
						|| dateList.get(temp).state == 6) {
					// Status codes 4, 5 and 6 open the cost detail screen; every other code,
					// including 0–3, opens the general approval detail.
					goOtherActivity(CostApprovalDetailActivity.class, aIntent);
				} else {
					goOtherActivity(ApprovalDetailActivity.class, aIntent);
				}
			}
		});
		exitLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		// 监听下拉刷新和上拉加载
		refreshLlistView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						indexPage = 1;
						getApprovalListHttp();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The next page is requested; if it fails, the fail callback undoes this
						// increment.
						indexPage++;
						getApprovalListHttp();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start and again on every return from a detail screen, reloading from the
		// first page.
		indexPage = 1;
		// Resetting to page 1 makes the success callback clear dateList before adding rows, so
		// returning to this screen never duplicates rows.
		getApprovalListHttp();
	}

	/**
	 * Sends the current page, the page size and the constant 2, then merges the reply into
	 * dateList on success or rolls back the page on failure.
	 */
	protected void getApprovalListHttp() {
		progressDialog.show();
		FeeApplicationListHttp.getInstance().setDate(indexPage, pageSizeNum, 2,
				new IHttpListener() {

					@Override
					public void success(String Json) {
						progressDialog.dismiss();
						// Only page 1 replaces the list; later pages append. For example, page 1
						// gives 20 rows, and a pull-up to page 2 that returns 15 leaves 35.
						if (indexPage == 1) {
							dateList.clear();
						}
						// Stops the refresh indicator before parsing, so it stops even if the JSON
						// turns out to be invalid.
						refreshLlistView.onRefreshComplete();
						try {
							JSONObject jObject = new JSONObject(Json);
							JSONArray mCostList = jObject
									.optJSONArray("CostList");
							// A missing "CostList" or a missing inner "List" yields no rows rather
							// than an exception; on page 1 this leaves an empty list.
							for (int i = 0; mCostList != null && i < mCostList.length(); i++) {
								JSONObject jObject2 = mCostList.optJSONObject(i);
								String time = jObject2.optString("time");
								JSONArray jList = jObject2.optJSONArray("List");
								// The group's total and time are copied onto every row of that
								// group, because the adapter draws the header from the row itself.
								String allAmount = jObject2.optString("num");
								for (int j = 0; jList != null && j < jList.length(); j++) {
									DateMap mDateMap = new DateMap();
									mDateMap.Id = jList.optJSONObject(j).optInt(
											"Id");
									mDateMap.Number = jList.optJSONObject(j)
											.optString("Number");
									mDateMap.allAmount = allAmount;
									mDateMap.time = time;
									double num = jList.optJSONObject(j)
											.optDouble("Amount");
									DecimalFormat decimalFormat = new DecimalFormat(
											"0.00");
									// Two decimals are always shown, e.g. an Amount of 12.5
									// becomes "12.50" and 3 becomes "3.00".
									String mString = decimalFormat.format(num);
									mDateMap.Amount = mString;
									mDateMap.createTime = DateUtil
											.stringToString(jList
													.optJSONObject(j).optString(
															"CreateTime"));
									mDateMap.Cause = jList.optJSONObject(j)
											.optString("Cause");
									mDateMap.Description = jList.optJSONObject(
											j).optString("Description");
									mDateMap.state = jList.optJSONObject(j)
											.optInt("Status");
									mDateMap.name = jList.optJSONObject(j)
											.optString("Name");
									dateList.add(mDateMap);
								}
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							// Rows added before the parse error stay in dateList, and on page 1
							// the old rows are already gone.
							showToast("数据错误");
						}
					}

					@Override
					public void fail(String why) {
						progressDialog.dismiss();
						// Undoes the pull-up increment so the next pull-up asks for the same page
						// again; e.g. failing on page 3 sets indexPage back to 2, and page 1 is
						// never lowered.
						if (indexPage > 1) {
							indexPage--;
						}
						refreshLlistView.onRefreshComplete();
						showToast(why);
					}

				});
	}

	/**
	 * 创建内部类，用于存放每个item的内容
	 */
	public class DateMap {
		private int Id;
		private String Number;// 单号
		/**
		 * Group key: rows with equal time share one header in the list.
		 */
		private String time;
		private String allAmount;// 该时间分组的合计费用
		private String Amount;// 详情的费用
		private String createTime;
		private String Cause;// 当前申请的标题（由什么引发的）
		private String Description;// 申请人备注
		/**
		 * Status code 0–6, used both for the row's label and colour and for choosing the detail
		 * screen.
		 */
		private int state = 0;
		private String name;
	}

	/**
	 * 创建内部类，为适配器
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter() {
			this.mInflater = LayoutInflater
					.from(ApprovalListActivity.this.getApplicationContext());

		}

		@Override
		public int getCount() {
			return dateList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null; rows and clicks read dateList directly by position.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// convertView is not reused: every call inflates a new row and looks up all its views.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.listview_approval_activity_item, null);
			holder.titleLayout = (RelativeLayout) convertView
					.findViewById(R.id.listview_approval_activity_item_title_layout);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.listview_approval_activity_item_title_time);
			holder.moneyTextView = (TextView) convertView
					.findViewById(R.id.listview_approval_activity_item_title_all_amount);
			holder.amountTextview = (TextView) convertView
					.findViewById(R.id.listview_approval_activity_item_amount);
			holder.causeTextView = (TextView) convertView
					.findViewById(R.id.listview_approval_activity_item_cause);
			holder.stateTextView = (TextView) convertView
					.findViewById(R.id.listview_approval_activity_item_state);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.listview_approval_activity_item_name);
			holder.time1TextView = (TextView) convertView
					.findViewById(R.id.listview_approval_activity_item_time);
			holder.timeTextView.setText(dateList.get(position).time);
			holder.moneyTextView.setText("合计（元）："
					+ dateList.get(position).allAmount);
			holder.amountTextview.setText(dateList.get(position).Amount);
			holder.causeTextView.setText(dateList.get(position).Cause);
			holder.nameTextView.setText(dateList.get(position).name);
			holder.time1TextView.setText(dateList.get(position).createTime);
			// Only the first row of a time group shows the header. With times [A, A, B], rows 0
			// and 2 show it and row 1 hides it. A group time that also appeared on an earlier page
			// counts as the same group, so its header is hidden.
			if (position == getPositionForSection(position)) {
				holder.titleLayout.setVisibility(View.VISIBLE);
			} else {
				holder.titleLayout.setVisibility(View.GONE);
			}
			// Codes outside 0–6 leave the state text as the layout defines it.
			switch (dateList.get(position).state) {
			case 0:
				// 已提交（未审核）
				holder.stateTextView.setText("未审核");
				holder.stateTextView.setTextColor(getResources().getColor(
						R.color.fb_unchecked));
				break;
			case 1:
				// 部分审核
				holder.stateTextView.setText("部分审核");
				holder.stateTextView.setTextColor(getResources().getColor(
						R.color.fb_partial));
				break;
			case 2:
				// 已审核
				holder.stateTextView.setText("已审核");
				holder.stateTextView.setTextColor(getResources().getColor(
						R.color.fb_blue));
				break;
			case 3:
				// 已驳回
				holder.stateTextView.setText("已驳回");
				holder.stateTextView.setTextColor(getResources().getColor(
						R.color.fb_rejected));
				break;
			case 4:
				// 已确认等待入账（资金）
				holder.stateTextView.setText("待入账");
				holder.stateTextView.setTextColor(getResources().getColor(
						R.color.fb_waiting));
				break;
			case 5:
				// 已入账
				holder.stateTextView.setText("已入账");
				holder.stateTextView.setTextColor(getResources().getColor(
						R.color.fb_done));
				break;
			case 6:
				// 拒绝入账
				holder.stateTextView.setText("拒绝入账");
				holder.stateTextView.setTextColor(getResources().getColor(
						R.color.fb_rejected));
				break;
			}
			return convertView;
		}

		class ViewHolder {
			protected TextView timeTextView;
			protected RelativeLayout titleLayout;
			protected TextView moneyTextView;
			protected TextView amountTextview;
			protected TextView causeTextView;
			protected TextView stateTextView;
			protected TextView nameTextView;
			protected TextView time1TextView;
		}
	}

	/**
	 * Returns the index of the first entry whose time equals the time at position.
	 * Since position itself matches, the loop returns before reaching -1.
	 */
	public int getPositionForSection(int position) {
		String Time = dateList.get(position).time;
		// Linear scan from the start, so each row drawn may compare against every earlier row.
		for (int j = 0; j < dateList.size(); j++) {
			if (Time.equals(dateList.get(j).time)) {
				return j;
			}
		}
		return -1;
	}
}
