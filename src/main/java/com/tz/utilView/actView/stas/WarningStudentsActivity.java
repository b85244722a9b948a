/*
 * Shows a month's fee-warning report for one organization and class: a header of per-category head
 * counts with approximate amounts, then one list row per warning category holding a grid of
 * student names and amounts. onCreate reads the month and ids from the launching intent, fills
 * gaps from the current month and the logged-in user, builds the header and adapter, then calls
 * getHttpData. Each success response rewrites the header strings and the shared dataList, which
 * both adapters read. Picking a month in the popup re-enters getHttpData through
 * chooseMonthListener.
 */
package com.tz.utilView.actView.stas;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.http.util.StudentsWringListHttp;
import com.tz.utilView.util.GalleryGridView;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarningStudentsActivity extends BaseActivity implements ChooseMonthPopWindow.IChooseMonthListener {
	/**
	 * Intent extra keys; MONTH and SCHOOL_NAME carry strings, while ORG_ID and CLASS_ID carry ints
	 * where 0 means the extra was not supplied.
	 */
	public static final String MONTH = "month";
	public static final String SCHOOL_NAME = "school_name";
	public static final String ORG_ID="OrganizationId";
	public static final String CLASS_ID="class_id";
	
	private TextView titleView;
	private RelativeLayout backLayout, nextLayout;
	private ImageView nextImg;
	private ListView listView;
	/**
	 * Rebuilt from each response and read directly by MyAdapter, so it must only change on the
	 * thread that calls notifyDataSetChanged.
	 */
	private ArrayList<StudentsMap> dataList;
	private MyAdapter adapter;
	/**
	 * Month currently shown; getHttpData overwrites it before each request, so the title always
	 * matches the latest request.
	 */
	private String month;
	private int  OrganizationId,classId;

	/**
	 * One warning category as one list row; num is always set to the size of studentsList when the
	 * row is built.
	 */
	private class StudentsMap {
		public String type;
		public int num;
		public ArrayList<StudentsChargeMap> studentsList;
	}

	/**
	 * One student inside a category; charge holds the response's Money text unparsed.
	 */
	private class StudentsChargeMap {
		public String name;
		public String charge;
	}

	// 班级名称
	protected String className;
	private TextView listViewHeadTitleView;
	// 下月无费
	protected String NextMonthNoCharge;
	private TextView listViewHeadNextMonthNoCharge;
	// |≈金额
	protected String NextMonthNoChargeMoney;
	private TextView listViewHeadNextMonthNoChargeMoney;
	// 有勤无费
	protected String AttendanceNoCharge;
	private TextView listViewHeadAttendanceNoCharge;
	// |≈金额
	protected String AttendanceNoChargeMoney;
	private TextView listViewHeadAttendanceNoChargeMoney;
	// 无勤有费
	protected String NoAttendanceCharge;
	private TextView listViewHeadNoAttendanceCharge;
	// |≈金额
	protected String NoAttendanceChargeMoney;
	private TextView listViewHeadNoAttendanceChargeMoney;
	// 无勤无费
	protected String NoAttendanceNoCharge;
	private TextView listViewHeadNoAttendanceNoCharge;
	// |≈金额
	protected String NoAttendanceNoChargeMoney;
	private TextView listViewHeadNoAttendanceNoChargeMoney;
	// 离幼园：
	protected String ExitKindergarten;
	private TextView listViewHeadExitKindergarten;
	// |≈金额
	protected String ExitKindergartenMoney;
	private TextView listViewHeadExitKindergartenMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.warming_students_activity);

		// Missing extras give null strings and 0 ints; both are replaced with defaults further
		// down, after the views are wired.
		month = this.getIntent().getStringExtra(MONTH);
		className = this.getIntent().getStringExtra(SCHOOL_NAME);
		OrganizationId=this.getIntent().getIntExtra(ORG_ID, 0);
		classId=this.getIntent().getIntExtra(CLASS_ID, 0);
		backLayout = (RelativeLayout) this
				.findViewById(R.id.title_exit_layout);
		titleView = (TextView) this.findViewById(R.id.title_text);
		nextLayout = (RelativeLayout) this
				.findViewById(R.id.title_next_layout);
		nextImg = (ImageView) this.findViewById(R.id.title_next_image);

		nextImg.setImageResource(R.drawable.title_data_icon);

		listView = (ListView) this
				.findViewById(R.id.warming_students_activity_listview);
		dataList = new ArrayList<WarningStudentsActivity.StudentsMap>();
		adapter = new MyAdapter();
		// The header is added before setAdapter, which older ListView versions require, and its
		// TextViews must exist before any response arrives.
		this.setListViewHead(listView);
		listView.setAdapter(adapter);

		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				WarningStudentsActivity.this.onBackPressed();
			}
		});

		nextLayout.setVisibility(View.VISIBLE);
		nextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no semester months cached the chooser has nothing to list, so the user is
				// told and a request for them is started instead of opening the popup.
				if (SemesterMonthInfo.read() == null) {
					WarningStudentsActivity.this.showToast("没有可以选择的月份");
					SemesterMonthHttp.getSemesterMon();
				} else {
					ChooseMonthPopWindow window = new ChooseMonthPopWindow(
							WarningStudentsActivity.this);
					// The activity itself is the listener, so a chosen month arrives in
					// chooseMonthListener.
					window.setChooseMonthListener(WarningStudentsActivity.this);
					window.showAtLocation(
							WarningStudentsActivity.this.titleView,
							Gravity.BOTTOM, 0, 0);
				}
			}
		});

		// Defaults to the current month when the intent gave none or an empty string.
		if (TextUtils.isEmpty(month)) {
			month = Tools.getNowTimeMonth2();
		}
		// Falls back to the logged-in user's ids, so user info must already be loaded before this
		// screen opens with missing extras.
		if(OrganizationId==0){
		    OrganizationId=UserData.getInstance().getUserInfo().OrganizationId;
		}
		if(classId==0){
		   classId=UserData.getInstance().getUserInfo().TeacherClassId;
		}

		this.getHttpData(month);
	}

	// 获取数据
	protected void getHttpData(String month) {
		// Requests a month's report and, on success, redraws both header and rows. The month
		// string is expected with a hyphen between year and month; the title swaps that hyphen for
		// 年 and appends 月收费预警.
		this.month = month;
		titleView.setText(this.month.replace("-", "年") + "月收费预警");

		// Stays shown until success or fail dismisses it.
		progressDialog.show();
		StudentsWringListHttp.sutdentsWringList(this.month, OrganizationId,classId,
				new StudentsWringListHttp.IHttpListener() {

					@Override
					public void success(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);

							// optString yields an empty string for a missing key, so an absent
							// field shows as a label with no number, for example 下月无费：人.
							className = jsonObject.optString("Name");

							NextMonthNoCharge = jsonObject
									.optString("NextMonthNoCharge");
							NextMonthNoChargeMoney = jsonObject
									.optString("NextMonthNoChargeMoney");
							AttendanceNoCharge = jsonObject
									.optString("AttendanceNoCharge");
							AttendanceNoChargeMoney = jsonObject
									.optString("AttendanceNoChargeMoney");
							NoAttendanceCharge = jsonObject
									.optString("NoAttendanceCharge");
							NoAttendanceChargeMoney = jsonObject
									.optString("NoAttendanceChargeMoney");
							NoAttendanceNoCharge = jsonObject
									.optString("NoAttendanceNoCharge");
							NoAttendanceNoChargeMoney = jsonObject
									.optString("NoAttendanceNoChargeMoney");
							ExitKindergarten = jsonObject
									.optString("ExitKindergarten");
							ExitKindergartenMoney = jsonObject
									.optString("ExitKindergartenMoney");
							

							// A missing CostWingChargeStatuses array leaves dataList empty rather
							// than throwing, because of the null check in the loop condition.
							JSONArray jsonArray = jsonObject.optJSONArray("CostWingChargeStatuses");

							// Cleared before refilling so choosing another month replaces the rows
							// instead of appending to them.
							dataList.clear();
							for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
								StudentsMap studentsMap = new StudentsMap();
								studentsMap.type = jsonArray.optJSONObject(i).optString("TypeName");

								JSONArray jsonArray2 = jsonArray.optJSONObject(i).optJSONArray("StudentNameList");

								// A category without a StudentNameList array is skipped entirely,
								// so every row in dataList has a non-null studentsList, which
								// GridviewAdapter relies on.
								if (jsonArray2 != null) {
									studentsMap.num = jsonArray2.length();

									studentsMap.studentsList = new ArrayList<WarningStudentsActivity.StudentsChargeMap>();

									for (int j = 0; j < jsonArray2.length(); j++) {
										StudentsChargeMap studentsChargeMap = new StudentsChargeMap();

										studentsChargeMap.name = jsonArray2
												.optJSONObject(j).optString(
														"StudentName");
										studentsChargeMap.charge = jsonArray2
												.optJSONObject(j).optString(
														"Money");

										studentsMap.studentsList
												.add(studentsChargeMap);
									}

									dataList.add(studentsMap);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Reached after a JSONException too; then dataList holds whatever rows
						// were parsed before the error and the header still shows the values read
						// so far.
						if (dataList.isEmpty()) {
							showToast("没有数据");
						}

						// The header is refreshed even when there are no rows, so the counts from
						// the top-level fields still show.
						listViewHeadTitleView.setText(className);
						listViewHeadNextMonthNoCharge.setText("下月无费："
								+ NextMonthNoCharge + "人");
						listViewHeadNextMonthNoChargeMoney.setText("≈"
								+ NextMonthNoChargeMoney + "元");
						listViewHeadAttendanceNoCharge.setText("有勤无费："
								+ AttendanceNoCharge + "人");
						listViewHeadAttendanceNoChargeMoney.setText("≈"
								+ AttendanceNoChargeMoney + "元");
						listViewHeadNoAttendanceCharge.setText("无勤有费："
								+ NoAttendanceCharge + "人");
						listViewHeadNoAttendanceChargeMoney.setText("≈"
								+ NoAttendanceChargeMoney + "元");
						listViewHeadNoAttendanceNoCharge.setText("无勤无费："
								+ NoAttendanceNoCharge + "人");
						listViewHeadNoAttendanceNoChargeMoney.setText("≈"
								+ NoAttendanceNoChargeMoney + "元");
						listViewHeadExitKindergarten.setText("离        ："
								+ ExitKindergarten + "人");
						listViewHeadExitKindergartenMoney.setText("≈"
								+ ExitKindergartenMoney + "元");

						// The grid adapters are created in MyAdapter.getView, so this one call
						// also refreshes every row's student grid.
						adapter.notifyDataSetChanged();
						progressDialog.dismiss();
					}

					@Override
					public void fail(String data) {
						// On failure the previous rows and header stay on screen; only the
						// server's message is shown.
						progressDialog.dismiss();
						WarningStudentsActivity.this.showToast(data);
					}

				});
	}

	/**
	 * Inflates the summary header and keeps references to its TextViews so the success callback
	 * can write into them; it must run once, before the adapter is set.
	 */
	protected void setListViewHead(ListView listView) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View headView = inflater.inflate(R.layout.warming_listview_head, null);

		listViewHeadNextMonthNoCharge = (TextView) headView
				.findViewById(R.id.warming_class_activity_NextMonthNoCharge);
		listViewHeadTitleView = (TextView) headView
				.findViewById(R.id.warming_class_activity_title);

		listViewHeadNextMonthNoChargeMoney = (TextView) headView
				.findViewById(R.id.warming_class_activity_NextMonthNoChargeMoney);
		listViewHeadAttendanceNoCharge = (TextView) headView
				.findViewById(R.id.warming_class_activity_AttendanceNoCharge);
		listViewHeadAttendanceNoChargeMoney = (TextView) headView
				.findViewById(R.id.warming_class_activity_AttendanceNoChargeMoney);
		listViewHeadNoAttendanceCharge = (TextView) headView
				.findViewById(R.id.warming_class_activity_NoAttendanceNoCharge);
		listViewHeadNoAttendanceChargeMoney = (TextView) headView
				.findViewById(R.id.warming_class_activity_NoAttendanceNoChargeMoney);
		listViewHeadNoAttendanceNoCharge = (TextView) headView
				.findViewById(R.id.warming_class_activity_NoAttendanceCharge);
		listViewHeadNoAttendanceNoChargeMoney = (TextView) headView
				.findViewById(R.id.warming_class_activity_NoAttendanceChargeMoney);
		listViewHeadExitKindergarten = (TextView) headView
				.findViewById(R.id.warming_class_activity_ExitKindergarten);
		listViewHeadExitKindergartenMoney = (TextView) headView
				.findViewById(R.id.warming_class_activity_ExitKindergartenMoney);

		listView.addHeaderView(headView);
	}

	// 适配器
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;

		/**
		 * The application context is used for inflation, so rows are inflated without the
		 * activity's theme.
		 */
		public MyAdapter() {
			mInflater = LayoutInflater
					.from(WarningStudentsActivity.this.getApplicationContext());
		}

		@Override
		public int getCount() {
			// The header is not counted here; ListView adds it itself, so positions given to
			// getView start at 0 for the first category.
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {

			// Each call inflates a fresh row and ignores convertView, so no holder is kept between
			// calls.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.warming_students_activity_listview_item, null);
			holder.typeName = (TextView) convertView
					.findViewById(R.id.warming_students_activity_listview_item_type_name);
			holder.num = (TextView) convertView
					.findViewById(R.id.warming_students_activity_listview_item_num);
			holder.gridview = (GalleryGridView) convertView
					.findViewById(R.id.warming_students_activity_listview_item_gallerygridview);

			holder.typeName.setText(dataList.get(i).type);
			// Shows the count as 共：N人, for example a category with three students shows 共：3人.
			holder.num.setText("共：" + dataList.get(i).num + "人");

			// Every row gets a new grid adapter over that category's own student list.
			GridviewAdapter gridviewAdapter = new GridviewAdapter(dataList.get(
					i).studentsList);
			holder.gridview.setAdapter(gridviewAdapter);

			return convertView;
		}

		class ViewHolder {
			protected TextView typeName;
			protected TextView num;
			protected GalleryGridView gridview;
		}
	}

	/**
	 * Grid adapter for one category's students; the list it receives is never null because rows
	 * without a name list are not added.
	 */
	public class GridviewAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
		private ArrayList<StudentsChargeMap> studentsList;

		public GridviewAdapter(ArrayList<StudentsChargeMap> studentsList) {
			this.studentsList = studentsList;
			mInflater = LayoutInflater
					.from(WarningStudentsActivity.this.getApplicationContext());
		}

		@Override
		public int getCount() {
			return studentsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {

			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.warming_students_activity_gridview_item, null);
			holder.studentName = (TextView) convertView
					.findViewById(R.id.warming_students_activity_gridview_item_name);

			// Each cell reads like 'name ≈ amount元', using the Money text exactly as received.
			holder.studentName.setText(studentsList.get(i).name + " ≈ "
					+ studentsList.get(i).charge + "元");

			return convertView;
		}

		class ViewHolder {
			protected TextView studentName;
		}
	}

	/**
	 * Called by ChooseMonthPopWindow with the chosen month, which then drives the same title
	 * update and reload as the first load.
	 */
	@Override
	public void chooseMonthListener(String month) {
		this.getHttpData(month);
	}
}
