/*
 * Resets a forgotten password by phone: the user requests a verification code, then submits the
 * phone number, the code and a new password. getUserCode posts the number, and on success starts
 * TimeCount, which disables the code button and shows the remaining seconds until it enables it
 * again. The finish button validates the inputs, and upDateUserPassWord then posts them and closes
 * the activity only when the response body's Code is "200". onDestroy cancels the timer.
 */
package com.tz.utilView.actView;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.util.LogUtil;
import com.obrotia.huanling.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPassWordActivity extends BaseActivity {
	private RelativeLayout exitLayout;
	private TextView titleTextView;
	private RelativeLayout nextLayout;
	private Context context;
	private TextView findPasswordGetCode;
	private EditText phoneEditText,codeEditText,passwordEditText;
	private String phoneNum,code,passWord;
	private TimeCount time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_activity);
		context = this;
		// The countdown runs for 120000 ms with a tick every 1000 ms, so the label counts down
		// from about 120 seconds.
		time = new TimeCount(120000, 1000);//最多120秒，每秒更新一次。
		
		phoneEditText = (EditText)findViewById(R.id.find_password_phone_edit);
		codeEditText = (EditText)findViewById(R.id.find_password_code_edit);
		passwordEditText = (EditText)findViewById(R.id.find_password_edit);
		exitLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
		findPasswordGetCode = (TextView)findViewById(R.id.find_password_get_code);
		nextLayout = (RelativeLayout)findViewById(R.id.title_next_layout);
		titleTextView = (TextView)findViewById(R.id.title_text);
		TextView nextTextView = (TextView)findViewById(R.id.title_next_text);
		nextTextView.setText("完成");
		nextTextView.setVisibility(View.VISIBLE);
		ImageView nextImage =  (ImageView)findViewById(R.id.title_next_image);
		nextImage.setVisibility(View.GONE);
		
		titleTextView.setText("找回密码");
		nextLayout.setVisibility(View.VISIBLE);
		exitLayout.setVisibility(View.VISIBLE);
		exitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findPasswordGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNum = phoneEditText.getText().toString();
				if(isPhoneNum(phoneNum)){
					getUserCode(phoneNum);
				}else{
					new MyDialog(context, "温馨提示","请输入正确手机号").show();
				}
			}
		});
		nextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNum = phoneEditText.getText().toString();
				code = codeEditText.getText().toString();
				passWord = passwordEditText.getText().toString();
				// Validation runs in order: empty code, code length exactly 6, password rule, then
				// phone number. The first failure shows a toast and stops.
				if(TextUtils.isEmpty(code)){
					Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				if(code.length() != 6){
					Toast.makeText(getApplicationContext(), "验证码长度不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				if(isInvalidPassWord(passWord)){
					Toast.makeText(getApplicationContext(), "请按规则输入密码", Toast.LENGTH_SHORT).show();
					return;
				}
				if(isPhoneNum(phoneNum)){
					upDateUserPassWord(phoneNum, passWord ,code);
				}else{
					Toast.makeText(getApplicationContext(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Returns true for an invalid password, meaning one that is null, empty or shorter than 3
	 * characters; for example, "ab" is rejected and "abc" is accepted.
	 */
	protected boolean isInvalidPassWord(String passWord) {
		if(TextUtils.isEmpty(passWord)){
			return true;
		}
		if(passWord.length()<3){
			return true;
		}else{
			return false;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Cancelling here stops further ticks from updating the label after the activity is
		// destroyed.
		time.cancel();
		super.onDestroy();
	}
	private void getUserCode(String number){
		progressDialog.show();
		JSONObject object = new JSONObject();
		try {
			object.put("UserName", number);
			object.put("Type", "3");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post("https://api.school-app.example/api/user/SendPhoneCode", object, new HttpRequestPost.HttpRequestListener(){
			public void HttpRequestSuccessListener(String response) {
				progressDialog.dismiss();
				LogUtil.i("FindPassWordActivity", "发送验证码成功-->" + response);
				// The cooldown starts only after the server accepts the request, so on failure the
				// button stays clickable for an immediate retry.
				time.start();
				new MyDialog(context, "验证码请求成功,请耐心等待", "120秒后可重新获取验证码").show();
			}
			public void HttpRequestFailListener(String failMsg) {
				progressDialog.dismiss();
				LogUtil.i("FindPassWordActivity", "发送验证码失败-->" + failMsg);
				Toast.makeText(getApplicationContext(), failMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	protected void upDateUserPassWord(String number, String passWord,String code) {
		progressDialog.show();
		JSONObject object = new JSONObject();
			try {
				object.put("UserName", number);
				object.put("Code", code);
				object.put("NewPassWord", passWord);
				object.put("EncryptionType", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		HttpRequestPost.getRequest().post("https://api.school-app.example/api/user/BackUserPassWord", object, new HttpRequestPost.HttpRequestListener(){
			public void HttpRequestSuccessListener(String response) {
				progressDialog.dismiss();
				try {
					// An HTTP success is not enough; the body's Code must equal "200". If the body
					// is not JSON, the error is only logged and no toast appears.
					if(new JSONObject(response).optString("Code").equals("200")){
						Toast.makeText(context, "密码设置成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(context, "密码设置失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			public void HttpRequestFailListener(String failMsg) {
				progressDialog.dismiss();
				Toast.makeText(context, failMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Trims the input, then accepts any string longer than 10 characters; an 11-character string
	 * passes and a 10-character one fails, and the characters themselves are not checked.
	 */
	protected boolean isPhoneNum(String phone){
		phone = phone.trim();
		if(TextUtils.isEmpty(phone)){
			return false;
		}
		if(phone.length() > 10){
			return true;
		}
		return false;
	}

	/**
	 * Drives the get-code button during the cooldown after a code is sent.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		//计时完成时触发
		@Override
		public void onFinish() {
			// Once the full countdown ends, the button text changes and the button becomes
			// clickable again.
			findPasswordGetCode.setText("重新验证");
			findPasswordGetCode.setClickable(true);
		}

		//计时过程显示
		@Override
		public void onTick(long millisUntilFinished) {
			// Clickability is switched off on every tick, so the button stays disabled throughout
			// the cooldown.
			findPasswordGetCode.setClickable(false);
			// Integer division truncates, so 119500 ms left shows as 119.
			findPasswordGetCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
