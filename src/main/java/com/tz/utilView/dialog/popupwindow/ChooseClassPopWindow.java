/*
 * A ChooseListPopWindow over ClassNameInfo entries that labels rows by className and reports the
 * tapped class to a listener that is set afterwards.
 */
package com.tz.utilView.dialog.popupwindow;

import android.content.Context;

import com.tz.utilView.db.util.ClassNameInfo;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * Drop-down list of classes by name. A tap closes it and hands that class to the listener.
 */
public class ChooseClassPopWindow extends ChooseListPopWindow<ClassNameInfo> {

	private IChooseClassListener listener;

	public ChooseClassPopWindow(Context context, ArrayList<ClassNameInfo> classList) {
		super(context, R.layout.pop_choose_list, R.id.pop_choose_list_listview, R.layout.pop_choose_list_item, classList);
	}

	@Override
	protected String name(ClassNameInfo info) {
		return info.className;
	}

	@Override
	protected void onChoose(ClassNameInfo info) {
		// setChooseClassListener must be called before the first tap; with no listener set, this
		// call throws NullPointerException.
		listener.chooseClassListener(info);
	}

	public void setChooseClassListener(IChooseClassListener listener) {
		this.listener = listener;
	}

	/**
	 * Closes the popup if it is showing and otherwise does nothing.
	 */
	public void dismissPopupWindow() {
		if (this.isShowing()) {
			this.dismiss();
		}
	}

	public interface IChooseClassListener {
		public void chooseClassListener(ClassNameInfo info);
	}
}
