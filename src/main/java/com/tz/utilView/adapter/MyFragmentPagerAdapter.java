package com.tz.utilView.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The pager adapter over a fragment list that the tabbed screens use: FragmentViewPagerAdapter.
 */
public class MyFragmentPagerAdapter extends FragmentViewPagerAdapter {

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> mFragmList) {
		super(fm, mFragmList);
	}
}
