/*
 * Displays the album page whose URL arrives in the intent and lets the user save that album for a
 * student through SaveGrowingAluumsHttp. onCreate reads the title, url and studentId extras and
 * wires the two back controls and the save button. initData then configures the WebView and loads
 * url. Saving sends the same url and studentId and closes the screen on success; on failure, a
 * toast shows the error and the page stays open.
 */
package com.tz.utilView.actView.gam;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.SaveGrowingAluumsHttp;
import com.obrotia.huanling.R;

public class GrowingAlbumsWebViewActivity extends BaseActivity {
    /**
     * Extra key for the page title; GrowingAlbumsActivity uses this constant, while url and
     * studentId use literal keys.
     */
    public static final String TITLE_TYPE = "web_title";

    private RelativeLayout exitLayout;
    private TextView titleText;
    private LinearLayout saveLayout;
    private LinearLayout backLayout;

    private WebView webView;

    private String title, url, studentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growing_albums_webview);
        exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleText = (TextView) findViewById(R.id.title_text);
        saveLayout = (LinearLayout) findViewById(R.id.activity_growing_albums_webview_save_layout);
        backLayout = (LinearLayout) findViewById(R.id.activity_growing_albums_webview_re_layout);

        // All three are read as Strings, so senders must put String extras; otherwise these come
        // back null.
        title = getIntent().getStringExtra(TITLE_TYPE);
        url = getIntent().getStringExtra("url");
        studentId = getIntent().getStringExtra("studentId");

        // With no url there is no page to load, so the screen asks to go back.
        if (TextUtils.isEmpty(url)) {
            onBackPressed();
        }
        // A missing title becomes empty, so the title bar shows nothing rather than null.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        titleText.setText(title);

        exitLayout.setVisibility(View.VISIBLE);

        exitLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        saveLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();

                SaveGrowingAluumsHttp.saveGrowingAluums(url, studentId, new SaveGrowingAluumsHttp.IHttpListener() {
                    @Override
                    public void success(String data) {
                        progressDialog.dismiss();
                        onBackPressed();
                    }

                    @Override
                    public void fail(String error) {
                        progressDialog.dismiss();
                        showToast(error);
                    }
                });
            }
        });
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause reloads the current page in the WebView; with LOAD_NO_CACHE, that reload does
        // not come from the cache.
        webView.reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // webView is first assigned here, so initData has to run before onPause uses it; onCreate
        // calls it as its last step.
        webView = (WebView) findViewById(R.id.activity_growing_albums_webview_webView);
        //设置不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置WebChromeClient
        webView.setWebChromeClient(new WebChromeClient());
        // Lets page scripts ask to open windows without a user gesture.
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //启用JavaScript
        this.webView.getSettings().setJavaScriptEnabled(true);
        //用户可以缩放网页内容
        this.webView.getSettings().setSupportZoom(true);
        //设置内置缩放控制
        this.webView.getSettings().setBuiltInZoomControls(true);
        //启动宽视窗模式
        this.webView.getSettings().setUseWideViewPort(true);
        //按网页内容缩放
        this.webView.getSettings().setLoadWithOverviewMode(true);

        //启用应用缓存
        this.webView.getSettings().setAppCacheEnabled(true);
        // Lets the page use DOM storage such as localStorage and sessionStorage.
        this.webView.getSettings().setDomStorageEnabled(true);

        // Only SSL errors are overridden here; other navigation keeps the default WebViewClient
        // handling, which loads links inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //SSL证书验证失败时取消加载
                handler.cancel();
            }
        });
        //加载网址
        webView.loadUrl(url);
    }
}
