/*
 * Takes a title and body for a notice and posts them to the server. onCreate reads the recipients,
 * notice type and count from the starting Intent's phoneNum, noticeType and Num extras, the same
 * keys the selection screens put. The send action in the title bar runs sendMsg, which checks that
 * both fields are non-empty, converts them and calls sendMessageHttp. sendMessageHttp builds the
 * request JSON, posts it and reports the result in a dialog, closing the screen after success.
 */
package com.tz.utilView.actView.ntc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.http.util.GetHttpRequestJson;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送一般通知消息
 */
public class SendNotificationActivity extends BaseActivity {
	/**标题输入框*/
	private EditText titleEditText;
	/**内容输入框*/
	private EditText contextEditText;
	/**Title显示文字*/
	private TextView titleText;
	/**左上角退出按钮*/
	private RelativeLayout exitLayout;
	/**右侧文字和按钮*/
	private RelativeLayout sendLayout;
	/**接收人*/
	private String phoneNum;
	/**发送人数*/
	private String num;
	/**发送人数控件*/
	private TextView numText;
	private Context context;
	/**通知类型*/
	private String noticeType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_class_notification_activity);
		context = this;
		phoneNum = getIntent().getStringExtra("phoneNum");
		noticeType = getIntent().getStringExtra("noticeType");
		num = getIntent().getStringExtra("Num");
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		sendLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		titleEditText = (EditText) findViewById(R.id.send_class_notification_title);
		contextEditText = (EditText) findViewById(R.id.send_class_notification_context);
		numText = (TextView) findViewById(R.id.send_class_notification_num);
		titleText = (TextView) findViewById(R.id.title_text);
		exitLayout.setVisibility(View.VISIBLE);
		sendLayout.setVisibility(View.VISIBLE);
		TextView sendText = (TextView) findViewById(R.id.title_next_text);
		sendText.setText("发送");
		sendText.setVisibility(View.VISIBLE);
		ImageView sendImageView = (ImageView) findViewById(R.id.title_next_image);
		sendImageView.setVisibility(View.GONE);
		// TextUtils.isEmpty covers both a missing and an empty Num extra, and either one hides the
		// count; otherwise "12" shows as "12人".
		if (TextUtils.isEmpty(num)) {
			numText.setVisibility(View.GONE);
		} else {
			numText.setText(num +"人");
		}
		titleText.setText("发通知");
		// A missing or empty noticeType falls back to the class notice type, which is then sent as
		// NoticeType.
		if (TextUtils.isEmpty(noticeType)) {
			noticeType = "班级通知";
		}
		
		//退出事件
		exitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		//发送事件
		sendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMsg();
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		//打开软件盘
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	private void sendMessageHttp(String title , String contentStr) {
        // Starts from the shared user-id-and-signature JSON and adds the notice fields to it.
        final JSONObject obj = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			// phoneNum is either one of two keywords or array text. Each keyword sends an empty
			// ToUserId and names the group in ObtainType. Array text such as "[12,34,5,7]" is
			// parsed into the ToUserId array.
			if (phoneNum.equals("allParent")) {
				obj.put("ToUserId", "");
				obj.put("ObtainType","allParent");
			}else if(phoneNum.equals("classParent")){
				obj.put("ToUserId", "");
				obj.put("ObtainType","classParent");
			} else {
				obj.put("ToUserId", new JSONArray(phoneNum));
			} 
			obj.put("ClassId", userInfo.TeacherClassId);
			obj.put("FromUserId", userInfo.UserId);
			obj.put("FromName", userInfo.NickName);
			obj.put("Content", contentStr);
			obj.put("Title", title);
			obj.put("PushContent", "");
			obj.put("ObjectName", "RC:TxtMsg");
			obj.put("NoticeType", noticeType);
        } catch (JSONException e) {
			e.printStackTrace();
		}
        // The progress dialog is shown before the post and dismissed in both callbacks.
        progressDialog.show();
		HttpRequestPost.getRequest().post(userInfo.WebUrl+"/Api/User/SendNotice", obj,
				new HttpRequestPost.HttpRequestListener() {
					@Override
					public void HttpRequestSuccessListener(String json) {
						progressDialog.dismiss();
						try {
							JSONObject obj = new JSONObject(json);
							// Success requires a Code of exactly "200". A missing Code reads as
							// empty through optString, so the server's Msg is shown instead.
							if(!obj.optString("Code").equals("200")){
							    MyDialog dialog = new MyDialog(context, "温馨提示", obj.optString("Msg"));
								dialog.show();
							}else {
                                // Both buttons of the success dialog leave the screen through
                                // onBackPressed.
                                MyDialog dialog = new MyDialog(context, "温馨提示", "发送成功", new MyDialog.Dialogcallback() {
									@Override
									public void ok() {
										onBackPressed();
									}

									@Override
									public void cancel() {
										onBackPressed();
									}

                                }, false);
								dialog.show();
							}
						} catch (JSONException e) {
							// Response text that cannot be parsed is only printed, so no dialog
							// appears.
							e.printStackTrace();
						}
						
					}
					
					@Override
					public void HttpRequestFailListener(String e) {
						progressDialog.dismiss();
						// The failure text passed back by HttpRequestPost becomes the dialog
						// message.
						MyDialog dialog = new MyDialog(context, "温馨提示", e);
						dialog.show();
					}
				});
	}
	/**
	 * 文本信息发送
	 */
	private void sendMsg() {
		String title = titleEditText.getText().toString();
		String contentStr = contextEditText.getText().toString();
		// A title or body of zero characters stops the send with a prompt; text made only of
		// spaces passes.
		if (title.length()<1) {
			MyDialog dialog = new MyDialog(context, "温馨提示", "请输入标题");
			dialog.show();
			return;
		}
		if(contentStr.length()<1){
			MyDialog dialog = new MyDialog(context, "温馨提示", "请输入消息内容");
			dialog.show();
			return;
		}
		// Both fields go through Tools.utf8ToUnicode, and every "ffff" substring is then removed
		// before posting.
		String titleEn = Tools.utf8ToUnicode(title).replaceAll("ffff", "");
		String contentEn = Tools.utf8ToUnicode(contentStr).replaceAll("ffff", "");
		sendMessageHttp(titleEn, contentEn);
	}
}
