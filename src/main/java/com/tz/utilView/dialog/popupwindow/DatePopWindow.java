/*
 * Bottom popup showing one month as a calendar grid for picking a date. initListData fills list
 * with DateMap cells, first blank padding cells and then one cell per day, marking today and later
 * days by state. MyAdapter draws the cells according to state. A tap closes the popup and reports
 * either the day's date text or an error message through IClickItemListener. The constructor
 * builds only the current month (offset 0).
 */
package com.tz.utilView.dialog.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tz.utilView.util.GetWeek;
import com.obrotia.huanling.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DatePopWindow extends PopupWindow {
	private View conentView;
	private Context context;
	
	/**
	 * Grid position equals list index; it is rebuilt from scratch on each initListData call.
	 */
	private ArrayList<DateMap> list;
	
	private GridView gridView;
	private MyAdapter adapter;

	@SuppressWarnings("deprecation")
	public DatePopWindow(final Context context, final IClickItemListener listener) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;
		
		list = new ArrayList<DateMap>();
		
		conentView = inflater.inflate(R.layout.pop_date, null);
		gridView = (GridView) conentView.findViewById(R.id.pop_date_gridview);
		adapter = new MyAdapter();
		// The adapter must exist before initListData runs, because that method ends by refreshing
		// it.
		gridView.setAdapter(adapter);
		
		initListData(0);

		// 设置popupWindow的View
		this.setContentView(conentView);
		// 设置popupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置popupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置popupWindow弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置popupWindow弹出窗体外部可点击
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置popupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		// The listener passed to the constructor is used directly here, so a null listener throws
		// on the first tap.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				dismissPopupWindow();
				// The window closes before either callback runs. Days after today give an error
				// message instead of a date. Blank leading cells carry no time, so they are
				// ignored.
				if(list.get(position).state == 2){
					listener.setOnItemErrorClick("不能选择今天之后的时间");
				}else if(list.get(position).time != null) {
					listener.setOnItemClick(list.get(position).time);
				}
			}
		});

	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {

		if (!this.isShowing()) {
			// Shown at the bottom of the parent's window with no offset; calling again while open
			// closes it instead.
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			this.dismiss();
		}
	}

	/**
	 * 隐藏popupWindow
	 */
	public void dismissPopupWindow() {
		if (this.isShowing()) {
			this.dismiss();
		}
	}
	
	/**
	 * index counts months back from now: 0 is the current month, 1 the month before, and so on.
	 */
	protected void initListData(int index) {
		list.clear();
		int week = GetWeek.getWeek(index);//一号是周几
		int monthDay = GetWeek.getCurrentMonthDay(index);//当月有多少天
		int today = GetWeek.getTodayNum();//今天
		String month = getMonth(index);//index月前的月份
		
		// Adds week - 1 blank cells (state 0, no time); for example week 3 gives two blanks, so
		// day 1 lands in the third column.
		for (int i = 0; i < week - 1; i++) {
			DateMap map = new DateMap();
			map.day = "";
			map.state = 0;
			list.add(map);
		}
		for (int i = 0; i < monthDay; i++) {
			DateMap map = new DateMap();
			map.day = String.valueOf(i + 1);
			// Today and future marks apply only when index is 0, so every day of an earlier month
			// has state 0. With today = 15: days 1-14 get state 0, day 15 gets state 1, and days
			// 16 onward get state 2.
			if(index == 0 && (i + 1) == today){
				map.state = 1;
			}else if(index == 0 && (i + 1) > today){
				map.state = 2;
			}else {
				map.state = 0;
			}
			// Pads the day to two digits: day 7 becomes month + "-07" and day 12 becomes month +
			// "-12", giving year-month-day text.
			if (i + 1 < 10)
				map.time = month + "-" + "0" + (i + 1);
			else
				map.time = month + "-" + (i + 1);
			list.add(map);
		}
		// Refreshes the grid so a rebuilt month replaces the cells already shown.
		adapter.notifyDataSetChanged();
	}
	
	
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter() {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {

			// Cells are read from list directly, so getItem is never needed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			// A new cell is inflated on every call; convertView is ignored.
			convertView = mInflater.inflate(R.layout.gridview_pop_date_item, null);
			holder.day = (TextView) convertView.findViewById(R.id.gridview_pop_date_item_item_day);
			holder.icon = (ImageView) convertView.findViewById(R.id.gridview_pop_date_item_item_icon);
			// Today shows the icon and the character 今 in place of its number; future days are
			// coloured differently but still rendered.
			if(list.get(position).state == 1){
				holder.icon.setVisibility(View.VISIBLE);
				holder.day.setTextColor(context.getResources().getColor(R.color.color_ffffff));
				holder.day.setText("今");
			}else if(list.get(position).state == 2){
				holder.icon.setVisibility(View.GONE);
				holder.day.setTextColor(context.getResources().getColor(R.color.date_pop_after_today));
				holder.day.setText(list.get(position).day);
			}else {
				holder.icon.setVisibility(View.GONE);
				holder.day.setTextColor(context.getResources().getColor(R.color.date_pop_day));
				holder.day.setText(list.get(position).day);
			}

			return convertView;
		}

		class ViewHolder {
			protected TextView day;
			protected ImageView icon;
		}
	}
	
	public interface IClickItemListener{
		public void setOnItemClick(String date);
		public void setOnItemErrorClick(String msg);
	}
	
	/**
	 * 获取n月前的月
	 * 
	 * @param months
	 * @return
	 */
	private String getMonth(int months) {
		String result = "";
		// Calendar.add rolls the year over, so with months = 1 in January the result is December
		// of the previous year.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.MONTH, -months);
		// Calendar.MONTH is zero-based, hence the +1; months below 10 are zero-padded, so 3
		// becomes "03".
		int month = calendar.get(Calendar.MONTH) + 1;
		int nYear = calendar.get(Calendar.YEAR);
		if (month < 10)
			result = nYear + "-" + "0" + month;
		else
			result = nYear + "-" + month;
		return result;
	}
	
	/**
	 * Blank padding cells have an empty day and a null time, which the click handler uses to
	 * ignore them.
	 */
	protected class DateMap{
		public String day;//Day
		public String time;//Time
		public int state;//0表示普通日或空白格  1表示当天  2表示今天之后的日
	}
}
