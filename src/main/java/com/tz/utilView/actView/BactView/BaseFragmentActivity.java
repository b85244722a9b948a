/*
 * Base activity holding state its subclasses share: a progress dialog, the current user and class
 * list, the screen size, a snapshot of the date and time, and a context reference. Subclasses must
 * call onCreate before using these fields, because it creates them. It also requests permissions
 * and makes sure the video, voice and image folders exist. The navigation helpers wrap
 * startActivity with a class target. showToast posts to the UI thread. onEventMainThread reacts to
 * account events by wiping local data through clearData and returning to LoginActivity.
 */
package com.tz.utilView.actView.BactView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tz.utilView.actView.LoginActivity;
import com.tz.utilView.db.util.ClassNameInfo;
import com.tz.utilView.db.util.ContactsParentsInfo;
import com.tz.utilView.db.util.ContactsTeacherInfo;
import com.tz.utilView.db.util.GroupInfo;
import com.tz.utilView.db.util.HomeCricleReviewNotificationInfo;
import com.tz.utilView.db.util.HomeFragmentListInfo;
import com.tz.utilView.db.util.HomeReviewInfo;
import com.tz.utilView.db.util.RongYunNotificationInfo;
import com.tz.utilView.db.util.SendHomeCricleInfo;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.db.util.WeekRecipeInfo;
import com.tz.utilView.dialog.CustomProgressDialog;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.dialog.MyDialog.Dialogcallback;
import com.tz.utilView.util.Constants;
import com.tz.utilView.util.EventBusMaps.UserInfoEventBusMap;
import com.tz.utilView.util.RequestPermissions;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Created in onCreate; subclasses show it before a request and dismiss it in the callbacks.
	 */
	public Dialog progressDialog;

	protected UserInfo userInfo;

	/**
	 * Screen size in pixels from the default display; whdth holds the width.
	 */
	protected int height = 0, whdth = 0;
	protected Context context;

	protected Calendar date;

	/**
	 * Fixed when onCreate runs and not updated later; month is zero-based as Calendar.MONTH
	 * returns it, so March gives 2.
	 */
	protected int year, month, day, hour, minute;

	protected boolean isAlive = true;

	protected ArrayList<ClassNameInfo> classList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API level 19 the status bar is made translucent, so the content can draw beneath
		// it.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = this.getWindow();
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		whdth = dm.widthPixels;
		height = dm.heightPixels;

		// context must be set before the dialog, the permission helper and the later helpers use
		// it.
		this.context = this;
		progressDialog = CustomProgressDialog.createDialog(this);

		RequestPermissions.getInstance(context).requestMorePermissions();
		userInfo = UserData.getInstance().getUserInfo();
		classList = UserData.getInstance().getClassList();
		// Creates each media folder if it is absent; mkdirs also builds any missing parent
		// folders.
		File file = new File(Constants.VIDEO_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		File file2 = new File(Constants.VOICE_PATH);
		if (!file2.exists()) {
			file2.mkdirs();
		}
		File file3 = new File(Constants.IMAGE_PATH);
		if (!file3.exists()) {
			file3.mkdirs();
		}
		date = Calendar.getInstance(Locale.CHINA);
		Date d = new Date();
		date.setTime(d);
		year = date.get(Calendar.YEAR); // 获取年
		month = date.get(Calendar.MONTH); // 获取月
		day = date.get(Calendar.DATE); // 获取日
		hour = date.get(Calendar.HOUR_OF_DAY);
		minute = date.get(Calendar.MINUTE);
	}

	/**
	 * Type 1 asks the user to confirm logging out, while types 2 and 3 ask the user to sign in
	 * again; those two pass false to MyDialog, unlike type 1. Pressing OK wipes local data, starts
	 * LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen. Other type values do
	 * nothing.
	 */
	public void onEventMainThread(UserInfoEventBusMap event) {
		switch (event.getType()) {
		case 1:
			new MyDialog(context, "提示", "是否要退出账号？", new Dialogcallback() {
				@Override
				public void ok() {
					clearData();
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					goOtherActivity(LoginActivity.class, intent);
					finish();
				}

				@Override
				public void cancel() {

				}
			}).show();
			break;
		case 2:
			new MyDialog(context, "提示", "账户信息有更新，请重新登录！", new Dialogcallback() {
				@Override
				public void ok() {
					clearData();
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					goOtherActivity(LoginActivity.class, intent);
					finish();
				}

				@Override
				public void cancel() {

				}
			}, false).show();
			break;
		case 3:
			new MyDialog(context, "提示", "账户信息有误，请重新登录！", new Dialogcallback() {
				@Override
				public void ok() {
					clearData();
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					goOtherActivity(LoginActivity.class, intent);
					finish();
				}

				@Override
				public void cancel() {

				}
			}, false).show();
			break;
		}
	}

	@Override
	protected void onResume() {
		isAlive = true;
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	/**
	 * Back only finishes this activity, so subclasses can call onBackPressed to close the screen,
	 * as the approval screen does after a successful submit.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 跳转其它activity并传递指定的intent参数
	 * 
	 * @param cls
	 *            需要跳转的activity
	 * @param intent
	 *            传递的参数
	 */
	public void goOtherActivity(Class<?> cls, Intent intent) {
		// A null class is ignored; the given intent keeps its extras and flags, and only its
		// target is set.
		if (cls == null) {
			return;
		}
		intent.setClass(getApplicationContext(), cls);
		startActivity(intent);
	}

	/**
	 * 跳转其它activity
	 * 
	 * @param cls
	 *            需要跳转的activity
	 */
	public void goOtherActivity(Class<?> cls) {
		if (cls == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), cls);
		goOtherActivity(cls, intent);
	}

	/**
	 * @方法名称：goOtherActivityForResult
	 * @功能简述：跳转其它activity，并初始化intent值
	 * @返回值：void
	 */
	protected void goOtherActivityForResult(Class<?> cls, int requestCode, Intent intent) {
		// Unlike the other overloads this one has no null check, so callers must pass a non-null
		// class.
		intent.setClass(getApplicationContext(), cls);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 带响应码跳转其它activity
	 * 
	 * @param cls
	 */
	protected void goOtherActivityForResult(Class<?> cls, int requestCode) {
		if (cls == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), cls);
		goOtherActivityForResult(cls, requestCode, intent);
	}

	/** 获取app版本号 */
	public String getVersionName() {
		return getPackageInfo(context).versionName;
	}

	/**
	 * Returns null when the lookup throws, after printing the stack trace; getVersionName and
	 * getVersionCode read its fields directly.
	 */
	public PackageInfo getPackageInfo(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			return pi;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 获取版本码 */
	protected int getVersionCode() {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * toast方法名称：showToast 方法描述：
	 * 
	 * @param msg
	 */
	protected void showToast(final String msg) {
		// Null or empty messages are dropped, so a callback can pass a server message without
		// checking it first; runOnUiThread lets background callbacks call this.
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 提示对话框
	 * 
	 * @param message
	 * @param cls
	 */
	public void showDialogGoOtherActivity(String message, final Class<?> cls) {
		// OK opens cls through goOtherActivity; cancel does nothing.
		new MyDialog(context, "温馨提示", message, new Dialogcallback() {
			@Override
			public void ok() {
				goOtherActivity(cls);
			}

			@Override
			public void cancel() {
			}
		}, false).show();
	}

	public void showDialog(String message) {
		new MyDialog(context, "温馨提示", message, new Dialogcallback() {
			@Override
			public void ok() { }
			@Override
			public void cancel() {
			}
		}, false).show();
	}

	/**
	 * Static, so it can run without an instance. It deletes the user, group and other cached
	 * tables and, through Tools.delete, the voice, video, image and large-image folders.
	 */
	public static void clearData() {
		UserInfo.deleteAll();
		GroupInfo.deleteAll();
		Tools.delete(new File(Constants.VOICE_PATH));
		Tools.delete(new File(Constants.VIDEO_PATH));
		Tools.delete(new File(Constants.IMAGE_PATH));
		Tools.delete(new File(Constants.IMAGE_BIG_PATH));
		ClassNameInfo.deleteAll();
		WeekRecipeInfo.deleteAll();
		HomeFragmentListInfo.deleteAll();
		HomeReviewInfo.deleteAll();
		RongYunNotificationInfo.deleteAll();
		HomeCricleReviewNotificationInfo.deleteAll();
		SendHomeCricleInfo.deleteAll();
		ContactsParentsInfo.deleteAll();
		ContactsTeacherInfo.deleteAll();
		StudentSInfo.deleteAll();
	}
}
