/*
 * Binds a list of ActiveDataActivity.ActiveMap entries to list rows that show each entry's
 * nickname, totalCs, totalDay and lastLoginDate. The row count follows the list size. getView
 * reuses recycled rows through a ViewHolder kept in the row's tag, so the layout inflation and the
 * four findViewById lookups happen once per row view. The list is kept by reference, so changes
 * the caller makes to it show up once the adapter is told to refresh.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.utilView.actView.stas.ActiveDataActivity;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class ActiveDataActivityAdapter extends BaseAdapter {
	private ArrayList<ActiveDataActivity.ActiveMap> list;
	private Context context;

	public ActiveDataActivityAdapter(Context context, ArrayList<ActiveDataActivity.ActiveMap> list) {
		this.list = list;
		this.context = context;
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A null convertView means there is no recycled row to reuse. The fresh row gets its
		// holder attached with setTag, and the else branch reads that holder back later.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_activity_active_data_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.active_activity_data_listview_item_Name);
			holder.totalCs = (TextView) convertView.findViewById(R.id.active_activity_data_listview_item_index);
			holder.totalDay = (TextView) convertView.findViewById(R.id.active_activity_data_listview_item_day);
			holder.lastLoginDate = (TextView) convertView.findViewById(R.id.active_activity_data_listview_item_last_login);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The entry is looked up by position on every bind, because a recycled holder still shows
		// the previous row's text until it is overwritten here.
		holder.name.setText(list.get(position).nickname);
		holder.totalCs.setText(list.get(position).totalCs);
		holder.totalDay.setText(list.get(position).totalDay);
		holder.lastLoginDate.setText(list.get(position).lastLoginDate);

		return convertView;
	}

	/**
	 * Caches the four TextViews of one row, so rebinding a recycled row skips the view lookups.
	 */
	class ViewHolder {
		private TextView name;
		private TextView totalCs;
		private TextView totalDay;
		private TextView lastLoginDate;
	}
}
