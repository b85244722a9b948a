package com.tz.utilView.util;

import java.util.Calendar;

/**
 * Calendar helpers for the month grids. monthsAgo counts back from the current month (0 = this
 * month, 1 = last month).
 */
public class GetWeek {

    private static Calendar firstDay(int monthsAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -monthsAgo);
        return c;
    }

    /** Weekday of the month's 1st: 1 = Sunday ... 7 = Saturday, the grid's column of day 1. */
    public static int getWeek(int monthsAgo) {
        return firstDay(monthsAgo).get(Calendar.DAY_OF_WEEK);
    }

    /** Number of days of the month. */
    public static int getCurrentMonthDay(int monthsAgo) {
        return firstDay(monthsAgo).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Months from "yyyy-MM" back to the current month, the monthsAgo of the other calls. */
    public static int monthsAgo(String month) {
        Calendar c = Calendar.getInstance();
        String[] parts = month.split("-");
        return (c.get(Calendar.YEAR) - Integer.parseInt(parts[0])) * 12
                + c.get(Calendar.MONTH) + 1 - Integer.parseInt(parts[1]);
    }

    /** Today's day of the month. */
    public static int getTodayNum() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
