/*
 * A ChooseListPopWindow over leave types, labelled by typeName and shown full-width at the bottom,
 * that reports the tapped type to the listener.
 */
package com.tz.utilView.dialog.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.tz.utilView.http.util.AskLeaveTypeListHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * Bottom list of the teacher leave types. Tapping a row closes the popup and reports that type.
 */
public class TeacherLeaveTypePopWindow extends ChooseListPopWindow<AskLeaveTypeListHttp.LeaveType> {

	private final IClickItemListener listener;

	public TeacherLeaveTypePopWindow(Context context, ArrayList<AskLeaveTypeListHttp.LeaveType> typeList,
			IClickItemListener listener) {
		super(context, R.layout.pop_teacher_leave_type, R.id.pop_teacher_leave_type_listview,
				R.layout.pop_teacher_leave_type_item, typeList);
		this.listener = listener;
		// This runs after the superclass has set WRAP_CONTENT, so this later call wins and the
		// list spans the screen width.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected String name(AskLeaveTypeListHttp.LeaveType type) {
		return type.typeName;
	}

	@Override
	protected void onChoose(AskLeaveTypeListHttp.LeaveType type) {
		// The base class has already closed the popup by the time this runs.
		listener.setOnItemClick(type);
	}

	/**
	 * Works as a toggle: calling it while the popup is showing closes it.
	 */
	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			dismiss();
		}
	}

	public interface IClickItemListener {
		void setOnItemClick(AskLeaveTypeListHttp.LeaveType type);
	}
}
