/*
 * Runs before the game: it secures the phone-state permission, then the storage permission, and
 * only then opens WebViewActivity and closes itself. For each missing permission a Timer polls on
 * a background thread, re-requesting the permission and checking whether it is granted. A grant
 * cancels that timer and starts the next step, so the two checks run strictly in order. A denial
 * reported to onRequestPermissionsResult stops the polling and shows a dialog leading to a
 * settings page. Below API 23 the chain goes straight to the game.
 */
package com.obrotia.huanling.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 动态权限申请
 */

public class RequestPermisionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Used as the request code for both permissions, so onRequestPermissionsResult tells them
     * apart by permission name rather than by code.
     */
    private static final int REQUEST_READ_PHONE_STATE = 1;
    /**
     * Holds this activity; GotoPermissionSettings uses it to reach the package manager and to
     * start activities.
     */
    private RequestPermisionActivity context;
    /**
     * Created only when phone state is not yet granted; cancelled on grant, on denial and in
     * onDestroy.
     */
    Timer mTimer_CheckPhoneState;
    /**
     * Same lifecycle as mTimer_CheckPhoneState, for the storage check, which begins only after
     * phone state is granted.
     */
    Timer mTimer_CheckStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        // Starts the chain; CheckStorage and gotoGame are reached only through it.
        CheckPhoneState();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any further scheduled runs, so no polling continues after the activity
        // is destroyed.
        if (mTimer_CheckPhoneState != null) {
            mTimer_CheckPhoneState.cancel();
        }
        if (mTimer_CheckStorage != null) {
            mTimer_CheckStorage.cancel();
        }
        super.onDestroy();
    }


    //========检测动态授权功能========

    //请求是否有获取“设备信息”权限
    private void CheckPhoneState() {
        String t = Manifest.permission.READ_PHONE_STATE;
        Log.i("cytx", "check " + t);

        // Before API 23 permissions are granted at install time, so no runtime check is made and
        // the game opens at once.
        if (Build.VERSION.SDK_INT >= 23) {//申请手机权限
            if (ContextCompat.checkSelfPermission(this, t) != PackageManager.PERMISSION_GRANTED) {
                Log.i("cytx", "未授权,去授权 " + t);
                // The task runs on the Timer's own thread, so CheckStorage and gotoGame may be
                // started from that thread rather than the main thread.
                mTimer_CheckPhoneState = new Timer();//打开计时器
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Log.i("cytx", "check request permission result every 1s " + t);
                        // The request is repeated on every tick while the permission is missing,
                        // and the check right after it reads the current grant state.
                        ActivityCompat
                                .requestPermissions(RequestPermisionActivity.this, new String[]{t}, REQUEST_READ_PHONE_STATE);
                        if (ContextCompat.checkSelfPermission(RequestPermisionActivity.this, t) == PackageManager.PERMISSION_GRANTED) {
                            Log.i("cytx", "request permission PERMISSION_GRANTED----------------------------------------------- " + t);
                            mTimer_CheckPhoneState.cancel();//关闭计时器
                            CheckStorage();//检测其他动态权限
                        } else {
                            Log.i("cytx", "request permission PERMISSION not GRANTED " + t);
                        }
                    }
                };
                // Delay 0 and period 100 run the first tick at once and then every 100 ms, about
                // ten ticks a second until the timer is cancelled.
                mTimer_CheckPhoneState.schedule(task, 0, 100);
            } else {
                Log.i("cytx", "已授权..." + t);
                // Already granted, so polling is skipped and the chain moves on to the storage
                // permission.
                CheckStorage();
            }
        } else {
            Log.d("cytx","版本<=8.0");
            gotoGame();
        }
    }


    //请求是否有获取“存储空间”权限
    private void CheckStorage() {
        // Mirrors CheckPhoneState for storage, but success leads to gotoGame instead of another
        // check.
        String t = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        Log.i("cytx", "check " + t);
        if (Build.VERSION.SDK_INT >= 23) {//申请存储权限
            if (ContextCompat.checkSelfPermission(this, t) != PackageManager.PERMISSION_GRANTED) {
                Log.i("cytx", "未授权,去授权 " + t);
                mTimer_CheckStorage = new Timer();//打开计时器
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Log.i("cytx", "check request permission result every 1s " + t);
                        ActivityCompat
                                .requestPermissions(RequestPermisionActivity.this, new String[]{t}, REQUEST_READ_PHONE_STATE);
                        if (ContextCompat.checkSelfPermission(RequestPermisionActivity.this, t) == PackageManager.PERMISSION_GRANTED) {
                            Log.i("cytx", "request permission PERMISSION_GRANTED----------------------------------------------- " + t);
                            mTimer_CheckStorage.cancel();//关闭计时器
                            gotoGame();//跳转到游戏
                        } else {
                            Log.i("cytx", "request permission PERMISSION not GRANTED " + t);
                        }
                    }
                };
                mTimer_CheckStorage.schedule(task, 0, 100);
            } else {
                Log.i("cytx", "已授权..." + t);
                gotoGame();
            }
        } else {
            Log.d("cytx", "版本<=8.0");
            gotoGame();
        }
    }

    //展示当前没有的权限
    private void ShowError(String sPermission) {
        // Shown after a denial; its single button leads to GotoPermissionSettings, and the
        // activity stays open without reaching the game.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(RequestPermisionActivity.this);
        alertDialog.setTitle("权限申请");
        alertDialog.setMessage("请在设置中开启" + sPermission + ",以正常游戏。");
        alertDialog.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GotoPermissionSettings();
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results that don't pair one-to-one with the requested permissions are ignored.
        if (permissions.length != grantResults.length) {
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            Log.d("cytx", "onRequestPermissionsResult requestCode:" + requestCode + " permissions:" + permissions[i] + " grantResults:" + grantResults[i]);
            // A denial stops polling for that permission and shows the settings dialog, and the
            // chain does not advance.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    mTimer_CheckPhoneState.cancel();
                    ShowError("设备信息权限");
                }
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    mTimer_CheckStorage.cancel();
                    ShowError("存储空间权限");
                }
            }
        }
    }

    //通过申请,退出当前activity，跳转到游戏
    private void gotoGame() {
        // Finishing right after the start removes this screen from the back stack, so backing out
        // of the game does not land here.
        Intent intent = new Intent();
        intent.setClass(this, WebViewActivity.class);
        startActivity(intent);
        finish();
    }

    // 依次尝试各厂商的权限管理页面，最后退回系统应用详情页
    private void GotoPermissionSettings() {
        try {
            // getLaunchIntentForPackage returns null when that package isn't installed, which
            // moves on to the next candidate.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
            if (intent != null) {
                context.startActivity(intent);
                return;
            }
            intent = context.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
            if (intent != null) {
                context.startActivity(intent);
                return;
            }
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            ComponentName componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            localIntent.setComponent(componentName);
            localIntent.putExtra("extra_pkgname", context.getPackageName());
            // Component and action intents throw when no activity matches, and each catch tries
            // the next candidate in turn.
            try {
                context.startActivity(localIntent);
            } catch (Exception e) {
                localIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                localIntent.putExtra("packageName", context.getPackageName());
                try {
                    context.startActivity(localIntent);
                } catch (Exception e1) {
                    localIntent = new Intent();
                    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
                    localIntent.setComponent(comp);
                    try {
                        context.startActivity(localIntent);
                    } catch (Exception e2) {
                        localIntent = new Intent();
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // From API 9 the app's own details page is opened through a package: URI;
                        // older versions use the legacy installed-app details screen.
                        if (Build.VERSION.SDK_INT >= 9) {
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            localIntent.setAction(Intent.ACTION_VIEW);
                            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                        }
                        context.startActivity(localIntent);
                    }
                }
            }
        } catch (Exception e) {
            // If even the last intent fails, the error is only printed and the user stays on the
            // dialog's screen.
            e.printStackTrace();
        }
    }
}
