/*
 * Adds a JavaScript bridge on top of MyWebView's load callbacks and keeps an error flag that mutes
 * progress reports after a main-frame load error. setiMyBridgeWebViewListener installs both the
 * page clients and the bridge, so it must be called before the page loads. The flag stays set
 * until a caller clears it with setErrorStatus(false).
 */
package com.obrotia.tzlibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

/**
 * The game's WebView. The page calls window.NativeBridge.postMessage(json) / showToast(msg) /
 * log(msg); each call reaches the listener on the main thread.
 */
public class MyBridgeWebView extends MyWebView {

    public static final String BRIDGE_NAME = "NativeBridge";

    private boolean errorStatus;

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setiMyBridgeWebViewListener(final IMyBridgeWebViewListener listener) {
        setListener(listener);
        // Bridge methods run on a WebView background thread, not the main one, so each posts its
        // message to this view and the listener runs on the UI thread. Only methods marked
        // @JavascriptInterface are visible to the page.
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(final String msg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.DataListener(msg);
                    }
                });
            }

            @JavascriptInterface
            public void showToast(final String msg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.ToastListener(msg);
                    }
                });
            }

            @JavascriptInterface
            public void log(final String msg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.LogListener(msg);
                    }
                });
            }
        }, BRIDGE_NAME);
    }

    /**
     * While set, progress no longer reaches the listener, so the error view stays in front.
     */
    public void setErrorStatus(boolean errorStatus) {
        this.errorStatus = errorStatus;
    }

    @Override
    protected void onLoadError(String url) {
        // The flag is set before the listener hears of the error, so any progress reported
        // afterwards is dropped.
        errorStatus = true;
        super.onLoadError(url);
    }

    @Override
    protected void onProgress(int progress) {
        if (!errorStatus) {
            super.onProgress(progress);
        }
    }

    public void stopMusic() {
        // stopMusic and resumeMusic only pause and resume the WebView itself.
        onPause();
    }

    public void resumeMusic() {
        onResume();
    }
}
