/*
 * Shows attendance records for one day in two swipeable pages under a pair of title tabs, each
 * page an AttendanceRecordInfoActivityFragment set up with a different flag value. Tab clicks go
 * through setViewPagerItem, and swipes reach setBtnState through the page change listener, so both
 * paths leave the tab styling matching the visible page. The title's right-hand button opens a
 * date wheel dialog, and the picked date replaces the title text and is pushed into both fragments
 * so they reload together. The month and line id from the launching intent are kept in static
 * fields.
 */
package com.tz.utilView.actView.subCad;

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
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.wheel.DateChooseWheelViewDialog;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class AttendanceRecordInfoActivity extends BaseFragmentActivity{
	
	private ViewPager pager;
    private MyFragmentPagerAdapter adapter;
    private ArrayList<Fragment> fragmentList;
    
    private RelativeLayout exitLayout,nextLayout;
    
    private TextView inBtn,outBtn;
    
    private AttendanceRecordInfoActivityFragment inFragment,downFragment;
    
    private TextView titleTextView;
    
    private View inLine,outLine;
    
    /**
     * These are static, so they hold the values of the most recent launch for the whole process.
     * month is null and lineId is 0 when the intent lacks the extra.
     */
    public static String month;
    public static int lineId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not restored, so the pager uses the pages created below and the
		// fields always refer to the pages on screen.
		super.onCreate(null);
		setContentView(R.layout.attendance_record_info_activity);
		pager = (ViewPager)findViewById(R.id.attendance_record_activity_viewpager);
		exitLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
		nextLayout = (RelativeLayout)findViewById(R.id.title_next_layout);
		inBtn = (TextView)findViewById(R.id.attendance_record_activity_title_in_btn);
		outBtn = (TextView)findViewById(R.id.attendance_record_activity_title_down_btn);
		inLine = findViewById(R.id.attendance_record_activity_title_in_line);
		outLine = findViewById(R.id.attendance_record_activity_title_down_line);
		ImageView nextImage = (ImageView)findViewById(R.id.title_next_image);
		
		nextImage.setImageResource(R.drawable.teacher_attendance_next_icon);
		
		month = getIntent().getStringExtra("month");
		lineId = getIntent().getIntExtra("lineId", 0);
		
		nextLayout.setVisibility(View.VISIBLE);
		
		
		fragmentList = new ArrayList<Fragment>();
		
		inFragment = new AttendanceRecordInfoActivityFragment();
		// The flag is the only difference between the two pages: 5 for the first tab and 10 for
		// the second.
		inFragment.setFlag(5);
		downFragment = new AttendanceRecordInfoActivityFragment();
		downFragment.setFlag(10);
		
		fragmentList.add(inFragment);
		fragmentList.add(downFragment);
		// The list order fixes the page indexes that setViewPagerItem and setBtnState use: index 0
		// is inFragment and index 1 is downFragment.
		adapter  = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList);
		
		titleTextView = (TextView)findViewById(R.id.title_text);
		titleTextView.setText(Tools.getNowTimeToday()+"考勤");
		pager.setAdapter(adapter);
		// Right after setAdapter the current item is already 0, so this call returns at its guard
		// and the first tab keeps the look set in the layout.
		setViewPagerItem(0);
		
		exitLayout.setVisibility(View.VISIBLE);
		nextImage.setVisibility(View.VISIBLE);
		
		exitLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		inBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setViewPagerItem(0);
			}
		});
		
		outBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setViewPagerItem(1);
			}
		});
		
		nextLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// 创建DateChooseDialog对象
		        DateChooseWheelViewDialog dateChooseDialog = new DateChooseWheelViewDialog(
		        		AttendanceRecordInfoActivity.this, new DateChooseWheelViewDialog.DateChooseInterface() {
		 
		                    @Override
		                    public void getDateTime(String time, boolean longOrshort) {
		                        // 在这里获取你选择的时间，可以设置给你想要设置的位置
		                    	titleTextView.setText(time+"考勤");
		                    	inFragment.getDataFromTime(time);
		                    	downFragment.getDataFromTime(time);
		                    }
		 
		                });
		        // 设置标题
		        dateChooseDialog.setDateDialogTitle("开始时间");
		        // true : 隐藏小时和分钟选项; false : 显示小时和分钟选项
		        dateChooseDialog.setTimePickerGone(true);
		        dateChooseDialog.showDateChooseDialog();
				
			}
		});
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// This covers swipes, which bypass setViewPagerItem. On a tab click setBtnState
				// runs again here with the same index, which only reapplies the same styling.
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
	 * Styles the tab pair for a page index. The selected tab gets blue text, a rounded white
	 * background and a blue underline, and the other gets normal text, no background and a gray
	 * line. Indexes other than 0 and 1 change nothing.
	 */
	protected void setBtnState(int index){
		ColorStateList normalTextColor = getResources().getColorStateList(R.color.fb_text_normal);
		ColorStateList selectedTextColor = getResources().getColorStateList(R.color.fb_blue);
		switch (index) {
		case 0:
			inBtn.setBackgroundResource(R.drawable.round_background_white_ffffff_left_bottom);
			outBtn.setBackgroundColor(Color.TRANSPARENT);
			outBtn.setTextColor(normalTextColor);
			inBtn.setTextColor(selectedTextColor);
			inLine.setBackgroundResource(R.color.fb_blue);
			outLine.setBackgroundResource(R.color.line_gray);
			break;
		case 1:
			inBtn.setTextColor(normalTextColor);
			outBtn.setTextColor(selectedTextColor);
			inBtn.setBackgroundColor(Color.TRANSPARENT);
			inLine.setBackgroundResource(R.color.line_gray);
			outLine.setBackgroundResource(R.color.fb_blue);
			outBtn.setBackgroundResource(R.drawable.round_background_white_ffffff_right_bottom);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Does nothing when the page is already showing; otherwise it restyles the tabs first and then
	 * moves the pager. For example, clicking the second tab while on page 0 calls setBtnState(1)
	 * and then setCurrentItem(1).
	 */
	protected void setViewPagerItem(int index){
		if(index == pager.getCurrentItem())
			return;
		setBtnState(index);
		pager.setCurrentItem(index);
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
