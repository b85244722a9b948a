/*
 * Stand-in for com.handmark.pulltorefresh.library (the pull-to-refresh list library, not served
 * by a registry): a small working replacement written from this app's calls, not the original.
 * A pull down at the start of the view or a pull up at its end, longer than a threshold and
 * allowed by the Mode, calls the OnRefreshListener2 and shows the refreshing row until
 * onRefreshComplete(). Only the members the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls refresh: BOTH = down at the start and up at the end; PULL_FROM_END = up only. */
    public enum Mode {
        BOTH, PULL_FROM_END
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int threshold;
    private Mode mode = Mode.BOTH;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY = -1;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (50 * getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Shows (or hides, with null) the refreshing row at the start (true) or the end (false). */
    protected abstract void showRefreshing(Boolean atStart);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Shows the refreshing row at the start, as while a pull-down refresh is running. */
    public void setRefreshing() {
        setRefreshing(true);
    }

    public void setRefreshing(boolean doScroll) {
        refreshing = true;
        showRefreshing(true);
    }

    public void onRefreshComplete() {
        refreshing = false;
        showRefreshing(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
            float dy = ev.getY() - downY;
            downY = -1;
            if (!refreshing && listener != null) {
                if (dy >= threshold && mode == Mode.BOTH && isReadyForPullStart()) {
                    refreshing = true;
                    showRefreshing(true);
                    listener.onPullDownToRefresh(this);
                } else if (-dy >= threshold && isReadyForPullEnd()) {
                    refreshing = true;
                    showRefreshing(false);
                    listener.onPullUpToRefresh(this);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
