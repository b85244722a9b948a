package com.tz.utilView.actView.mor;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrotia.huanling.R;

import java.text.DecimalFormat;

/**
 * Notice of the video screens that watching costs a fee not paid yet: it shows the fee's name and
 * amount; closing it tells the listener to leave the screen.
 */
public class PayPopWindow extends PopupWindow {

	public PayPopWindow(double fee, String feeName, Context context, final IOnClickListener listener) {
		super(context);
		View conentView = LayoutInflater.from(context).inflate(R.layout.fb_pay_pop, null);
		((TextView) conentView.findViewById(R.id.fb_pay_pop_text))
				.setText(context.getString(R.string.fb_pay_fee, feeName, new DecimalFormat("0.00").format(fee)));
		conentView.findViewById(R.id.fb_pay_pop_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.exitActivity();
				dismiss();
			}
		});
		this.setContentView(conentView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void showPopupWindow(View anchor) {
		showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	public interface IOnClickListener {
		void delVideo();

		void exitActivity();
	}
}
