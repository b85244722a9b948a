/*
 * Supplies fragments from a fixed list to a ViewPager through the support FragmentPagerAdapter.
 * The one-argument constructor leaves the list null, so getItem and getCount work only after the
 * two-argument form.
 */
package com.tz.utilView.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter{
	private List<Fragment> mFragmList;
	
	public FragmentViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public FragmentViewPagerAdapter(FragmentManager fm,List<Fragment> mFragmList) {
		super(fm);
		this.mFragmList = mFragmList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmList.size();
	}
}
