/*
 * Watches each global layout of the activity's content view and compares the visible window height
 * with the root view's height, calling the listener only when the shown/hidden state flips. It
 * must be created after setContentView, because the constructor takes the content frame's first
 * child at once and registers the layout listener on it.
 */
package com.obrotia.huanling.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 监听软键盘的弹出与收起：可见区域比内容视图矮了四分之一以上时认为键盘已弹出
 */
public class KeyboardStateObserver {

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    private final View mChildOfContent;
    private OnKeyboardVisibilityListener listener;
    private boolean keyboardShown;

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyChanged();
            }
        });
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    private void possiblyChanged() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int fullHeight = mChildOfContent.getRootView().getHeight();
        // Example: with a root of 2000 px and a visible height of 1400 px, the 600 px gap exceeds
        // 500, so the keyboard counts as shown.
        boolean shown = fullHeight - (r.bottom - r.top) > fullHeight / 4;
        // While no listener is set the stored state is left alone, so a change is reported on the
        // first layout after one is set.
        if (shown == keyboardShown || listener == null) {
            return;
        }
        keyboardShown = shown;
        if (shown) {
            listener.onKeyboardShow();
        } else {
            listener.onKeyboardHide();
        }
    }
}
