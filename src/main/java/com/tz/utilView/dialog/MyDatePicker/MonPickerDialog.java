/*
 * Builds a spinner DatePickerDialog, hides the day column of its DatePicker, and keeps the title
 * in step with the selected year and month.
 */
package com.tz.utilView.dialog.MyDatePicker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import com.obrotia.huanling.R;

/**
 * Year-and-month picker: a spinner DatePickerDialog without its day column, titled with the
 * chosen year and month.
 */
public class MonPickerDialog extends DatePickerDialog {

    public MonPickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
        // The day column is found by the platform's internal id name; where that id or view is
        // absent, the lookup yields null and the day column stays visible.
        View day = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (day != null) {
            day.setVisibility(View.GONE);
        }
        // Months arrive 0-based, so monthOfYear 0 is shown as 1.
        setTitle(context.getString(R.string.commons_views_year_month, year, monthOfYear + 1));
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        setTitle(getContext().getString(R.string.commons_views_year_month, year, month + 1));
    }
}
