/*
 * An EditText subclass that installs a TextWatcher at construction to undo multi-character
 * insertions that containsEmoji flags. beforeTextChanged records the text and the selection end.
 * onTextChanged checks the inserted slice and, if it is flagged, restores the recorded text and
 * moves the cursor to the end. The resetText flag makes the watcher skip the callbacks fired by
 * that restoring setText. With the classifier as shown, every character counts as ordinary, so
 * containsEmoji returns false and no input is undone.
 */
package com.tz.utilView.util;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

//过滤表情
public class ContainsEmojiEditText extends EditText {
	private Context mContext;
	private String inputAfterText;
	/**
	 * The selection end recorded just before an edit; it is the start of the slice that gets
	 * checked.
	 */
	private int cursorPos;
	private boolean resetText;

	public ContainsEmojiEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initEditText();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initEditText();
	}

	public ContainsEmojiEditText(Context context) {
		super(context);
		this.mContext = context;
		initEditText();
	}

	private void initEditText() {
		this.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!resetText) {
					// Only insertions of two or more characters are checked, so a single typed
					// character is never tested.
					if (count >= 2) {

						// Guards subSequence against running past the end. For example, with the
						// cursor at 3 and 4 characters pasted into abcdef, the length is 10 and
						// the slice runs from 3 to 7.
						if (s.length() >= cursorPos + count) {
							CharSequence input = s.subSequence(cursorPos,
									cursorPos + count);

							if (containsEmoji(input.toString())) {
								// The flag is set before setText because setText fires this
								// watcher again; both callbacks then skip, and the else branch
								// clears the flag.
								resetText = true;

								setText(inputAfterText);

								CharSequence text = ContainsEmojiEditText.this
										.getText();
								if (text instanceof Spannable) {
									Spannable spanText = (Spannable) text;
									Selection.setSelection(spanText,
											text.length());
								}
							}
						}

					}
				} else {
					resetText = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (!resetText) {
					cursorPos = ContainsEmojiEditText.this.getSelectionEnd();
					inputAfterText = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	/**
	 * 检测是否有emoji表情
	 */
	public static boolean containsEmoji(String source) {
		// Scans one UTF-16 char at a time and returns at the first char the classifier rejects; an
		// empty string returns false.
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isNonEmojiCharacter(codePoint)) {
				// 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否是普通字符(非Emoji)，目前所有字符都视为普通字符
	 */
	private static boolean isNonEmojiCharacter(char codePoint) {
		return true;
	}
}
