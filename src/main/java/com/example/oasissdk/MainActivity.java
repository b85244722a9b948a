/*
 * Demo screen that drives the OasisSDK game SDK through five buttons: initialise, log in, send
 * role data, pay and exit. Each Activity lifecycle callback, activity result and new intent is
 * passed on to OasisSDK right after the matching super call, so the SDK sees the same lifecycle as
 * the activity. OasisSDK.onCreate runs before the buttons are wired and before the logout listener
 * is set. Results come back later through listener objects. Both the back key and the exit button
 * go through OasisSDK.exit, and the process ends only when that call reports success.
 */
package com.example.oasissdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.df.dhfsb.mi.R;
import com.oasissdk.common.ApiListenerInfo;
import com.oasissdk.common.ExitListener;
import com.oasissdk.common.InitListener;
import com.oasissdk.common.OasisSDK;
import com.oasissdk.common.UserApiListenerInfo;
import com.oasissdk.model.LoginMessageinfo;
import com.oasissdk.model.PaymentInfo;

public class MainActivity extends Activity implements View.OnClickListener {

	public Button mBtninit;
	public Button mBtnlogin;
	public Button mBtninfo;
	public Button mBtnpay;
	public Button mBtnexit;
	/**
	 * The init, login and payment calls all pass these two fields unchanged.
	 */
	private int appid= 0;
	private String appkey= "YOUR_APP_KEY";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		OasisSDK.onCreate(this);
		initView();
		// Registered once per creation. onLogout calls message.toString(), so it needs a non-null
		// message, and shows it with "登出" (logged out) appended.
		OasisSDK.setUserListener(new UserApiListenerInfo(){

			@Override
			public void onLogout(Object message) {
				super.onLogout(message);
	           Toast.makeText(MainActivity.this, message.toString()+"登出", Toast.LENGTH_LONG).show();
			}
			
			
			
		});
	}
	
	/**
	 * All five buttons share this activity as their click handler, and onClick tells them apart by
	 * view id.
	 */
	private void initView(){
		mBtninit =(Button) findViewById(R.id.initbt);
		mBtnlogin =(Button) findViewById(R.id.loginbt);
		mBtninfo= (Button) findViewById(com.alipay.sdk.R.id.info);
		mBtnpay =(Button) findViewById(R.id.paybt);
		mBtnexit =(Button) findViewById(R.id.exitbt);
		
		mBtninit.setOnClickListener(this);
		mBtnlogin.setOnClickListener(this);
		mBtninfo.setOnClickListener(this);
		mBtnpay.setOnClickListener(this);
		mBtnexit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.initbt) {
			OasisSDK.initInterface(this, appid, appkey, new InitListener() {
				
				@Override
				public void fail(String reason) {
					Log.i("oasis",reason);
				}
				
				@Override
				public void Success(String msg) {
					Log.i("oasis","初始化成功"+msg);
					
				}
			});
			
		}else if (v.getId() == R.id.loginbt) {
			// The result is cast to LoginMessageinfo. A null result is ignored, but a result of
			// any other type would throw ClassCastException.
			OasisSDK.login(this, appid, appkey,new ApiListenerInfo(){

				@Override
				public void onSuccess(Object obj) {
					if (obj!=null) {
						LoginMessageinfo loginMessageinfo = (LoginMessageinfo) obj;
						Log.i("oasis","登录结果:"+loginMessageinfo.getResult()+
								"|msg"+loginMessageinfo.getMsg()+
								"|gametoken"+loginMessageinfo.getGametoken()+
								"|time"+loginMessageinfo.getTime()+
								"|uid"+loginMessageinfo.getUid()+
								"|sessid"+loginMessageinfo.getSessid());
					}
					
				}
			});
		}else if(v.getId() == com.alipay.sdk.R.id.info){
			// Sends a fixed "enterServer" record with hard-coded role and server strings.
			OasisSDK.setExtData(MainActivity.this, "enterServer", "11",
					"王者", "99", "1", "1区", "80", "8", "逍遥",
					"21322222", "54456588");
		}else if (v.getId() == R.id.paybt) {
			PaymentInfo paymentInfo = new PaymentInfo();
			paymentInfo.setAppid(appid);
			paymentInfo.setAppKey(appkey);//充值密钥
			paymentInfo.setAgent("");
			paymentInfo.setAmount("1");//充值金额
			// The bill number and the extra info are both the current time in milliseconds as a
			// string, read separately, so the two can differ by a tick.
			paymentInfo.setBillno(System.currentTimeMillis()+"");
			paymentInfo.setExtrainfo(System.currentTimeMillis()+"");
			paymentInfo.setSubject("元宝");
			paymentInfo.setIstest("1");
			paymentInfo.setRoleid("1111");
			paymentInfo.setRolename("wz");
			paymentInfo.setRolelevel("100");
			paymentInfo.setServerid("8888");
			paymentInfo.setProductid("1");//商品id
			paymentInfo.setUid("");
			// The callback fires when the payment screen closes ("充值界面关闭") and logs whatever
			// object the SDK hands back.
			OasisSDK.payment(MainActivity.this, paymentInfo, new ApiListenerInfo(){

				@Override
				public void onSuccess(Object obj) {
					super.onSuccess(obj);
					if (obj!=null) {
						Log.i("oasis","充值界面关闭"+obj.toString());
					}
				}
				
			});
			
		}else if(v.getId() == R.id.exitbt){
			OasisSDK.exit(this,new ExitListener(){

				@Override
				public void fail(String reason) {
					
				}

				@Override
				public void ExitSuccess(String reason) {
					System.exit(0);
					MainActivity.this.finish();
				}
				
			});
		}
		
	}
	
	
	
	
	/**
	 * Forwarded so that screens the SDK starts for a result get their outcome back through
	 * OasisSDK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		OasisSDK.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OasisSDK.onDestroy(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		OasisSDK.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		OasisSDK.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		OasisSDK.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		OasisSDK.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		OasisSDK.onStop(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Unlike the other forwards, only the intent is passed, not the activity.
		OasisSDK.onNewIntent(intent);
	}

	/**
	 * 返回键监听，调用exit退出方法
	 * 
	 */
	// 退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. If exit reports fail, nothing happens and the activity
		// stays open. All other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OasisSDK.exit(this, new ExitListener() {

				@Override
				public void fail(String reason) {

				}

				@Override
				public void ExitSuccess(String reason) {
					// 调用成功则调用finish()方法并结束进程
					MainActivity.this.finish();
					System.exit(0);
				}
			});
			return true;
		} else {
			return super.onKeyDown(keyCode, event);

		}
	}

}
