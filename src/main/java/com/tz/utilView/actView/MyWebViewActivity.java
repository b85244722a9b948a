package com.tz.utilView.actView;

/**
 * 网页容器：打开 "url" 里的网页（公众号文章、帮助、支付页等）。网页的设置、标题、分享和返回都与
 * MyWebViewHorizontalScreenActivity 相同，只是不横屏（见清单）。
 */
public class MyWebViewActivity extends MyWebViewHorizontalScreenActivity {
}
