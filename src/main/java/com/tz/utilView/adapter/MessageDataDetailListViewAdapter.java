/*
 * Fills a list view with one row per class, showing the class name, three head counts and a grid
 * built from that class's own nested list. Rows are recycled through a ViewHolder kept in the view
 * tag. The grid inside each row is fed by a MessageDataDetailGridViewAdapter.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.utilView.actView.stas.MessageDataDetailActivity;
import com.tz.utilView.util.GalleryGridView;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class MessageDataDetailListViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MessageDataDetailActivity.ClassMap> list;

	public MessageDataDetailListViewAdapter(Context con,
			ArrayList<MessageDataDetailActivity.ClassMap> list) {
		this.list = list;
		this.context = con;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_data_detail_listview_item, null);
			holder.className = (TextView) convertView
					.findViewById(R.id.message_data_detail_listview_item_classname);
			holder.readNum = (TextView) convertView
					.findViewById(R.id.message_data_detail_listview_item_read_no);
			holder.noReadNum = (TextView) convertView
					.findViewById(R.id.message_data_detail_listview_item_no_read_no);
			holder.noReceiveNum = (TextView) convertView
					.findViewById(R.id.message_data_detail_listview_item_no_receive);
			holder.gridView = (GalleryGridView) convertView
					.findViewById(R.id.message_data_detail_listview_item_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A fresh grid adapter is built on every getView call, recycled rows included. This way
		// the grid shows the entries of the class at this position rather than those of the class
		// the row last displayed.
		MessageDataDetailGridViewAdapter adapter = new MessageDataDetailGridViewAdapter(
				context, list.get(position).list);
		holder.className.setText(list.get(position).className);
		// Each count is concatenated between a label and a unit, so a read count of 12 is shown as
		// "已阅：12人".
		holder.readNum.setText("已阅：" + list.get(position).read + "人");
		holder.noReadNum.setText("未阅：" + list.get(position).noRead + "人");
		holder.noReceiveNum.setText("未收到：" + list.get(position).noReceive + "人");
		holder.gridView.setAdapter(adapter);
		// The listener is set on every bind, replacing whichever one the row held from its
		// previous position.
		holder.gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position2, long id) {
					}
				});

		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids mirror positions, as in the message list adapter.
		return position;
	}

	class ViewHolder {
		private TextView className;
		private TextView readNum;
		private TextView noReadNum;
		private TextView noReceiveNum;
		private GalleryGridView gridView;
	}
}
