/*
 * Shows two attendance pages in a ViewPager, a today fragment at index 0 and a history fragment at
 * index 1, with two tab layouts above that highlight the active page. Tab taps go through
 * toTodayFragment and toHistoryFragment, which restyle the tabs and then move the pager, while
 * swipes restyle them from onPageScrolled. On the history page, tapping the title opens a month
 * picker, and the chosen month comes back through chooseMonthListener to the history fragment. The
 * right title button opens LookOverkAttendanceActicity, and deleteType is called with one
 * notification type both on create and on every stop.
 */
package com.tz.utilView.actView.statted;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseFragmentActivity;
import com.tz.utilView.adapter.MyFragmentPagerAdapter;
import com.tz.utilView.db.util.RongYunNotificationInfo;
import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.dialog.popupwindow.ChooseMonthPopWindow;
import com.tz.utilView.fragment.ParentsAttendanceFragment;
import com.tz.utilView.fragment.ParentsAttendanceTodayFragment;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * Implements the month listener so that the popup created on title taps can call
 * chooseMonthListener on this activity.
 */
public class ShowAttendanceActivity extends BaseFragmentActivity implements
		ChooseMonthPopWindow.IChooseMonthListener {
	private ViewPager studentsPager;
	private RelativeLayout todayLayout, historyLayout;
	/**
	 * Underlines for the two tabs; the active one gets title_bg and the inactive one line_gray.
	 */
	private View todayLine, hisoryLine;
	private ParentsAttendanceFragment historyFragment;
	private ParentsAttendanceTodayFragment todayFragment;
	private RelativeLayout exitLayout, nextLayout;
	private TextView titleTextView, todayTextView, historyTextView;
	private ArrayList<Fragment> fragmentList;
	private MyFragmentPagerAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same deleteType call runs again in onStop, so it happens both when the screen is
		// created and each time it stops.
		RongYunNotificationInfo.deleteType("考勤记录");
		setContentView(R.layout.show_attendance_activity);
		titleTextView = (TextView) findViewById(R.id.title_text);
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		studentsPager = (ViewPager) findViewById(R.id.show_attendance_activity_viewpager);
		todayLayout = (RelativeLayout) findViewById(R.id.show_attendance_activity_today_layout);
		historyLayout = (RelativeLayout) findViewById(R.id.show_attendance_activity_history_layout);
		todayTextView = (TextView) findViewById(R.id.show_attendance_activity_today_text);
		todayLine = findViewById(R.id.show_attendance_activity_today_line);
		historyTextView = (TextView) findViewById(R.id.show_attendance_activity_history_text);
		hisoryLine = findViewById(R.id.show_attendance_activity_history_line);
		fragmentList = new ArrayList<Fragment>();
		todayFragment = new ParentsAttendanceTodayFragment();
		historyFragment = new ParentsAttendanceFragment();
		fragmentList.add(todayFragment);
		fragmentList.add(historyFragment);
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentList);
		studentsPager.setAdapter(adapter);
		// 标题栏右侧按钮
		final TextView nextTextView = (TextView) findViewById(R.id.title_next_text);
		nextTextView.setText("查勤");
		nextTextView.setVisibility(View.VISIBLE);
		final ImageView nextImg = (ImageView) findViewById(R.id.title_next_image);
		// The right button shows text only; its image stays gone but is still used as the anchor
		// view for the month popup.
		nextImg.setVisibility(View.GONE);

		nextLayout.setVisibility(View.VISIBLE);
		exitLayout.setVisibility(View.VISIBLE);
		exitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleTextView.setText("安全日志");
		nextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShowAttendanceActivity.this,LookOverkAttendanceActicity.class);
				startActivity(intent);
			}
		});
		titleTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The month picker applies only to the history page; on the today page, index 0,
				// title taps are ignored.
				if(studentsPager.getCurrentItem() == 0) return;
				ArrayList<SemesterMonthInfo> info = SemesterMonthInfo.read();
				// With no month list stored yet, the list is requested and the tap ends without a
				// popup; a later tap reads the list again.
				if (info == null) {
					SemesterMonthHttp.getSemesterMon();
					return;
				}
				ChooseMonthPopWindow chooseMonthPopWindow = new ChooseMonthPopWindow(ShowAttendanceActivity.this);
				chooseMonthPopWindow.setChooseMonthListener(ShowAttendanceActivity.this);
				// showAtLocation uses the view only to find its window, so the hidden nextImg is
				// enough; placement comes from Gravity.BOTTOM with zero offsets, at the bottom of
				// the window.
				chooseMonthPopWindow.showAtLocation(nextImg, Gravity.BOTTOM, 0, 0);
			}
		});

		todayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toTodayFragment();
			}
		});

		historyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toHistoryFragment();
			}
		});

		studentsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Left empty; tab styling follows onPageScrolled instead.
			@Override
			public void onPageSelected(int index) {
			}

			@Override
			public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
				// index is the leftmost page in view, so the highlight flips to history only once
				// page 1 fills the screen, while a drag back from page 1 flips it to today at the
				// first pixel, because index drops to 0 at once. This runs on every scroll frame
				// and re-applies the same colours each time.
				switch (index) {
				case 0:
					todayTextView.setTextColor(getResources().getColor(
							R.color.title_bg));
					todayLine.setBackgroundColor(getResources().getColor(
							R.color.title_bg));
					historyTextView.setTextColor(getResources().getColor(
							R.color.text_gray));
					hisoryLine.setBackgroundColor(getResources().getColor(
							R.color.line_gray));
					break;
				case 1:
					historyTextView.setTextColor(getResources().getColor(
							R.color.title_bg));
					hisoryLine.setBackgroundColor(getResources().getColor(
							R.color.title_bg));
					todayTextView.setTextColor(getResources().getColor(
							R.color.text_gray));
					todayLine.setBackgroundColor(getResources().getColor(
							R.color.line_gray));
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	protected void toHistoryFragment() {
		// Colours are set before setCurrentItem; onPageScrolled then applies its own colours on
		// each frame of the move, based on the leftmost visible index.
		historyTextView.setTextColor(getResources().getColor(
				R.color.title_bg));
		hisoryLine.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		todayTextView.setTextColor(getResources().getColor(
				R.color.text_gray));
		todayLine.setBackgroundColor(getResources().getColor(
				R.color.line_gray));
		studentsPager.setCurrentItem(1);
	}

	protected void toTodayFragment() {
		// Mirror of toHistoryFragment for index 0; during the move back onPageScrolled already
		// reports index 0, so its colours agree with these.
		todayTextView.setTextColor(getResources().getColor(
				R.color.title_bg));
		todayLine.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		historyTextView.setTextColor(getResources().getColor(
				R.color.text_gray));
		hisoryLine.setBackgroundColor(getResources().getColor(
				R.color.line_gray));
		studentsPager.setCurrentItem(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		// Runs before super.onStop(), repeating the create-time call each time the screen stops.
		RongYunNotificationInfo.deleteType("考勤记录");
		super.onStop();
	}

	@Override
	public void chooseMonthListener(String month) {
		// Reached from ChooseMonthPopWindow through the listener set on title tap; the month
		// string goes unchanged to the history fragment's loadData.
		historyFragment.loadData(month);
	}
	
}
