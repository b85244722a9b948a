/*
 * Sign-in screen: it checks for an app update, prefills the last saved phone number, password and
 * head image, and checks the input before calling LoginHttp. A successful login saves the
 * credentials and chains into GetUserBaseData, whose success then fetches contacts and calls
 * loginJG. Every failure along that chain dismisses the inherited progressDialog and re-enables
 * the login button, which the click handler disables so a second request can't start while the
 * first is running.
 */
package com.tz.utilView.actView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.data.ContactsDataAnsy;
import com.tz.utilView.db.util.AppVersionInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.dialog.AppUpDateDialog;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.http.util.GetHttpRequestJson;
import com.tz.utilView.http.util.GetUserBaseData;
import com.tz.utilView.http.util.LoginHttp;
import com.tz.utilView.util.Constants;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.StartAppHttpRequest;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

public class LoginActivity extends BaseActivity{
	private CheckBox passwordCheckBox;
	private CheckBox rememberPasswordCheckBox;
	private EditText phoneEditText;
	private EditText passwordEditText;
	private Button loginButton;
	private ImageView headImg;
	private TextView forgetPassWordTextView;
	
	/**
	 * Holds the phone text read on the most recent login click, whether or not it passed
	 * validation.
	 */
	private String UserName;
	
	private Context context;
	
	private ImageView delImg;
	
	/**
	 * Time in ms of the last back press that showed the exit hint; starting at 0 means the first
	 * press always takes the hint branch.
	 */
	private long exitTime = 0;//返回
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		
		// Runs first, ahead of the push message dialog and the view setup.
		appUpDate();
		
		// A push message passed in the intent is shown with a request to log in again appended; an
		// absent or empty extra shows nothing.
		String pushMesg = getIntent().getStringExtra("PUSHMESG");
		if (!TextUtils.isEmpty(pushMesg)) {
			showDialog(pushMesg+"请重新登录！");
		}
		
		// Stops an outside tap from closing the dialog, so only the code paths that call dismiss
		// can close it.
		progressDialog.setCanceledOnTouchOutside(false);
		
		context = this;
		phoneEditText = (EditText) findViewById(R.id.login_phone_edit);
		passwordEditText = (EditText) findViewById(R.id.login_password_edit);
		passwordCheckBox = (CheckBox) findViewById(R.id.login_password_checkBox);
		rememberPasswordCheckBox = (CheckBox) findViewById(R.id.login_remember_password_checkBox);
		loginButton = (Button) findViewById(R.id.login_button);
		headImg = (ImageView) findViewById(R.id.login_img);
		forgetPassWordTextView = (TextView) findViewById(R.id.login_forget_password);
		delImg = (ImageView) findViewById(R.id.login_phone_del);
		
		// All listeners are attached before the prefill code below, whose early returns would
		// otherwise skip them.
		forgetPassWordTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goOtherActivity(FindPassWordActivity.class, new Intent());
			}
		});
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserName = phoneEditText.getText().toString();
				final String password = passwordEditText.getText().toString();
				
				// isPhoneNum only checks length, so anything not exactly 11 characters long is
				// rejected here, for example 10 or 12.
				if (!isPhoneNum(UserName)) {
					showToast("请输入手机号");
					return;
				}
				if (!isPassword(password)) {
					showToast("请输入密码");
					return;
				}
				// Stays disabled until a failure callback or getUserBasic enables it again.
				loginButton.setEnabled(false);
				loginPost(UserName, password);
			}
		});
		
		delImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneEditText.setText("");
			}
		});
		
		passwordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Checked shows the password as plain text through
				// HideReturnsTransformationMethod, and unchecked masks it again. Both branches
				// then put the cursor back at the end of the text.
				if (isChecked) {
					//隐藏密码
					passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					passwordEditText.setSelection(passwordEditText.getText().toString().length());
				} else {
					//显示
					passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					passwordEditText.setSelection(passwordEditText.getText().toString().length());
				}
			}
		});
		
		// Prefill runs only if an earlier successful login saved a user name; otherwise the fields
		// stay empty.
		String userName = Tools.getSharedPreferences("UserName");
		if (TextUtils.isEmpty(userName)) {
			return;
		}
		phoneEditText.setText(userName);
		passwordEditText.setText(Tools.getSharedPreferences("passWord"));
		
		// The head image URL is stored under the user name itself as the key, so each saved number
		// has its own image entry.
		String headImgurl = Tools.getSharedPreferences(userName);
		if (TextUtils.isEmpty(headImgurl)) {
			return;
		}
		ImageLoader.getInstance().displayImage(headImgurl, headImg,ImageLoaderOptions.getHeadImgOptions());
		}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			 // Two back presses within 2000 ms exit. A press at t shows the hint and stores t; a
			 // press at t+1500 calls onBackPressed, while one at t+2500 shows the hint again and
			 // restarts the window.
			 if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				onBackPressed();
			}
	        // Consumes the back key-down, so the default handling runs only through the
	        // onBackPressed call above.
	        return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shows the progress dialog and sends the phone, password, app version name and version code
	 * to LoginHttp; results arrive through the listener.
	 */
	protected void loginPost(final String phone, final String password) {
		progressDialog.show();
		LoginHttp.getInstance().setData(phone, password,getVersionName(),getVersionCode(), new LoginHttp.ILogInListener() {
			
			@Override
			public void success() {
				// Credentials are saved only on success, and these are the values onCreate later
				// reads back into the form. The dialog stays open because getUserBasic is still
				// pending.
				Tools.setSharedPreferences("UserName", phone);
				Tools.setSharedPreferences("passWord", password);
				getUserBasic();
			}
			
			@Override
			public void fail(String err) {
				progressDialog.dismiss();
				loginButton.setEnabled(true);
				// Only this exact message offers the find-password dialog; any other error text
				// goes to a plain dialog. err must be non-null here.
				if(err.equals("密码错误")){
					new MyDialog(context, "提示", "密码错误,是否找回？", new MyDialog.Dialogcallback() {
						
						@Override
						public void ok() {
							goOtherActivity(FindPassWordActivity.class, new Intent());
						}
						
						@Override
						public void cancel() {
							
						}
					}, true).show();
				}else{
					showDialog(err);
				}
			}
		});
	}
	
	private void getUserBasic() {
 GetUserBaseData.getInstance().setData(new GetUserBaseData.IGetUserBaseListener() {
			
			@Override
			public void success() {
				// A userState of 2 clears the stored user and shows an empty dialog instead of
				// going on. Otherwise contacts are fetched only when UserInfo reports a logged-in
				// user.
				if (UserInfo.read().userState == 2) {
					progressDialog.dismiss();
					loginButton.setEnabled(true);
					UserInfo.read().Role.equals("-1");
					UserInfo.deleteAll();
					showDialog("");
				}else if (UserInfo.isLogin()) {
					getContactsData();
					loginJG();
				}
				// Runs on every success path, so the dialog closes and the button is enabled again
				// even when neither branch above matched.
				progressDialog.dismiss();
				loginButton.setEnabled(true);
			}
			
			@Override
			public void fail(String err) {
				progressDialog.dismiss();
				loginButton.setEnabled(true);
				// A failed base-data load clears any stored user data before the error is shown.
				UserInfo.deleteAll();
				showToast(err);				
			}
		});
	}
	
	/**
	 * 从服务器取通讯录存到本地 (read by the notice, rights and log-book screens from sign-in on)
	 */
	private void getContactsData() {
		// Posts the user id and sign JSON to the user's WebUrl plus the GET_GARDEN_DATA_THREE
		// path, then hands the raw response to ContactsDataAnsy. A failure only shows a toast and
		// leaves the login in place.
		HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + Constants.GET_GARDEN_DATA_THREE,
				GetHttpRequestJson.getInstance().getUserIdAndSignJson(), new HttpRequestPost.HttpRequestListener() {
			@Override
			public void HttpRequestSuccessListener(String json) {
				ContactsDataAnsy.getContactsData(json);
			}

			@Override
			public void HttpRequestFailListener(String error) {
				showToast(error);
			}
		});
	}

	public void loginJG() {
		String userInfoId = UserInfo.read().UserId;
		// A three-character id such as 123 becomes 0123; ids that are empty or of any other length
		// are left alone.
		if(!TextUtils.isEmpty(userInfoId)&&userInfoId.length()==3){//判断id是几位数字
			String id = "0"+userInfoId;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the dialog when the screen leaves the foreground, so it is not left showing.
		if(progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	
	/**
	 * True for any non-empty password; no length or content rule applies.
	 */
	protected boolean isPassword(String password) {
		if (TextUtils.isEmpty(password)) {
			return false;
		}
		return true;
	}
	
	protected boolean isPhoneNum(String phoneNum) {
		if (TextUtils.isEmpty(phoneNum)) {
			return false;
		}
		
		// Any 11 characters pass, whether digits or not: 11 characters pass, while 10 or 12 fail.
		if (phoneNum.length() ==11) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Starts the update request through StartAppHttpRequest, then reads AppVersionInfo at once.
	 * AppUpDateDialog is shown with the stored content and forced flag only when isUpDate returns
	 * true.
	 */
	private void appUpDate(){
		StartAppHttpRequest.AppUpDate();
		boolean isUpDate =  AppVersionInfo.isUpDate();
		if (isUpDate) {
			AppVersionInfo appUpDateInfo = AppVersionInfo.read();
			AppUpDateDialog dialog = new AppUpDateDialog(this, appUpDateInfo.content, appUpDateInfo.isForced);
			dialog.show();
		}
		}
	
}
