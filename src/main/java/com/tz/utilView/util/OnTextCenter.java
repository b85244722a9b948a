/*
 * Draws the current progress number centred inside an ArcProgress as its centre-draw callback, in
 * a configurable colour and size.
 */
package com.tz.utilView.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tz.utilView.dialog.ArcProgress;

/**
 * 
 * 描述: 显示中间进度值
 * 详情:实现OnCenterDraw接口
 *
 */
public class OnTextCenter implements ArcProgress.OnCenterDraw {
	
	/**
	 * 中间文字颜色,默认灰色
	 */
	private int textColor = Color.GRAY;
	/**
	 * 中间文字大小,默认50
	 */
	private int textSize = 50;
	
	public OnTextCenter() {
		super();
	}
	
	public OnTextCenter(int textColor, int textSize) {
		super();
		this.textColor = textColor;
		this.textSize = textSize;
	}


	@Override
	public void draw(Canvas canvas, RectF mRectF, float centerX,
			float centerY, float mProgressSweep,int progress) {
		//定义画笔
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStrokeWidth(35);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		String txt = String.valueOf(progress);
		float txtW = textPaint.measureText(txt);
		// Moving left by half the measured width centres the text horizontally; for example, width
		// 60 at centerX 200 gives x = 170.
		float x = centerX-txtW/2;
		// Ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
		// the glyphs are centred vertically; for example, ascent -40 and descent 10 give y =
		// centerY + 15.
		float y = centerY-(textPaint.descent()+textPaint.ascent())/2;
		canvas.drawText(txt, x, y, textPaint);
	}

}
