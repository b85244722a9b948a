/*
 * Shows one teacher's attendance for a month as a list of names, each with a morning start and an
 * afternoon end status and time. onCreate reads the teacher id and month from the intent, sets up
 * the title bar and calls getHttpData. getHttpData retitles the screen, fetches the records,
 * parses them into SchoolTeacherMap rows in dataList and refreshes MyAdapter. Choosing a month in
 * ChooseMonthPopWindow reaches chooseMonthListener, which runs getHttpData again.
 */
package com.tz.utilView.actView.tae;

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
import com.tz.utilView.http.util.SchoolUserAttendListHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherOwnerAttendanceActivity extends BaseActivity implements ChooseMonthPopWindow.IChooseMonthListener{
	public static final String TEACHER_ID="teacherId";
	public static final String MONTH="month";
	private ListView listView;
	private ArrayList<SchoolTeacherMap> dataList;
	private MyAdapter adapter;
	private RelativeLayout backLayout;
	private TextView titleView;
	private RelativeLayout nextLayout;
	private ImageView nextImg;
	private int teacherId;
	private String month;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_owner_attendance_activity);
		// When the extra is absent, teacherId is 0 and is sent to the request unchanged.
		teacherId=getIntent().getIntExtra(TEACHER_ID, 0);
		month = getIntent().getStringExtra(MONTH);
		backLayout=(RelativeLayout) findViewById(R.id.title_exit_layout);
		titleView=(TextView) findViewById(R.id.title_text);
		nextLayout=(RelativeLayout)findViewById(R.id.title_next_layout);
		nextImg=(ImageView) findViewById(R.id.title_next_image);
		nextImg.setImageResource(R.drawable.title_more_icon);
		listView=(ListView)findViewById(R.id.teacher_owner_attendance_activity_listview);
		dataList=new ArrayList<SchoolTeacherMap>();
		adapter=new MyAdapter();
		listView.setAdapter(adapter);
		titleView.setText("老师出勤率统计");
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
				// When read() returns null, the popup is not shown: a semester-month request
				// starts and the click returns.
				ArrayList<SemesterMonthInfo> tempInfo = SemesterMonthInfo.read();
				if(tempInfo==null){
					showToast("没有可以选择的月份");
					SemesterMonthHttp.getSemesterMon();
					return;
				}
				ChooseMonthPopWindow chooseMonthPopWindow=new ChooseMonthPopWindow(TeacherOwnerAttendanceActivity.this);
				chooseMonthPopWindow.setChooseMonthListener(TeacherOwnerAttendanceActivity.this);
				chooseMonthPopWindow.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
			}
		});
		
		// A missing or empty month extra falls back to the current month, so the first request
		// always has a month.
		if (TextUtils.isEmpty(month)) {
			month = Tools.getNowTimeMonth2();
		}
		getHttpData(month);

	}
	
	protected void getHttpData(String month){
		this.month = month;
		// Each hyphen becomes 年 and 月老师出勤率 is appended, so a year-hyphen-month value reads as a
		// year and month heading.
		titleView.setText(this.month.replace("-", "年")+"月老师出勤率");
		// progressDialog comes from BaseActivity, and both callbacks dismiss it.
		progressDialog.show();
		SchoolUserAttendListHttp.SchoolUserAttendList(this.month, teacherId, new SchoolUserAttendListHttp.IHttpListener() {
			
			@Override
			public void success(String json) {
				// The list is cleared before parsing, so a response that can't be parsed as an
				// object leaves an empty list rather than the previous month's rows.
				dataList.clear();
				try {
					JSONObject object = new JSONObject(json);
					JSONArray arrtendanceArray = object.optJSONArray("SchhoolTeacheattends");
					// If the array key is absent, optJSONArray gives null and the null check ends
					// the loop at once, leaving the list empty.
					for (int i = 0; arrtendanceArray != null && i < arrtendanceArray.length(); i++) {
						SchoolTeacherMap teacherMap = new SchoolTeacherMap();
						// optString returns an empty string for an absent field, so no row field
						// set here is null.
						teacherMap.teacherName = arrtendanceArray.optJSONObject(i).optString("Name");
						teacherMap.AmStartTime = arrtendanceArray.optJSONObject(i).optString("AmStartTime");
						teacherMap.AmStartStatus= arrtendanceArray.optJSONObject(i).optString("AmStartStatus");
						teacherMap.PmEndTime = arrtendanceArray.optJSONObject(i).optString("PmEndTime");
						teacherMap.PmEndStatus= arrtendanceArray.optJSONObject(i).optString("PmEndStatus");
						dataList.add(teacherMap);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the catch, so the list view also refreshes when parsing failed and
				// the list is empty.
				adapter.notifyDataSetChanged();
				progressDialog.dismiss();

			}
			
			@Override
			public void fail(String str) {
				// On failure dataList is left untouched, so the earlier rows stay on screen.
				progressDialog.dismiss();
				showToast(str);

			}
		});
	}

	/**
	 * Plain holder for one parsed record, filled in the success callback and read only by getView.
	 */
	protected class SchoolTeacherMap{
		public String AmStartTime;
		public String AmStartStatus;
		public String PmEndTime;
		public String PmEndStatus;
		public String teacherName;
	}
	

	public class MyAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater;
		MyAdapter() {
			mInflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null; getView reads dataList by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call because convertView is not reused, and the
			// holder is never stored as a tag.
			ViewHolder holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.teacher_owner_attendance_activity_listview_item, null);
			holder.teacherName = (TextView) convertView.findViewById(R.id.teacher_owner_attendance_activity_listview_item_name);
			holder.AmStartTime=(TextView) convertView.findViewById(R.id.teacher_owner_attendance_activity_listview_item_AmStartTime);
			holder.PmEndTime=(TextView) convertView.findViewById(R.id.teacher_owner_attendance_activity_listview_item_PmEndTime);

			holder.teacherName.setText(dataList.get(position).teacherName);
			// Status comes first with the time in parentheses: status "A" and time "B" show as
			// "A(B)", and two empty fields show as "()".
			holder.AmStartTime.setText(dataList.get(position).AmStartStatus+"("+dataList.get(position).AmStartTime+")");
			holder.PmEndTime.setText(dataList.get(position).PmEndStatus+"("+dataList.get(position).PmEndTime+")");
			
			return convertView;
		}
		
		class ViewHolder {
			protected TextView teacherName;
			protected TextView AmStartTime;
			protected TextView PmEndTime;
		}
	}

	@Override
	public void chooseMonthListener(String month) {
		getHttpData(month);
	}
}
