/*
 * Hosts a web page given by the "url" extra, under a title bar whose share buttons and title text
 * are controlled by further extras. onCreate reads the extras and sets title-bar visibility and
 * the two share click targets. It then calls initData, which configures the WebView's settings,
 * clients and JavaScript bridge and loads the page. onBackPressed steps back through WebView
 * history before leaving the screen. onPause calls a script function in the page, and onDestroy
 * clears cookies and cache and tears the WebView down. Page scripts can call share and back on the
 * JSHook object exposed as "android".
 */
package com.tz.utilView.actView;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

/**
 * 内容Web容器activity
 * 
 */
public class MyWebViewHorizontalScreenActivity extends BaseActivity {
	/** 是否显示菜单 */
	public static final String IS_SHOW_MENU = "is_showMenu";
	/** 分享图片 */
	public static final String SHARE_IMG = "share_img";
	/** 是否显示标题栏 */
	public static final String SHOW_TITLE = "show_title";
	/** title */
	public static final String TITLE_TYPE = "web_title";
	/**
	 * Filled from the launching Intent in onCreate. title is replaced with "" when missing, so
	 * later setText calls and share checks see a non-null string.
	 */
	protected String title;
	protected boolean isShowMenu = false;
	protected String shareImgUrl;
	protected boolean isShowTitle = true;
	protected String url;

	protected WebView webView;
	protected RelativeLayout exitLayout;
	protected RelativeLayout nextLayout;
	protected ImageView nextImg;
	protected TextView titleText;

	protected RelativeLayout nextLayoutSelf;
	protected View titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_payment_regula);
		// When the caller omits the flags, the defaults are no menu and title shown.
		isShowMenu = getIntent().getBooleanExtra(IS_SHOW_MENU, false);
		shareImgUrl = getIntent().getStringExtra(SHARE_IMG);
		isShowTitle = getIntent().getBooleanExtra(SHOW_TITLE, true);
		title = getIntent().getStringExtra(TITLE_TYPE);
		url = getIntent().getStringExtra("url");

		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		nextImg = (ImageView) findViewById(R.id.title_next_image);
		titleText = (TextView) findViewById(R.id.title_text);

		nextLayoutSelf = (RelativeLayout) findViewById(R.id.layout_payment_regula_title_next_layout);
		titleView = findViewById(R.id.layout_payment_regula_title_view);

		nextImg.setImageResource(R.drawable.title_more_icon);
		if (TextUtils.isEmpty(title)) {
			title = "";
		}

		// With the menu flag set, the share button in the shared title bar is shown; otherwise it
		// keeps the visibility given by the layout.
		if (isShowMenu) {
			nextImg.setVisibility(View.VISIBLE);
			nextLayout.setVisibility(View.VISIBLE);
		}

		// The extra title view is always hidden. nextLayoutSelf is shown only when isShowMenu is
		// true and isShowTitle is false; every other pair of flags hides it.
		titleView.setVisibility(View.GONE);
		if (isShowMenu && !isShowTitle) {
			nextLayoutSelf.setVisibility(View.VISIBLE);
		} else {
			nextLayoutSelf.setVisibility(View.GONE);
		}
		titleText.setText(title);

		exitLayout.setVisibility(View.VISIBLE);
		exitLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		nextLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty title falls back to a fixed share caption, so Tools.showShare is not
				// handed an empty title.
				Tools.showShare(!TextUtils.isEmpty(title) ? title : "公众账号分享", url,
						shareImgUrl);
			}
		});
		nextLayoutSelf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tools.showShare(!TextUtils.isEmpty(title) ? title : "公众账号分享", url,
						shareImgUrl);
			}
		});
		// A missing url triggers back handling here, before initData has run and while webView is
		// still null.
		if (TextUtils.isEmpty(url)) {
			onBackPressed();
		}
		initData();
	}

	@Override
	public void onBackPressed() {
		// webView is created in initData, which runs after a possible early back press
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cookie removal uses the legacy CookieSyncManager, which must be created before
		// getInstance is called; sync then flushes the removal.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		// The clients are detached and JavaScript is disabled so no callbacks reach the finished
		// activity. The view is removed from its parent before destroy is called.
		webView.setWebViewClient(null);
		webView.setWebChromeClient(null);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(false);
		webView.clearCache(true);
		if (webView.getParent() instanceof ViewGroup) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.destroy();
	}

	@Override
	public void onPause() {
		// Runs the page's backstageRecordPlayTime function as the activity pauses; this has an
		// effect only if the loaded page defines that function.
		webView.loadUrl("javascript:backstageRecordPlayTime()");
		super.onPause();
	}

	private void initData() {
		webView = (WebView) findViewById(R.id.breakrulewebView);
		WebSettings webSettings = webView.getSettings();
		// The page is always fetched fresh, with no HTTP cache and no app cache. Wide viewport,
		// overview mode and single-column layout fit the content to the screen width.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webSettings.setMediaPlaybackRequiresUserGesture(false);
		}
		// Exposes JSHook to page scripts as window.android; only its @JavascriptInterface methods
		// can be called from the page.
		webView.addJavascriptInterface(new JSHook(), "android");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page's own title is used only while the title text is empty, so a title
				// supplied by the caller takes precedence.
				if (TextUtils.isEmpty(titleText.getText().toString())) {
					titleText.setText(title);
				}
			}
		});
		webView.loadUrl(url);
	}

	/**
	 * Bridge methods are called on a WebView background thread, not on the UI thread.
	 */
	public class JSHook {
		@JavascriptInterface
		public void share(String url,String title,String imgUrl){
			Tools.showShare(title, url,
					imgUrl);
		}

		@JavascriptInterface
		public void back(){
			// Closes the activity at once, skipping the WebView history that onBackPressed would
			// walk.
			finish();
		}
	}
}
