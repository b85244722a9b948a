/*
 * Uploads one file per call to Qiniu storage on a single background thread, through one shared
 * instance. A path that already has a stored url is reported at once without uploading. Otherwise
 * a key is built from the user's web host, the time, the user id, a random number and the file's
 * extension. Images are read through imgTools, from a smaller copy when BitSmallImageInfo has one;
 * .mp4 files are uploaded straight from their path. On success, completion stores the path with
 * its key and reports the key. The listener given to getInstance applies to the next upLoad call.
 */
package com.tz.utilView.http;

import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tz.utilView.db.util.BitSmallImageInfo;
import com.tz.utilView.db.util.HomecricleImageInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.util.Tools.BitmapTools;
import com.tz.utilView.util.Tools.Tools;

import org.json.JSONObject;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QiNiuUpLoad {
    public interface IUpLoadListener {
        void success(String urlStr);

        void fail(String msg);
    }

    private static Object obj = new Object();
    private static QiNiuUpLoad qiNiuUpLoad;
    /**
     * A pool of one thread, so uploads run one at a time in the order they were queued.
     */
    private ExecutorService executorService;
    /**
     * Replaced on every getInstance call; upLoad copies it when the task is queued, so tasks
     * already waiting keep their own listener.
     */
    private IUpLoadListener listener;

    public static QiNiuUpLoad getInstance(IUpLoadListener onUpLoadListener) {
        if (qiNiuUpLoad == null) {
            synchronized (obj) {
                if (qiNiuUpLoad == null) {
                    qiNiuUpLoad = new QiNiuUpLoad();
                }
            }
        }
        if (qiNiuUpLoad.executorService == null) {
            // Created once and reused by every later upload.
            qiNiuUpLoad.executorService = Executors.newFixedThreadPool(1);
        }
        qiNiuUpLoad.listener = onUpLoadListener;
        return qiNiuUpLoad;
    }

    BitmapTools imgTools = new BitmapTools();

    /**
     * Upload host (setting qiniu.up.host, e.g. "127.0.0.1"; the storage service's statistics then stay
     * on the device); unset: the storage service's own.
     */
    public static UploadManager uploadManager() {
        // A new UploadManager is built for every upload.
        String host = System.getProperty("qiniu.up.host");
        if (TextUtils.isEmpty(host)) {
            return new UploadManager();
        }
        // Clears the library's global statistics flag, which stays cleared for the rest of the
        // process.
        com.qiniu.android.collect.Config.isUpload = false;
        return new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{host})).useHttps(false).build());
    }

    /** Records the uploaded key as the path's url and reports it. */
    private UpCompletionHandler completion(final String data, final IUpLoadListener upLoadListener) {
        return new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // On failure the error is reported and nothing is stored, so the path still has no
                // url.
                if (!info.isOK()) {
                    upLoadListener.fail(info.error);
                    return;
                }
                HomecricleImageInfo urlInfo = new HomecricleImageInfo();
                urlInfo.path = data;
                urlInfo.url = key;
                HomecricleImageInfo.insert(urlInfo);
                upLoadListener.success(key);
            }
        };
    }

    public void upLoad(final String data, final String token) {
        // Captured now, because a later getInstance call may replace the field before this task
        // runs.
        final IUpLoadListener upLoadListener = listener;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(data)) {
                    // An empty path returns without calling either listener method.
                    return;
                }
                HomecricleImageInfo urlInfo = HomecricleImageInfo.read(data);
                // A path that already has a url is reported without uploading it again.
                if (urlInfo != null && !TextUtils.isEmpty(urlInfo.url)) {
                    upLoadListener.success(urlInfo.url);
                } else {
                    final UserInfo userInfo = UserInfo.read();
                    Random random = new Random();
                    // Removes both schemes and the shared domain suffix from WebUrlOld, leaving
                    // the rest of its host name as the key's prefix.
                    String domain = userInfo.WebUrlOld.replace("https://", "").replace(".school-app.example", "").replace("http://", "");
                    // The extension with its dot: "/a/b.jpg" gives ".jpg".
                    String fileName = data.substring(data.lastIndexOf("."));
                    // The key is prefix, time, "-", UserId, "-", a random number from 0 to 19999,
                    // then the extension.
                    String url = domain + Tools.getNowTime2() + "-" + userInfo.UserId + "-" + random.nextInt(20000) + fileName;
                    if (!data.endsWith(".mp4")) {
                        // A recorded smaller copy of the image is uploaded in place of the
                        // original.
                        String path = BitSmallImageInfo.read(data);
                        if (TextUtils.isEmpty(path)) {
                            path = data;
                        }
                        // An image that cannot be read is recorded without a url
                        byte[] bytes = imgTools.imgDegree(path);
                        if (bytes == null) {
                            HomecricleImageInfo info = new HomecricleImageInfo();
                            info.path = data;
                            info.url = "";
                            HomecricleImageInfo.insert(info);
                            upLoadListener.success(url);
                        } else {
                            // Image bytes are uploaded under the key; completion stores the
                            // original path, not the smaller copy.
                            uploadManager().put(bytes, url, token, completion(data, upLoadListener), null);
                        }
                    } else {
                        // A .mp4 file is uploaded straight from its path.
                        uploadManager().put(data, url, token, completion(data, upLoadListener), null);
                    }
                }
            }
        });
    }
}
