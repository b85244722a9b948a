/*
 * Holds the first child of the activity's content frame and, each time
 * possiblyResizeChildOfContent is called, sets that child's height to the visible window height.
 * It registers no listener of its own, so resizing happens only when a caller invokes that method.
 * It must be created after setContentView, or the child is null and every call returns at once.
 */
package com.obrotia.huanling.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 全屏模式下软键盘弹出时内容不会自动缩小（Android bug 5497）：按可见区域重设内容视图的高度
 */
public class AndroidBug5497Workaround2 {

    private final View mChildOfContent;

    private AndroidBug5497Workaround2(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
    }

    public static AndroidBug5497Workaround2 getInstance(Activity activity) {
        return new AndroidBug5497Workaround2(activity);
    }

    public void possiblyResizeChildOfContent() {
        if (mChildOfContent == null) {
            return;
        }
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        // Example: a visible frame with top 0 and bottom 1200 gives 1200, so a MATCH_PARENT height
        // (-1) becomes 1200 and a relayout is requested; an equal height skips both steps.
        if (usableHeight > 0 && params.height != usableHeight) {
            params.height = usableHeight;
            mChildOfContent.requestLayout();
        }
    }
}
