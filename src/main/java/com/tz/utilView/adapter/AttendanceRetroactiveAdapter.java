/*
 * Adapts the fragment's list of unsigned students to a grid, where each cell shows studentName and
 * shows or hides a marker image according to the entry's mold code. The adapter holds the list
 * object it was given, so refills of that same list appear after notifyDataSetChanged.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.utilView.fragment.AttendanceRetroactiveFragment;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * Grid of the students not signed in yet: one name per cell, with the same marker as the signed
 * list for mold "1", "3" or "6". The list is the fragment's, refilled in place.
 */
public class AttendanceRetroactiveAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<AttendanceRetroactiveFragment.NoSignStudentsMap> list;

	public AttendanceRetroactiveAdapter(Context context, ArrayList<AttendanceRetroactiveFragment.NoSignStudentsMap> list) {
		this.mInflater = LayoutInflater.from(context);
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
		// Cells are recycled: a null convertView is inflated once, and every field below is set
		// again on each call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_attendance_retroactive_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.gridview_attendance_retroactive_item_name);
		ImageView img = (ImageView) convertView.findViewById(R.id.gridview_attendance_retroactive_item_img);
		name.setText(list.get(position).studentName);
		String mold = list.get(position).mold;
		// Visibility is set in both branches so a recycled cell never keeps the marker of the
		// student it showed before; mold "3" shows the marker and mold "2" hides it.
		if (mold.equals("1") || mold.equals("3") || mold.equals("6")) {
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.GONE);
		}
		return convertView;
	}
}
