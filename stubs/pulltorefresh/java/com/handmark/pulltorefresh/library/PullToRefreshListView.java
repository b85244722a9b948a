/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView (see PullToRefreshBase):
 * a ListView inside the pull frame. Its refreshing rows are the list's own header (position 0)
 * and footer, so item positions count the header row.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView header, footer;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView list = new ListView(context);
        header = row(context, "正在刷新…");
        list.addHeaderView((View) header.getParent(), null, false);
        footer = row(context, "正在加载…");
        list.addFooterView((View) footer.getParent(), null, false);
        return list;
    }

    private static TextView row(Context context, String text) {
        LinearLayout box = new LinearLayout(context);
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setVisibility(View.GONE);
        box.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * context.getResources().getDisplayMetrics().density)));
        return row;
    }

    /**
     * Only a plain text row shows, and only once a refresh starts, unlike the library, whose
     * header and footer show pull and release labels and a spinner while the list is being
     * dragged.
     */
    @Override
    protected void showRefreshing(Boolean atStart) {
        header.setVisibility(Boolean.TRUE.equals(atStart) ? View.VISIBLE : View.GONE);
        footer.setVisibility(Boolean.FALSE.equals(atStart) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        return list.getFirstVisiblePosition() == 0 && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        return list.getChildCount() == 0 || list.getLastVisiblePosition() >= list.getCount() - 1;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
