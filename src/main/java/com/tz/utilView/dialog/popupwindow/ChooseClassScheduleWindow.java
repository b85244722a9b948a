package com.tz.utilView.dialog.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tz.utilView.actView.sde.ClassScheduleActivity;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * Drop-down list of earlier class schedules by date. A tap closes it and hands that schedule to
 * the listener.
 */
public class ChooseClassScheduleWindow extends PopupWindow {

	public ChooseClassScheduleWindow(Activity context, final ArrayList<ClassScheduleActivity.DataMap> list,
			final IChooseListener listener) {
		super(context);
		View conentView = LayoutInflater.from(context).inflate(R.layout.pop_choose_list, null);
		ListView listView = (ListView) conentView.findViewById(R.id.pop_choose_list_listview);
		ArrayList<String> dates = new ArrayList<String>();
		for (ClassScheduleActivity.DataMap map : list) {
			dates.add(map.data);
		}
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.pop_choose_list_item, dates));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				listener.Onclick(list.get(position));
			}
		});
		this.setContentView(conentView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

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
