/*
 * Shows a list of AttendanceMap entries as grid cells, one cell per entry, each holding a day
 * number on a colored background. getView reads the day and the state from the entry at the
 * position. A day of 0 gives a blank cell, and state 0 or 1 picks one of two text and background
 * color pairs.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.utilView.util.AttendanceMap;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class AttendanceAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<AttendanceMap> list;

	public AttendanceAdapter(Context context, ArrayList<AttendanceMap> list) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh layout is inflated on every call and convertView is never reused, so the holder
		// only groups the view lookup and is never stored as a tag.
		ViewHolder viewHolder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.gridview_attendance_item, null);
		viewHolder.dayTextView = (TextView) convertView
				.findViewById(R.id.attendance_gridview_item_day);
		
		int day = list.get(position).getDay();
		int state = list.get(position).getState();
		// Day 0 marks a cell without a date: it gets empty text and its background is left as
		// inflated.
		if (day != 0) {
			viewHolder.dayTextView.setText(String.valueOf(day));
			
			// States other than 0 and 1 keep the text and background colors from the layout.
			switch (state) {
			case 0:
				viewHolder.dayTextView.setTextColor(context.getResources().getColor(R.color.color_ffffff));
				viewHolder.dayTextView.setBackgroundColor(context.getResources().getColor(R.color.attendance_absent));
				break;
			case 1:
				viewHolder.dayTextView.setTextColor(context.getResources().getColor(R.color.text_dark));
				viewHolder.dayTextView.setBackgroundColor(context.getResources().getColor(R.color.attendance_present));
				break;
			}
		} else {
			viewHolder.dayTextView.setText("");
			viewHolder.dayTextView.setTextColor(context.getResources().getColor(R.color.text_dark));
			// This later call overrides the one above, so empty cells end with text_gray.
			viewHolder.dayTextView.setTextColor(context.getResources().getColor(R.color.text_gray));
		}

		return convertView;
	}

	class ViewHolder {
		/** 日期 */
		protected TextView dayTextView;
	}
}
