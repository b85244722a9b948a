/*
 * Shows two pager pages of contacts for permission setting, built from locally stored contacts.
 * Contacts with role 2 go to the second page and all others go to the first; each page is a
 * UserPowerFragment that gets its list before the pager adapter is attached. Tapping a tab header
 * moves the pager, and each page change resets both headers to normal colors before highlighting
 * the selected one.
 */
package com.tz.utilView.actView.upr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseFragmentActivity;
import com.tz.utilView.adapter.MyFragmentPagerAdapter;
import com.tz.utilView.db.util.ContactsTeacherInfo;
import com.tz.utilView.db.util.RongYunNotificationInfo;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class UserPowerActivity extends BaseFragmentActivity
{
	private RelativeLayout exitLayout;
	private TextView titleText;
	
	private View otherLineView;
	private RelativeLayout otherLayout;
	private TextView otherTextView;
	
	private View teacherLineView;
	private RelativeLayout teacherLayout;
	private TextView teacherTextView;
	
	private ViewPager viewPager;
	private MyFragmentPagerAdapter fragmentPagerAdapter;
	private ArrayList<Fragment> fragments;
	private ArrayList<ContactsTeacherInfo> allDataList;
	private ArrayList<ContactsTeacherInfo> teacherList;
	private ArrayList<ContactsTeacherInfo> otherTeacherList;
	private UserPowerFragment gardenFragment;
	private UserPowerFragment teacherFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_power);
		RongYunNotificationInfo.deleteType("今日食谱");
		viewPager = (ViewPager) findViewById(R.id.activity_user_power_viewpager);
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleText = (TextView) findViewById(R.id.title_text);
		
		otherLayout = (RelativeLayout) findViewById(R.id.other_teacher_layout);
		otherTextView = (TextView) findViewById(R.id.other_teacher_textview);
		otherLineView = findViewById(R.id.other_teacher_line);
		
		teacherLayout = (RelativeLayout) findViewById(R.id.teacher_layout);
		teacherTextView = (TextView) findViewById(R.id.teacher_textview);
		teacherLineView = findViewById(R.id.teacher_line);
		
		// The stored contacts are split by role below into the two page lists.
		allDataList = ContactsTeacherInfo.readContent();
		teacherList = new ArrayList<>();
		otherTeacherList = new ArrayList<>();
		fragments = new ArrayList<>();
		exitLayout.setVisibility(View.VISIBLE);
		titleText.setText("权限设置");
		exitLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		otherLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Ignores a tap on the page that is already showing.
				if (viewPager.getCurrentItem() == 0)
					return;
				viewPager.setCurrentItem(0);
			}
		});
		teacherLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (viewPager.getCurrentItem() == 1)
					return;
				viewPager.setCurrentItem(1);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int arg0)
			{
				// Resets both headers first, so only the selected page's text and underline end up
				// highlighted.
				setTextColor();
				if (arg0 == 0)
				{
					otherTextView.setTextColor(getResources().getColor(R.color.fb_blue));
					otherLineView.setBackgroundColor(getResources().getColor(R.color.fb_blue));
				}else if (arg0 == 1)
				{
					teacherTextView.setTextColor(getResources().getColor(R.color.fb_blue));
					teacherLineView.setBackgroundColor(getResources().getColor(R.color.fb_blue));
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2){}
			
			@Override
			public void onPageScrollStateChanged(int arg0){}
		});
		gardenFragment = new UserPowerFragment();
		teacherFragment = new UserPowerFragment();
		// Role 2 goes to teacherList for page 1; every other role value goes to page 0.
		for (ContactsTeacherInfo info : allDataList)
		{
			if (info.role == 2)
				teacherList.add(info);
			else
				otherTeacherList.add(info);
		}
		// Each fragment receives its list before the adapter is attached to the pager.
		gardenFragment.setList(otherTeacherList);
		teacherFragment.setList(teacherList);
		fragments.add(gardenFragment);
		fragments.add(teacherFragment);
		// The order of fragments sets the page indices, which must match the 0 and 1 used by the
		// header taps and onPageSelected.
		fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
		viewPager.setAdapter(fragmentPagerAdapter);
	}
	
	/**
	 * 设置颜色
	 */
	private void setTextColor()
	{
		// Puts both headers back to the normal text color and gray underline.
		otherTextView.setTextColor(getResources().getColor(R.color.fb_text_normal));
		teacherTextView.setTextColor(getResources().getColor(R.color.fb_text_normal));
		otherLineView.setBackgroundColor(getResources().getColor(R.color.line_gray));
		teacherLineView.setBackgroundColor(getResources().getColor(R.color.line_gray));
	}
}
