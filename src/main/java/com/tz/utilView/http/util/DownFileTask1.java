/*
 * Downloads a package with the system DownloadManager and opens the package installer when the
 * download finishes. downloadBySelf queues the request to a timestamped target under
 * Constants.PATH and registers a receiver on the given context for download-complete broadcasts.
 * When the broadcast for its own download id arrives, it checks the file and launches an install
 * intent, or calls failListener if the file is missing.
 */
package com.tz.utilView.http.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.tz.utilView.util.Constants;

import java.io.File;

public class DownFileTask1 {
    private IDownListener listener;

    private static void downloadBySelf(Context context, String url, final String targetFile, final IDownListener listener) {

        // An empty or null URL returns without queueing anything and without calling the listener.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri resource = Uri.parse(url);
        //创建请求
        DownloadManager.Request request = new DownloadManager.Request(resource);


        // The current time is appended so that repeated downloads get distinct names. For
        // targetFile "app" at 12345 ms, the file is app12345.apk.
        final String path = Constants.PATH + File.separator + targetFile + System.currentTimeMillis() + ".apk";
        request.setDestinationUri(Uri.fromFile(new File(path)));


        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned here is the only link between this request and the completion broadcast.
        final long refernece = downloadManager.enqueue(request);


        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context1, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // The completion broadcast is sent for every download on the device, so only the
                // id from enqueue is handled. The -1 default never matches a real id.
                if (refernece == id) {
                    File file = new File(path);
                    if (!file.exists()) {
                        listener.failListener();
                        return;
                    }

                    // From API 24, passing a file URI to another app throws
                    // FileUriExposedException. That is why this branch uses a FileProvider content
                    // URI with a read grant.
                    if (Build.VERSION.SDK_INT >= 24) {
                        // The authority must match a provider declared for the app, or
                        // getUriForFile throws.
                        Uri outUri = FileProvider.getUriForFile(context1, "com.npkindergarten.activity.fileprovider", file);
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK lets the installer start from the receiver's context, which
                        // need not be an activity.
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        install.setDataAndType(outUri, "application/vnd.android.package-archive");
                        context1.startActivity(install);
                    } else {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        context1.startActivity(install);
                    }

                }

            }
        }, filter);


    }

    public interface IDownListener {
        void progressListener(int progress);

        void successListener(String data);

        void failListener();
    }
}
