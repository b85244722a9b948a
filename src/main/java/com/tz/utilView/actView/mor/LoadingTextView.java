package com.tz.utilView.actView.mor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The loading percentage shown over the live view while a camera's stream starts.
 */
public class LoadingTextView extends TextView {

	public LoadingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
