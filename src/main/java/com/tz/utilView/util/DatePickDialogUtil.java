/*
 * Opens a date picker that starts from the date in the TextView's text, or from today when that
 * text does not parse. The picked date is written back into the same view.
 */
package com.tz.utilView.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框：选中的日期以 yyyy-MM-dd 写入给定的 TextView，起始日期取自它现有的文字（否则今天）
 */
public class DatePickDialogUtil {

	private Activity activity;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	public DatePickDialogUtil(Activity activity) {
		this.activity = activity;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		Calendar calendar = Calendar.getInstance();
		try {
			// A parse failure leaves the calendar at the current date.
			calendar.setTime(format.parse(inputDate.getText().toString()));
		} catch (ParseException e) {
			// 不是日期（如"未知"）时从今天开始
		}
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				// DatePicker months are 0-based, like Calendar's, so they are passed through
				// unchanged. The time of day is dropped by the format.
				picked.set(year, monthOfYear, dayOfMonth);
				inputDate.setText(format.format(picked.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle("时间选择");
		dialog.show();
		// The dialog is already shown; the caller gets it only to hold or dismiss.
		return dialog;
	}
}
