package com.obrotia.tzlibrary.View;

/**
 * Page-load callbacks of MyWebView and MyBridgeWebView.
 */
public interface IMyWebViewListener {
    void loadErrorListener(String url);

    void loadFinish(String url);

    void progressListener(int progress);
}
