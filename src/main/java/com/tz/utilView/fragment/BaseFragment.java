package com.tz.utilView.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tz.utilView.db.util.UserInfo;

/**
 * Base of the pages of the tabbed screens: holds the signed-in user and calls lazyLoad once, when
 * the page is first shown (at creation for the shown page, on the swipe for the others), so only
 * the pages the user opens load their data.
 */
public abstract class BaseFragment extends Fragment {

	protected UserInfo userInfo;

	protected boolean isLoaded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = UserInfo.read();
		if (getUserVisibleHint()) {
			load();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before onCreate the page is not attached yet; onCreate loads it then.
		if (isVisibleToUser && isAdded()) {
			load();
		}
	}

	private void load() {
		if (!isLoaded) {
			isLoaded = true;
			lazyLoad();
		}
	}

	/** Loads the page's data; runs once the page is attached and shown. */
	protected abstract void lazyLoad();
}
