/*
 * Builds the pop_wheel_day layout with its half-day part hidden and keeps a formatted date string
 * in selectDate, which starts as the day of construction and is rewritten on every wheel change.
 * OK closes the popup and passes that string to the listener, cancel only closes it, and
 * showPopupWindow toggles the bottom popup.
 */
package com.tz.utilView.dialog.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tz.utilView.util.wheelDay.widget.DatePicker;
import com.obrotia.huanling.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom popup with the day wheel of WheelDayPopWindow but no half-day wheel. OK reports
 * "yyyy-MM-dd    星期X" (today until the wheel moves).
 */
public class WheelDayAndWeekPopWindow extends PopupWindow {

	/**
	 * Set at construction time, so until the wheel moves it holds the day the popup was built, not
	 * the day it was shown.
	 */
	private String selectDate;

	public WheelDayAndWeekPopWindow(Context context, final IClickOkBtnListener listener) {
		View conentView = LayoutInflater.from(context).inflate(R.layout.pop_wheel_day, null);
		conentView.findViewById(R.id.pop_wheel_day_afften_ap).setVisibility(View.GONE);
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based, so adding 1 gives the values 1 to 12 used in the format
		// below.
		setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK));
		((DatePicker) conentView.findViewById(R.id.pop_wheel_day_day_dp)).setOnChangeListener(new DatePicker.OnChangeListener() {
			@Override
			public void onChange(int year, int month, int day, int dayOfWeek) {
				setDate(year, month, day, dayOfWeek);
			}
		});
		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.AnimationPreview);
		conentView.findViewById(R.id.pop_wheel_day_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		conentView.findViewById(R.id.pop_wheel_day_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.setOnClickOkBtn(selectDate);
			}
		});
	}

	private void setDate(int year, int month, int day, int dayOfWeek) {
		// Locale.CHINA keeps plain digits; month 3 and day 7 become "03" and "07", followed by
		// four spaces and the weekday name from getDayOfWeekCN.
		selectDate = String.format(Locale.CHINA, "%d-%02d-%02d", year, month, day) + "    " + DatePicker.getDayOfWeekCN(dayOfWeek);
	}

	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			dismiss();
		}
	}

	public interface IClickOkBtnListener {
		void setOnClickOkBtn(String date);
	}
}
