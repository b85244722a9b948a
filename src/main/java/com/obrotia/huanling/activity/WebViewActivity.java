/*
 * Hosts a web game in a bridge WebView and connects it to the login and payment SDK reached
 * through IXLEREX. A login callback first measures the notch height, then builds the game URL from
 * the token, uid, ext and device details and loads it, while a splash covers the page until
 * loading finishes. Messages posted by the page arrive in DataListener as JSON and are dispatched
 * to pay, copy, role report or account switch. Payment outcomes go back to the page by calling
 * ChannelSDK.payResponse through a javascript: URL, and a load error shows a retry panel.
 */
package com.obrotia.huanling.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixlerex.llibrary.main.IXLEREX;
import com.obrotia.huanling.R;
import com.obrotia.huanling.application.Constants;
import com.obrotia.huanling.application.MyApplication;
import com.obrotia.huanling.utils.ISBangs;
import com.obrotia.huanling.utils.SystemUtil;
import com.obrotia.huanling.utils.ToastUtils;
import com.obrotia.tzlibrary.View.IMyBridgeWebViewListener;
import com.obrotia.tzlibrary.View.IMyWebViewListener;
import com.obrotia.tzlibrary.View.MyBridgeWebView;
import com.obrotia.tzlibrary.View.MyWebView;
import com.obrotia.tzlibrary.utils.ImgValues;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements IMyBridgeWebViewListener, IMyWebViewListener {

    private LinearLayout errorShow;
    private MyWebView payWebview;
    private FrameLayout webSplash;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViews() {
        // Publishes this activity as the current context, so that ProgressDialog.show, which reads
        // MyApplication.getCurContext, can attach to it.
        MyApplication.curContext = this;
        webSplash = (FrameLayout) findViewById(R.id.web_splash);
        payWebview = (MyWebView) findViewById(R.id.pay_webview);
        myWebview = (MyBridgeWebView) findViewById(R.id.webview);
        errorShow = (LinearLayout) findViewById(R.id.web_error_ll);
        // The error panel starts hidden, and only loadErrorListener reveals it.
        errorShow.setVisibility(View.INVISIBLE);
        myWebview.setiMyBridgeWebViewListener(this);
        payWebview.setListener(this);
        payWebview.getSettings().setJavaScriptEnabled(true);
        myWebview.getSettings().setJavaScriptEnabled(true);

        // The retry handler clears the error flag before reloading and shows the splash again, so
        // that progressListener hides it once the reload reaches 100.
        findViewById(R.id.web_error_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myWebview.setErrorStatus(false);
                webSplash.setVisibility(View.VISIBLE);
                errorShow.setVisibility(View.INVISIBLE);
                myWebview.reload();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyboardListener();
        ImgValues.readAssetsTxt(this);
    }

    /**
     * This field is static, so the assignment through this.token in LoginSuccess is shared by
     * every instance and outlives the activity.
     */
    public static String token;


    @Override
    public void ToastListener(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void LoginSuccess(final String uid, final String token, final String ext) {
        Log.i("kk", uid + "      " + ext);
        this.token = token;
        ISBangs.nochHeight(this, new ISBangs.INochHeightListener() {
            @Override
            public void Height(int notch_height) {
                WebViewActivity.this.notch_height = notch_height;
                loadWebUrl(uid, token, ext);
            }
        });
    }


    @Override
    public void exitanCancel() {
        super.exitanCancel();
        // Cancelling the exit prompt starts a fresh SDK login.
        IXLEREX.getInstance().Login(WebViewActivity.this);
    }

    @Override
    public void ReLoginSuccess(final String loginToken, final String ext) {
        WebStorage.getInstance().deleteAllData();
        myWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                view.clearHistory();
            }
        });
        loadWebUrl("", loginToken, ext);
    }


    @Override
    public void LoginFail(String msg, int code) {
        super.LoginFail(msg, code);
        showLoginFailDialog();
    }

    /**
     * The dialog cannot be dismissed without a choice: confirm restarts login, and cancel ends the
     * process with System.exit(0).
     */
    private void showLoginFailDialog() {
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        IXLEREX.getInstance().Login(WebViewActivity.this);
                        initCopy();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        System.exit(0);
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("登录失败，是否重新登录");
        builder.setPositiveButton("确认", listener);
        builder.setNegativeButton("取消", listener);
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void PaySuccess(String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", 200);
            json.put("mgs", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myWebview.loadUrl("javascript:ChannelSDK.payResponse('" + json + "')");
    }

    @Override
    public void PayFail(String msg, int code) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("mgs", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // escape for use inside a single-quoted JavaScript string
        String jsArg = json.toString().replace("\\", "\\\\").replace("'", "\\'");
        // The backslashes are doubled before the quotes are escaped, because the reverse order
        // would double the backslash added for each quote. For example, "mgs":"a'b" reaches the
        // script as "mgs":"a\'b", and a JSON escape such as \" survives JavaScript string parsing.
        myWebview.loadUrl("javascript:ChannelSDK.payResponse('" + jsArg + "')");
    }

    @Override
    public void PayCancel() {
        // Cancellation is reported with the fixed code 1004 and the message "cancel".
        JSONObject json = new JSONObject();
        try {
            json.put("code", 1004);
            json.put("mgs", "cancel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myWebview.loadUrl("javascript:ChannelSDK.payResponse('" + json + "')");
    }


    @Override
    public void LogListener(String msg) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void loadErrorListener(String url) {
        errorShow.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadFinish(String url) {
        if (url == null) {
            return;
        }
        if (url.equals("about:blank")) {
        }
    }

    @Override
    public void progressListener(int progress) {
        if (myWebview == null) {
            return;
        }
        if (progress != 100) {
            return;
        }
        String url = myWebview.getUrl();
        if (url == null) {
            return;
        }
        if (url.equals("about:blank")) {
            return;
        }
        webSplash.setVisibility(View.GONE);
    }

    @Override
    public void DataListener(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String type = jsonObject.optString("type", "");
            JSONObject param = jsonObject.optJSONObject("param");
            String paramStr = jsonObject.optString("param", "");
            if ("actionPayFun".equals(type)) {
                JSONObject urlObject = param.optJSONObject("url");
                String pay_params = urlObject.optString("pay_param");
                IXLEREX.getInstance().pay(WebViewActivity.this, pay_params);
            } else if ("actionCopy".equals(type)) {
                saveDataToClip(paramStr);
            } else if ("reportRoleInfo".equals(type)) {
                IXLEREX.getInstance().reportUserData(WebViewActivity.this, param.toString());
            } else if ("switchAccount".equals(type)) {
                IXLEREX.getInstance().Login(WebViewActivity.this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the current primary clip with the text as plain ClipData labelled "Label".
     */
    protected void saveDataToClip(String msg) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", msg);
        cm.setPrimaryClip(mClipData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    /**
     * Appends every query parameter to WEB_GAME_URL, and Uri.Builder encodes each value. Spaces
     * are removed from the CPU name, so "ARM v8" becomes "ARMv8", and an empty name is sent as an
     * empty cpu_name.
     */
    private void loadWebUrl(String uid, String token, String ext) {
        String url = Constants.WEB_GAME_URL;
        Uri.Builder uri = Uri.parse(url).buildUpon();
        uri.appendQueryParameter("platform", "android");
        uri.appendQueryParameter("app_id", Constants.APP_ID);
        uri.appendQueryParameter("channel_id", Constants.CHANNEL_ID);
        uri.appendQueryParameter("notch_height", String.valueOf(notch_height));
        uri.appendQueryParameter("bottom_height", "0");
        uri.appendQueryParameter("token", token);
        uri.appendQueryParameter("uuid", uid);
        uri.appendQueryParameter("ext", ext);
        String systemModel = SystemUtil.getSystemModel();
        uri.appendQueryParameter("phone_model", systemModel);
        String systemVersion = SystemUtil.getSystemVersion();
        uri.appendQueryParameter("sys_ver", systemVersion);
        String cpuName = SystemUtil.getCpuName();
        if (TextUtils.isEmpty(cpuName)) {
            uri.appendQueryParameter("cpu_name", "");
        } else {
            cpuName = cpuName.replaceAll(" ", "");
            uri.appendQueryParameter("cpu_name", cpuName);
        }
        url = uri.toString();

        // The splash is shown before every load, and progressListener hides it when the page
        // finishes.
        webSplash.setVisibility(View.VISIBLE);
        if (myWebview != null) {
            myWebview.loadUrl(url);
        }
    }

    /**
     * Blanks the page, frees the cache and memory, and pauses WebView timers, which affects every
     * WebView in the process. The reference is then set to null, so the null checks in
     * progressListener and loadWebUrl skip the destroyed view.
     */
    public void destroyWebView() {
        if (myWebview != null) {
            myWebview.clearHistory();
            myWebview.clearCache(true);
            myWebview.loadUrl("about:blank");
            myWebview.freeMemory();
            myWebview.pauseTimers();
            myWebview = null;
        }
    }
}
