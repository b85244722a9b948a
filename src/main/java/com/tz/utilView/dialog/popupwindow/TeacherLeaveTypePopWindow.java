package com.tz.utilView.dialog.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tz.utilView.http.util.AskLeaveTypeListHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * Bottom list of the teacher leave types. Tapping a row closes the popup and reports that type.
 */
public class TeacherLeaveTypePopWindow extends PopupWindow {

	public TeacherLeaveTypePopWindow(Context context, final ArrayList<AskLeaveTypeListHttp.LeaveType> typeList,
			final IClickItemListener listener) {
		View conentView = LayoutInflater.from(context).inflate(R.layout.pop_teacher_leave_type, null);
		ListView listView = (ListView) conentView.findViewById(R.id.pop_teacher_leave_type_listview);
		ArrayList<String> names = new ArrayList<String>();
		for (AskLeaveTypeListHttp.LeaveType type : typeList)
			names.add(type.typeName);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.pop_teacher_leave_type_item, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				listener.setOnItemClick(typeList.get(position));
			}
		});
		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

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
