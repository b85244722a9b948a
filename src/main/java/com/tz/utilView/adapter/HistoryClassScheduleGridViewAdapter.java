/*
 * Adapts a list of schedule entries to a grid, one cell per entry, each showing the entry's data
 * string. The adapter keeps the list reference it was given rather than a copy, and getCount reads
 * the list's size on each call.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.utilView.actView.sde.HistoryClassScheduleActivity;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * One cell per earlier class schedule, showing its date. The list is the caller's, so its changes
 * show after notifyDataSetChanged.
 */
public class HistoryClassScheduleGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<HistoryClassScheduleActivity.DataMap> dataList;

	public HistoryClassScheduleGridViewAdapter(Context context, ArrayList<HistoryClassScheduleActivity.DataMap> dataList) {
		this.mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * The id is the position itself, so ids shift when entries are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is; only its text is replaced, and that text is all the
		// cell shows.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_history_class_schedule_item, null);
		}
		TextView dateView = (TextView) convertView.findViewById(R.id.gridview_history_class_schedule_item_date);
		dateView.setText(dataList.get(position).data);
		return convertView;
	}
}
