/*
 * Sends a JSON body by POST and passes the reply to a listener: success when the reply's JSON Code
 * is 200, failure with its Msg otherwise. Before sending, getDoMain works out the host name the
 * request is meant for, and getIpAddress turns an API url into an https url on ipAddress. That
 * host name then goes into the Host header and into the certificate check, so a connection made to
 * a bare IP still reaches and verifies the intended site. Failed replies and exceptions are also
 * passed to ExceptionHttp through setExceptionHttp.
 */
package com.tz.utilView.http;

import android.net.Uri;
import android.text.TextUtils;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.util.ExceptionHttp;
import com.tz.utilView.util.LogUtil;
import com.tz.utilView.util.UserData;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

public class HttpsRequest {

    /** Address that serves api.school-app.example (setting school.ip; tests and runs point it at this machine). */
    public static String ipAddress = System.getProperty("school.ip", "203.0.113.74");

    /**
     * Filled by getDoMain only for urls outside the two fixed prefixes, then kept for the life of
     * this object.
     */
    private UserInfo userInfo;

    /**
     * Runs on the caller's thread and blocks for up to 30 seconds to connect and 30 seconds per
     * read; synchronized, so one instance sends one request at a time.
     */
    public synchronized void HttpPostData(final String url, final JSONObject json, final HttpRequestPost.HttpRequestListener httpRequestListener) {
        final String doMain = getDoMain(url);
        // Both values come from the unchanged url: for an API url with path /a/b, httpUrl is https
        // on ipAddress with path /a/b, and doMain is the API host name.
        final String httpUrl = getIpAddress(url);
        final String body = json.toString();
        try {
            byte[] data = body.getBytes("utf-8");
            LogUtil.i("HttpRequest", "网络请求url==》" + httpUrl);
            LogUtil.i("HttpRequest", "网络请求参数==》" + body);
            // Lets HttpURLConnection send the Host header, which it otherwise treats as
            // restricted; the property is set for the whole process.
            System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
            HttpURLConnection connect = (HttpURLConnection) new URL(httpUrl).openConnection();
            connect.setRequestMethod("POST");
            connect.setDoOutput(true);
            connect.setUseCaches(true);
            connect.setInstanceFollowRedirects(true);
            connect.setRequestProperty("Content-Type", "application/json");
            connect.setRequestProperty("Accept", "*/*");
            connect.setReadTimeout(30 * 1000);
            connect.setConnectTimeout(30 * 1000);
            // The connection goes to the IP, while this header tells the server which site is
            // wanted.
            connect.setRequestProperty("Host", doMain);
            LogUtil.i("HttpRequest1", "Host==》" + connect.getRequestProperty("Host"));
            // The request goes to an IP address, so the certificate is checked against the real domain
            // (an http:// url has no certificate)
            if (connect instanceof HttpsURLConnection) ((HttpsURLConnection) connect).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                    // The host name passed in, the IP, is ignored; the platform's default verifier
                    // checks the session's certificate against doMain.
                    return hv.verify(doMain, sslSession);
                }
            });
            connect.connect();
            // The body is written and the stream closed before the reply is read.
            DataOutputStream os = new DataOutputStream(connect.getOutputStream());
            os.write(data, 0, data.length);
            os.flush();
            os.close();
            String resultStr = "";
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(connect.getInputStream(), "utf-8"));
                try {
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Lines are joined without separators, so line breaks in the reply are
                        // dropped; a JSON reply still parses.
                        resultStr = resultStr + line;
                    }
                } finally {
                    br.close();
                }
            } finally {
                // Runs even when reading throws, so the connection is released before the outer
                // catch reports the failure.
                connect.disconnect();
            }
            LogUtil.i("HttpRequest", "网络请求返回==》" + resultStr);
            JSONObject result = new JSONObject(resultStr);
            // optInt gives 0 when Code is missing or not a number, so such replies count as
            // failures; optString gives "" when Msg is missing.
            if (result.optInt("Code") == 200) {
                httpRequestListener.HttpRequestSuccessListener(resultStr);
            } else {
                httpRequestListener.HttpRequestFailListener(result.optString("Msg"));
                setExceptionHttp(doMain + "#" + httpUrl, body, resultStr);
            }
        } catch (Exception e) {
            // Covers the connection, an HTTP error status (getInputStream throws for it) and a
            // reply that is not JSON; the listener gets one fixed message, while the exception
            // text goes to the report.
            String str = e.toString();
            httpRequestListener.HttpRequestFailListener("请求超时");
            setExceptionHttp(doMain + "#" + httpUrl, body, "网络连接失败--" + str);
        } catch (OutOfMemoryError e) {
            httpRequestListener.HttpRequestFailListener("请求失败，请重试");
        }
    }

    /**
     * 网络请求地址替换：如果是api域名则替换成对应的IP地址
     *
     * @param url
     * @return
     */
    private String getIpAddress(String url) {
        // Only urls with this exact http prefix are rewritten, and they switch to https; any other
        // url is returned unchanged.
        String apiPrefix = "http://api.school-app.example";
        if (url.startsWith(apiPrefix)) {
            url = "https://" + ipAddress + url.substring(apiPrefix.length());
        }
        return url;
    }

    /**
     * The two fixed prefixes map to fixed host names; any other url uses the user's Domain or,
     * failing that, the url's own host.
     */
    private String getDoMain(String url) {
        String doMain = "";
        if (url.startsWith("http://api.school-app.example")) {
            doMain = "api.school-app.example";
        } else if (url.startsWith("https://open.ys7.com")) {
            doMain = "open.ys7.com";
        } else {
            if (userInfo == null) {
                // Loaded once and cached in the field.
                userInfo = UserData.getInstance().getUserInfo();
            }
            doMain = userInfo.Domain;
            // Domain names the user's own server (WebUrl); a fixed host, such as the login's, is its own domain
            if (TextUtils.isEmpty(doMain) || TextUtils.isEmpty(userInfo.WebUrl) || !url.startsWith(userInfo.WebUrl)) {
                // Example: a url on a host outside the user's WebUrl gets that host as its domain.
                doMain = Uri.parse(url).getHost();
            }
        }
        return doMain;
    }

    private void setExceptionHttp(String url, String msg, String fail) {
        // A url containing AddException is not passed on, so a failure of that call produces no
        // further report.
        if (!url.contains("AddException")) {
            ExceptionHttp.exception(url + "#" + msg, fail);
        }
    }
}
