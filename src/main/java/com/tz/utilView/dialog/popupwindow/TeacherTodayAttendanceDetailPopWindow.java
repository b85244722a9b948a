/*
 * Builds a full-width bottom popup that lists one punch per row. setData rebuilds the rows from a
 * JSON array, and a tap on the popup's content view closes it. showPopupWindow switches between
 * showing and closing.
 */
package com.tz.utilView.dialog.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one day's punches of a teacher (the day's "dayAttendanceStates"): each punch's time and
 * state, with the state names of the punch-record screen.
 */
public class TeacherTodayAttendanceDetailPopWindow extends PopupWindow {

	/**
	 * Indexed by the punch's state number; indexes 2 and 4 hold empty names, so punches with those
	 * states show only their time.
	 */
	private static final String[] STATES = {"缺勤", "后台补签", "", "App补签入", "", "请假", "App补签离", "迟到", "早退"};

	/**
	 * This list is shared with the adapter, so setData refills the same list and then notifies,
	 * instead of creating a new adapter.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public TeacherTodayAttendanceDetailPopWindow(Context context) {
		View conentView = LayoutInflater.from(context).inflate(R.layout.pop_teacher_today_attendance_detail, null);
		ListView listView = (ListView) conentView.findViewById(R.id.pop_teacher_today_attendance_detail_listview);
		adapter = new ArrayAdapter<String>(context, R.layout.pop_teacher_leave_type_item, dataList);
		listView.setAdapter(adapter);
		conentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void setData(JSONArray array) {
		dataList.clear();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			int state = object.optInt("state", -1);
			// A missing state reads as -1; that value or any number outside 0 to 8 shows 考勤. For
			// example, state 7 shows 迟到 and state 9 shows 考勤.
			String name = state >= 0 && state < STATES.length ? STATES[state] : "考勤";
			dataList.add(object.optString("Time") + "    " + name);
		}
		adapter.notifyDataSetChanged();
	}

	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			dismiss();
		}
	}
}
