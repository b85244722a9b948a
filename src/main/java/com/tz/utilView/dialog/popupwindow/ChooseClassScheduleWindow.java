/*
 * A ChooseListPopWindow over schedule DataMap entries, labelled by their data string, that passes
 * the tapped entry to the listener given at construction.
 */
package com.tz.utilView.dialog.popupwindow;

import android.app.Activity;
import android.view.View;

import com.tz.utilView.actView.sde.ClassScheduleActivity;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * Drop-down list of earlier class schedules by date. A tap closes it and hands that schedule to
 * the listener.
 */
public class ChooseClassScheduleWindow extends ChooseListPopWindow<ClassScheduleActivity.DataMap> {

	private final IChooseListener listener;

	public ChooseClassScheduleWindow(Activity context, ArrayList<ClassScheduleActivity.DataMap> list,
			IChooseListener listener) {
		super(context, R.layout.pop_choose_list, R.id.pop_choose_list_listview, R.layout.pop_choose_list_item, list);
		this.listener = listener;
	}

	@Override
	protected String name(ClassScheduleActivity.DataMap map) {
		return map.data;
	}

	@Override
	protected void onChoose(ClassScheduleActivity.DataMap map) {
		listener.Onclick(map);
	}

	/**
	 * Works as a toggle: a call while the popup is showing closes it instead of reopening it, so
	 * one button can both open and close it.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAsDropDown(parent);
		} else {
			this.dismiss();
		}
	}

	public interface IChooseListener {
		void Onclick(ClassScheduleActivity.DataMap data);
	}
}
