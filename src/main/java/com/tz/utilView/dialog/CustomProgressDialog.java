/*
 * A loading dialog whose layout holds an image with an animated background. createDialog builds
 * one with a fixed style and layout, and keeps it in a static field that setIsCancelable also
 * updates. The cancelable flag is static, so it is shared by every instance and read at creation
 * time. The animation starts when the window gains focus and stops on dismiss.
 */
package com.tz.utilView.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.obrotia.huanling.R;

public class CustomProgressDialog extends Dialog {
	
	private Context context = null;
	private static CustomProgressDialog customProgressDialog = null;
	/**
	 * Being static, a value set before createDialog applies to the next dialog created; it
	 * defaults to cancelable.
	 */
	private static boolean isCancelable = true;
	
	public CustomProgressDialog(Context context){
		super(context);
		this.context = context;
	}
	
	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	public CustomProgressDialog(Context context,boolean is){
		super(context);
		// This writes the shared static flag, so it also affects dialogs later built by
		// createDialog.
		isCancelable = is;
		this.context = context;
	}
    /**
     * 创建自定义进度对话框
     */
	public static CustomProgressDialog createDialog(Context context){
		customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		customProgressDialog.setCancelable(isCancelable);
		customProgressDialog.setContentView(R.layout.customprogressdialog);
		// This centers the window on both axes; CENTER already covers the two other flags.
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER|Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		return customProgressDialog;
	}
    /**
     * 设置进度对话框是否可以取消
     */
	public static void setIsCancelable(boolean is){
		isCancelable = is;
		// Only the most recently created dialog is updated; earlier ones keep their setting.
		if (customProgressDialog != null)
			customProgressDialog.setCancelable(isCancelable);
	}
    /**
     * 窗口焦点变化时启动加载动画
     */
    public void onWindowFocusChanged(boolean hasFocus){
    	
    	// Without the layout set by createDialog there is no loading view to animate.
        imageView = (ImageView) findViewById(R.id.loadingImageView);
    	if (imageView == null){
    		return;
    	}
        // The layout must give this view an animation-list background, or the cast fails.
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        
        // Focus can change many times, and the isRunning check keeps a running animation from
        // restarting.
        if (animationDrawable!=null && !animationDrawable.isRunning())
        	animationDrawable.start();
    }
    
    AnimationDrawable animationDrawable;
    ImageView imageView;
    
    public void dismiss(){
    	// The animation is stopped first, and the isShowing check skips dismissing a dialog that
    	// is not shown.
    	if (animationDrawable!=null && animationDrawable.isRunning())
    		animationDrawable.stop();
		if(isShowing())
		super.dismiss();
    }
	/**
	 * 标题参数未使用，直接返回当前对话框
	 */
	public CustomProgressDialog setTitile(String strTitle){
		// This returns the dialog from the latest createDialog call, whichever instance it is
		// called on.
		return customProgressDialog;
	}
	
	/**
	 * 提示内容参数未使用，直接返回当前对话框
	 */
	public CustomProgressDialog setMessage(String strMessage){
		return customProgressDialog;
	}
}
