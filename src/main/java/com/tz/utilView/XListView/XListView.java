/*
 * Drives the header from raw touch moves. dispatchTouchEvent records where a gesture starts, and
 * onTouchEvent grows the header to half the downward drag while the list is at its top; on release
 * it either starts a refresh or collapses the header. The refreshing and loading flags block
 * repeat callbacks until the matching stop method clears them. The footer's click and an upward
 * drag at the list end both go through startLoadMore.
 */
package com.tz.utilView.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotia.huanling.R;

/**
 * ListView with pull-down refresh and load-more. Its own header row (position 0) shows the pull
 * state and the last refresh time; the footer row ("more") loads the next page on a tap or on a
 * pull up at the end of the list. The listener is called once per gesture until stopRefresh() /
 * stopLoadMore().
 */
public class XListView extends ListView {

    private final TextView headerText;
    private final TextView footerText;
    /**
     * This value is both the header's refresh trigger and the row height: 50 dp, for example 150
     * px at density 3.
     */
    private final int threshold;
    private IXListViewListener listener;
    private boolean refreshEnable = true, loadEnable, refreshing, loading;
    private String refreshTime;
    /**
     * -1 means no gesture has started, so a MOVE or UP without a recorded DOWN never pulls the
     * header.
     */
    private float downY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (50 * getResources().getDisplayMetrics().density);
        headerText = row(context);
        addHeaderView((View) headerText.getParent(), null, false);
        footerText = row(context);
        addFooterView((View) footerText.getParent(), null, false);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The list starts with the header collapsed and hidden, pull refresh on, and load-more off
        // with the footer hidden.
        setHeaderHeight(0);
        setPullLoadEnable(false);
    }

    /** A text row wrapped in a container, so that the row can shrink to nothing. */
    private TextView row(Context context) {
        LinearLayout box = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        box.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, threshold));
        return text;
    }

    private void setHeaderHeight(int height) {
        headerText.getLayoutParams().height = Math.max(height, 0);
        headerText.setVisibility(height > 0 ? VISIBLE : GONE);
        // Refreshing shows its own hint; otherwise the hint switches to release-to-refresh once
        // the header reaches threshold height, for example at 150 px with a threshold of 150.
        int hint = refreshing ? R.string.commons_views_refreshing
                : height >= threshold ? R.string.commons_views_release_refresh : R.string.commons_views_pull_refresh;
        String text = getContext().getString(hint);
        if (refreshTime != null) {
            text += "\n" + getContext().getString(R.string.commons_views_last_update, refreshTime);
        }
        headerText.setText(text);
        headerText.requestLayout();
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        footerText.setVisibility(enable ? VISIBLE : GONE);
        footerText.setText(R.string.commons_views_load_more);
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText(R.string.commons_views_load_more);
    }

    private void startLoadMore() {
        if (loadEnable && !loading && listener != null) {
            loading = true;
            footerText.setText(R.string.commons_views_loading);
            listener.onLoadMore();
        }
    }

    private boolean atTop() {
        // The first row, which is the header, must be showing, and its top must not be scrolled
        // above the list.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    /** The start of a pull is taken here, since a clickable row takes the DOWN from onTouchEvent. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && refreshEnable && !refreshing && atTop() && ev.getY() > downY) {
                    // The header follows half the finger distance: a 200 px drag down gives a 100
                    // px header.
                    setHeaderHeight((int) (ev.getY() - downY) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A canceled gesture, or one with no recorded DOWN, counts as no movement, which
                // collapses the header unless a refresh is running.
                float dy = downY < 0 || ev.getAction() == MotionEvent.ACTION_CANCEL ? 0 : ev.getY() - downY;
                downY = -1;
                // Refresh needs the drag to reach twice the threshold, for example 300 px when the
                // threshold is 150; the header then stays at threshold height until stopRefresh().
                if (refreshEnable && !refreshing && atTop() && dy / 2 >= threshold && listener != null) {
                    refreshing = true;
                    setHeaderHeight(threshold);
                    listener.onRefresh();
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                // Load-more uses the full upward distance, not half. getCount includes the header
                // and footer, so the footer row must be visible.
                if (-dy >= threshold && getLastVisiblePosition() >= getCount() - 1) {
                    startLoadMore();
                }
                break;
        }
        // The event always goes on to ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
