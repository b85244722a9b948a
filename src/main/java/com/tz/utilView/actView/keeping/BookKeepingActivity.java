/*
 * Shows a paged, pull-to-refresh list of bookkeeping entries for the current month, with monthly
 * spend and income totals above it. onCreate wires the views and loads page 1. Pulling down resets
 * pageIndex to 1 and pulling up increments it; both, and a result code of 100 returned from the
 * add screen, call getBookKeepingHttp. Its success callback clears dateList only when pageIndex is
 * 1, so later pages append, then parses the JSON into DateMap entries and notifies MyAdapter,
 * which renders rows straight from dateList. Tapping a row sends that entry's fields to the detail
 * screen as Intent extras.
 */
package com.tz.utilView.actView.keeping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.BookKeepingHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookKeepingActivity extends BaseActivity {

	private PullToRefreshListView refreshLlistView;
	private ListView listView;

	private MyAdapter adapter;

	private RelativeLayout exitLayout;
	private TextView titleTextView;

	private TextView expenditureTextView, incomeTextview;

	private Button addBtn;

	/**
	 * 1-based page number shared by the refresh listeners and the HTTP callbacks; it is the page
	 * requested by the next getBookKeepingHttp call.
	 */
	private int pageIndex = 1;
	private final int pageSize = 20;

	/**
	 * Backing data for MyAdapter and the click handler; replaced when page 1 loads and appended to
	 * for later pages.
	 */
	private ArrayList<DateMap> dateList;

	/**
	 * One parsed entry; money holds the amount already formatted to two decimals, time1 is shown
	 * in the row and time2 goes to the detail screen as "date".
	 */
	public class DateMap {
		private String subjects;
		/**
		 * 0 makes getView prefix the amount with a minus sign and 1 with a plus sign; other values
		 * leave the money text as inflated.
		 */
		private int category;
		private String money;
		private String time1;
		private String time2;
		private String remarks;
		private String images;
		/**
		 * 0, 1 and 2 select the status text, colour and icon in getView; other values leave them
		 * as inflated.
		 */
		private int state;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookkeeping);

		titleTextView = (TextView) findViewById(R.id.title_text);
		expenditureTextView = (TextView) findViewById(R.id.activity_bookkeeping_expenditure);
		incomeTextview = (TextView) findViewById(R.id.activity_bookkeeping_income_textview);

		addBtn = (Button) findViewById(R.id.activity_bookkeeping_add_btn);
		refreshLlistView = (PullToRefreshListView) findViewById(R.id.activity_bookkeeping_listview);
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);

		// BOTH enables pull-down and pull-up, which drive the two refresh callbacks registered
		// below.
		refreshLlistView.setMode(PullToRefreshBase.Mode.BOTH);
		exitLayout.setVisibility(View.VISIBLE);

		// Created before the adapter is attached because getCount reads its size.
		dateList = new ArrayList<BookKeepingActivity.DateMap>();

		titleTextView.setText("记账管理");
		adapter = new MyAdapter();
		listView = refreshLlistView.getRefreshableView();
		listView.setAdapter(adapter);

		// First load; pageIndex is still 1 here.
		getBookKeepingHttp();

		refreshLlistView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// the list's first row is the pull-to-refresh header
						int postion = position - 1 < 0 ? 0 : position - 1;
						// Sends subject, category, money, time2, remarks and images; state and
						// time1 are not passed on.
						Intent intent = new Intent();
						intent.putExtra("subject", dateList.get(postion).subjects);
						intent.putExtra("category", dateList.get(postion).category);
						intent.putExtra("money", dateList.get(postion).money);
						intent.putExtra("date", dateList.get(postion).time2);
						intent.putExtra("remarks", dateList.get(postion).remarks);
						intent.putExtra("imgs", dateList.get(postion).images);
						goOtherActivity(BookeepingDetailActivity.class, intent);
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					}
				});

		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onActivityResult reloads on result code 100 whatever the request code is.
				goOtherActivityForResult(AddBookKeepingActivity.class, 105);
			}
		});

		exitLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		refreshLlistView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Going back to page 1 makes the success callback clear dateList instead
						// of appending to it.
						pageIndex = 1;
						getBookKeepingHttp();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// If this request fails, fail() steps the index back so the next pull-up
						// asks for the same page again.
						++pageIndex;
						getBookKeepingHttp();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1 so the list and the monthly totals reflect the new entry.
		if (resultCode == 100) {
			pageIndex = 1;
			getBookKeepingHttp();
		}
	}

	protected void getBookKeepingHttp() {
		// Requests the current month from Tools.getNowTimeMonth2(), pageSize rows at a time, for
		// page pageIndex.
		BookKeepingHttp.getInstance().setDate(Tools.getNowTimeMonth2(), pageSize, pageIndex,
				new BookKeepingHttp.IHttpListener() {

					@Override
					public void success(String string) {
						// On page 1 the old rows are dropped; for page 2 and later the new rows
						// are appended after the existing ones, e.g. 20 more after the first 20.
						if (pageIndex == 1) {
							dateList.clear();
						}
						// Stops the refresh indicator before parsing, so it ends even when the
						// JSON is malformed.
						refreshLlistView.onRefreshComplete();

						try {
							JSONObject object = new JSONObject(string);
							DecimalFormat df = new DecimalFormat("0.00");
							// Totals are shown with two decimals, e.g. 1234.5 becomes 1234.50.
							expenditureTextView.setText("￥" + df.format(object.optDouble("Spend")));
							DecimalFormat df2 = new DecimalFormat("0.00");
							incomeTextview.setText("本月收入" + df2.format(object.optDouble("Income")));

							JSONArray array = object.optJSONArray("billListChargeAccountList");
							// When the list key is absent, no rows are added, but the totals are
							// still set and the adapter is still notified.
							for (int i = 0; array != null && i < array.length(); i++) {
								DateMap map = new DateMap();
								map.subjects = array.optJSONObject(i).optString("Subjects");
								map.category = array.optJSONObject(i).optInt("Category");
								double money = array.optJSONObject(i).optDouble("Money");
								DecimalFormat df3 = new DecimalFormat("0.00");
								// Stored as text, e.g. 12.5 becomes "12.50", so getView only adds
								// the sign.
								map.money = df3.format(money);
								map.time1 = array.optJSONObject(i).optString("Time1");
								map.time2 = array.optJSONObject(i).optString("Time2");
								map.remarks = array.optJSONObject(i).optString("Remarks");
								map.images = array.optJSONObject(i).optString("Images");
								map.state = array.optJSONObject(i).optInt("State");
								dateList.add(map);
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							// Only the JSONObject constructor can throw here, since the opt calls
							// return defaults instead of throwing.
							showToast("数据错误");
						}
					}

					@Override
					public void fail(String type) {
						// Undoes the increment from a failed pull-up, e.g. a failed request for
						// page 3 leaves pageIndex at 2; page 1 stays at 1.
						if (pageIndex > 1) {
							pageIndex--;
						}
						refreshLlistView.onRefreshComplete();
						showToast(type);
					}
				});
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter() {
			// Uses the application context for inflation.
			mInflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			// The row count follows dateList directly, so notifyDataSetChanged must follow any
			// change to it.
			return dateList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and looks up its views; the holder only groups these
			// references inside this call.
			ViewHolder holder = new ViewHolder();
			final View view = mInflater.inflate(R.layout.listview_book_keeping_activity_item, null);

			holder.subjectTextView = (TextView) view.findViewById(R.id.listview_book_keeping_activity_item_subject);
			holder.moneyTextView = (TextView) view.findViewById(R.id.listview_book_keeping_activity_item_money);
			holder.dateTextView = (TextView) view.findViewById(R.id.listview_book_keeping_activity_item_date);
			holder.remarksTextView = (TextView) view.findViewById(R.id.listview_book_keeping_activity_item_remarks);
			holder.stateTextView = (TextView) view.findViewById(R.id.listview_book_keeping_activity_item_state);
			holder.iconImageView = (ImageView) view.findViewById(R.id.listview_book_keeping_activity_item_icon);
			holder.titleLayout = (RelativeLayout) view.findViewById(R.id.listview_book_keeping_activity_item_title_layout);

			holder.subjectTextView.setText(dateList.get(position).subjects);
			holder.dateTextView.setText(dateList.get(position).time1);
			holder.remarksTextView.setText(dateList.get(position).remarks);

			// The title layout appears only above the first row, acting as a section header for
			// the list.
			if (position == 0) {
				holder.titleLayout.setVisibility(View.VISIBLE);
			} else {
				holder.titleLayout.setVisibility(View.GONE);
			}

			switch (dateList.get(position).state) {
			case 0:
				holder.stateTextView.setText("待审批");
				holder.stateTextView.setTextColor(getResources().getColor(
						R.color.fb_waiting));
				holder.iconImageView.setImageResource(R.drawable.book_keeping_icon0);
				break;
			case 1:
				holder.stateTextView.setText("已审批");
				holder.stateTextView.setTextColor(getResources().getColor(
						R.color.fb_approved));
				holder.iconImageView.setImageResource(R.drawable.book_keeping_icon1);
				break;
			case 2:
				holder.stateTextView.setText("已拒绝");
				holder.stateTextView.setTextColor(getResources().getColor(
						R.color.fb_rejected));
				holder.iconImageView.setImageResource(R.drawable.book_keeping_icon2);
				break;
			}

			// For example, category 0 with money "12.50" shows "-12.50" in the expense colour, and
			// category 1 shows "+12.50".
			switch (dateList.get(position).category) {
			case 0:
				holder.moneyTextView.setTextColor(getResources().getColor(
						R.color.fb_money_out));
				holder.moneyTextView.setText("-" + dateList.get(position).money);
				break;
			case 1:
				holder.moneyTextView.setTextColor(getResources().getColor(
						R.color.fb_done));
				holder.moneyTextView.setText("+" + dateList.get(position).money);
				break;
			}
			return view;
		}

		/**
		 * Groups the views of one inflated row for filling in getView.
		 */
		class ViewHolder {
			protected TextView subjectTextView;
			protected TextView moneyTextView;
			protected TextView dateTextView;
			protected TextView remarksTextView;
			protected TextView stateTextView;
			protected ImageView iconImageView;
			protected RelativeLayout titleLayout;
		}

	}

}
