/*
 * Shows one month's leave history for the students stored on the device. onCreate reads the stored
 * students and collects their ids as strings, then takes the month from the "month" intent extra,
 * falling back to the current month. It builds the title from that month and makes a single
 * request for the history. On success the request's list replaces the activity's list and the
 * adapter redraws; on failure only a toast appears. The adapter recycles rows through a ViewHolder
 * kept in each view's tag.
 */
package com.tz.utilView.actView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.http.util.StudentAskForLeaveHistoryHttp;
import com.tz.utilView.http.util.StudentAskForLeaveHistoryHttp.IGetStudentAskForLeaveHistoryListener;
import com.tz.utilView.http.util.StudentAskForLeaveHistoryHttp.StudentAskForLeaveHistoryMap;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class StudentAskForLeaveHistoryActivity extends BaseActivity {

	private RelativeLayout exitLayout;
	/**
	 * Starts empty, so the adapter shows no rows until the request succeeds.
	 */
	private ArrayList<StudentAskForLeaveHistoryMap> list;
	private MyAdapter adapter;
	private ListView listView;
	private ArrayList<StudentSInfo> studentList;
	private ArrayList<String> studentIds;
	private String month;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_state_activity);
		studentList = StudentSInfo.readStudent();
		studentIds = new ArrayList<String>();
		// Student ids are sent as strings; with no stored students the request still goes out with
		// an empty id list.
		for (StudentSInfo studentSInfo : studentList) {
			studentIds.add(String.valueOf(studentSInfo.StudentId));
		}
		month = this.getIntent().getStringExtra("month");

		// Covers both a missing and an empty extra.
		if (TextUtils.isEmpty(month)) {
			month = Tools.getNowTimeMonth2();
		}
		list = new ArrayList<StudentAskForLeaveHistoryMap>();
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		listView = (ListView) findViewById(R.id.leave_state_list);
		titleText = (TextView) findViewById(R.id.title_text);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		// Every "-" becomes 年, so a "YYYY-MM" month reads as "YYYY年MM月请假历史".
		titleText.setText(month.replace("-", "年") + "月请假历史");
		exitLayout.setVisibility(View.VISIBLE);
		exitLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// Requested once, in onCreate; nothing in this activity reloads it later.
		StudentAskForLeaveHistoryHttp.getInstance().getStudentAskForLeaveHistory(
				studentIds, month,
				new IGetStudentAskForLeaveHistoryListener() {

					@Override
					public void success(
							ArrayList<StudentAskForLeaveHistoryMap> list) {
						// Replaces the field's reference rather than copying items; the adapter
						// reads this field, so it must be notified afterwards.
						StudentAskForLeaveHistoryActivity.this.list = list;
						adapter.notifyDataSetChanged();
					}

					@Override
					public void fail(String why) {
						showToast(why);
					}
				});
	}

	/**
	 * 列表适配器
	 */
	public class MyAdapter extends BaseAdapter {

		class ViewHolder {
			private TextView creatTime;
			private TextView name;
			private TextView type;// 类型
			private TextView stratAndEnd;
			private TextView content;
			private TextView stateText;
		}

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows look up their views once and store the holder as the tag; recycled rows
			// reuse it.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.student_leave_history_listview_item,
								null);

				holder.creatTime = (TextView) convertView
						.findViewById(R.id.student_leave_history_listview_item_creat_time);
				holder.name = (TextView) convertView
						.findViewById(R.id.student_leave_history_listview_item_name);
				holder.type = (TextView) convertView
						.findViewById(R.id.student_leave_history_listview_item_type);
				holder.stratAndEnd = (TextView) convertView
						.findViewById(R.id.student_leave_history_listview_item_strat_end);
				holder.content = (TextView) convertView
						.findViewById(R.id.student_leave_history_listview_item_content);
				holder.stateText = (TextView) convertView
						.findViewById(R.id.student_leave_history_listview_item_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.creatTime.setText("申请时间：" + list.get(position).CreateTime);
			holder.name.setText("姓名：" + list.get(position).StudentName);
			holder.type.setText("类型：" + list.get(position).LeaveType);
			holder.stratAndEnd.setText("时间：" + list.get(position).LeaveTime);
			holder.content.setText("备注：" + list.get(position).LeaveContent);
			// Codes other than 0, 1 and 2 set neither text nor colour, so a recycled row keeps the
			// previous row's state label.
			switch (list.get(position).state) {
			case 0:
				// 未确认
				holder.stateText.setTextColor(getResources().getColor(
						R.color.ba_state_red));
				holder.stateText.setText("未确认");
				break;
			case 1:
				// 已确认
				holder.stateText.setTextColor(getResources().getColor(
						R.color.ba_state_gray));
				holder.stateText.setText("已确认");
				break;
			case 2:
				// 有考勤
				holder.stateText.setTextColor(getResources().getColor(
						R.color.ba_state_blue));
				holder.stateText.setText("有考勤");
				break;
			}
			return convertView;
		}
	}
}
