/*
 * Lists per-teacher attendance counts for one organization and one month. onCreate reads the
 * organization id, month and school name from the launching Intent and fills in defaults. It then
 * calls getHttpData, which fetches JSON through SingleOrganizationAttendanceHttp, rebuilds
 * dataList and refreshes MyAdapter, which reads dataList directly. The title-bar action opens
 * ChooseMonthPopWindow; its chooseMonthListener callback calls getHttpData again with the picked
 * month. Tapping a row opens TeacherOwnerAttendanceActivity for that teacher and the current
 * month.
 */
package com.tz.utilView.actView.stas;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.tae.TeacherOwnerAttendanceActivity;
import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.dialog.popupwindow.ChooseMonthPopWindow;
import com.tz.utilView.dialog.popupwindow.ChooseMonthPopWindow.IChooseMonthListener;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.http.util.SingleOrganizationAttendanceHttp;
import com.tz.utilView.http.util.SingleOrganizationAttendanceHttp.IHttpListener;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAttendanceActivity extends BaseActivity implements IChooseMonthListener{
	/**
	 * Intent extra keys read in onCreate; launching screens use them to choose the organization,
	 * month and school name shown.
	 */
	public static final String SCHOOL_ID = "organizationId";
	public static final String MONTH = "month";
	public static final String SCHOOL_NAME = "school_name";
	private RelativeLayout backLayout;
	private TextView titleView;
	private RelativeLayout nextLayout;
	private ImageView nextImg;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Shared by the HTTP callback, which refills it, by MyAdapter, which renders it, and by the
	 * row click, which indexes it by list position.
	 */
	private ArrayList<SchoolTeacherMap> dataList;
	private String month;
	/**
	 * 0 means no id was passed; onCreate then replaces it with the logged-in user's
	 * OrganizationId.
	 */
	private int organizationId;
	private String schoolName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_attendance_activity);
		organizationId = this.getIntent().getIntExtra(SCHOOL_ID, 0);
		month = this.getIntent().getStringExtra(MONTH);
		schoolName = this.getIntent().getStringExtra(SCHOOL_NAME);
		backLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
		titleView = (TextView)findViewById(R.id.title_text);
		nextLayout = (RelativeLayout)findViewById(R.id.title_next_layout);
		nextImg = (ImageView)findViewById(R.id.title_next_image);
		nextImg.setImageResource(R.drawable.title_data_icon);
		listView = (ListView)findViewById(R.id.attendance_activity_listview);
		dataList = new ArrayList<TeacherAttendanceActivity.SchoolTeacherMap>();
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		titleView.setText("老师出勤率统计");
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		nextLayout.setVisibility(View.VISIBLE);
		nextLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no semester months stored, the picker is not opened. The user gets a toast,
				// SemesterMonthHttp.getSemesterMon is called, and the method returns.
				if(SemesterMonthInfo.read() == null){
					showToast("没有可以选择的月份");
					SemesterMonthHttp.getSemesterMon();
					return;
				}
				ChooseMonthPopWindow popWindow = new ChooseMonthPopWindow(TeacherAttendanceActivity.this);
				// The popup reports the picked month back through chooseMonthListener on this
				// activity.
				popWindow.setChooseMonthListener(TeacherAttendanceActivity.this);
				popWindow.showAtLocation(titleView, android.view.Gravity.BOTTOM, 0, 0);
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The list position is used directly as the dataList index; this works because the
				// adapter renders one row per element, in order.
				intent.putExtra("teacherId", dataList.get(position).teacherId);
				// Passes the month most recently given to getHttpData, which may be a month whose
				// data is still loading.
				intent.putExtra("month", month);
				goOtherActivity(TeacherOwnerAttendanceActivity.class,intent);
			}
		});
		// Defaults are filled only after the listeners are set, but before the first fetch, so the
		// request and the title never see a missing month, name or id.
		if(TextUtils.isEmpty(month)){
			month = Tools.getNowTimeMonth2();
		}
		if(TextUtils.isEmpty(schoolName)){
			schoolName = "";
		}
		if(organizationId == 0){
			organizationId = UserData.getInstance().getUserInfo().OrganizationId;
		}
		getHttpData(month);
	}
	/**
	 * Stores the month, sets the title, shows the progress dialog and starts the request. The
	 * dialog is dismissed in both success and fail. The title is built by replacing each '-' in
	 * the month with the year character, then appending the month character and the school name.
	 */
	protected void getHttpData(final String month){
		this.month = month;
		titleView.setText(this.month.replace("-", "年")+"月"+schoolName);
		progressDialog.show();
		SingleOrganizationAttendanceHttp.singleOrganizationAttendance(month, organizationId, new IHttpListener() {
			@Override
			public void success(String json) {
				// Cleared before parsing, so malformed JSON leaves an empty list. A failed request
				// keeps the previous rows.
				dataList.clear();
				try {
					// If the array key is missing, optJSONArray gives null and the loop adds
					// nothing. Note how keys map to fields: "AskForLeave" fills leave, while
					// "leave" fills earlyLeave. Missing numbers read as 0 through optInt.
					JSONArray array  = new JSONObject(json).optJSONArray("SchhoolTeacheattends");
					for(int i=0; array != null && i<array.length();i++){
						SchoolTeacherMap personInfo = new SchoolTeacherMap();
						personInfo.teacherId = array.optJSONObject(i).optInt("Id");
						personInfo.teacherName = array.optJSONObject(i).optString("Name");
						personInfo.Rgregula = array.optJSONObject(i).optInt("ActivedAttendance");
						personInfo.late = array.optJSONObject(i).optInt("late");
						personInfo.leave = array.optJSONObject(i).optInt("AskForLeave");
						personInfo.earlyLeave = array.optJSONObject(i).optInt("leave");
						personInfo.have = array.optJSONObject(i).optInt("ShouldAttendance");
						dataList.add(personInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a parse error, so the list always reflects dataList's cleared or
				// refilled state.
				adapter.notifyDataSetChanged();
				progressDialog.dismiss();
			}
			
			@Override
			public void fail(String errroMsg) {
				progressDialog.dismiss();
				showToast(errroMsg);
			}
		});
	}
	/**
	 * One teacher row: the id used for drill-down, plus the monthly counts as parsed.
	 */
	protected class SchoolTeacherMap{
		public int teacherId;
		public String teacherName;
		
		public int Rgregula;
		public int late;
		public int leave;
		public int earlyLeave;
		public int have;
	}
	
	
	public class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		public MyAdapter(){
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
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			// A new row is inflated on every call, so the passed-in view is not used.
			View convertView = mInflater.inflate(R.layout.teacher_attendance_activity_listview_item, null);
			holder.teacherName = (TextView)convertView.findViewById(R.id.teacher_attendance_activity_listview_item_teacher_name);
			holder.have = (TextView)convertView.findViewById(R.id.teacher_attendance_activity_listview_item_have);
			holder.Rgregula = (TextView)convertView.findViewById(R.id.teacher_attendance_activity_listview_item_rgregula);
			holder.late = (TextView)convertView.findViewById(R.id.teacher_attendance_activity_listview_item_late);
			holder.leave = (TextView)convertView.findViewById(R.id.teacher_attendance_activity_listview_item_leave);
			holder.earlyLeave = (TextView)convertView.findViewById(R.id.teacher_attendance_activity_listview_item_early_leave);
			
			// Each label is a fixed prefix, the count and a unit; a teacher with late = 3, for
			// example, shows the late prefix, then 3, then the count unit.
			holder.teacherName.setText("教师："+dataList.get(position).teacherName);
			holder.Rgregula.setText("实出勤："+dataList.get(position).Rgregula+"天");
			holder.late.setText("迟到："+dataList.get(position).late+"次");
			holder.leave.setText("请假："+dataList.get(position).leave+"天");
			holder.earlyLeave.setText("早退："+dataList.get(position).earlyLeave+"次");
			holder.have.setText("应出勤："+dataList.get(position).have+"天");
			return convertView;
		}
		class ViewHolder{
			protected TextView teacherName;
			protected TextView Rgregula;
			protected TextView late;
			protected TextView leave;
			protected TextView earlyLeave;
			protected TextView have;
		}
	}
	@Override
	public void chooseMonthListener(String month) {
		getHttpData(month);
	}
}
