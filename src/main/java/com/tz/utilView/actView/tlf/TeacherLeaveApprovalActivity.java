/*
 * Shows one leave request, looked up by the "askId" intent extra, and lets the approver accept or
 * reject it. onCreate binds the views and fills them from the stored
 * TeacherLeaveRecordAndApprovalInfo. AskState then decides whether the buttons and the comment box
 * are usable; only state 0 turns them on. The two buttons call approvalHttp with 1 or 2, which
 * sends the request id, that code and the typed comment. On success it closes the screen; on
 * failure it shows the error and stays.
 */
package com.tz.utilView.actView.tlf;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.TeacherLeaveRecordAndApprovalInfo;
import com.tz.utilView.http.util.AskForLeaveApprovalHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

public class TeacherLeaveApprovalActivity extends BaseActivity {

	private RelativeLayout exitLayout;
	private ImageView headImg;
	private TextView titleText,nameText,timeText,typeText,startTimeText,
					 endTimeText,daysText,stateText,remarksText;
	private EditText approvalText;
	private LinearLayout btnLayout;
	private Button okBtn,noBtn;
	
	private int askId;
	/**
	 * Set once in onCreate and read again by approvalHttp for the request id.
	 */
	private TeacherLeaveRecordAndApprovalInfo tInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_leave_approval);
		
		// A missing extra gives 0, which is then looked up like any other id.
		askId = getIntent().getIntExtra("askId", 0);
		tInfo = TeacherLeaveRecordAndApprovalInfo.readById(askId);
		
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		headImg = (ImageView) findViewById(R.id.activity_teacher_leave_approval_head);
		
		titleText = (TextView) findViewById(R.id.title_text);
		nameText = (TextView) findViewById(R.id.activity_teacher_leave_approval_name);
		timeText = (TextView) findViewById(R.id.activity_teacher_leave_approval_time);
		typeText = (TextView) findViewById(R.id.activity_teacher_leave_approval_type);
		startTimeText = (TextView) findViewById(R.id.activity_teacher_leave_approval_start_time);
		endTimeText = (TextView) findViewById(R.id.activity_teacher_leave_approval_end_time);
		daysText = (TextView) findViewById(R.id.activity_teacher_leave_approval_days);
		stateText = (TextView) findViewById(R.id.activity_teacher_leave_approval_state);
		remarksText = (TextView) findViewById(R.id.activity_teacher_leave_approval_remarks);
		approvalText = (EditText) findViewById(R.id.activity_teacher_leave_approval_approval);
		
		btnLayout = (LinearLayout) findViewById(R.id.activity_teacher_leave_approval_btn_layout);
		okBtn = (Button) findViewById(R.id.activity_teacher_leave_approval_ok_btn);
		noBtn = (Button) findViewById(R.id.activity_teacher_leave_approval_no_btn);
		
		titleText.setText("请假详情");
		exitLayout.setVisibility(View.VISIBLE);
		exitLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		// Returning here also skips wiring the two buttons, so approvalHttp can only run with a
		// non-null tInfo.
		if (tInfo == null) {
			btnLayout.setVisibility(View.GONE);
			approvalText.setEnabled(false);
			return;
		}
		
		// Uses the default option set, unlike the head-image options used by the list and details
		// screens.
		ImageLoader.getInstance().displayImage(tInfo.AskHeadImg, headImg, ImageLoaderOptions.getDefultOptions());
		nameText.setText(tInfo.AskName);
		
		String timeStr = Tools.stringToDate(tInfo.UserAskLeaveDate);
		timeText.setText(timeStr);
		typeText.setText(tInfo.AskTypeName);
		startTimeText.setText(tInfo.StartTimeStr);
		endTimeText.setText(tInfo.EndTimeStr);
		daysText.setText(tInfo.AskTotalNum + "天");
		// This is a placeholder: the switch below overwrites it for states 0 to 3, so the type
		// name stays here only for other values.
		stateText.setText(tInfo.AskTypeName);
		remarksText.setText(tInfo.AskNotice);
		approvalText.setText(tInfo.AskApprovalMsg);
		
		// Only state 0 enables the buttons and the comment box. States 1 and 2 put the auditor's
		// name before the label, and 3 shows a fixed label without one. Other values change
		// neither visibility nor editing.
		switch (tInfo.AskState) {
		case 0:
			btnLayout.setVisibility(View.VISIBLE);
			approvalText.setEnabled(true);
			stateText.setText("待审核");
			stateText.setTextColor(getResources().getColor(R.color.leave_pending));
			break;

		case 1:
			btnLayout.setVisibility(View.GONE);
			approvalText.setEnabled(false);
			stateText.setText(tInfo.AuditName + "已同意");
			stateText.setTextColor(getResources().getColor(R.color.text_gray));
			break;
			
		case 2:
			btnLayout.setVisibility(View.GONE);
			approvalText.setEnabled(false);
			stateText.setText(tInfo.AuditName + "已拒绝");
			stateText.setTextColor(getResources().getColor(R.color.leave_refused));
			break;

		case 3:
			btnLayout.setVisibility(View.GONE);
			approvalText.setEnabled(false);
			stateText.setText("已撤销");
			stateText.setTextColor(getResources().getColor(R.color.text_gray));
			break;
		default:
			break;
		}
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Accept sends 1 and reject sends 2, the same numbers the switch above reads for
				// the two states shown with the auditor's name.
				approvalHttp(1);
			}
		});
		
		noBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				approvalHttp(2);
			}
		});
	}

	/**
	 * state is the code from the pressed button. The comment is read from the box at click time,
	 * so an empty box sends an empty string.
	 */
	private void approvalHttp(int state){
		AskForLeaveApprovalHttp.getInstance().setDate(tInfo.AskID, state, approvalText.getText().toString(), 
				new AskForLeaveApprovalHttp.IHttpListener() {
			
			@Override
			public void success(String msg) {
				// When opened from TeacherLeaveRecordActivity, closing returns to the list, whose
				// onResume reloads it from page 1 so the new state appears.
				onBackPressed();
			}
			
			@Override
			public void fail(String errMsg) {
				// The screen stays open with the typed comment intact, so the user can press a
				// button again.
				showToast(errMsg);
			}
		});
	}
}
