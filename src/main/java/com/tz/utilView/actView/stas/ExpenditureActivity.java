/*
 * Shows a school's spending for one month as a list of item and amount rows, with the total in a
 * separate footer. onCreate wires up the views, picks the endpoint from the user's investor status
 * and loads the current month. The month popup, and for investors the school popup, both call back
 * into getHttpData. The fields month, url and OrganizationId hold the current query, so each
 * reload after a pick reuses whatever the other picker last set.
 */
package com.tz.utilView.actView.stas;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.dialog.popupwindow.ChooseMonthPopWindow;
import com.tz.utilView.dialog.popupwindow.ChooseSchoolPopWindow;
import com.tz.utilView.http.util.SchoolZhiChusHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.SchoolMap;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校支出
 * @ClassName: ExpenditureActivity 
 */
public class ExpenditureActivity extends BaseActivity implements ChooseMonthPopWindow.IChooseMonthListener, ChooseSchoolPopWindow.IChooseSchoolListener{

	private RelativeLayout backLayout; //返回键布局
	private TextView titleView; //校园信息
	private RelativeLayout nextLayout;
	private  ImageView nextImg;
	private ListView listView; //list
	private MyAdapter adapter; //适配器
	/**
	 * Rows of the last successful response, read by MyAdapter. It is cleared and refilled on every
	 * successful load and never holds the total row.
	 */
	private ArrayList<ExpenditureMap> dataList;
	private TextView totalName;
	private TextView totalChange;
	/**
	 * change holds the Money of the total row from the last response. month is the month of the
	 * last request and is reused when a school is picked.
	 */
	private String change,month;
	private int OrganizationId;
	
	private ChooseSchoolPopWindow pop;
	
	private String schoolName = "";
	
	/**
	 * Endpoint path for the next request. onCreate and chooseSchool both rewrite it, so this
	 * starting value is replaced before the first request.
	 */
	private String url="/api/Teacher/SchoolZhiChus";
	
	/**
	 * Item name that marks the total row in the response. That row goes to the footer, not the
	 * list, and the same text labels the footer.
	 */
	private String totalStr = "合计";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expenditure_activity);
		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleView = (TextView) findViewById(R.id.title_text);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		nextImg = (ImageView) findViewById(R.id.title_next_image);
		nextImg.setImageResource(R.drawable.title_school_icon);
		listView = (ListView) findViewById(R.id.expenditure_activity_listview);
		totalName = (TextView) findViewById(R.id.expenditure_activity_item_name);
		totalChange = (TextView) findViewById(R.id.expenditure_activity_change);
		
		// Starts as the user's own organization; a school pick replaces it.
		OrganizationId = UserData.getInstance().getUserInfo().OrganizationId;
		
		pop = new ChooseSchoolPopWindow(this);
		pop.setChooseSchoolListener(this);
		
		dataList = new ArrayList<ExpenditureMap>();
		adapter = new MyAdapter();
		listView.setAdapter(adapter);

		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Investors get the school picker and the SchoolZhiChus endpoint. Everyone else has the
		// picker hidden and uses SchoolZhiChu with their own organization id.
		if(UserData.getInstance().isInvestors()){
			url = "/api/Teacher/SchoolZhiChus";
			nextLayout.setVisibility(View.VISIBLE);
		}else {
			nextLayout.setVisibility(View.GONE);
			url = "/api/Teacher/SchoolZhiChu";
		}
		
		nextLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current id is passed on every open, so the popup sees the latest pick.
				pop.setOrganizationId(OrganizationId);
				pop.showAsDropDown(nextLayout);
			}
		});
		
		titleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no stored semester months there is nothing to offer, so the months are
				// requested and this tap ends. A later tap can open the popup once months are
				// stored.
				if(SemesterMonthInfo.read() == null){
					showToast("没有可以选择的月份");
					SemesterMonthHttp.getSemesterMon();
					return;
				}
				ChooseMonthPopWindow pop = new ChooseMonthPopWindow(ExpenditureActivity.this);
				pop.setChooseMonthListener(ExpenditureActivity.this);
				pop.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
			}
		});
		String nowMonth = Tools.getNowTimeMonth2();
		getHttpData(nowMonth);
	}
	
	/**
	 * Stores monStr as the current month, shows it in the title and requests spending for the
	 * current url, month and OrganizationId. The dialog is dismissed in both callbacks. On success
	 * the list and footer are rebuilt from scratch; on failure the previous rows stay on screen.
	 */
	protected void getHttpData(String monStr) {
		month = monStr;
		titleView.setText(schoolName+month);
		progressDialog.show();
		SchoolZhiChusHttp.schoolZhiChus(url, month, OrganizationId, new SchoolZhiChusHttp.IHttpListener() {
			
			@Override
			public void success(String result) {
				progressDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(result);
					JSONArray array = obj.optJSONArray("SchoolZhichu");
					// Both resets come before the loop, so a response with no rows or no total
					// shows an empty list or an empty total rather than old values.
					dataList.clear();
					change = "";
					// The null check in the loop condition treats a missing SchoolZhichu array as
					// zero rows.
					for(int i =0;array != null && i<array.length();i++){
						ExpenditureMap map = new ExpenditureMap();
						map.xm = array.optJSONObject(i).optString("Item");
						// Example: rows named "A", "合计", "B" give a list of A and B, and a footer
						// showing the Money of the 合计 row.
						if(map.xm.equals(totalStr)){
							change = array.optJSONObject(i).optString("Money");
						}else {
							map.id = array.optJSONObject(i).optInt("Id");
							map.je = array.optJSONObject(i).optString("Money");
							dataList.add(map);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This also runs after a parse error, so any rows added before the error are still
				// shown.
				if(dataList.isEmpty())showToast("没有数据");
				totalName.setText(totalStr);
				totalChange.setText(change);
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
	 * 适配器
	 * @ClassName: MyAdapter
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter() {
			this.mInflater = LayoutInflater.from(getApplicationContext());
		}

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a fresh row for each position and fills the item name and amount straight from
		 * dataList.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			View view = mInflater.inflate(R.layout.expenditure_activity_listview_item, null);
			holder.xm = (TextView)view.findViewById(R.id.expenditure_activity_listview_item_xm);
			holder.je = (TextView)view.findViewById(R.id.expenditure_activity_listview_item_je);
			
			holder.xm.setText(dataList.get(position).xm);
			holder.je.setText(dataList.get(position).je);
			
			return view;
		}

		class ViewHolder {
			protected TextView xm;
			protected TextView je;
		}
	}
	
	/**
	 * One spending row: xm is the item name, je the amount text as sent, and id the row's Id.
	 */
	protected class ExpenditureMap{
		public String xm;
		public  int id;
		public String je;
	}

	@Override
	public void chooseMonthListener(String monStr) {
		getHttpData(monStr);
	}

	@Override
	public void chooseSchool(SchoolMap map) {
		OrganizationId = map.organizationId;
		if(OrganizationId == 0){
			url = "/api/Teacher/SchoolZhiChus";
		}else {
			url = "/api/Teacher/SchoolZhiChu";
		}
		getHttpData(month);
	}
	
}
