/*
 * Offers delete and rename actions for one group, shown centred over a parent view. The caller
 * stores the group's index with setPosition and a handler with setListener before showing. Each
 * action button passes the stored index to the matching IitemClickListener method and then closes
 * the window, while exitLayout and exitView only close it.
 */
package com.tz.utilView.dialog.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obrotia.huanling.R;

public class DelGroupPopWindow extends PopupWindow {

	private View conentView;

	private LinearLayout delLayout , changeLayout , exitLayout;
	private View exitView;

	/**
	 * All views are looked up and their click handlers attached here, so setPosition and
	 * setListener only change the values those handlers read at click time.
	 */
	public DelGroupPopWindow(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.del_group_pop, null);

		delLayout = (LinearLayout) conentView.findViewById(R.id.del_group_pop_del_layout);
		changeLayout = (LinearLayout) conentView.findViewById(R.id.del_group_pop_change_layout);
		exitLayout = (LinearLayout) conentView.findViewById(R.id.del_group_pop_exit_layout);
		exitView = conentView.findViewById(R.id.del_group_pop_exit_view);

		this.setContentView(conentView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		// Uses the AnimationPreview style for its show and hide transitions.
		this.setAnimationStyle(R.style.AnimationPreview);
		
		exitLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismissPopupWindow();
			}
		});

		delLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onDelGroup(position);
				dismissPopupWindow();
			}
		});

		changeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.changeName(position);
				dismissPopupWindow();
			}
		});

		exitView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismissPopupWindow();
			}
		});
	}

	/**
	 * Defaults to 0 until setPosition is called, so a caller that skips it reports index 0.
	 */
	private int position;

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// Toggle: calling again while the window is open closes it instead.
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}

	public void dismissPopupWindow() {
		if (this.isShowing())
			this.dismiss();
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setListener(IitemClickListener listener) {
		this.listener = listener;
	}

	private IitemClickListener listener;

	public interface IitemClickListener {
		public void onDelGroup(int position);
		public void changeName(int position);
	}
}
