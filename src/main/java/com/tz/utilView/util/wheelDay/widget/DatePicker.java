/*
 * Builds a single non-cyclic WheelView of 731 consecutive days and passes each wheel change to an
 * OnChangeListener as the chosen day's year, month, day and day of week. The DateObject list is
 * shared by two users: the adapter shows it, and the wheel listener looks up the new index in it.
 */
package com.tz.utilView.util.wheelDay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tz.utilView.util.wheelDay.DateObject;
import com.tz.utilView.util.wheelDay.OnWheelChangedListener;
import com.tz.utilView.util.wheelDay.StringWheelAdapter;
import com.tz.utilView.util.wheelDay.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日期选择器: one wheel of days, from a year before today to a year after, starting on today.
 * Each change reports year, month (1-12), day and the Calendar day of week.
 */
public class DatePicker extends LinearLayout {
	/**
	 * Days on each side of today. The list holds 2 * 365 + 1 = 731 days, with today at index 365.
	 */
	private static final int DAYS = 365;
	private static final String[] WEEK_CN = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	private ArrayList<DateObject> dateObjects;
	private OnChangeListener onChangeListener;
	private WheelView wheelView;

	public DatePicker(Context context) {
		super(context);
		init(context);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		dateObjects = new ArrayList<>();
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -DAYS);
		for (int i = 0; i <= DAYS * 2; i++) {
			// Calendar months start at 0, hence the + 1.
			dateObjects.add(new DateObject(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK)));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		wheelView = new WheelView(context);
		wheelView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Reports 12 as the maximum length, which makes the wheel twelve text sizes wide.
		wheelView.setAdapter(new StringWheelAdapter(dateObjects, 12));
		wheelView.setVisibleItems(3);
		wheelView.setCyclic(false);
		// Starts on today. The listener is only added afterwards, so this first move is not
		// reported.
		wheelView.setCurrentItem(DAYS);
		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (onChangeListener != null) {
					DateObject d = dateObjects.get(newValue);
					onChangeListener.onChange(d.getYear(), d.getMonth(), d.getDay(), d.getWeek());
				}
			}
		});
		addView(wheelView);
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	/** Calendar.SUNDAY (1) gives 星期日, Calendar.MONDAY (2) gives 星期一, and so on. */
	public static String getDayOfWeekCN(int dayOfWeek) {
		return WEEK_CN[(dayOfWeek - 1 + 7) % 7];
	}

	public interface OnChangeListener {
		void onChange(int year, int month, int day, int dayOfWeek);
	}
}
