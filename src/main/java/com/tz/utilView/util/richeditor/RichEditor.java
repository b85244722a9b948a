/*
 * Wraps a WebView running an editor page. The style methods build JavaScript calls, which exec
 * runs at once if the page is loaded, or queues until onPageFinished reports it. The page talks
 * back by navigating to custom-scheme URLs that EditorWebViewClient intercepts. Content reports
 * replace the cached HTML that getHtml returns, and state reports are turned into Type values for
 * the listener.
 */
package com.tz.utilView.util.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 富文本编辑器: 在 WebView 里加载 assets/richeditor/editor.html, 通过 javascript 设置样式;
 * 页面用 re-callback:// 送回编辑内容, 用 re-state:// 送回光标处的样式.
 */
public class RichEditor extends WebView {

    public enum Type {
        BOLD, ITALIC, H3, H4
    }

    public interface OnDecorationStateListener {
        void onStateChangeListener(String text, List<Type> types);
    }

    private static final String SETUP_HTML = "file:///android_asset/richeditor/editor.html";
    private static final String CALLBACK_SCHEME = "re-callback://";
    private static final String STATE_SCHEME = "re-state://";

    /**
     * Set only while the last finished page is the editor page; any other finished URL clears it,
     * and later calls queue again.
     */
    private boolean isReady = false;
    /**
     * Scripts sent before the page is ready; they run in call order when it finishes loading.
     */
    private final List<String> pending = new ArrayList<>();
    private String mContents = "";
    private OnDecorationStateListener mDecorationStateListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true); // 插入的图片是本机文件
        setWebViewClient(new EditorWebViewClient());
        loadUrl(SETUP_HTML);
    }

    public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
        mDecorationStateListener = listener;
    }

    /**
     * 编辑器当前的内容(html), 没有输入时为 ""
     */
    public String getHtml() {
        return mContents;
    }

    public void setEditorFontSize(int px) {
        // For example, 16 sends RE.setBaseFontSize('16px').
        exec("RE.setBaseFontSize('" + px + "px');");
    }

    public void setPlaceholder(String placeholder) {
        // Single quotes are escaped because the text sits inside a single-quoted script string:
        // it's becomes it\'s.
        exec("RE.setPlaceholder('" + placeholder.replace("'", "\\'") + "');");
    }

    public void setBold() {
        exec("RE.setBold();");
    }

    public void setItalic() {
        exec("RE.setItalic();");
    }

    public void insertHr() {
        exec("RE.insertHr();");
    }

    /**
     * 在光标处插入图片, src 为图片文件的路径
     */
    public void insertImage(String path) {
        exec("RE.insertImage('" + path.replace("'", "\\'") + "');");
    }

    /**
     * isOn 为 true 时把所在段落设为 h{level}, 否则还原为普通段落; 粗体/斜体/删除线保持传入的状态
     */
    public void setHeading(int level, boolean isOn, boolean isItalic, boolean isBold, boolean isStrikeThrough) {
        // The booleans are joined in as JavaScript true/false literals, for example
        // RE.setHeading(3,true,false,true,false).
        exec("RE.setHeading(" + level + "," + isOn + "," + isItalic + "," + isBold + "," + isStrikeThrough + ");");
    }

    private void exec(String js) {
        if (isReady) {
            evaluateJavascript(js, null);
        } else {
            pending.add(js);
        }
    }

    private void stateCheck(String text) {
        List<Type> types = new ArrayList<>();
        // Names are matched case-insensitively against the enum and unknown names are dropped, so
        // "bold,h3,underline" yields BOLD and H3, while the listener still gets the full text.
        for (String name : text.toUpperCase(Locale.ROOT).split(",")) {
            for (Type type : Type.values()) {
                if (type.name().equals(name)) {
                    types.add(type);
                }
            }
        }
        if (mDecorationStateListener != null) {
            mDecorationStateListener.onStateChangeListener(text, types);
        }
    }

    private class EditorWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            isReady = url.equalsIgnoreCase(SETUP_HTML);
            if (isReady) {
                for (String js : pending) {
                    evaluateJavascript(js, null);
                }
                pending.clear();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String decode;
            try {
                // The whole URL is decoded first, so the scheme checks and the payloads see
                // escaped characters already decoded.
                decode = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // A URL that cannot be decoded is left for the WebView to load normally.
                return false;
            }
            if (decode.startsWith(CALLBACK_SCHEME)) {
                mContents = decode.substring(CALLBACK_SCHEME.length());
                // Returning true stops the navigation, so the editor page stays loaded.
                return true;
            } else if (decode.startsWith(STATE_SCHEME)) {
                stateCheck(decode.substring(STATE_SCHEME.length()));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
