/*
 * Shows one class's attendance for a month: expected and actual counts, the monthly rate, and a
 * per-student list. The class id, month, class name and organization id come from the intent, with
 * the current month and the logged-in user's organization as fallbacks. getHttpData is the path
 * that sets the title, stores the month and loads the data. Choosing a month in the popup calls
 * back into getHttpData through chooseMonthListener, and tapping a student opens that student's
 * attendance for the month currently shown.
 */
package com.tz.utilView.actView.stas;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.statted.TeacherLooOverkAttendanceActicity;
import com.tz.utilView.adapter.ClassAttendanceListViewAdapter;
import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.dialog.popupwindow.ChooseMonthPopWindow;
import com.tz.utilView.http.util.GetClassAttendanceHttp;
import com.tz.utilView.http.util.GetClassAttendanceHttp.ClassAttendanceDataMap;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class ClassAttendanceActivity extends BaseActivity implements ChooseMonthPopWindow.IChooseMonthListener {

	/**
	 * 月份数据
	 */
	public static final String TIME_TYPE = "time";

	/**
	 * class id
	 */
	public static final String CLASS_ID_TYPE = "class_id";
	/**
	 * class name
	 */
	public static final String CLASS_NAME = "class_name";

	private RelativeLayout backLayout;
	private TextView titleView;
	private RelativeLayout nextLayout;
	private ImageView nextImg;

	private TextView haveText;
	// 实到
	private TextView realText;
	// 出勤率
	private TextView attendanceText;
	/**
	 * 当前月份
	 */
	private String month;

	private ListView listView;
	private ClassAttendanceListViewAdapter adapter;
	private ArrayList<ClassAttendanceDataMap> list;

	private int classId;

	private String className;
	private int OrganizationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_attendance_activity);
		// class_id defaults to -1 and org_id to 0 when absent; an org_id of 0 is replaced by the
		// user's own organization below.
		classId = getIntent().getIntExtra(CLASS_ID_TYPE, -1);
		month = getIntent().getStringExtra(TIME_TYPE);
		className = getIntent().getStringExtra(CLASS_NAME);
		OrganizationId = getIntent().getIntExtra("org_id",0);
		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleView = (TextView) findViewById(R.id.title_text);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		nextImg = (ImageView) findViewById(R.id.title_next_image);
		nextImg.setImageResource(R.drawable.title_data_icon);
		listView = (ListView) findViewById(R.id.class_attendance_activity_listview);
		haveText = (TextView) findViewById(R.id.class_attendance_activity_yes);
		realText = (TextView) findViewById(R.id.class_attendance_activity_ying);
		attendanceText = (TextView) findViewById(R.id.class_attendance_activity_attendance);

		list = new ArrayList<>();
		adapter = new ClassAttendanceListViewAdapter(ClassAttendanceActivity.this, list);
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
				// Months come from stored semester data; if none is stored, the tap shows a notice
				// and requests the semester months instead of opening the picker.
				if (SemesterMonthInfo.read() == null) {
					showToast("没有可以选择的月份");
					SemesterMonthHttp.getSemesterMon();
					return;
				}
				ChooseMonthPopWindow window = new ChooseMonthPopWindow(ClassAttendanceActivity.this);
				window.setChooseMonthListener(ClassAttendanceActivity.this);
				window.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("student_id", list.get(position).studentId);
				intent.putExtra("student_name", list.get(position).name);
				// Passes the month field, which getHttpData keeps in step with the month on
				// screen.
				intent.putExtra("student_time", month);
				goOtherActivity(TeacherLooOverkAttendanceActicity.class, intent);
			}
		});
		if (TextUtils.isEmpty(month)) {
			month = Tools.getNowTimeMonth2();
		}
		if(OrganizationId == 0){
			OrganizationId = UserData.getInstance().getUserInfo().OrganizationId;
		}
		getHttpData(month);
	}

	protected void getHttpData(String month) {
		// Callers may pass an empty month, which falls back to the current month as in onCreate.
		if (TextUtils.isEmpty(month)) {
			month = Tools.getNowTimeMonth2();
		}
		if (TextUtils.isEmpty(className)) {
			className = "";
		}
		this.month = month;
		// Each hyphen becomes 年 and 月 is appended, so a year-hyphen-month string reads as
		// year年month月 followed by the class name.
		titleView.setText(this.month.replace("-", "年") + "月" + className);
		progressDialog.show();
		GetClassAttendanceHttp http = new GetClassAttendanceHttp();
		http.getClassAttendance(month, classId, OrganizationId,new GetClassAttendanceHttp.IGetClassAttendanceHttpListener() {
			@Override
			public void success(ArrayList<ClassAttendanceDataMap> dataList, String haveCount, String realCount, String attendanceRate) {
				progressDialog.dismiss();
				haveText.setText("应出勤：" + haveCount);
				realText.setText("实出勤：" + realCount);
				attendanceText.setText("月出勤率：" + attendanceRate);
				// The adapter holds this same list, so it is refilled in place before notifying.
				list.clear();
				list.addAll(dataList);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void fail(String message) {
				progressDialog.dismiss();
				showToast(message);
			}
		});
	}

	@Override
	public void chooseMonthListener(String month) {
		getHttpData(month);
	}
}
