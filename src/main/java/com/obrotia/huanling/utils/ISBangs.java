/*
 * Reports the top safe inset of the display cutout through a callback posted to the decor view, so
 * it runs on the main thread once the window insets exist.
 */
package com.obrotia.huanling.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * 刘海屏高度：窗口的 insets 要在视图挂上窗口后才有，所以结果在下一帧回调；没有刘海时为 0
 */
public class ISBangs {

    public interface INochHeightListener {
        void Height(int height);
    }

    public static void nochHeight(Activity activity, final INochHeightListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                int height = 0;
                WindowInsets insets = decorView.getRootWindowInsets();
                // Below API 28, or with no insets or no cutout, the listener gets 0; a cutout with
                // a safe top inset of 80 px gives 80.
                if (Build.VERSION.SDK_INT >= 28 && insets != null) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        height = cutout.getSafeInsetTop();
                    }
                }
                listener.Height(height);
            }
        });
    }
}
