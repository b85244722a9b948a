/*
 * Builds a popup of four filter buttons that share this one click handler. Each click closes the
 * popup and, if a listener is set, reports the type string for that button.
 */
package com.tz.utilView.dialog.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obrotia.huanling.R;

/**
 * 日志类型筛选：全部、日报、周报、月报，选中后把类型（""、"day"、"week"、"month"）交给监听器
 */
public class SelectLogBookTypeWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * May stay null, in which case onClick only closes the popup.
	 */
	private IChoseLogbookTypeClickListener listener;

	public SelectLogBookTypeWindow(Activity context) {
		View conentView = LayoutInflater.from(context).inflate(R.layout.select_logbook_type_window, null);
		conentView.findViewById(R.id.select_logbook_type_all).setOnClickListener(this);
		conentView.findViewById(R.id.select_logbook_type_day).setOnClickListener(this);
		conentView.findViewById(R.id.select_logbook_type_week).setOnClickListener(this);
		conentView.findViewById(R.id.select_logbook_type_month).setOnClickListener(this);
		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setListener(IChoseLogbookTypeClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The popup closes before the listener check, so with no listener a click just closes it.
		dismiss();
		if (listener == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.select_logbook_type_day) {
			listener.onClick("day");
		} else if (id == R.id.select_logbook_type_week) {
			listener.onClick("week");
		} else if (id == R.id.select_logbook_type_month) {
			listener.onClick("month");
		} else {
			listener.onClick("");
		}
	}

	public interface IChoseLogbookTypeClickListener {
		void onClick(String type);
	}
}
