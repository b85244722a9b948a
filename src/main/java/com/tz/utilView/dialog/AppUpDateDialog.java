/*
 * Shows a non-cancelable dialog offering an app update, downloads the APK described by the stored
 * AppVersionInfo, shows progress in an arc, and then opens the system package installer. When
 * forceUpdate is set, the cancel button is hidden, so confirming is the only way out. Confirming
 * clears the stored user, disables both buttons and starts a DownFileTask whose callbacks drive
 * the progress arc, the installer launch or the cleanup. A public Handler gives a second route, in
 * which integer message codes from a sender report failure, progress and completion against the
 * apkFile field.
 */
package com.tz.utilView.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.utilView.db.util.AppVersionInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.util.DownFileTask;
import com.tz.utilView.util.Constants;
import com.tz.utilView.util.OnTextCenter;
import com.obrotia.huanling.R;

import java.io.File;

/**
 * 更新升级
 */
public class AppUpDateDialog {

    private TextView contentTextView;
    private ArcProgress mProgress;
    private Button okButton, canButton;
    private Context context;
    private Dialog dialog;
    private AppVersionInfo info;

    /**
     * The APK target path is built once in the constructor. The Handler's cases use this field,
     * while downLoadApk builds its own local copy from a fresh read.
     */
    private File apkFile;

    /**
     * The dialog cannot be closed by the back button or an outside touch. It closes only through
     * cancel, a finished download or a failure.
     */
    public AppUpDateDialog(Context context, String content, final boolean forceUpdate) {
        dialog = new Dialog(context, R.style.dialog1);
        this.context = context;
        dialog.setContentView(R.layout.dialog_app_update);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        contentTextView = (TextView) dialog.findViewById(R.id.dialog_app_update_content_textview);
        mProgress = (ArcProgress) dialog.findViewById(R.id.dialog_app_update_progress);
        contentTextView.setText(content);
        mProgress.setColor(0xffd8d8d8);
        mProgress.setOnCenterDraw(new OnTextCenter());
        mProgress.setVisibility(View.GONE);
        okButton = (Button) dialog.findViewById(R.id.ok_button);
        canButton = (Button) dialog.findViewById(R.id.cancel_button);

        // apkFileName keeps only the last path element, so "files/app-v2.apk" becomes "app-v2.apk"
        // under Constants.PATH. A null apkName concatenates as the text "null".
        info = AppVersionInfo.read();
//        指定文件夹下
        apkFile = new File(Constants.PATH + File.separator + apkFileName(info.apkName));

        if (!forceUpdate) {
            canButton.setVisibility(View.VISIBLE);
        } else {
            canButton.setVisibility(View.GONE);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the stored user makes UserInfo.isLogin false, so after the update the
                // user must log in again.
                UserInfo.deleteAll();
                // Both buttons are disabled so that a second tap cannot start another download and
                // cancel cannot dismiss the dialog mid-download.
                okButton.setEnabled(false);
                canButton.setEnabled(false);
                downLoadApk();
            }
        });

        canButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        // Any exception from showing the window is swallowed, so the dialog may silently fail to
        // appear.
        try {
            dialog.show();
        } catch (Exception e) {

        }

    }

    public void hide() {
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * The version info is read again here. The bare file name is passed to the task as its execute
     * parameter.
     */
    private void downLoadApk() {
        final AppVersionInfo info = AppVersionInfo.read();

        final String apkName = apkFileName(info.apkName);

        final File apkFile = new File(Constants.PATH + File.separator + apkName);

        mProgress.setVisibility(View.VISIBLE);

        DownFileTask task = new DownFileTask(info.downLoadUrl, new DownFileTask
                .IDownListener() {
            @Override
            public void successListener(String filePath) {
                dismiss();

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    Uri uriForFile = FileProvider.getUriForFile(context, "com.npkindergarten" +
                            ".activity.fileprovider", apkFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is needed when the context is not an Activity. It is set only on
                    // this branch.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                    context.startActivity(intent);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package" +
                            "-archive");
                    context.startActivity(i);
                }
            }

            @Override
            public void progressListener(int length) {
                // The value reported by the task is passed to the arc unchanged.
                mProgress.setProgress(length);
            }

            @Override
            public void failListener() {
                // The partial file is removed, so the next attempt does not find a truncated APK.
                apkFile.delete();
                dismiss();
            }
        });
        // Below API 11, execute is used. From API 11, the serial executor is named explicitly, so
        // this task runs one at a time with other tasks on that executor.
        if (android.os.Build.VERSION.SDK_INT < 11) {
            task.execute(apkName);
        } else {
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,apkName);
        }

    }

    /**
     * A null name returns null. Otherwise any directory part is dropped, e.g. "a/b/c.apk" becomes
     * "c.apk".
     */
    private static String apkFileName(String apkName) {
        if (apkName == null) {
            return null;
        }
        return new File(apkName).getName();
    }

    /**
     * This method only reveals the progress arc and starts no download.
     */
    private void downLoadApkNew() {

        mProgress.setVisibility(View.VISIBLE);
    }

    /**
     * The Handler binds to the Looper of the thread that constructs the dialog, so messages must
     * be sent to that thread's queue. Codes 1 and 16 both delete the file, show a toast and close
     * the dialog. Code 8 sets the arc to 100 and starts the installer. Code 2 updates progress.
     * Code 0 does nothing.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
//                    下载错误
                    apkFile.delete();
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    dismiss();
                    break;
                case 8:
//                    下载完成
                    mProgress.setProgress(100);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        // This is the same FileProvider route as in successListener, applied to
                        // the apkFile field.
                        Uri uriForFile = FileProvider.getUriForFile(context, "com.npkindergarten.activity.fileprovider", apkFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        context.startActivity(i);
                    }
                    break;
                case 2:
//                    下载进度
                    int result = (int) msg.obj;
                    mProgress.setProgress(result);
                    break;
                case 0:

                    break;
                case 16:
//                    下载失败
                    apkFile.delete();
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    dismiss();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });
}
