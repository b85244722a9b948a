package com.tz.utilView.util;

/**
 * One cell of a month's attendance calendar: the day of the month (0 for a blank cell before
 * the 1st) and that day's state (1 present, 0 not).
 */
public class AttendanceMap {
	public int day;
	public int state;

	public int getDay() {
		return day;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
