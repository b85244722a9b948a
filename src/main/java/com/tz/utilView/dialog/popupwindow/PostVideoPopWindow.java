/*
 * Shows a full-width popup with two actions and a cancel, and passes the user's choice to the
 * IOnClickListener given to the constructor. The first button calls exitActivity and the second
 * calls delVideo. Each button closes the popup before calling back, and a null listener makes both
 * only close it. The constructor stores the listener before initView wires the buttons.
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

import com.obrotia.huanling.R;

/**
 * 选择视频操作
 * 
 *
 */
public class PostVideoPopWindow extends PopupWindow{

    /**
     * Clicking it calls exitActivity on the listener.
     */
    private Button PhotographButton;
    /**
     * Clicking it calls delVideo on the listener.
     */
    private Button photoButton;
    private Button exitButton;//退出按钮
    private View conentView;
    private IOnClickListener listener;

    private Context context;
    
    public PostVideoPopWindow(Activity context,IOnClickListener listener) {
    	
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listener = listener;
        conentView = inflater.inflate(R.layout.post_video_popup_dialog, null);
        
        initView(conentView);
        
        this.setContentView(conentView);
        
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
     
        this.setFocusable(true);
       
        this.setOutsideTouchable(true);
       
        this.update();
        
        this.setBackgroundDrawable(new ColorDrawable(0));
      
        this.setAnimationStyle(R.style.AnimationPreview);
        
    }
    
    /**
     * Runs once, from the constructor. The handlers read the listener field at click time, not
     * when they are created.
     */
    private void initView(View p){
    	PhotographButton = (Button)p.findViewById(R.id.post_video_popup_dialog_Photograph_btn);
    	photoButton = (Button)p.findViewById(R.id.post_video_popup_dialog_Photo_btn);
    	exitButton = (Button)p.findViewById(R.id.post_video_popup_dialog_exit_btn);
        
        PhotographButton.setOnClickListener(new OnClickListener() {
        	
    		@Override
    		public void onClick(View v) {
    			dismissPopupWindow();
    			if(listener != null){
    				listener.exitActivity();
    			}
    		}
    	});
        
        photoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	dismissPopupWindow();
            	if(listener != null){
    				listener.delVideo();
    			}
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
    	// Acts as a toggle: a second call while the popup is open closes it.
    	if(!isShowing())
            showAsDropDown(v);
        else
            this.dismiss();
    }
    
    /**
     * 销毁window
     */
    public void dismissPopupWindow(){
    	// The isShowing guard makes a repeat call harmless.
    	if(isShowing())
        	dismiss();
    }
    
 

    
    /**
     * Implemented by the caller. Both methods run after the popup has been dismissed.
     */
    public interface IOnClickListener{
    	void exitActivity();
    	void delVideo();
    }

}
