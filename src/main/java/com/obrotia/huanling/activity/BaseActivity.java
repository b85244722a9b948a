/*
 * Base for full-screen game activities: it sets up a keep-screen-on window, lets subclasses supply
 * the layout and wire their views, and hides the navigation bar on every resume. Music on a web
 * view shared by all subclasses is paused on stop and resumed on start. keyboardListener ties
 * keyboard visibility to the bar, showing it while the keyboard is up and recomputing the content
 * area on each change. Purchase callbacks are passed to HttpRequestFactory calls chosen by
 * goodCode.
 */
package com.obrotia.huanling.activity;

import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.ixlerex.llibrary.main.SDKBaseActivity;
import com.obrotia.huanling.http.HttpRequestFactory;
import com.obrotia.huanling.utils.AndroidBug5497Workaround2;
import com.obrotia.huanling.widget.KeyboardStateObserver;
import com.obrotia.tzlibrary.View.MyBridgeWebView;

public abstract class BaseActivity extends SDKBaseActivity {

    /**
     * Static, so one web view is shared by every instance; subclasses assign it, and onStart and
     * onStop act on it only once it is set.
     */
    protected static MyBridgeWebView myWebview;

    protected int notch_height = 0;

    // 隐藏虚拟按键后 decorView 的高度
    public int scrHeight = 0;

    // 定义所有权限的唯一常量
    public static final int REQUEST_CODE_PERMISSIONS_REQUEST = 99;

    /**
     * Called from onCreate to supply the layout given to setContentView, before initViews runs.
     */
    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // 设置窗口背景图
        getWindow().setBackgroundDrawable(null);
        // 保持亮屏
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        // Content is set before initViews so that subclasses can look up their views there.
        setContentView(getLayoutId());

        // 刘海屏全面屏设置
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            // A missing setting reads as 0, so on API 28 and above the window goes full-screen
            // into the cutout area unless the setting holds some other value.
            if (Settings.Secure.getInt(getContentResolver(), "display_notch_status", 0) == 0) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }

        initViews();
    }

    @Override
    protected void onStop() {
        if (myWebview != null) {
            myWebview.stopMusic();
        }

        super.onStop();
    }

    @Override
    protected void onStart() {
        if (myWebview != null) {
            myWebview.resumeMusic();
        }

        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Exceptions are swallowed so that a failure to change the system UI flags does not
            // interrupt resume.
            hideBottomUIMenu();
        } catch (Exception e) {

        }
    }

    protected void hideBottomUIMenu() {
        // 隐藏虚拟按键，并且全屏
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Read right after the flags are applied; if the decor view has not been laid out yet,
        // this is 0.
        scrHeight = decorView.getHeight();
    }

    protected void showMenu() {
        // 显示虚拟按键，不需要全屏，可以使用Visible将Options与StatuBar的属性取消
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    protected void initCopy() {
    }

    /**
     * Not called from onCreate, so keyboard handling is active only in subclasses that call this
     * themselves.
     */
    protected void keyboardListener() {

        KeyboardStateObserver.getKeyboardStateObserver(BaseActivity.this)
                .setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {

                    @Override
                    public void onKeyboardShow() {
                        // 键盘展开时，显示虚拟按键并重新计算内容区域大小
                        showMenu();
                        AndroidBug5497Workaround2.getInstance(BaseActivity.this).possiblyResizeChildOfContent();
                    }

                    @Override
                    public void onKeyboardHide() {
                        // 键盘隐藏时，隐藏虚拟按键并重新计算内容区域大小
                        hideBottomUIMenu();
                        AndroidBug5497Workaround2.getInstance(BaseActivity.this).possiblyResizeChildOfContent();
                    }
                });

    }


    @Override
    public void goodsLssue(String goodCode, String cpSign, String chargeAccount) {
        // Only two goodCode values lead to a request; any other value does nothing.
        if (goodCode.equals("huawei")) {
            HttpRequestFactory.goodsLssueHttp(cpSign, chargeAccount);
        }
        if (goodCode.equals("vivo")) {
            HttpRequestFactory.vivoGoodsLssueHttp(cpSign, chargeAccount);
        }
    }
}
