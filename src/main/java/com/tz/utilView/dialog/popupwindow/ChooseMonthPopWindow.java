/*
 * Shows a month picker whose wheel is filled with the month strings returned by
 * SemesterMonthInfo.read(). The constructor inflates the layout and wires the wheel and the two
 * buttons. The OK button passes the wheel's current string to the IChooseMonthListener given
 * through setChooseMonthListener and then dismisses; the exit button only dismisses. The listener
 * is read at click time, so it can be set any time before the user confirms.
 */
package com.tz.utilView.dialog.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.util.wheel.OnWheelChangedListener;
import com.tz.utilView.util.wheel.WheelView;
import com.tz.utilView.util.wheel.adapters.ArrayWheelAdapter;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class ChooseMonthPopWindow extends PopupWindow implements OnWheelChangedListener{

    private Activity atx;
    private View conentView;

    private WheelView monthWheel;
    private Button okBtn , exitBtn;
    
    /**
     * The activity is used to inflate the layout and again as the context for the wheel adapter.
     */
    public ChooseMonthPopWindow(Activity atx){
    	this.atx = atx;
    	initPopWindow();
    }
    
   
    /**
     * 初始化弹窗
     */
    protected void initPopWindow(){
        
        // initView runs before setContentView, so every view and listener exists before the window
        // can be shown.
        LayoutInflater inflater = (LayoutInflater) atx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.choose_month_dialog, null);
        
        initView(conentView);
        
        this.setContentView(conentView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // A fully transparent background drawable, so only the layout's own backgrounds show
        // around the content.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
    }
    
    private void initView(View v){
    	monthWheel = (WheelView) v.findViewById(R.id.choose_month_wheel);
    	monthWheel.addChangingListener(this);
    	okBtn = (Button) v.findViewById(R.id.choose_month_ok_btn);
    	exitBtn = (Button) v.findViewById(R.id.choose_month_exit_btn);
    	
    	// A null result is treated like an empty list, which gives a wheel with no items.
    	ArrayList<SemesterMonthInfo> dataList = SemesterMonthInfo.read();
    	if(dataList == null)
    		dataList = new ArrayList<SemesterMonthInfo>();
    	
    	// Copies each entry's month field in order, so wheel index i maps to dataList element i;
    	// the array is final because the OK click handler below reads it.
    	final String[] monthStr = new String[dataList.size()];
    	for(int i = 0 ; i < dataList.size() ; i++){
    		monthStr[i] = dataList.get(i).month;
    	}
    	
    	monthWheel.setViewAdapter(new ArrayWheelAdapter<String>(atx, monthStr));
    	
    	okBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null == listener)
					return;
				
				int currentItem = monthWheel.getCurrentItem();
				// no month to choose when the list is empty
				if(currentItem < 0 || currentItem >= monthStr.length)
					return;
				
				listener.chooseMonthListener(monthStr[currentItem]);
				
				dismissPopupWindow();
			}
		});
    	
    	exitBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});
    }

    
    /**
     * 显示popupWindow
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: a second call while the window is open closes it instead of showing it
        // again.
        if (!this.isShowing()) {
            this.showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }
    
    public void dismissPopupWindow() {
    	if(this.isShowing())
    		this.dismiss();
	}

	@Override
	public void onChanged(WheelView wheel, int arg1, int arg2) {
	}
	
	public IChooseMonthListener listener;
	
	public void setChooseMonthListener(IChooseMonthListener listener){
		this.listener = listener;
	}
	
	public interface IChooseMonthListener{
		public void chooseMonthListener(String month);
	}
}
