/*
 * Shows a park view page in a WebView, with back and share actions in the title bar. onCreate asks
 * GetLookParkImgHttp for the page address in Glance2D; on success that address replaces imgUrl,
 * which the share button reads, and initData loads it. The button that opens
 * LookParkStudentsActivity is visible only while the WebView sits on that loaded address. The back
 * key steps through WebView history before leaving the screen.
 */
package com.tz.utilView.actView;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.GetLookParkImgHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LookParkActivity extends BaseActivity {

	private RelativeLayout backLayout;
	private TextView titleView;
	private RelativeLayout nextLayout;
	private ImageView nextImg;
	
	private WebView webView;
	private Button btn;
	private String webUrl;

	private String imgUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_park_activity);
		
		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleView = (TextView) findViewById(R.id.title_text);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		nextImg = (ImageView) findViewById(R.id.title_next_image);
		webView = (WebView) findViewById(R.id.look_park_activity_web);
		btn = (Button) findViewById(R.id.look_park_activity_btn);
		
		titleView.setText("");
		nextImg.setImageResource(R.drawable.title_share_icon);
		Tools.setTextViewBold(titleView);
		backLayout.setVisibility(View.VISIBLE);
		nextLayout.setVisibility(View.VISIBLE);
		
		// Starts from the stored glance2D value so sharing works before the server replies; the
		// reply overwrites it.
		imgUrl = userInfo.glance2D;
		
		// 返回
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
				
			}
		});
		
		// 分享
		nextLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tools.showShare("分享", imgUrl, null);
			}
		});
		
		// 查看已报名学生
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goOtherActivity(LookParkStudentsActivity.class);
			}
		});
		
		// 提示
		progressDialog.show();
		
		GetLookParkImgHttp.getLookParkImg(new GetLookParkImgHttp.IGetLookParkImgHttpListener() {
			
			@Override
			public void success(String resultJSon) {
				try {
					JSONObject jsonObject = new JSONObject(resultJSon);
					// optString gives an empty string when Glance2D is missing, and that empty
					// value is then both loaded and shared. If the reply isn't a JSON object, the
					// exception skips both dismiss and initData.
					imgUrl = jsonObject.optString("Glance2D");
					
					progressDialog.dismiss();
					
					initData(imgUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void fail(String err) {
				progressDialog.dismiss();
				showToast(err);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps back in page history; only when there is none does the activity handle
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void initData(String url) {
		// Kept so the progress check below can tell whether the WebView is still on this page.
		webUrl = url;
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setSupportZoom(false);
		webSettings.setBlockNetworkImage(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebChromeClient webChromeClient = new WebChromeClient();
		webView.setWebChromeClient(webChromeClient);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any SSL certificate error cancels the load instead of going ahead.
				handler.cancel();
			}
		});

		webView.loadUrl(url);
		
		// This client replaces the plain one set above. At 100 percent it shows the button only
		// when the current URL equals webUrl exactly, so a redirect or a followed link hides it.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {
					String url = webView.getUrl();
					if (webUrl.equals(url)) {
						btn.setVisibility(View.VISIBLE);
					} else {
						btn.setVisibility(View.GONE);
					}
				}
			}
		});
	}
}
