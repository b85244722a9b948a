/*
 * Bottom-anchored popup for choosing a day and a half-day period, returned to the caller as one
 * string. The constructor inflates the layout, seeds selectDate from the current calendar and
 * registers listeners on the two wheel pickers. Each wheel change overwrites the shared selectDate
 * or selectAfften field. Cancel only dismisses the popup. OK dismisses it and then hands the
 * listener selectDate, four spaces and selectAfften.
 */
package com.tz.utilView.dialog.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.tz.utilView.util.wheelDay.widget.AfftenPicker;
import com.tz.utilView.util.wheelDay.widget.DatePicker;
import com.obrotia.huanling.R;

import java.util.Calendar;

public class WheelDayPopWindow extends PopupWindow {

	private View conentView;
	private Button cancelBtn;
	private Button okBtn;
	private DatePicker dayDp;
	private AfftenPicker afftenAp;
	private Calendar calendar;
	private String selectDate;
	/**
	 * Default half-day label, kept until the period wheel reports a change.
	 */
	private String selectAfften = "上午";
	
	public WheelDayPopWindow(Context context,final IClickOkBtnListener listener) {
		LayoutInflater inflater = (LayoutInflater) context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_wheel_day, null);

		cancelBtn = (Button) conentView.findViewById(R.id.pop_wheel_day_cancel);
		okBtn = (Button) conentView.findViewById(R.id.pop_wheel_day_ok);
		calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1. The text is year-month-day, four spaces,
		// then the weekday text from DatePicker, the same shape dpOnchanghelistener builds later.
		selectDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "    " +
				DatePicker.getDayOfWeekCN(calendar.get(Calendar.DAY_OF_WEEK));
		dayDp = (DatePicker) conentView.findViewById(R.id.pop_wheel_day_day_dp);
		afftenAp = (AfftenPicker) conentView.findViewById(R.id.pop_wheel_day_afften_ap);
		// Until a wheel fires its listener, OK delivers the values seeded at construction, so a
		// user who scrolls nothing gets today and the default period.
		dayDp.setOnChangeListener(dpOnchanghelistener);
		afftenAp.setOnChangeListener(tpOnchanghelistener);

		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.AnimationPreview);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopupWindow();
				listener.setOnClickOkBtn(selectDate + "    " + selectAfften);
			}
		});

	}

	DatePicker.OnChangeListener dpOnchanghelistener = new DatePicker.OnChangeListener() {

		@Override
		public void onChange(int year, int month, int day, int dayOfWeek) {
			selectDate = year + "-" + month + "-" + day + "    " + DatePicker.getDayOfWeekCN(dayOfWeek);
		}
	};

	AfftenPicker.OnChangeListener tpOnchanghelistener = new AfftenPicker.OnChangeListener() {
		
		@Override
		public void onChange(String afften) {
			selectAfften = afften;
		}
	};
	/**
	 *	功能:显示PopWindow
	 *	@param parent
	 */
	public void showPopupWindow(View parent) {
		// Acts as a toggle: a call while the popup is already showing dismisses it instead of
		// showing it again.
		if(!isShowing()) {
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}else {
			dismiss();
		}
	}
	/**
	 *	功能:隐藏PopWindow
	 *
	 */
	public void dismissPopupWindow() {
		if(isShowing()) {
			dismiss();
		}
	}
	/**
	 *	功能:IClickOkBtnListener
	 *		 确认监听器
	 *
	 */
	public interface IClickOkBtnListener{
		void setOnClickOkBtn(String date);
	}
}
