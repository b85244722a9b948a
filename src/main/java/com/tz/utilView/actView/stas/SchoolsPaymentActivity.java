/*
 * Shows one month's charges per school as a list, with a separate footer row for the totals.
 * onCreate binds the views and title-bar buttons, then loads the current month through
 * getHttpData. Picking a month in ChooseMonthPopWindow comes back through chooseMonthListener,
 * which runs the same load again. Each response is split in two. The row named totalStr fills the
 * trust/food/change footer fields, and every other row becomes a PayMentMap in dataList, which
 * MyAdapter renders. Tapping a row opens PaymentActivity for that school and the current month.
 */
package com.tz.utilView.actView.stas;

import android.content.Intent;
import android.os.Bundle;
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
import com.tz.utilView.http.util.SchoolSftjbHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolsPaymentActivity extends BaseActivity implements ChooseMonthPopWindow.IChooseMonthListener {
	
	/**
	 * One school's row. The charge fields keep the strings exactly as received and are shown
	 * without reformatting. OrganizationID is 0 when the response has no "OrganizationId", since
	 * optInt defaults to 0.
	 */
	protected class PayMentMap {
		protected String name;
		protected String trustCharge;
		protected String foodCharge;
		protected String totalChange;
		protected int OrganizationID;
	}
	/**
	 * Reads the outer dataList directly, so the list changes on screen only after success refills
	 * it and calls notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		public MyAdapter() {
			super();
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
			// The id is just the position, and the item click handler also uses that position to
			// index dataList.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row and fills its four texts from dataList at this
			// position. The convertView passed in is not reused.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.schools_payment_activity_listview_item, null);
			holder.schoolName = (TextView) convertView.findViewById(R.id.schools_payment_activity_activity_listview_item_name);
			holder.trustCharge = (TextView) convertView.findViewById(R.id.schools_payment_activity_activity_listview_item_trust_charge);
			holder.foodCharge = (TextView) convertView.findViewById(R.id.schools_payment_activity_activity_listview_item_food_charge);
			holder.totalChange = (TextView) convertView.findViewById(R.id.schools_payment_activity_activity_listview_item_total_change);
			holder.schoolName.setText(dataList.get(position).name);
			holder.trustCharge.setText(dataList.get(position).trustCharge);
			holder.foodCharge.setText(dataList.get(position).foodCharge);
			holder.totalChange.setText(dataList.get(position).totalChange);
			return convertView;
		}
		
		class ViewHolder {
			protected TextView schoolName;
			protected TextView trustCharge;
			protected TextView foodCharge;
			protected TextView totalChange;
		}
	}

	private RelativeLayout backLayout;
	private TextView titleView;
	private RelativeLayout nextLayout;
	private ImageView nextImg;
	private ListView listView;
	private TextView totalName;
	private TextView totalTrust;
	private TextView totalFood;
	private TextView totalChange;
	private String trust;
	private String food;
	private String change;
	/**
	 * Serves both as the footer label and as the Name value that marks the totals row in the
	 * response.
	 */
	private String totalStr = "合计";
	private MyAdapter adapter;
	/**
	 * Holds only school rows, never the totals row, so list positions line up with indexes here.
	 */
	private ArrayList<PayMentMap> dataList;
	/**
	 * Set at the start of getHttpData, before the response arrives. Item clicks therefore pass the
	 * last requested month, even if that request failed.
	 */
	private String month;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.schools_payment_activity);
		this.backLayout = (RelativeLayout) this.findViewById(R.id.title_exit_layout);
		this.titleView = (TextView) this.findViewById(R.id.title_text);
		this.nextLayout = (RelativeLayout) this.findViewById(R.id.title_next_layout);
		this.nextImg = (ImageView) this.findViewById(R.id.title_next_image);
		this.nextImg.setImageResource(R.drawable.title_data_icon);
		this.listView = (ListView) this.findViewById(R.id.schools_payment_activity_listview);
		this.totalName = (TextView) this.findViewById(R.id.schools_payment_activity_item_name);
		this.totalTrust = (TextView) this.findViewById(R.id.schools_payment_activity_trust_charge);
		this.totalFood = (TextView) this.findViewById(R.id.schools_payment_activity_food_charge);
		this.totalChange = (TextView) this.findViewById(R.id.schools_payment_activity_total_change);
		// dataList and the adapter must exist before setAdapter and before the first getHttpData,
		// because getCount and success both use them.
		this.dataList = new ArrayList<PayMentMap>();
		this.adapter = new MyAdapter();
		this.listView.setAdapter(adapter);
		
		this.backLayout.setVisibility(View.VISIBLE);
		this.backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		this.nextLayout.setVisibility(View.VISIBLE);
		this.nextLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The picker opens only when SemesterMonthInfo.read() is non-null. Otherwise this
                // tap just shows a toast and calls SemesterMonthHttp.getSemesterMon().
                if(SemesterMonthInfo.read() == null){
                    showToast("没有可以选择的月份");
                    SemesterMonthHttp.getSemesterMon();
                }else{
                    ChooseMonthPopWindow pop = new ChooseMonthPopWindow(SchoolsPaymentActivity.this);
                    pop.setChooseMonthListener(SchoolsPaymentActivity.this);
                    // The picker is anchored on the title view, and the chosen month comes back
                    // through chooseMonthListener.
                    pop.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
                }
			}
		});
		
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The extras use the keys "month" and "OrganizationId", which PaymentActivity has
				// to read under exactly these names.
				Intent it = new Intent();
				it.putExtra("month", month);
				it.putExtra("OrganizationId", dataList.get(pos).OrganizationID);
				goOtherActivity(PaymentActivity.class, it);
			}
		});
		
		this.getHttpData(Tools.getNowTimeMonth2());
	}
	
	/**
	 * Stores the month, retitles the screen and shows progressDialog before the request starts.
	 * Both callbacks dismiss the dialog.
	 */
	protected void getHttpData(String month){
		this.month = month;
		// Each "-" in the month string becomes "年", and "月费" is appended. A month string with one
		// hyphen therefore reads as year, then month, then the suffix.
		this.titleView.setText(this.month.replace("-", "年") + "月费");
		progressDialog.show();
		SchoolSftjbHttp.schoolSftjbList(this.month, new SchoolSftjbHttp.IHttpListener() {
			
			@Override
			public void success(String data) {
				try {
					JSONObject object = new JSONObject(data);
					// optJSONArray returns null if the key is missing or is not an array. The loop
					// guards against this, so the result is an empty list with null totals.
					JSONArray array = object.optJSONArray("SchoolChargeTotalResponses");
					// Cleared before filling, so choosing another month replaces the rows and the
					// footer totals rather than appending to or keeping them.
					dataList.clear();
					trust = null;
					food = null;
					change = null;
					for(int i = 0; array != null && i < array.length(); i++){
						PayMentMap map = new PayMentMap();
						map.name = array.optJSONObject(i).optString("Name");
						// A row whose Name equals totalStr goes to the footer instead of the list.
						// If several match, the last one wins. If none match, trust, food and
						// change stay null from the reset above.
						if(map.name.equals(totalStr)){
							trust = array.optJSONObject(i).optString("TrustCharge");
							food = array.optJSONObject(i).optString("FoodCharge");
							change = array.optJSONObject(i).optString("TotalChange");
						} else {
							map.OrganizationID = array.optJSONObject(i).optInt("OrganizationId");
							map.trustCharge = array.optJSONObject(i).optString("TrustCharge");
							map.foodCharge = array.optJSONObject(i).optString("FoodCharge");
							map.totalChange = array.optJSONObject(i).optString("TotalChange");
							dataList.add(map);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// These lines run even after a parse failure, so the footer and list are always
				// refreshed from the current fields.
				totalName.setText(totalStr);
				totalTrust.setText(trust);
				totalFood.setText(food);
				totalChange.setText(change);
				adapter.notifyDataSetChanged();
				progressDialog.dismiss();
			}
			
			@Override
			public void fail(String msg) {
				progressDialog.dismiss();
				showToast(msg);
			}
		});
	}
	@Override
	public void chooseMonthListener(String data) {
		this.getHttpData(data);
	}
}
