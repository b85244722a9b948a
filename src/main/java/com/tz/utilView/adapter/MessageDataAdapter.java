/*
 * Fills a list view with one row per message entry, showing its title, send time and sender phone.
 * getView inflates a row only when no recycled view is offered. It caches the row's three
 * TextViews in a ViewHolder stored as the row's tag, so recycled rows skip the findViewById
 * lookups. The adapter keeps the caller's list reference, so count and rows follow whatever that
 * list holds when the view next asks.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.utilView.actView.stas.MessageDataActivity;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class MessageDataAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MessageDataActivity.MessageMap> list;

	public MessageDataAdapter(Context con, ArrayList<MessageDataActivity.MessageMap> list) {
		this.list = list;
		this.context = con;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_data_listview_item, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.garten_notice_listview_item_title);
			// Bold is applied once, at inflation, and recycled rows keep it without setting it
			// again.
			holder.title.getPaint().setFakeBoldText(true);
			holder.time = (TextView) convertView
					.findViewById(R.id.garten_notice_listview_item_time);
			holder.name = (TextView) convertView
					.findViewById(R.id.garten_notice_listview_item_name);
			convertView.setTag(holder);
		} else {
			// A recycled row always carries the holder set at inflation, so the cast relies on
			// every row coming from the branch above.
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the title is passed through Tools.decodeUnicode; send time and phone are shown as
		// stored.
		holder.title.setText(Tools.decodeUnicode(list.get(position).title));
		holder.time.setText(list.get(position).sendTime);
		holder.name.setText(list.get(position).sendPhone);

		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Item ids are simply the row positions.
		return position;
	}

	class ViewHolder {

		private TextView title;
		private TextView time;
		private TextView name;
	}
}
