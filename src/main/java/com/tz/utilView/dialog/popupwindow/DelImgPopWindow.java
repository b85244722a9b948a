/*
 * Shows a full-width, focusable popup with a title and a delete button, used to confirm removing
 * an image. The constructor stores the title and the listener before initView runs, because
 * initView reads both to fill the title text and wire the buttons. The delete button closes the
 * popup and only then calls the listener's del, so the caller's handler runs with the window
 * already gone. The cancel button and the background view only close it.
 */
package com.tz.utilView.dialog.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrotia.huanling.R;

/**
 * 删除图片窗口 
 * 
 *
 */
public class DelImgPopWindow extends PopupWindow{

    private Button delBtn;//删除按钮
    private Button exitButton;//退出按钮
    private TextView titleTextView;
    private View conentView;
    private String title;
    private View bgImg;
    private IOnClickListener listener;

    
    /**
     * title is shown exactly as given. listener may be null, in which case the delete button only
     * closes the popup.
     */
    public DelImgPopWindow(Activity context,String title,IOnClickListener listener) {
    	
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
		this.title = title;
        conentView = inflater.inflate(R.layout.popwindow_del_img, null);
        
        initView(conentView);
        
        this.setContentView(conentView);
        
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
     
        this.setFocusable(true);
       
        this.setOutsideTouchable(true);
       
        this.update();
        
        // Sets a fully transparent background (colour 0). On older platform levels a PopupWindow
        // needs a background for outside touches and the back key to dismiss it.
        this.setBackgroundDrawable(new ColorDrawable(0));
      
        this.setAnimationStyle(R.style.AnimationPreview);
        
    }
    
    /**
     * Called from the constructor before setContentView. It holds on to the inflated buttons, so
     * the fields are set once and never replaced.
     */
    private void initView(View p){
    	delBtn = (Button)p.findViewById(R.id.popwindow_del_img_del_btn);
    	exitButton = (Button)p.findViewById(R.id.popwindow_del_img_cancle_btn);
    	titleTextView = (TextView)p.findViewById(R.id.popwindow_del_img_title_textview);
    	bgImg = p.findViewById(R.id.popwindow_del_bg);
    	titleTextView.setText(title);
    	delBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
				if(listener != null){
					listener.del();
				}
			}
		});
        
    	
    	bgImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});
        exitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	dismissPopupWindow();
            }
        });
       
    }
    
    /**
     * 显示window
     * @param v
     */
    public void showPopupWindow(View v){
    	// Acts as a toggle: a second call while the popup is open closes it instead of showing it
    	// again.
    	if(!isShowing())
            showAsDropDown(v);
        else
            this.dismiss();
    }
    
    /**
     * 销毁window
     */
    public void dismissPopupWindow(){
    	// The isShowing guard makes a call on an already closed window do nothing, so every click
    	// handler can call it freely.
    	if(isShowing())
        	dismiss();
    }
    

    /**
     * Supplied by the caller to act once deletion is confirmed. The window has already been
     * dismissed when del runs.
     */
    public interface IOnClickListener{
    	/**
    	 * 删除
    	 */
    	void del();
    }
}
