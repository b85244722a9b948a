package com.obrotia.tzlibrary.View;

/**
 * Messages the page sends through MyBridgeWebView's JavaScript interface, on top of the page-load
 * callbacks.
 */
public interface IMyBridgeWebViewListener extends IMyWebViewListener {
    void DataListener(String msg);

    void ToastListener(String msg);

    void LogListener(String msg);
}
