/*
 * Hosts the screen and ties its lifecycle to the IXLEREX singleton and to OasisSDK. On first
 * launch a stored flag makes onCreate show a privacy dialog. Accepting the dialog clears the flag;
 * on Android 6.0 and later permissions are then requested and sdkInit runs when the permission
 * result arrives, while older versions call sdkInit directly. Later launches skip the dialog.
 * Lifecycle calls, back presses and activity results are forwarded to the SDKs, and the activity
 * registers itself as the listener for IXLEREX callbacks.
 */
package com.ixlerex.llibrary.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.oasissdk.common.OasisSDK;
import com.oasissdk.common.UserApiListenerInfo;
import com.ixlerex.llibrary.ixlerex.listener.ISDKListener;
import com.obrotia.huanling.R;
import com.obrotia.huanling.activity.PrivacyDialog;
import com.obrotia.huanling.activity.PrivacyPolicyActivity;
import com.obrotia.huanling.activity.TermsActivity;

/**
 * Forwards lifecycle events to IXLEREX and receives its callbacks. The empty callbacks do nothing
 * unless they are overridden.
 */
public class SDKBaseActivity extends Activity implements
		ISDKListener {
	SharedPreferences preferences;
	static final String[] PERMISSION = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE
	};

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Registers before anything else so IXLEREX callbacks reach this activity, including when
		// sdkInit runs later from the dialog or permission path.
		IXLEREX.getInstance().setListener(this);
		// The preference file and the key share the name isFirstUse; showPrivacy also uses this
		// field, so it must be set before the dialog can be accepted.
		preferences = getSharedPreferences("isFirstUse", MODE_PRIVATE);

		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		boolean first = preferences.getBoolean("isFirstUse", true);
		// The flag stays true until the user accepts the privacy dialog, which writes false to the
		// same key.
		if (first) {
			showPrivacy();
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requirePermission();
			} else {
				sdkInit();
			}
		}
		// When OasisSDK reports a logout, IXLEREX is told to run exitanCancel.
		OasisSDK.setUserListener(new UserApiListenerInfo() {
			@Override
			public void onLogout(Object result) {
				super.onLogout(result);
				IXLEREX.getInstance().exitanCancel();
			}
		});
	}

	/**
	 * Calls IXLEREX onCreate before sdkInit and passes this activity both as context and as
	 * listener. It is reached only after the privacy and permission steps, while onStart and the
	 * other lifecycle calls are forwarded from the first launch on.
	 */
	private void sdkInit() {
		IXLEREX.getInstance().onCreate(this);
		IXLEREX.getInstance().sdkInit(this, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		IXLEREX.getInstance().onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IXLEREX.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		IXLEREX.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		IXLEREX.getInstance().onStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		IXLEREX.getInstance().onRestart(this);
	}

	@Override
	public void onBackPressed() {
		// super is not called here, so back does not close the activity by itself; closing happens
		// through exit().
		IXLEREX.getInstance().onBackPressed(this);
	}

	@Override
	protected void onDestroy() {
		// IXLEREX is notified before the platform tears the activity down.
		IXLEREX.getInstance().onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results go to OasisSDK, not to IXLEREX.
		OasisSDK.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		OasisSDK.onNewIntent(intent);
	}


	@Override
	public void LoginSuccess(String userName, String token,
			String subChannel) {
	}

	@Override
	public void LoginFail(String message, int code) {
	}

	@Override
	public void ReLoginSuccess(String userName, String token) {
	}

	@Override
	public void PaySuccess(String cpOrderId) {
	}

	@Override
	public void PayFail(String cpOrderId, int payType) {
	}

	@Override
	public void PayCancel() {
	}

	@Override
	public void CallCarrierPay() {
	}

	@Override
	public void exitanCancel() {
	}

	/**
	 * This is the only callback with a body: it runs the platform back handling that onBackPressed
	 * skips, which normally finishes the activity.
	 */
	@Override
	public void exit() {
		super.onBackPressed();
	}

	@Override
	public void goodsLssue(String cpOrderId, String goodsName, String goodsDes) {
	}

	private void showPrivacy() {
		PrivacyDialog dialog = new PrivacyDialog(SDKBaseActivity.this);
		TextView tv_content = dialog.findViewById(R.id.tv_sprint_content);
		final TextView tv_no = dialog.findViewById(R.id.tv_dialog_no);
		final TextView tv_ok = dialog.findViewById(R.id.tv_dialog_ok);

		dialog.show();
		String firstUseTip = getResources().getString(R.string.privacy_tips);
		final String terms = getResources().getString(R.string.privacy_tips_key1);
		final String privacy = getResources().getString(R.string.privacy_tips_key2);
		// Both key phrases must occur in the tip text; otherwise indexOf returns -1 and setSpan
		// throws because the range is out of bounds.
		int i = firstUseTip.indexOf(terms);
		int e = firstUseTip.indexOf(privacy);
		SpannableString spannableString = new SpannableString(firstUseTip);
		//可以点击的文字颜色
		ForegroundColorSpan clickTextColor = new ForegroundColorSpan(getResources().getColor(R.color.privacy_link));
		// Spans cover the half-open range from i to i + length: a key at index 10 with length 4
		// marks characters 10 to 13.
		spannableString.setSpan(clickTextColor, i, i + terms.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.privacy_link)), e, e + privacy.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        //可以点击的文字字号
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
		// 14 with dip set to true means 14 density-independent pixels, not raw pixels.
		spannableString.setSpan(sizeSpan, i, i + terms.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), e, e + privacy.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		//点击跳转到对应页面
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(SDKBaseActivity.this, TermsActivity.class);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Removes the default ClickableSpan underline; the colour comes from the
				// ForegroundColorSpan set above.
				ds.setUnderlineText(false);
			}
		}, i, i + terms.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(SDKBaseActivity.this, PrivacyPolicyActivity.class);
				startActivity(intent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		}, e, e + privacy.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		// LinkMovementMethod routes taps to the ClickableSpans; without it they would not respond.
		tv_content.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
		//开始响应点击事件
		tv_content.setMovementMethod(LinkMovementMethod.getInstance());
		tv_content.setText(spannableString);

		Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog width is 80% of the display width, truncated: a display 1080 pixels wide
		// gives 864.
		params.width = (int) (defaultDisplay.getWidth() * 0.8);
		dialog.getWindow().setAttributes(params);
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining closes the activity without changing the flag, so the dialog shows
				// again on the next launch and no SDK init runs.
				dialog.dismiss();
				finish();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is stored with commit, a synchronous write, before permissions or init
				// proceed; later launches go straight to the permission step.
				dialog.dismiss();
				// 向SharedPreferences中写入数据
				SharedPreferences.Editor editor = preferences.edit();
				// 存入boolean类型的数据
				editor.putBoolean("isFirstUse", false);
				// 提交当前数据
				editor.commit();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requirePermission();
				} else {
					SDKBaseActivity.this.sdkInit();
				}
			}
		});
	}

	public void requirePermission() {
		// Requests the PERMISSION array with request code 0 only when the checked permission is
		// not granted.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, PERMISSION, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// sdkInit runs whatever grantResults hold and whatever the request code is, so declining
		// the permissions still initializes the SDK.
		sdkInit();
	}
}
