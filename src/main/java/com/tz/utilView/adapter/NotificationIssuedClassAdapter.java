/*
 * Shows a checkable list of classes, each labelled as name(parents), and keeps each map's isCheck
 * flag in step with its checkbox. Every check change, whether from the box itself or from a tap on
 * the row layout, is handled the same way. The new state is written into the map and then reported
 * through the IItemOnClickListener given to the constructor.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.util.NotificationIssuedClassMap;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * 班级列表的适配器
 * 
 * @ClassName NotificationIssuedClassAdapter
 */
public class NotificationIssuedClassAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private ArrayList<NotificationIssuedClassMap> list;

	private Context context;

	/**
	 * Required, because the check listener calls it without a null check.
	 */
	private IItemOnClickListener listener;

	public NotificationIssuedClassAdapter(Context context, ArrayList<NotificationIssuedClassMap> list, IItemOnClickListener listener) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int currentPosition, View convertview, ViewGroup arg2) {
		// 条目数据
		final NotificationIssuedClassMap map = list.get(currentPosition);
		final ViewHolder holder;
		final View currentView;
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = mInflater.inflate(R.layout.notification_issued_class_item, null);
			holder.checkBox = (CheckBox) convertview.findViewById(R.id.notification_issued_class_item_checkbox);
			holder.nameTextView = (TextView) convertview.findViewById(R.id.notification_issued_class_item_textview);
			holder.itemLayout = (RelativeLayout) convertview.findViewById(R.id.notification_issued_class_item_layout);
			convertview.setTag(holder);
			currentView = convertview;
		} else {
			holder = (ViewHolder) convertview.getTag();
			currentView = convertview;
		}

		holder.nameTextView.setText(map.getName() + "(" + map.getParents() + ")");
		// The old listener is removed before setChecked; otherwise restoring this row's state on a
		// recycled view would fire the previous row's listener, changing that other map and
		// calling back for it.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(map.getIsCheck());

		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A tap anywhere on the row flips the box; the box's own listener writes the new
				// state back into the map and then reports it.
				holder.checkBox.setChecked(!holder.checkBox.isChecked());
			}
		});

		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				map.setIsCheck(arg1);
				listener.onClick(map.getIsCheck());
			}
		});

		return currentView;
	}

	class ViewHolder {

		protected CheckBox checkBox;

		protected TextView nameTextView;

		protected RelativeLayout itemLayout;

	}

	public interface IItemOnClickListener {

		/**
		 * Receives only the new check state, not the position or the class that changed.
		 */
		void onClick(boolean isCheck);
	}

}
