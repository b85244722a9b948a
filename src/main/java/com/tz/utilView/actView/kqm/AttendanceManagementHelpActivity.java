/*
 * Shows a fixed help page titled 帮助. Its only behaviour is the title bar's exit area, which is
 * made visible and runs the normal back action.
 */
package com.tz.utilView.actView.kqm;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.obrotia.huanling.R;

/**
 * 考勤机管理帮助: a page of text on the settings of the management screen.
 */
public class AttendanceManagementHelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_management_help);
		// The cast assumes title_exit_layout is a RelativeLayout in this layout; any other view
		// type would throw ClassCastException here.
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		((TextView) findViewById(R.id.title_text)).setText("帮助");
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
