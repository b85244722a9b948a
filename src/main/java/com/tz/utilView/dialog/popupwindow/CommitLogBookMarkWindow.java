/*
 * Provides a text input window for writing a reply, with a send button that hands the cleaned text
 * to an ICommitLogBookMarListener. setEditText can prefill a reply prefix naming a user. The
 * overridden dismiss clears the text and hint on every close, so each opening starts empty.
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
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tz.utilView.util.ContainsEmojiEditText;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

public class CommitLogBookMarkWindow extends PopupWindow {

	private Context context;
	private View conentView;
	private ContainsEmojiEditText editText;
	private Button sendButton;
	
	
	/**
	 * A null or empty name leaves the current text untouched; otherwise the text becomes the reply
	 * prefix plus the name and a space, with the cursor placed at the end so typing continues
	 * after it.
	 */
	public void setEditText(String name){
		if(TextUtils.isEmpty(name))
			return;
		
		editText.setText("回复:@" + name + " ");
		editText.setSelection(editText.getText().length());
	}
	
	public CommitLogBookMarkWindow(Activity context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		conentView = inflater.inflate(R.layout.commit_logbook_mark_popup_dialog, null);
		initView(conentView);

		this.setContentView(conentView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		// ADJUST_RESIZE lets the window shrink to stay above the soft keyboard while typing.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setAnimationStyle(R.style.AnimationPreview);
	}

	private void initView(View v) {
		editText = (ContainsEmojiEditText) v.findViewById(R.id.send_review_popup_dialog_edit);
		sendButton = (Button) v.findViewById(R.id.send_review_popup_dialog_sendBtn);

		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener the click does nothing and the typed text stays.
				if (null == listener)
					return;
				
				// The text is passed through Tools.utf8ToUnicode, every "ffff" substring is
				// removed and the result is trimmed; if nothing is left, a short toast appears and
				// nothing is sent.
				String text = editText.getText().toString();
				text = Tools.utf8ToUnicode(text);
				text = text.replaceAll("ffff", "");
				text = text.trim();

				if (TextUtils.isEmpty(text)) {
					Toast.makeText(context, "回复", Toast.LENGTH_SHORT).show();
					return;
				}
				
				listener.reviewSendMsg(text);
				editText.setText("");
				dismiss();
			}
		});
	}


	public void setListener(ICommitLogBookMarListener listener) {
		this.listener = listener;
	}

	public interface ICommitLogBookMarListener {
		public void reviewSendMsg(String msg);
	}

	private ICommitLogBookMarListener listener;

	@Override
	public void dismiss() {
		
		if(editText != null){
			editText.setText(null);
			editText.setHint(null);
		}
		
		super.dismiss();
	}
	
}
