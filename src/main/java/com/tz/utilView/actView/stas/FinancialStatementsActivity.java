/*
 * Shows a monthly financial report: the balance brought forward, the current balance, income and
 * expense totals, and a list of income and expense per subject. onCreate wires up the views,
 * chooses the endpoint from the user's investor status and loads the current month. The month
 * popup and the investor-only school popup call back into getHttpData, which fills the four
 * summary fields and dataList from one response. The fields month, url and OrganizationId hold the
 * current query and are shared across reloads.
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
import com.tz.utilView.http.util.SchoolCwbbsHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.SchoolMap;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 月财政报表
 * @ClassName: FinancialStatementsActivity 
 */
public class FinancialStatementsActivity  extends BaseActivity implements ChooseMonthPopWindow.IChooseMonthListener, ChooseSchoolPopWindow.IChooseSchoolListener{

	private RelativeLayout backLayout; //返回键布局
	private TextView titleView; //校园信息
	private String carriedForward; //上期结余
	private String currentBalance;  //本期结余
	private String totalExpenditure; //本期支出小计
	private String totalRevenue; //本期收入小计
	/**
	 * These four views show the four strings above. All four are set together after each
	 * successful response.
	 */
	private TextView carriedForwardTextView,currentBalanceTextView,totalExpenditureTextView,totalRevenueTextView;
	
	private RelativeLayout nextLayout;
	private  ImageView nextImg;
	
	private String month;
	
	private ChooseSchoolPopWindow pop;
	
	private int OrganizationId;
	
	private ListView listView; //list
	private MyAdapter adapter; //适配器
	/**
	 * Subject rows of the last response, read by MyAdapter. The 总计 row is never in it.
	 */
	private ArrayList<CwbbMap> dataList;
	
	/**
	 * Rewritten in onCreate, and again in chooseSchool, before each request is built, so this is
	 * only the starting default.
	 */
	private String url="/api/Teacher/SchoolCwbbs";  //财务报表列表数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_statements_activity);
		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleView = (TextView) findViewById(R.id.title_text);
		carriedForwardTextView = (TextView) findViewById(R.id.financial_statements_shou_carried_forward);
		currentBalanceTextView = (TextView) findViewById(R.id.financial_statements_shou_current_balance);
		totalExpenditureTextView = (TextView) findViewById(R.id.financial_statements_shou_total_expenditure);
		totalRevenueTextView = (TextView) findViewById(R.id.financial_statements_shou_total_revenue);
		titleView = (TextView) findViewById(R.id.title_text);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		nextImg = (ImageView) findViewById(R.id.title_next_image);
		nextImg.setImageResource(R.drawable.title_school_icon);
		
		// Starts as the user's own organization; chooseSchool replaces it.
		OrganizationId = UserData.getInstance().getUserInfo().OrganizationId;
		
		pop = new ChooseSchoolPopWindow(this);
		pop.setChooseSchoolListener(this);
		
		dataList = new ArrayList<CwbbMap>();
		adapter = new MyAdapter();
		listView = (ListView) findViewById(R.id.financial_statements_listview);
		listView.setAdapter(adapter);
		
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Investors see the school picker and use SchoolCwbbs. Other users have the picker hidden
		// and use SchoolCwbb with their own organization id.
		if(UserData.getInstance().isInvestors()){
			url = "/api/Teacher/SchoolCwbbs";
			nextLayout.setVisibility(View.VISIBLE);
		}else {
			nextLayout.setVisibility(View.GONE);
			url = "/api/Teacher/SchoolCwbb";
		}
		
		nextLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing the id on every open keeps the popup in step with the latest pick.
				pop.setOrganizationId(OrganizationId);
				pop.showAsDropDown(nextLayout);
			}
		});
		
		titleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no stored semester months the months are requested and this tap ends. A
				// later tap can open the popup once they are stored.
				if(SemesterMonthInfo.read() == null){
					showToast("没有可以选择的月份");
					SemesterMonthHttp.getSemesterMon();
					return;
				}
				ChooseMonthPopWindow pop = new ChooseMonthPopWindow(FinancialStatementsActivity.this);
				pop.setChooseMonthListener(FinancialStatementsActivity.this);
				pop.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
			}
		});
		String nowMonth = Tools.getNowTimeMonth2();
		getHttpData(nowMonth);
	}
	
	/**
	 * Stores the month and builds the title: the hyphen becomes 年 and 月财务报表 is appended, so a
	 * "YYYY-MM" value reads YYYY年MM月财务报表. It then requests the report for the current
	 * OrganizationId and url.
	 */
	protected void getHttpData(String monStr) {
		month = monStr;
		titleView.setText(month.replace("-", "年")+"月财务报表");
		progressDialog.show();
		SchoolCwbbsHttp.SchoolCwbbsList(month, OrganizationId,url, new SchoolCwbbsHttp.IHttpListener() {
			
			@Override
			public void success(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// optString returns an empty string for a missing key instead of throwing, so
					// an absent balance shows as blank.
					carriedForward = obj.optString("Sqjz"); // 上期结余
					currentBalance = obj.optString("Bqjy"); // 本期结余
					JSONArray array = obj.optJSONArray("SchoolCwbbs");
					dataList.clear();
					totalExpenditure = "";
					totalRevenue = "";
					// The null check in the loop condition treats a missing SchoolCwbbs array as
					// zero rows.
					for(int i =0;array != null && i<array.length();i++){
						CwbbMap map = new CwbbMap();
						map.km = array.optJSONObject(i).optString("Subject");
						// The "总计" row fills the total fields and is left out of the list. The
						// total fields are reset first, so without this row they stay empty.
						if(map.km.equals("总计")){
							totalExpenditure = array.optJSONObject(i).optString("Expense"); //本期支出小计
							totalRevenue = array.optJSONObject(i).optString("Income"); //本期收入小计
						}else {
							// optDouble returns NaN for a missing or non-numeric value, and the
							// adapter shows it as the text "NaN". A whole amount such as 12 shows
							// as "12.0".
							map.shou = array.optJSONObject(i).optDouble("Income");
							map.zhi = array.optJSONObject(i).optDouble("Expense");
							dataList.add(map);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This also runs after a parse error, showing the rows and fields read before the
				// error.
				if(dataList.isEmpty()){
					showToast("没有数据");
				}
				carriedForwardTextView.setText(carriedForward);
				currentBalanceTextView.setText(currentBalance);
				totalExpenditureTextView.setText(totalExpenditure);
				totalRevenueTextView.setText(totalRevenue);
				
				adapter.notifyDataSetChanged();
				// On success the dialog is dismissed only after the summary and list are updated.
				progressDialog.dismiss();
			}
			
			@Override
			public void fail(String msg) {
				// On failure the report already on screen is left unchanged.
				progressDialog.dismiss();
				showToast(msg);
			}
		});
	}

	/**
	 * One subject row: km is the subject name, shou the income and zhi the expense, both parsed as
	 * numbers.
	 */
	public class CwbbMap{
		public String km;
		public double shou;
		public double zhi;
	}
	
	private class MyAdapter extends BaseAdapter {
		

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
		 * Inflates a new row view on every call. The income and expense doubles become text
		 * through string concatenation.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(FinancialStatementsActivity.this).inflate(R.layout.financial_statements_activity_listview_item, null);
			holder.km = (TextView) view.findViewById(R.id.financial_statements_listview_item_km);
			holder.shou = (TextView) view.findViewById(R.id.financial_statements_listview_item_shou);
			holder.zhi = (TextView) view.findViewById(R.id.financial_statements_listview_item_tui);
			holder.km.setText(dataList.get(position).km);
			holder.shou.setText(dataList.get(position).shou+"");
			holder.zhi.setText(dataList.get(position).zhi+"");
			
			return view;
		}

		class ViewHolder {
			protected TextView km;
			protected TextView shou;
			protected TextView zhi;
		}
	}

	@Override
	public void chooseMonthListener(String monStr) {
		getHttpData(monStr);
	}

	@Override
	public void chooseSchool(SchoolMap map) {
		OrganizationId = map.organizationId;
		if(OrganizationId == 0){
			url = "/api/Teacher/SchoolCwbbs";
		}else {
			url = "/api/Teacher/SchoolCwbb";
		}
		// month holds the last month requested, so the report reloads for that month under the new
		// school.
		getHttpData(month);
	}

}
