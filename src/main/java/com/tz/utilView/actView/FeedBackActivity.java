/*
 * Lets the logged-in user type feedback and post it to the server together with their UserId,
 * UserName and NickName, then leaves the screen when the post succeeds. The title bar's right-hand
 * text button passes the edit box contents to sendFeedBackHttp, which validates them before
 * sending.
 */
package com.tz.utilView.actView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.HttpRequestPost;
import com.obrotia.huanling.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

	private RelativeLayout backLayout,titleNextLayout;
	private EditText contextEdit;
	private TextView titleTextView;
	private final String HTTP = "http://api.school-app.example/api/user/AddPropose";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back_activity);
		// Because the dialog cannot be cancelled, the user cannot dismiss it while a request runs;
		// only the request callbacks close it.
		progressDialog.setCancelable(false);
		backLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
		titleNextLayout = (RelativeLayout)findViewById(R.id.title_next_layout);
		contextEdit = (EditText)findViewById(R.id.feed_back_activity_edit);
		titleTextView = (TextView)findViewById(R.id.title_text);
		titleTextView.getPaint().setFakeBoldText(true);
		backLayout.setVisibility(View.VISIBLE);
		titleNextLayout.setVisibility(View.VISIBLE);
		TextView titleNextText = (TextView)findViewById(R.id.title_next_text);
		titleNextText.setText("完成");
		titleNextText.setVisibility(View.VISIBLE);
		ImageView titleNextImage = (ImageView) findViewById(R.id.title_next_image);
		// The right-hand title slot shows text in place of an image.
		titleNextImage.setVisibility(View.GONE);

		titleTextView.setText("使用反馈");
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleNextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedBackHttp(contextEdit.getText().toString());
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
	}
	private void sendFeedBackHttp(String text){
		// The checks run in order, empty text first and then a missing userInfo, and the request
		// is sent only when both pass.
		if(TextUtils.isEmpty(text)){
			Toast.makeText(getApplicationContext(), "请输入反馈内容！", Toast.LENGTH_LONG).show();
		}else if(userInfo == null){
			Toast.makeText(getApplicationContext(), "信息错误，请重新登陆再反馈意见！", Toast.LENGTH_LONG).show();
		}else{
			JSONObject object = new JSONObject();
			try {
				object.put("UserId", userInfo.UserId);
				object.put("Person", userInfo.UserName);
				object.put("Contact", userInfo.NickName);
				object.put("ProposeContent", text);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			progressDialog.show();
			HttpRequestPost.getRequest().post(HTTP, object, new HttpRequestPost.HttpRequestListener(){
				@Override
				public void HttpRequestSuccessListener(String response) {
					progressDialog.dismiss();
					// Any successful HTTP response closes the screen without its body being
					// inspected.
					onBackPressed();
				}
				@Override
				public void HttpRequestFailListener(String failMsg) {
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "提交失败，请重新提交！", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
