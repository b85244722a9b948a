/*
 * Leave-request form. It loads the stored students, shows one toggle button for each with the
 * first preselected, and collects a start date, an end date, a leave type and a reason. studentIds
 * is the shared selection state: setStudentDate seeds it, the student buttons toggle it, and both
 * the submit button and the history link check that it is not empty. Submitting shows the
 * inherited progress dialog, which both request callbacks dismiss; on success the screen closes
 * through onBackPressed.
 */
package com.tz.utilView.actView;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.http.util.StudentLeaveHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class LeaveActivity extends BaseActivity {

	private LinearLayout nameLayout;
	private RelativeLayout exitLayout;
	private RelativeLayout nextLayout;
	private TextView titleText;
	private EditText conteneEdit;
	private TextView startTimeText;
	private TextView endTimeText;
	private RadioGroup radioGroup;
	private RadioButton radio1;
	private RadioButton radio2;
	/**
	 * Sent unchanged unless a radio button is checked. The radio listener replaces it with that
	 * button's label.
	 */
	private String type = "事假";

	private LinearLayout okLayout;

	private ArrayList<StudentSInfo> studentList;
	private ArrayList<Button> btnList = new ArrayList<Button>();
	/**
	 * Holds the string form of each selected StudentId, so contains and remove compare by string
	 * equality.
	 */
	private ArrayList<String> studentIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_activity);

		// Read once. The same list feeds the student buttons and the name-layout click check.
		studentList = StudentSInfo.readStudent();
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		TextView nextText = (TextView) findViewById(R.id.title_next_text);
		nextText.setText("请假记录");
		ImageView im = (ImageView)findViewById(R.id.title_next_image) ;
		im.setVisibility(View.GONE);
		nextText.setVisibility(View.VISIBLE);
		nextLayout.setVisibility(View.VISIBLE);
		okLayout = (LinearLayout) findViewById(R.id.leave_activity_ok_layout);

		titleText = (TextView) findViewById(R.id.title_text);
		conteneEdit = (EditText) findViewById(R.id.leave_activity_edit);
		nameLayout = (LinearLayout) findViewById(R.id.leave_activity_name_layout);
		radioGroup = (RadioGroup) findViewById(R.id.leave_activity_name_layout_radio_group);
		radio1 = (RadioButton) findViewById(R.id.leave_activity_radio_btn1);
		radio2 = (RadioButton) findViewById(R.id.leave_activity_radio_btn2);
		startTimeText = (TextView) findViewById(R.id.leave_activity_start_time);
		endTimeText = (TextView) findViewById(R.id.leave_activity_end_time);

		// Must be created before setStudentDate, which adds the first student's id to it.
		studentIds = new ArrayList<>();
		titleText.setText("请假");
		// Both dates start at the value from Tools.getNowTimeToday until a picker changes them.
		startTimeText.setText(Tools.getNowTimeToday());
		endTimeText.setText(Tools.getNowTimeToday());
		setStudentDate(studentList);
		exitLayout.setVisibility(View.VISIBLE);
		exitLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		nameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With zero or one student there is nothing to choose, so the click returns early.
				if (studentList.size() == 0) {
					return;
				}
				if (studentList.size() == 1) {
					return;
				}
				ArrayList<String> nameList = new ArrayList<>();
				for (StudentSInfo s : studentList) {
					nameList.add(s.StudentName);
				}
			}
		});

		startTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the inherited year, month and day fields, not on the date
				// currently shown.
				DatePickerDialog p = new DatePickerDialog(context,
						AlertDialog.THEME_HOLO_LIGHT,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// monthOfYear is zero-based, so 1 is added. Month and day are
								// padded to two digits: monthOfYear 2 and dayOfMonth 5 give the
								// year followed by "-03-05".
								String date = year + "-";
								if (monthOfYear + 1 < 10) {
									date += "0" + (monthOfYear + 1) + "-";
								} else {
									date += (monthOfYear + 1) + "-";
								}

								if (dayOfMonth < 10) {
									date += "0" + dayOfMonth;
								} else {
									date += dayOfMonth;
								}
								startTimeText.setText(date);
							}
						}, year, month, day);
				p.setTitle("时间选择");
				p.show();
			}
		});
		endTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same formatting as the start picker, but the result goes to endTimeText. Nothing
				// checks the end date against the start date.
				DatePickerDialog p = new DatePickerDialog(context,
						AlertDialog.THEME_HOLO_LIGHT,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								String date = year + "-";
								if (monthOfYear + 1 < 10) {
									date += "0" + (monthOfYear + 1) + "-";
								} else {
									date += (monthOfYear + 1) + "-";
								}

								if (dayOfMonth < 10) {
									date += "0" + dayOfMonth;
								} else {
									date += dayOfMonth;
								}
								endTimeText.setText(date);
							}
						}, year, month, day);
				p.setTitle("时间选择");
				p.show();
			}
		});

		okLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selection is checked before the reason. TextUtils.isEmpty only rejects null or
				// zero length, so a reason made only of spaces passes.
				if (studentIds.isEmpty()) {
					showToast("没有选择学生");
					return;
				}
				String content = conteneEdit.getText().toString();
				if (TextUtils.isEmpty(content)) {
					showToast("请填写请假原因");
					return;
				}
				progressDialog.show();
				// The argument order is content, end date, start date, type, then ids.
				StudentLeaveHttp.studentLeave(content, endTimeText.getText()
						.toString(), startTimeText.getText().toString(), type,
						studentIds, new StudentLeaveHttp.IStudentLeaveHttpListener() {

							@Override
							public void success(String msg) {
								progressDialog.dismiss();
								showToast("请假提交成功");
								onBackPressed();
							}

							@Override
							public void fail(String msg) {
								progressDialog.dismiss();
								showToast(msg);
							}
						});

			}
		});
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// type takes the checked button's label. The cast expects getText to
						// return a plain String.
						if (checkedId == radio2.getId()) {
							type = (String) radio2.getText();
						} else if (checkedId == radio1.getId()) {
							type = (String) radio1.getText();
						}
					}
				});

		nextLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The history screen is opened only when at least one student is selected,
				// although no ids are put in the intent.
				if(studentIds.isEmpty()){
					showToast("请选择学生");
					return;
				}
				Intent in = new Intent();
				in.setClass(LeaveActivity.this, StudentAskForLeaveHistoryActivity.class);
				startActivity(in);
			}
		});

	}

	/**
	 * Rebuilds the buttons and btnList from scratch but leaves studentIds as it is. It is called
	 * once, from onCreate.
	 */
	private void setStudentDate(ArrayList<StudentSInfo> list) {
		nameLayout.removeAllViews();
		btnList.clear();
		for (int i = 0; i < list.size(); i++) {
			final StudentSInfo info = list.get(i);
			final Button btn = new Button(LeaveActivity.this);
			// the first student starts out selected
			if (i == 0) {
				btn.setTextColor(getResources().getColor(R.color.color_ffffff));
				btn.setBackgroundResource(R.drawable.round_background_ffba00);
				studentIds.add(String.valueOf(info.StudentId));
			} else {
				btn.setTextColor(getResources().getColor(
						R.color.text_gray));
				btn.setBackgroundResource(R.drawable.round_background_ffffff_999999);
			}

			// Each button is 80×35 dp with 10 dp margins on every side, converted to pixels with
			// Tools.dip2px.
			android.widget.LinearLayout.LayoutParams paramss = new android.widget.LinearLayout.LayoutParams(
					Tools.dip2px(getApplicationContext(), 80),
					Tools.dip2px(getApplicationContext(), 35));
			paramss.setMargins(Tools.dip2px(getApplicationContext(), 10),
					Tools.dip2px(getApplicationContext(), 10),
					Tools.dip2px(getApplicationContext(), 10),
					Tools.dip2px(getApplicationContext(), 10));
			btn.setLayoutParams(paramss);
			btn.setText(info.StudentName);
			btn.setTextSize(14);
			nameLayout.addView(btn);
			btnList.add(btn);

			// Membership in studentIds decides the toggle. Style and list change together, so the
			// highlight always matches the selection.
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (studentIds.contains(String.valueOf(info.StudentId))) {
						btn.setTextColor(getResources().getColor(
								R.color.text_gray));
						btn.setBackgroundResource(R.drawable.round_background_ffffff_999999);
						studentIds.remove(String.valueOf(info.StudentId));
					} else {
						btn.setTextColor(getResources().getColor(
								R.color.color_ffffff));
						btn.setBackgroundResource(R.drawable.round_background_ffba00);
						studentIds.add(String.valueOf(info.StudentId));
					}

				}
			});

		}

	}

}
