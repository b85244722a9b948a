/*
 * Read-only counterpart of the approval screen. It looks up the leave request named by the "askId"
 * extra and fills the same fields, with the approval comment as plain text and no accept or reject
 * controls. AskState picks the status label and its color, as in the list rows.
 */
package com.tz.utilView.actView.tlf;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.TeacherLeaveRecordAndApprovalInfo;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

public class TeacherLeaveDetailsActivity extends BaseActivity {

	private RelativeLayout exitLayout;
	private ImageView headImg;
	private TextView titleText,nameText,timeText,typeText,startTimeText,
					 endTimeText,daysText,stateText,remarksText,approvalText;
	
	private int askId;
	private TeacherLeaveRecordAndApprovalInfo tInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_leave_details);
		
		// A missing extra gives 0, which is still passed to readById.
		askId = getIntent().getIntExtra("askId", 0);
		tInfo = TeacherLeaveRecordAndApprovalInfo.readById(askId);
		
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		headImg = (ImageView) findViewById(R.id.activity_teacher_leave_details_head);
		
		titleText = (TextView) findViewById(R.id.title_text);
		nameText = (TextView) findViewById(R.id.activity_teacher_leave_details_name);
		timeText = (TextView) findViewById(R.id.activity_teacher_leave_details_time);
		typeText = (TextView) findViewById(R.id.activity_teacher_leave_details_type);
		startTimeText = (TextView) findViewById(R.id.activity_teacher_leave_details_start_time);
		endTimeText = (TextView) findViewById(R.id.activity_teacher_leave_details_end_time);
		daysText = (TextView) findViewById(R.id.activity_teacher_leave_details_days);
		stateText = (TextView) findViewById(R.id.activity_teacher_leave_details_state);
		remarksText = (TextView) findViewById(R.id.activity_teacher_leave_details_remarks);
		approvalText = (TextView) findViewById(R.id.activity_teacher_leave_details_approval);
		
		titleText.setText("请假详情");
		exitLayout.setVisibility(View.VISIBLE);
		exitLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		// With no record every field keeps its layout default; only the title and the back button
		// have been set by this point.
		if (tInfo == null) {
			return;
		}
		
		// Uses the head-image option set, matching the list rows rather than the approval screen.
		ImageLoader.getInstance().displayImage(tInfo.AskHeadImg, headImg, ImageLoaderOptions.getHeadImgOptions());
		nameText.setText(tInfo.AskName);
		
		String timeStr = Tools.stringToDate(tInfo.UserAskLeaveDate);
		timeText.setText(timeStr);
		typeText.setText(tInfo.AskTypeName);
		startTimeText.setText(tInfo.StartTimeStr);
		endTimeText.setText(tInfo.EndTimeStr);
		daysText.setText(tInfo.AskTotalNum + "天");
		// Overwritten by the switch for states 0 to 3; only other values leave the type name here.
		stateText.setText(tInfo.AskTypeName);
		remarksText.setText(tInfo.AskNotice);
		approvalText.setText(tInfo.AskApprovalMsg);
		
		// State 0 uses leave_pending, 2 uses leave_refused, and 1 and 3 use text_gray. Only 1 and
		// 2 put the auditor's name before the label.
		switch (tInfo.AskState) {
		case 0:
			stateText.setText("待审核");
			stateText.setTextColor(getResources().getColor(R.color.leave_pending));
			break;

		case 1:
			stateText.setText(tInfo.AuditName + "已同意");
			stateText.setTextColor(getResources().getColor(R.color.text_gray));
			break;
			
		case 2:
			stateText.setText(tInfo.AuditName + "已拒绝");
			stateText.setTextColor(getResources().getColor(R.color.leave_refused));
			break;

		case 3:
			stateText.setText("已撤销");
			stateText.setTextColor(getResources().getColor(R.color.text_gray));
			break;
		default:
			break;
		}
	}
}
