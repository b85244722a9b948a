/*
 * Sends a one-way form POST that tells the game server an item was delivered, tagging it with the
 * channel, the signature and the charge account. Both public methods read the target URL from
 * assets config.properties on the calling thread, then post on a new thread. The caller gets no
 * result: the response code is only logged and any failure is only printed.
 */
package com.obrotia.huanling.http;

import android.util.Log;

import com.ixlerex.llibrary.util.AssetProperty;
import com.obrotia.huanling.application.MyApplication;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 通知游戏服务器商品已下发（华为、vivo 渠道）。地址取自 assets/config.properties 的 GOODS_ISSUE_URL
 */
public class HttpRequestFactory {

    public static void goodsLssueHttp(String cpSign, String chargeAccount) {
        post("huawei", cpSign, chargeAccount);
    }

    public static void vivoGoodsLssueHttp(String cpSign, String chargeAccount) {
        post("vivo", cpSign, chargeAccount);
    }

    private static void post(final String channel, final String cpSign, final String chargeAccount) {
        // A missing GOODS_ISSUE_URL gives an empty URL, which new URL rejects inside the thread,
        // so nothing is sent and only a stack trace is printed.
        final String url = new AssetProperty(MyApplication.getAppContext(), "config.properties")
                .getConfig("GOODS_ISSUE_URL", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only cp_sign and charge_account are URL-encoded; channel is one of the fixed
                    // words passed in by the two public methods.
                    String body = "channel=" + channel
                            + "&cp_sign=" + URLEncoder.encode(cpSign, "UTF-8")
                            + "&charge_account=" + URLEncoder.encode(chargeAccount, "UTF-8");
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream os = conn.getOutputStream();
                    os.write(body.getBytes("UTF-8"));
                    os.close();
                    Log.i("TZ", "goodsLssue " + channel + " " + conn.getResponseCode());
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
