/*
 * Builds a full-width input popup whose send button converts and filters the typed text, passes it
 * to the listener, then closes. The overridden dismiss clears the box on every close, and
 * setEditTextHint switches the hint between comment and reply. Without a listener the send button
 * does nothing.
 */
package com.tz.utilView.dialog.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

/**
 * Comment input bar of the home circle (same pattern as CommitLogBookMarkWindow). The typed text
 * goes to IReviewSendMessageListener.reviewSendMsg.
 */
public class SendMessagePopWindow extends PopupWindow {

	private Context context;
	private EditText editText;
	private IReviewSendMessageListener listener;

	public SendMessagePopWindow(Activity context) {
		this.context = context;
		View conentView = LayoutInflater.from(context).inflate(R.layout.send_review_popup_dialog, null);
		editText = (EditText) conentView.findViewById(R.id.send_review_popup_dialog_edit);
		conentView.findViewById(R.id.send_review_popup_dialog_sendBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, the tap is ignored and the popup stays open with its text.
				if (listener == null)
					return;
				String text = Tools.utf8ToUnicode(editText.getText().toString());
				// Every occurrence of "ffff" is removed from the converted text before trimming,
				// so text that this reduces to nothing is refused just like empty input.
				text = text.replaceAll("ffff", "").trim();
				if (TextUtils.isEmpty(text)) {
					// On empty input the popup stays open so the user can keep typing; only a
					// successful send closes it.
					Toast.makeText(SendMessagePopWindow.this.context, "请输入评论内容", Toast.LENGTH_SHORT).show();
					return;
				}
				listener.reviewSendMsg(text);
				dismiss();
			}
		});

		this.setContentView(conentView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setAnimationStyle(R.style.AnimationPreview);
	}

	/** An empty name is a comment on the post, any other a reply to that name. */
	public void setEditTextHint(String name) {
		editText.setHint(TextUtils.isEmpty(name) ? "评论" : "回复" + name);
	}

	public void setListener(IReviewSendMessageListener listener) {
		this.listener = listener;
	}

	public interface IReviewSendMessageListener {
		void reviewSendMsg(String msg);
	}

	@Override
	public void dismiss() {
		// Clearing here covers every close path that goes through dismiss, so each new comment or
		// reply starts with an empty box.
		editText.setText(null);
		super.dismiss();
	}
}
