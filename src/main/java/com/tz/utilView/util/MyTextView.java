/*
 * Text view that always reports itself as focused, so focus-dependent TextView behaviour runs
 * without real focus.
 */
package com.tz.utilView.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 多行文本的单独滚动
 */
public class MyTextView extends TextView{

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context) {
		super(context);
	}
	 /**
	  * Returns true to every caller, whatever the view's actual focus state is.
	  */
	 @Override
	    public boolean isFocused() {
	        return true;
	    }

}
