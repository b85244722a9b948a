/*
 * Shows an attendance screen with two pages of the same fragment class, one flagged "in" at pager
 * index 0 and one flagged "out" at index 1, switched by two title tabs or by swiping. The tab look
 * follows the page through setBtnState, which is reached from setViewPagerItem on tab taps and
 * from onPageSelected on swipes. Tapping the title opens a date dialog whose choice retitles the
 * screen and asks both pages to load that date. A top-right entry opens
 * DelayedClassAttendanceActivity.
 */
package com.tz.utilView.actView.statted;

import android.graphics.Color;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseFragmentActivity;
import com.tz.utilView.adapter.MyFragmentPagerAdapter;
import com.tz.utilView.db.util.RongYunNotificationInfo;
import com.tz.utilView.fragment.AttendanceRetroactiveFragment;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.tz.utilView.util.wheel.DateChooseWheelViewDialog;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class AttendanceRetroactiveActivity extends BaseFragmentActivity {

	private RelativeLayout exitLayout;
	private RelativeLayout nextLayout;
	private ViewPager pager;
	private ArrayList<Fragment> fragmentList;
	/**
	 * Kept as fields so the date callback can reach both pages directly; their order in
	 * fragmentList fixes which tab each page belongs to.
	 */
	private AttendanceRetroactiveFragment inFragment,outFragment;
	private TextView titleTextView,inBtn,outBtn;
	private MyFragmentPagerAdapter adapter;
	/**
	 * Underlines under the two tabs; setBtnState colours the active one title_bg and the other
	 * line_gray.
	 */
	private View inLine,outLine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not restored, so the pager uses the pages created below and the
		// fields always refer to the pages on screen.
		super.onCreate(null);
		setContentView(R.layout.activity_attendance_retroactive);
		// Passes this notification type to deleteType each time the screen is created, not on
		// resume.
		RongYunNotificationInfo.deleteType("学生请假");
		
		pager = (ViewPager) findViewById(R.id.attendance_activity_students_viewpager);
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		
		findViewById(R.id.title_sanjiao).setVisibility(View.VISIBLE);
		inBtn = (TextView)findViewById(R.id.title_in_btn);
		outBtn = (TextView)findViewById(R.id.title_out_btn);
		ImageView nextImg = (ImageView) findViewById(R.id.title_next_image);
		nextImg.setImageResource(R.drawable.teacher_attendance_next_icon);
		
		// Both pages are the same fragment class, told apart only by the flag set before they
		// reach the adapter; list order makes page 0 "in" and page 1 "out", matching the indexes
		// used by the tab listeners and setBtnState.
		fragmentList = new ArrayList<Fragment>();
		inFragment = new AttendanceRetroactiveFragment();
		inFragment.setFlag("in");
		outFragment = new AttendanceRetroactiveFragment();
		outFragment.setFlag("out");
		fragmentList.add(inFragment);
		fragmentList.add(outFragment);
		
		inLine = findViewById(R.id.title_in_line);
		outLine = findViewById(R.id.title_out_line);
		
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
		titleTextView = (TextView) findViewById(R.id.title_text);
		// The title starts with today's date from Tools plus a fixed suffix; the date dialog below
		// replaces it in the same form.
		titleTextView.setText(Tools.getNowTimeToday()+"考勤");
		
		pager.setAdapter(adapter);
		setViewPagerItem(0);
		
		exitLayout.setVisibility(View.VISIBLE);
		nextImg.setVisibility(View.VISIBLE);
		exitLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		inBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setViewPagerItem(0);
			}
		});
		outBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setViewPagerItem(1);
			}
		});
		
		//没有延时课记录时隐藏右上角入口
		if(UserData.getInstance().delayedClassesInfos.isEmpty()){
			// Checked once at creation, so the entry does not appear or hide later if the records
			// change while this screen stays open.
			nextLayout.setVisibility(View.GONE);
		}else {
			nextLayout.setVisibility(View.VISIBLE);
		}
		nextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goOtherActivity(DelayedClassAttendanceActivity.class);
			}
		});
		titleTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateChooseWheelViewDialog dateChooseWheelViewDialog = new DateChooseWheelViewDialog(
						AttendanceRetroactiveActivity.this,
						new com.tz.utilView.util.wheel.DateChooseWheelViewDialog.DateChooseInterface() {

							// The chosen date string goes unchanged to both pages so they stay on
							// the same day; longTimeChecked is not used.
							public void getDateTime(String time, boolean longTimeChecked) {
								titleTextView.setText(time+"考勤");
								inFragment.getDataFromTime(time);
								outFragment.getDataFromTime(time);
							}
						});
				dateChooseWheelViewDialog.setDateDialogTitle("开始时间");
				// Hides the time wheels so only a date is picked.
				dateChooseWheelViewDialog.setTimePickerGone(true);
				dateChooseWheelViewDialog.showDateChooseDialog();
				
			}
		});
		
		// Swipes reach setBtnState through here; tab taps go through setViewPagerItem, whose
		// setCurrentItem also fires this, so the same state is applied twice, which is harmless
		// because setBtnState only sets fixed values.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setBtnState(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

	}

	/**
	 * 设置button状态
	 */
	protected void setBtnState(int i) {
		// Gray marks the inactive tab text and title_bg the active one; only indexes 0 and 1
		// change anything, and any other value leaves the tabs as they are.
		ColorStateList colorStart = getResources().getColorStateList(R.color.text_gray);
		ColorStateList colorEnd = getResources().getColorStateList(R.color.title_bg);
		switch (i) {
		case 0:
			inBtn.setBackgroundResource(R.drawable.round_background_white_ffffff_left_bottom);
			outBtn.setBackgroundColor(Color.TRANSPARENT);
			outBtn.setTextColor(colorStart);
			inBtn.setTextColor(colorEnd);
			inLine.setBackgroundResource(R.color.title_bg);
			outLine.setBackgroundResource(R.color.line_gray);
			break;
		case 1:
			inBtn.setTextColor(colorStart);
			outBtn.setTextColor(colorEnd);
			inBtn.setBackgroundColor(Color.TRANSPARENT);
			inLine.setBackgroundResource(R.color.line_gray);
			outLine.setBackgroundResource(R.color.title_bg);
			outBtn.setBackgroundResource(R.drawable.round_background_white_ffffff_right_bottom);
			break;
		}
	}

	/**
	 * 设置viewpager显示的view
	 * @param i
	 */
	protected void setViewPagerItem(int i) {
		// Returns early when the page is already showing, so tapping the first tab while on page 0
		// does nothing.
		if(i == pager.getCurrentItem()) return;
		// Styling is applied before the page moves, so the tab changes at once rather than after
		// the scroll animation.
		setBtnState(i);
		pager.setCurrentItem(i);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
