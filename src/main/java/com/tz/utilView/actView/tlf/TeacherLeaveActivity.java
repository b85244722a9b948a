/*
 * Lets a teacher fill in and submit a leave request: leave type, start and end time, number of
 * days and remarks. onCreate binds the views and seeds both times with today's date. It wires
 * pop-up pickers that write into the shared startTime, endTime and leaveType fields, then fetches
 * the leave-type list and preselects its first entry. The OK button validates those fields and
 * posts them through TeacherAskForLeaveHttp, closing the screen on success. progressDialog is
 * shown before each request and dismissed in both callbacks.
 */
package com.tz.utilView.actView.tlf;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.dialog.popupwindow.TeacherLeaveTypePopWindow;
import com.tz.utilView.dialog.popupwindow.WheelDayPopWindow;
import com.tz.utilView.http.util.AskLeaveTypeListHttp;
import com.tz.utilView.http.util.TeacherAskForLeaveHttp;
import com.tz.utilView.util.wheelDay.widget.DatePicker;
import com.obrotia.huanling.R;

import java.util.ArrayList;
import java.util.Calendar;

public class TeacherLeaveActivity extends BaseActivity {

	private RelativeLayout exitLayout;
	private LinearLayout okLayout;
	private TextView leaveTypeTextView;
	private TextView startTimeTextView;
	private TextView endTimeTextView;
	private RelativeLayout startTimeLayout;
	private RelativeLayout endTimeLayout;
	private EditText daysEdit;
	private EditText remarksEdit;
	private TextView remarksNum;

	private Calendar calendar;
	private String startTime;
	private String endTime;
	private AskLeaveTypeListHttp.LeaveType leaveType;
	private ArrayList<AskLeaveTypeListHttp.LeaveType> typeList;

	private TextView titleText;

	/**
	 * Keeps the remarks counter in step with the remarks field; it runs after every edit,
	 * including deletions.
	 */
	private TextWatcher textWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable edit) {
			// For example, 12 typed characters display as "12/288".
			int num=edit.toString().length();
			// entered length / remaining of 300
			String Str=num+"/"+(300-num);
			remarksNum.setText(Str);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_leave);
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		okLayout = (LinearLayout) findViewById(R.id.leave_activity_ok_layout);
		titleText = (TextView) findViewById(R.id.title_text);
		leaveTypeTextView = (TextView)findViewById(R.id.activity_teacher_leave_type);
		startTimeTextView = (TextView)findViewById(R.id.activity_teacher_leave_start_time_text);
		endTimeTextView = (TextView)findViewById(R.id.activity_teacher_leave_end_time_text);
        startTimeLayout = (RelativeLayout)findViewById(R.id.activity_teacher_leave_start_time_layout);
        endTimeLayout = (RelativeLayout)findViewById(R.id.activity_teacher_leave_end_time_layout);
        daysEdit = (EditText)findViewById(R.id.activity_teacher_leave_days_text);
        remarksEdit = (EditText)findViewById(R.id.activity_teacher_leave_remarks);
        remarksNum = (TextView) findViewById(R.id.activity_teacher_leave_remarks_num);
        
        remarksEdit.addTextChangedListener(textWatcher);
        titleText.setText("请假申请");

        calendar = Calendar.getInstance();

        // Builds "year-month-day", then four spaces, the weekday from DatePicker.getDayOfWeekCN,
        // four spaces and 上午. One is added because Calendar.MONTH is zero-based, so a value of 2
        // is shown as 3; month and day are not zero-padded. The date part must stay free of
        // spaces, because submission cuts the string at its first space.
        startTime = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH)+"    "
                +DatePicker.getDayOfWeekCN(calendar.get(Calendar.DAY_OF_WEEK))+"    上午";
        // End time starts equal to the start time, so a request can be sent without opening either
        // time picker.
        endTime = startTime;
        // The "    >" suffix is added only to the displayed text; the fields keep the raw strings
        // that are later sent.
        startTimeTextView.setText(startTime+"    >");
        endTimeTextView.setText(endTime+"    >");
        typeList = new ArrayList<>();
        exitLayout.setVisibility(View.VISIBLE);

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        leaveTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // typeList stays empty until the type-list request succeeds with at least one
                // entry.
                if (typeList.isEmpty()){
                    showToast("没有请假类型");
                    return;
                }
                new TeacherLeaveTypePopWindow(context, typeList, new TeacherLeaveTypePopWindow.IClickItemListener() {
                    @Override
                    public void setOnItemClick(AskLeaveTypeListHttp.LeaveType type) {
                        // Choosing a type replaces the one preselected from the first entry of the
                        // fetched list.
                        leaveType = type;
                        leaveTypeTextView.setText(leaveType.typeName+"    >");
                    }
                }).showPopupWindow(leaveTypeTextView);
            }
        });
        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WheelDayPopWindow(context, new WheelDayPopWindow.IClickOkBtnListener() {
                    @Override
                    public void setOnClickOkBtn(String str) {
						// The picker's string is stored as is. It must contain a space after the
						// date, or the substring at submission fails.
						startTime = str;
						startTimeTextView.setText(startTime+"    >");
                    }
                }).showPopupWindow(startTimeLayout);
            }
        });
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WheelDayPopWindow(context, new WheelDayPopWindow.IClickOkBtnListener() {
                    @Override
                    public void setOnClickOkBtn(String str) {
						endTime = str;
						endTimeTextView.setText(endTime+"    >");
                    }
                }).showPopupWindow(endTimeLayout);
            }
        });
		okLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String daysStr = daysEdit.getText().toString();
				// Days are only checked for emptiness; the entered text is sent unparsed.
				if (TextUtils.isEmpty(daysStr)){
					showToast("请填写请假天数");
					return;
				}
				if (leaveType == null){
					showToast("没有请假类型");
					return;
				}
				String mark = remarksEdit.getText().toString();
				//备注
				String remarks;
				if (TextUtils.isEmpty(mark)){
					remarks = "";
				}else {
					remarks = mark;
				}
				// 开始时间
				String newStartTime=null;
				// 结束时间
				String newEndTime=null;
				// Keeps the text before the first space, so "year-month-day    weekday    上午"
				// becomes "year-month-day". Both the trimmed dates and the full strings are sent.
				newStartTime = startTime.substring(0, startTime.indexOf(" "));
				newEndTime = endTime.substring(0, endTime.indexOf(" "));

				// Both callbacks below dismiss this dialog, so it does not stay on screen after
				// either outcome.
				progressDialog.show();
				TeacherAskForLeaveHttp.getInstance().setDate(leaveType.typeId, newStartTime, newEndTime, startTime, endTime,daysStr, remarks, new TeacherAskForLeaveHttp.IHttpListener() {
					@Override
					public void success(String msg) {
						progressDialog.dismiss();
						// Success closes the form; on failure the form stays filled in so it can
						// be resubmitted.
						onBackPressed();

					}

					@Override
					public void fail(String error) {
						progressDialog.dismiss();
						showToast(error);
					}
				});
			}
		});
        
        // Sent last, after every listener is wired, so the callback can update views that are
        // already set up.
        progressDialog.show();
        AskLeaveTypeListHttp.getInstance().setDate(new AskLeaveTypeListHttp.IHttpListener() {
            @Override
            public void success(ArrayList<AskLeaveTypeListHttp.LeaveType> list) {
                progressDialog.dismiss();
                // With an empty list, leaveType stays null and typeList stays empty. The type
                // picker and the OK button then both report that there is no leave type.
                if (list.isEmpty()){
                    return;
                }
                leaveType = list.get(0);
                // Replaces the contents in place, so typeList remains the same list object that is
                // handed to the type picker.
                typeList.clear();
                typeList.addAll(list);
                leaveTypeTextView.setText(leaveType.typeName+"    >");
            }

            @Override
            public void fail(String msg) {
                progressDialog.dismiss();
                showToast(msg);
            }
        });
	}
}
