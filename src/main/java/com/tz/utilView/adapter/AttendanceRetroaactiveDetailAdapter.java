/*
 * Binds each student's attendance record to a list row that shows the name and up to six time
 * slots, map1 to map6, each with a time label and a photo marker. getView reuses rows through a
 * ViewHolder tag and fills each slot from the record. It then attaches click listeners that look
 * the record up again at click time and pass the slot's image path to goOtherActivity.
 * goOtherActivity opens ImagePagerActivity on the full image URL.
 */
package com.tz.utilView.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.utilView.actView.ImagePagerActivity;
import com.tz.utilView.http.util.GetClassStudentsAttendanceHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class AttendanceRetroaactiveDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GetClassStudentsAttendanceHttp.AttendanceMap> list;

	public AttendanceRetroaactiveDetailAdapter(Context context,
			ArrayList<GetClassStudentsAttendanceHttp.AttendanceMap> list) {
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A row is inflated and its views are looked up only once; recycled rows get the holder
		// back from the tag, so every slot below must be set again on each call.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_activity_attendance_retroactive_item,
					null);

			viewHolder.name = (TextView) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_name);
			viewHolder.time1 = (TextView) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_time_one);
			viewHolder.time2 = (TextView) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_time_two);
			viewHolder.time3 = (TextView) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_time_three);
			viewHolder.time4 = (TextView) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_time_four);
			viewHolder.time5 = (TextView) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_time_five);
			viewHolder.time6 = (TextView) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_time_six);
			viewHolder.img1 = (ImageView) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_img_one);
			viewHolder.img2 = (ImageView) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_img_two);
			viewHolder.img3 = (ImageView) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_img_three);
			viewHolder.img4 = (ImageView) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_img_four);
			viewHolder.img5 = (ImageView) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_img_five);
			viewHolder.img6 = (ImageView) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_img_six);
			viewHolder.layout1 = (LinearLayout) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_layout_one);
			viewHolder.layout2 = (LinearLayout) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_layout_two);
			viewHolder.layout3 = (LinearLayout) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_layout_three);
			viewHolder.layout4 = (LinearLayout) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_layout_four);
			viewHolder.layout5 = (LinearLayout) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_layout_five);
			viewHolder.layout6 = (LinearLayout) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_layout_six);
			// The view with the _four1 id is the container that is shown or hidden for slot 4,
			// while layout4 is the view that receives slot 4's clicks.
			viewHolder.layout7 = (LinearLayout) convertView
					.findViewById(R.id.attendance_retroactive_activity_listview_item_layout_four1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.name.setText(list.get(position).name);

		// A non-null slot shows its time plus getMsg(mold). The photo icon appears when imgUrl is
		// non-empty, and the default image when it is null or "". When the slot is null, the time
		// is cleared and the image hidden so a recycled row shows nothing stale.
		if (list.get(position).map1 != null) {
			String imgUrl = list.get(position).map1.imgUrl;
			viewHolder.layout1.setVisibility(View.VISIBLE);
			viewHolder.time1.setText(list.get(position).map1.time
					+ getMsg(list.get(position).map1.mold));
			viewHolder.img1.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(imgUrl)) {
				viewHolder.img1.setImageResource(R.drawable.attendance_photo_icon);
			} else {
				viewHolder.img1.setImageResource(R.drawable.image_default);
			}
		} else {
			viewHolder.time1.setText("");
			viewHolder.img1.setVisibility(View.GONE);
		}

		if (list.get(position).map2 != null) {
			String imgUrl = list.get(position).map2.imgUrl;
			viewHolder.layout2.setVisibility(View.VISIBLE);
			viewHolder.time2.setText(list.get(position).map2.time
					+ getMsg(list.get(position).map2.mold));
			viewHolder.img2.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(imgUrl)) {
				viewHolder.img2.setImageResource(R.drawable.attendance_photo_icon);
			} else {
				viewHolder.img2.setImageResource(R.drawable.image_default);
			}
		} else {
			viewHolder.time2.setText("");
			viewHolder.img2.setVisibility(View.GONE);
		}

		if (list.get(position).map3 != null) {
			String imgUrl = list.get(position).map3.imgUrl;
			viewHolder.layout3.setVisibility(View.VISIBLE);
			viewHolder.time3.setText(list.get(position).map3.time
					+ getMsg(list.get(position).map3.mold));
			viewHolder.img3.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(imgUrl)) {
				viewHolder.img3.setImageResource(R.drawable.attendance_photo_icon);
			} else {
				viewHolder.img3.setImageResource(R.drawable.image_default);
			}
		} else {
			viewHolder.time3.setText("");
			viewHolder.img3.setVisibility(View.GONE);
		}

		// Slot 4 differs from the others: a null map4 hides the whole layout7 container instead of
		// clearing time4 and hiding img4.
		if (list.get(position).map4 != null) {
			String imgUrl = list.get(position).map4.imgUrl;
			viewHolder.layout7.setVisibility(View.VISIBLE);
			viewHolder.time4.setText(list.get(position).map4.time
					+ getMsg(list.get(position).map4.mold));
			viewHolder.img4.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(imgUrl)) {
				viewHolder.img4.setImageResource(R.drawable.attendance_photo_icon);
			} else {
				viewHolder.img4.setImageResource(R.drawable.image_default);
			}
		} else {
			viewHolder.layout7.setVisibility(View.GONE);
		}

		if (list.get(position).map5 != null) {
			String imgUrl = list.get(position).map5.imgUrl;
			viewHolder.layout5.setVisibility(View.VISIBLE);
			viewHolder.time5.setText(list.get(position).map5.time
					+ getMsg(list.get(position).map5.mold));
			viewHolder.img5.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(imgUrl)) {
				viewHolder.img5.setImageResource(R.drawable.attendance_photo_icon);
			} else {
				viewHolder.img5.setImageResource(R.drawable.image_default);
			}
		} else {
			viewHolder.time5.setText("");
			viewHolder.img5.setVisibility(View.GONE);
		}

		if (list.get(position).map6 != null) {
			String imgUrl = list.get(position).map6.imgUrl;
			viewHolder.layout6.setVisibility(View.VISIBLE);
			viewHolder.time6.setText(list.get(position).map6.time
					+ getMsg(list.get(position).map6.mold));
			viewHolder.img6.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(imgUrl)) {
				viewHolder.img6.setImageResource(R.drawable.attendance_photo_icon);
			} else {
				viewHolder.img6.setImageResource(R.drawable.image_default);
			}
		} else {
			viewHolder.time6.setText("");
			viewHolder.img6.setVisibility(View.GONE);
		}

		// Listeners are set again on every bind so that a recycled row captures the current
		// position. Each one reads the list at click time and does nothing if that slot is null.
		viewHolder.layout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.get(position).map1 == null) {
					return;
				}
				goOtherActivity(position, list.get(position).map1.imgUrl);
			}
		});

		viewHolder.layout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.get(position).map2 == null) {
					return;
				}
				goOtherActivity(position, list.get(position).map2.imgUrl);
			}
		});

		viewHolder.layout3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.get(position).map3 == null) {
					return;
				}
				goOtherActivity(position, list.get(position).map3.imgUrl);
			}
		});

		// The listener goes on layout4, although slot 4's visibility is driven by layout7.
		viewHolder.layout4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.get(position).map4 == null) {
					return;
				}
				goOtherActivity(position, list.get(position).map4.imgUrl);
			}
		});

		viewHolder.layout5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.get(position).map5 == null) {
					return;
				}
				goOtherActivity(position, list.get(position).map5.imgUrl);
			}
		});

		viewHolder.layout6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.get(position).map6 == null) {
					return;
				}
				goOtherActivity(position, list.get(position).map6.imgUrl);
			}
		});

		return convertView;
	}

	/**
	 * The position argument is not read. An empty or null path opens nothing.
	 */
	protected void goOtherActivity(int position, String imageUrl) {
		if (TextUtils.isEmpty(imageUrl)) {
			return;
		}

		Intent intent = new Intent();
		intent.setClass(context, ImagePagerActivity.class);
		intent.putExtra("image_url", "http://pt.example"
				+ imageUrl.replace("~", ""));
		context.startActivity(intent);
	}

	/**
	 * mold must be non-null, since equals is called on it. Every branch is empty and the only
	 * return gives "", so the time label is shown with nothing appended.
	 */
	private String getMsg(String mold) {
		if (mold.equals("1")) {
		} else if (mold.equals("2")) {
		} else if (mold.equals("3")) {
		} else if (mold.equals("6")) {
		} else if (mold.equals("4")) {
		}
		return "";
	}

	class ViewHolder {
		/** 人名 */
		private TextView name;
		/** 时间1 */
		private TextView time1;
		/** 时间2 */
		private TextView time2;
		/** 时间3 */
		private TextView time3;
		/** 时间4 */
		private TextView time4;
		/** 时间5 */
		private TextView time5;
		/** 时间6 */
		private TextView time6;
		/** 图片1 */
		private ImageView img1;
		/** 图片2 */
		private ImageView img2;
		/** 图片3 */
		private ImageView img3;
		/** 图片4 */
		private ImageView img4;
		/** 图片5 */
		private ImageView img5;
		/** 图片6 */
		private ImageView img6;
		/** 各段布局 */
		private LinearLayout layout1;
		/** 各段布局 */
		private LinearLayout layout2;
		/** 各段布局 */
		private LinearLayout layout3;
		/** 各段布局 */
		private LinearLayout layout4;
		/** 各段布局 */
		private LinearLayout layout5;
		/** 各段布局 */
		private LinearLayout layout6;
		/**
		 * Container toggled for slot 4; see the _four1 lookup in getView.
		 */
		private LinearLayout layout7;
	}
}
