/*
 * Forwards page-finished, main-frame error and progress events from a WebViewClient and a
 * WebChromeClient to one listener. Both clients are installed only by setListener, so no callbacks
 * arrive before it is called, and calling it again replaces them. onProgress and onLoadError are
 * the hooks that subclasses override to filter events.
 */
package com.obrotia.tzlibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that reports page loads, errors and progress to its listener.
 */
public class MyWebView extends WebView {

    protected IMyWebViewListener listener;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(IMyWebViewListener listener) {
        this.listener = listener;
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                MyWebView.this.listener.loadFinish(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors of subresources such as images or scripts are ignored; only a failed main
                // document reaches onLoadError.
                if (request.isForMainFrame()) {
                    onLoadError(request.getUrl().toString());
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onProgress(newProgress);
            }
        });
    }

    protected void onProgress(int progress) {
        listener.progressListener(progress);
    }

    protected void onLoadError(String url) {
        listener.loadErrorListener(url);
    }
}
