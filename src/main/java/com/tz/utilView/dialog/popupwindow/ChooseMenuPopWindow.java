/*
 * A ChooseListPopWindow whose items serve as their own labels; the tapped text goes to a listener
 * that is set after construction.
 */
package com.tz.utilView.dialog.popupwindow;

import android.app.Activity;

import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * Drop-down menu of texts. A tap closes it and hands that text to the listener.
 */
public class ChooseMenuPopWindow extends ChooseListPopWindow<String> {

	private IChooseMenulickListener listener;

	public ChooseMenuPopWindow(Activity activity, ArrayList<String> menuList) {
		super(activity, R.layout.pop_choose_list, R.id.pop_choose_list_listview, R.layout.pop_choose_list_item, menuList);
	}

	@Override
	protected String name(String text) {
		return text;
	}

	@Override
	protected void onChoose(String text) {
		// setChooseMenuListener must be called first; a tap with no listener set throws
		// NullPointerException.
		listener.menuOnclick(text);
	}

	public void setChooseMenuListener(IChooseMenulickListener listener) {
		this.listener = listener;
	}

	public interface IChooseMenulickListener {
		public void menuOnclick(String text);
	}
}
