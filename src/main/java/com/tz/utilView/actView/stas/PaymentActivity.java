/*
 * Shows a month's per-class tuition charges (trust, food and total) for one organization, with a
 * separate summary line for the totals row. Month and organization come from intent extras, or
 * default to the current month and the logged-in user's organization. getHttpData sets the title,
 * calls SchoolClassSftjHttp, and splits the reply between dataList (shown by MyAdapter) and the
 * summary fields. Picking a month in ChooseMonthPopWindow calls back into chooseMonthListener and
 * reloads. Tapping a class opens PaymentClassActivity with that class and the month shown.
 */
package com.tz.utilView.actView.stas;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.dialog.popupwindow.ChooseMonthPopWindow;
import com.tz.utilView.http.util.SchoolClassSftjHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity implements
		ChooseMonthPopWindow.IChooseMonthListener {
	private RelativeLayout backLayout;
	private RelativeLayout nextLayout;
	private ImageView nextImg;
	private TextView titleView;
	private TextView totalName;
	private TextView totalTrust;
	private TextView totalFood;
	private TextView totalChange;
	/**
	 * Class rows only; the totals row is kept out, so list positions map directly to indexes here.
	 */
	private ArrayList<PayMentMap> dataList;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * The month currently shown; getHttpData updates it, and item clicks pass it on.
	 */
	private String month;
	private int OrganizationId;
	

	/**
	 * Summary values, reset to "" at the start of each successful reply before the totals row is
	 * looked for.
	 */
	private String trust;
	private String food;
	private String change;
	/**
	 * Two roles: the "Name" value that marks the totals row, and the text of the summary label.
	 */
	private String totalStr = "合计";

	/**
	 * Intent keys callers use for the month and organization; SHCOOL_ID's value is also the key
	 * this activity uses when starting PaymentClassActivity.
	 */
	public static final String MONTH = "month";
	public static final String SHCOOL_ID = "OrganizationId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_activity);

		month = getIntent().getStringExtra(MONTH);
		OrganizationId = getIntent().getIntExtra(SHCOOL_ID, 0);

		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleView = (TextView) findViewById(R.id.title_text);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		nextImg = (ImageView) findViewById(R.id.title_next_image);

		nextImg.setImageResource(R.drawable.title_data_icon);

		listView = (ListView) findViewById(R.id.payment_activity_listview);
		totalName = (TextView) findViewById(R.id.payment_activity_item_name);
		totalTrust = (TextView) findViewById(R.id.payment_activity_trust_charge);
		totalFood = (TextView) findViewById(R.id.payment_activity_food_charge);
		totalChange = (TextView) findViewById(R.id.payment_activity_total_change);
		dataList = new ArrayList<PayMentMap>();
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		nextLayout.setVisibility(View.VISIBLE);
		nextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker needs cached semester months; without them, a fetch is started so
				// that a later tap can open the picker.
				if (SemesterMonthInfo.read() == null) {
					showToast("没有可以选择的月份");
					SemesterMonthHttp.getSemesterMon();
					return;
				}

				ChooseMonthPopWindow pop = new ChooseMonthPopWindow(
						PaymentActivity.this);
				// The popup reports the chosen month through chooseMonthListener, which calls
				// getHttpData.
				pop.setChooseMonthListener(PaymentActivity.this);
				pop.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
			}
		});
		
		// Defaults are filled in here, before the getHttpData call at the end of onCreate, which
		// needs both values.
		if(TextUtils.isEmpty(month)){
			month = Tools.getNowTimeMonth2();
		}
		
		// 0 is getIntExtra's fallback and so means no organization was passed.
		if(OrganizationId == 0){
			OrganizationId = UserData.getInstance().getUserInfo().OrganizationId; 
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// No offset is needed: this is a plain ListView without a header, and dataList
				// holds no totals row.
				intent.putExtra("class_name", dataList.get(position)
						.name);
				intent.putExtra("class_id", dataList.get(position)
						.classesid);
				intent.putExtra("OrganizationId", OrganizationId);
				intent.putExtra("month", month);
				goOtherActivity(PaymentClassActivity.class, intent);
			}
		});

		getHttpData(month);
	}

	protected void getHttpData(String str) {
		this.month = str;
		// Every "-" becomes "年" and "月学费" is appended to form the title.
		titleView.setText(this.month.replace("-", "年") + "月学费");
		progressDialog.show();
		SchoolClassSftjHttp.schoolClassSftj(month, OrganizationId,
				new SchoolClassSftjHttp.IHttpListener() {

					@Override
					public void success(String data) {
						try {
							JSONObject obj = new JSONObject(data);
							JSONArray arr = obj
									.optJSONArray("SchoolClassChargeResponse");
							// Clearing before the loop makes a month switch replace rows rather
							// than add to them; a null array leaves the list empty.
							dataList.clear();
							trust = "";
							food = "";
							change = "";
							// The null check sits in the loop condition, so a missing array gives
							// zero passes instead of an exception.
							for (int i = 0; arr != null && i < arr.length(); i++) {
								PayMentMap map = new PayMentMap();
								map.name = arr.optJSONObject(i).optString(
										"Name");
								// The total row fills the summary line instead of the list
								if (map.name.equals(totalStr)) {
									// These are fields. If a response has no totals row, the
									// summary stays empty.
									trust = arr.optJSONObject(i).optString(
											"TrustCharge");
									food = arr.optJSONObject(i).optString(
											"FoodCharge");
									change = arr.optJSONObject(i).optString(
											"TotalCharge");
								} else {
									map.classesid = arr.optJSONObject(i)
											.optInt("ClassesId");
									map.trustCharge = arr.optJSONObject(i)
											.optString("TrustCharge");
									map.foodCharge = arr.optJSONObject(i)
											.optString("FoodCharge");
									map.totalChange = arr.optJSONObject(i)
											.optString("TotalCharge");
									dataList.add(map);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after the try block, so the summary and list refresh even when
						// parsing threw.
						totalName.setText(totalStr);
						totalTrust.setText(trust);
						totalFood.setText(food);
						totalChange.setText(change);
						adapter.notifyDataSetChanged();
						progressDialog.dismiss();
					}

					@Override
					public void fail(String result) {
						// On failure, the rows and summary from the previous successful load stay
						// on screen.
						progressDialog.dismiss();
						showToast(result);
					}

				});

	}

	@Override
	public void chooseMonthListener(String month) {
		getHttpData(month);
	}

	/**
	 * For the totals row only name is set, and that object is never added to dataList.
	 */
	protected class PayMentMap {
		protected int classesid;
		protected String name;
		protected String trustCharge;
		protected String foodCharge;
		protected String totalChange;
	}

	/**
	 * Reads the enclosing activity's dataList directly; getCount follows its size.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter() {
			// Inflates with the application context rather than the activity.
			mInflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Row id is just the position; getItem returns null, and click handling reads dataList
			// instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and holder, and the passed-in convertView is replaced.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.payment_activity_listview_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.payment_activity_activity_listview_item_name);
			holder.trustCharge = (TextView) convertView
					.findViewById(R.id.payment_activity_activity_listview_item_trust_charge);
			holder.foodCharge = (TextView) convertView
					.findViewById(R.id.payment_activity_activity_listview_item_food_charge);
			holder.totalChange = (TextView) convertView
					.findViewById(R.id.payment_activity_activity_listview_item_total_change);

			holder.name.setText(dataList.get(position).name);
			holder.trustCharge.setText(dataList.get(position).trustCharge);
			holder.foodCharge.setText(dataList.get(position).foodCharge);
			holder.totalChange.setText(dataList.get(position).totalChange);

			return convertView;
		}

		class ViewHolder {
			protected TextView name;
			protected TextView trustCharge;
			protected TextView foodCharge;
			protected TextView totalChange;
		}
	}

}
