/*
 * Morning/afternoon picker: init puts two DateObjects (上午 then 下午) in a list, wraps the list in a
 * StringWheelAdapter on one non-cyclic WheelView, and adds that wheel to this layout. Every wheel
 * change runs change(), which passes getAfften(), the entry at the wheel's current index, to the
 * OnChangeListener if one is set.
 */
package com.tz.utilView.util.wheelDay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tz.utilView.util.wheelDay.DateObject;
import com.tz.utilView.util.wheelDay.OnWheelChangedListener;
import com.tz.utilView.util.wheelDay.StringWheelAdapter;
import com.tz.utilView.util.wheelDay.WheelView;

import java.util.ArrayList;

/**
 * 上下午选择器
 *
 * */
public class AfftenPicker extends LinearLayout{

    /**
     * List order matches wheel order, so item i on the wheel is dateObjects.get(i).
     */
    private ArrayList<DateObject> dateObjects;

    //选择变化的回调
    private OnChangeListener onChangeListener;

    private WheelView wheelView;
    /**
     * Used as a scratch reference in init; afterwards it holds the 下午 entry.
     */
    private DateObject dateObject;

    public AfftenPicker(Context context) {
        super(context);
        init(context);
    }
    public AfftenPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){

        dateObjects = new ArrayList<>();
        dateObject = new DateObject("上午");
        dateObjects.add(dateObject);
        dateObject = new DateObject("下午");
        dateObjects.add(dateObject);

        wheelView = new WheelView(context);
        // Width is 150 raw pixels and height wraps content; the right margin is 15 pixels.
        LayoutParams params = new LayoutParams(150, LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,15,0);
        wheelView.setLayoutParams(params);
        wheelView.setAdapter(new StringWheelAdapter(dateObjects,2));
        wheelView.setVisibleItems(3);
        wheelView.setCyclic(false);
        // The field initializer runs right after super() and before init, so this listener is
        // already non-null here.
        wheelView.addChangingListener(onWheelChangedListener);
        addView(wheelView);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener){
        this.onChangeListener = onChangeListener;
    }

    /**
     * Does nothing without a listener; the listener is read at call time, so only changes after
     * setOnChangeListener are reported.
     */
    private void change(){
        if(onChangeListener != null){
            onChangeListener.onChange(getAfften());
        }
    }

    /**
     * Depends on the current item being 0 or 1; index 1 returns the 下午 entry's getAfften().
     */
    public String getAfften(){
        DateObject dateObject = dateObjects.get(wheelView.getCurrentItem());
        return dateObject.getAfften();
    }


    /**
     * Ignores oldValue and newValue and reads the current item again through change().
     */
    private OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            change();
        }
    };

    public interface OnChangeListener{
        /**
         * Receives the same string that getAfften returns.
         */
        void onChange(String afften);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
