/*
 * Shows a month's attendance grid for one student. Depending on school type, it also shows either
 * attended and absent day totals or a list of charge schemes with class hours. The arrow buttons,
 * the month picker callback and the student picker on the title each change `month` or
 * `studentSInfo` and then call getAttendInfo. getAttendInfo rebuilds the day grid, posts Month and
 * StudentId to the server and passes a Code 200 reply to setData. setData writes states into the
 * shared `list` cells and refills `classList`, then notifies the two adapters built around those
 * lists in onCreate.
 */
package com.tz.utilView.actView.statted;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.utilView.actView.BactView.BaseFragmentActivity;
import com.tz.utilView.adapter.AttendanceAdapter;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.dialog.popupwindow.ChooseMonthPopWindow;
import com.tz.utilView.dialog.popupwindow.SelectStudentPopWindow;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.http.util.GetHttpRequestJson;
import com.tz.utilView.util.AttendanceMap;
import com.tz.utilView.util.GetWeek;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one student's attendance for one month as a day grid. `monthOffset` counts months back from the
 * current month, so 0 is the current month and only positive values show nextMonth.
 */
public class LookOverkAttendanceActicity extends BaseFragmentActivity implements ChooseMonthPopWindow.IChooseMonthListener{
	private RelativeLayout exitLayout;
	private GridView gridView;
	private StudentSInfo studentSInfo;
	private TextView titleTextView;
	private int monthOffset = 0;
	private TextView timeText;
	private TextView lastMonth;
	private TextView nextMonth;
	/**
	 * The "yyyy-MM" month sent as the Month parameter and shown in timeText. It is set by
	 * getMonth, by the month picker or at start-up.
	 */
	private String month;
	/**
	 * Grid cells shared by reference with AttendanceAdapter, so they are cleared and refilled in
	 * place rather than replaced.
	 */
	private ArrayList<AttendanceMap> list;
	private AttendanceAdapter adapter;
	private TextView attendanceText;
	private TextView noAttendanceText; 
	private ArrayList<StudentSInfo> readStudents;
	private TextView yingAttendanceText;
	private LinearLayout gardenLayout;
	private ListView listView;
	private MyAdapter classAdapter;
	/**
	 * Charge-scheme rows backing MyAdapter. They are replaced only when a reply contains
	 * ChargeSchemeList.
	 */
	private ArrayList<ClassMap> classList;
/**
 * Refills `list` in place with week-1 padding cells of day 0, then one cell per day numbered from
 * 1, all in state 0. For example, week 3 and 30 days give 2 blank cells and 32 cells in all. It
 * does not notify the adapter; setData does that once a reply arrives.
 */
protected void initListData(int index) {
	AttendanceMap map;
	list.clear();
	int week = GetWeek.getWeek(index);
	int currentMonthDay = GetWeek.getCurrentMonthDay(index);
	// A week value of 1 or less adds no padding cells.
	for (int i = 0; i < week-1; i++) {
		 map = new AttendanceMap();
		map.day = 0;
		map.setState(0);
		list.add(map);
	}
	for (int i = 0; i < currentMonthDay; i++) {
		 map = new AttendanceMap();
		map.day = i+1;
		map.setState(0);
		list.add(map);
	}	
}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_over_attendance_activity);
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleTextView = (TextView) findViewById(R.id.title_text);
		readStudents = StudentSInfo.readStudent();
		exitLayout.setVisibility(View.VISIBLE);
		yingAttendanceText = (TextView) findViewById(R.id.look_over_attendance_activity_ying);
		lastMonth = (TextView) findViewById(R.id.look_over_attendance_activity_last_month);
		nextMonth = (TextView) findViewById(R.id.look_over_attendance_activity_next_month);
		attendanceText = (TextView) findViewById(R.id.look_over_attendance_activity_yes);
		noAttendanceText = (TextView) findViewById(R.id.look_over_attendance_activity_no);
		gridView = (GridView) findViewById(R.id.look_over_attendance_activity_gridview);
		timeText = (TextView) findViewById(R.id.look_over_attendance_activity_time);
		gardenLayout = (LinearLayout) findViewById(R.id.look_over_attendance_activity_garden_layout);
		listView = (ListView) findViewById(R.id.look_over_attendance_activity_listview);
		// The list must exist and be filled before AttendanceAdapter is built around it.
		list = new ArrayList<AttendanceMap>();
		initListData(0);	
		classList = new ArrayList<LookOverkAttendanceActicity.ClassMap>();
		classAdapter = new MyAdapter();
		adapter = new AttendanceAdapter(context, list);
		listView.setAdapter(classAdapter);
		gridView.setAdapter(adapter);
		exitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		lastMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Steps one month further back. getMonth also shows nextMonth once monthOffset rises
					// above 0.
					monthOffset++;
					month = getMonth(monthOffset);
					getAttendInfo();
			}
		});
		// Hidden at the start because monthOffset is 0, so the user cannot step past the current month.
		nextMonth.setVisibility(View.GONE);
		nextMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  monthOffset--;
				month =	getMonth(monthOffset);
				getAttendInfo();	
			}
		});
		titleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With only one student there is nothing to switch to, so the picker is not
				// opened.
				if (UserData.getInstance().getStudents().size()==1) {
					return;
				}
				new SelectStudentPopWindow(LookOverkAttendanceActicity.this, null, new SelectStudentPopWindow.IChooseStudentListener() {
					@Override
					public void onChooseStudent(StudentSInfo studentSInfo) {
						LookOverkAttendanceActicity.this.studentSInfo = studentSInfo;
						getAttendInfo();
					}
				}).showAtLocation(titleTextView, Gravity.CENTER, 0, 0);
			}
		});
		// Starts with the first stored student. readStudent must return at least one entry, or
		// get(0) throws IndexOutOfBoundsException.
		studentSInfo = readStudents.get(0);
		month =Tools.getNowTimeMonth2();
		getAttendInfo();			
	}
	/**
	 * Returns "yyyy-MM" for the month `monthOffset` months before today and sets nextMonth's visibility.
	 * Calendar.MONTH is 0-based, hence the +1. Calendar.add carries across years. Month 7 gives
	 * "-07" and month 11 gives "-11".
	 */
	private String getMonth(int monthOffset) {		
		if (monthOffset<=0) {
			nextMonth.setVisibility(View.GONE);
		} else {
			nextMonth.setVisibility(View.VISIBLE);
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Subtracting across a year boundary rolls the year back: one month before January gives
		// December of the previous year.
		cal.add(Calendar.MONTH, -monthOffset);
		int month = cal.get(Calendar.MONTH)+1;
		int year = cal.get(Calendar.YEAR);
		if (month<10) {
			return	year+"-"+"0"+month;
		}else {
			return	year+"-"+month;
		}
	}
	private void getAttendInfo() {
		// Turns "yyyy-MM" into "yyyy年MM月" for the header.
		timeText.setText(month.replace("-", "年")+"月");
	    // The grid is rebuilt for the month in the title, counted back from the current month.
	    initListData(GetWeek.monthsAgo(month));
		titleTextView.setText(studentSInfo.StudentName+"考勤");
		// The base JSON carries the user id and signature; Month and StudentId are added to it
		// below.
		JSONObject loginJson = GetHttpRequestJson.getInstance().getUserIdAndSignJson();	
		UserInfo readInfo = UserInfo.read();
		try {
			loginJson.put("Month", month);
			loginJson.put("StudentId", studentSInfo.StudentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}			
		// Both callback paths dismiss this dialog before doing anything else.
		progressDialog.show();
		HttpRequestPost.getRequest().post(readInfo.WebUrl+"/api/Parent/AttendanceTwo", loginJson,new HttpRequestPost.HttpRequestListener() {
			@Override
			public void HttpRequestSuccessListener(String jsonString) {
				progressDialog.dismiss();			
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					int code = jsonObject.optInt("Code");
					// Only Code 200 updates the views; any other code shows the server's Msg and
					// leaves them untouched.
					if (code == 200) {		
						setData(jsonString);
					}else {
						String msg = jsonObject.optString("Msg");
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}			
			}
			
			@Override
			public void HttpRequestFailListener(String error) {
				progressDialog.dismiss();
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	protected void setData(String jsonString) {	
		// Clears every state so that only days listed in this reply end up marked.
		for (AttendanceMap date :list) {
			date.setState(0);		
		}
		int allDays = 0;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray attendanceArray = jsonObject.optJSONArray("Attendance");
			JSONArray chargeSchemeArray = jsonObject.optJSONArray("ChargeSchemeList");
			 allDays = jsonObject.optInt("days");
			// A missing Attendance array leaves all days at state 0. Each entry sets only the
			// first cell whose day matches.
			for (int i = 0; attendanceArray != null && i < attendanceArray.length(); i++) {
				JSONObject object = attendanceArray.optJSONObject(i);
				int day = object.optInt("Day");
				int state = object.optInt("State");
				for (AttendanceMap date :list) {
					if (date.getDay()==day) {
						date.setState(state);break;
					}		
				}				
			}
			// Without ChargeSchemeList, the previous class rows stay shown.
			if (chargeSchemeArray!=null) {
				classList.clear();
				for (int i = 0; i < chargeSchemeArray.length(); i++) {
					JSONObject object =chargeSchemeArray.optJSONObject(i);
					ClassMap classMap = new ClassMap();
					classMap.className = object.optString("ChargeSchemeName");
					classMap.allClasses = object.optInt("AllClassHours");
					classMap.classes = object.optInt("ClassHours");
					classList.add(classMap);
				}
				classAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only state 1 counts as attended; every other state counts as absent below. With days 22
		// and 18 cells in state 1, the labels read 应出勤22, 出勤  18 and 缺勤  4. If the JSON fails to
		// parse, allDays stays 0.
		int attendedDays = 0;
		for (AttendanceMap date :list) {
			if (date.getState()==1) {
				attendedDays++;
			}				
		}	
		
		adapter.notifyDataSetChanged();
		// schoolType 1 shows the class-hour list; any other value shows the day totals. userInfo
		// is inherited, not set here.
		if (userInfo.schoolType==1) {
			gardenLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else {
			gardenLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			yingAttendanceText.setText("应出勤"+allDays);
			attendanceText.setText("出勤  "+attendedDays);
			noAttendanceText.setText("缺勤  "+(allDays-attendedDays));
		}		
	}
	
	/**
	 * Holds the three row views on the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		private TextView className;
		private TextView allClasses;
		private TextView classes;
	}
	/**
	 * One charge scheme: its name, its total class hours and its remaining class hours, as
	 * labelled by MyAdapter.
	 */
	public class ClassMap{
		public String className;
		public int allClasses;
		public int classes;
	}
	
	
	/**
	 * Reads classList live in getCount and getView, so calling notifyDataSetChanged after
	 * refilling the list is enough to redraw.
	 */
	public class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return classList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			final ViewHolder viewHolder;
			
			// A recycled row already holds its ViewHolder in the tag; a new row is inflated and
			// gets one before binding.
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listview_look_over_attendance_item, null);
				viewHolder.className = (TextView) convertView
						.findViewById(R.id.listview_look_over_attendance_item_className);
				viewHolder.allClasses = (TextView) convertView
						.findViewById(R.id.listview_look_over_attendance_item_allclasses);
				viewHolder.classes = (TextView) convertView
						.findViewById(R.id.listview_look_over_attendance_item_classs);
				convertView.setTag(viewHolder);
			}			
			viewHolder.className.setText(classList.get(position).className);
			viewHolder.allClasses.setText("总课时："+classList.get(position).allClasses);
			viewHolder.classes.setText("剩余课时："+classList.get(position).classes);
			return convertView;
		}
	}

	/**
	 * A month from the picker replaces `month` directly. `monthOffset` is left unchanged.
	 */
	@Override
	public void chooseMonthListener(String month) {
		this.month = month;
		getAttendInfo();
	}
}
