/*
 * Shows a bundled HTML page from the assets in a web view that fills its container, with a back
 * button that just closes the activity.
 */
package com.obrotia.huanling.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrotia.huanling.R;

public class TermsActivity extends Activity {

    private WebView web_view;
    ImageView web_backbtn;
    private FrameLayout web_view_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_terms);
        this.initView();

    }


    private void initView() {
        web_view_container = (FrameLayout) findViewById(R.id.web_view_container);
        //创建WebView控件
        web_view = new WebView(getApplicationContext());
        // The web view is built in code with the application context, not inflated, and is sized
        // to fill the container in both directions. Unlike the privacy screen, no WebViewClient is
        // set on it.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //将WebView控件放入FrameLayout
        web_view.setLayoutParams(params);
        web_view_container.addView(web_view);
        //加载网页
        web_view.loadUrl("file:///android_asset/yszc.html");
        web_backbtn = (ImageView) findViewById(R.id.web_backbtn);
        web_backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    //释放
    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The web view is detached from its container first, then destroy() releases it.
        web_view_container.removeAllViews();
        web_view.destroy();

    }

}
