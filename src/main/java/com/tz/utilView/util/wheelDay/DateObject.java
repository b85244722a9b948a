package com.tz.utilView.util.wheelDay;

import com.tz.utilView.util.wheelDay.widget.DatePicker;

/**
 * One wheel item: a day (year, month 1-12, day, Calendar day of week) or a half day (上午/下午).
 * listItem is the text the wheel shows.
 */
public class DateObject {
	private int year, month, day, week;
	private String afften;
	private String listItem;

	public DateObject(int year, int month, int day, int week) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.week = week;
		this.listItem = year + "年" + month + "月" + day + "日  " + DatePicker.getDayOfWeekCN(week);
	}

	public DateObject(String afften) {
		this.afften = afften;
		this.listItem = afften;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getWeek() {
		return week;
	}

	public String getAfften() {
		return afften;
	}

	public String getListItem() {
		return listItem;
	}
}
