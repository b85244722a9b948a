/*
 * Builds a full-width bottom popup with an edit box prefilled with the given text. OK closes it
 * and passes the trimmed text to the listener, and cancel only closes it. showPopupWindow switches
 * between showing and closing.
 */
package com.tz.utilView.dialog.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.obrotia.huanling.R;

/**
 * Bottom popup for editing a description: it opens with the given text, and OK hands the edited
 * text to IClickOkBtnListener.
 */
public class AddTextPopWindow extends PopupWindow {

	public AddTextPopWindow(Activity context, String text, final IClickOkBtnListener listener) {
		View conentView = LayoutInflater.from(context).inflate(R.layout.pop_add_text, null);
		final EditText editText = (EditText) conentView.findViewById(R.id.pop_add_text_edit);
		// The edit box keeps its content between showings of the same instance, so any text left
		// after a cancel is still there the next time.
		editText.setText(text);

		conentView.findViewById(R.id.pop_add_text_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		conentView.findViewById(R.id.pop_add_text_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The text is trimmed first, so "  note " arrives as "note" and whitespace-only
				// input arrives as an empty string.
				listener.setOnClickOkBtn(editText.getText().toString().trim());
			}
		});

		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Resizes the window for the soft keyboard so the edit box stays above it.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setAnimationStyle(R.style.AnimationPreview);
	}

	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			dismiss();
		}
	}

	public interface IClickOkBtnListener {
		void setOnClickOkBtn(String text);
	}
}
