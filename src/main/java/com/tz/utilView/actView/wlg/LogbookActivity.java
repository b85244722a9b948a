/*
 * Shows the work-log menu screen: a back button, a summary tile, and three tiles that open the
 * writing screen for a daily, weekly or monthly log. Each writing tile passes its kind as the
 * "logbook_type" extra, which WriteLogBookActivity reads to choose its labels. A red icon marks
 * pending work-log notifications. onStart re-checks that icon each time the screen becomes
 * visible, so it reflects changes made on other screens.
 */
package com.tz.utilView.actView.wlg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.RongYunNotificationInfo;
import com.tz.utilView.util.SquareLayout;
import com.obrotia.huanling.R;

// 工作日志
public class LogbookActivity extends BaseActivity {

	private TextView titleText;
	private RelativeLayout exitLayout;
	private SquareLayout summaryLayout, dayLayout, weekLayout, monthLayout;
	private ImageView redImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logbook_activity);

		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		summaryLayout = (SquareLayout) findViewById(R.id.logbook_activity_summary_layout);
		dayLayout = (SquareLayout) findViewById(R.id.logbook_activity_day_layout);
		weekLayout = (SquareLayout) findViewById(R.id.logbook_activity_week_layout);
		monthLayout = (SquareLayout) findViewById(R.id.logbook_activity_month_layout);

		titleText = (TextView) findViewById(R.id.title_text);
		
		redImg = (ImageView) findViewById(R.id.logbook_activity_img1_red_icon);
		
		titleText.getPaint().setFakeBoldText(true);
		titleText.setText("工作日志");

		exitLayout.setVisibility(View.VISIBLE);

		// 返回键
		exitLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		summaryLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the stored notification entry under the same key that onStart reads,
				// before opening the summary, so the red icon can be hidden on return.
				RongYunNotificationInfo.deleteType("工作日志");
				goOtherActivity(LogBookSummaryActivity.class);
			}
		});
		dayLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("logbook_type", "day");
				goOtherActivity(WriteLogBookActivity.class, intent);
			}
		});
		weekLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("logbook_type", "week");
				goOtherActivity(WriteLogBookActivity.class, intent);
			}
		});
		monthLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("logbook_type", "month");
				goOtherActivity(WriteLogBookActivity.class, intent);
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Any nonzero status shows the red icon and zero hides it. Running this in onStart rather
		// than onCreate refreshes the icon after coming back from the summary screen.
		int status = RongYunNotificationInfo.readType("工作日志");
		if(status == 0){
			redImg.setVisibility(View.GONE);
		}else{
			redImg.setVisibility(View.VISIBLE);
		}
		
	}
}
