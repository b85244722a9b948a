/*
 * Shows one notice on a detail screen. Its fields come from Intent extras or, when the "data"
 * extra is empty, from a GetNoticeHttp lookup by the "id" extra. Both paths end in setViewData,
 * which sends a read request, picks which controls to show by comparing the current user with the
 * sender, and renders the content as a web page or as decoded text. The string fields are shared
 * state: the network callback overwrites them before setViewData reads them, so setViewData must
 * only run once they are filled. Deleting asks for confirmation in a popup and closes the screen
 * when the delete succeeds.
 */
package com.tz.utilView.actView.ntc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.dialog.popupwindow.DelImgPopWindow;
import com.tz.utilView.http.util.DelNoticeHttp;
import com.tz.utilView.http.util.GetNoticeHttp;
import com.tz.utilView.http.util.UserNoticeHttp;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

public class GartenNoticeDetialActivity extends BaseActivity {

	private RelativeLayout exitLayout;
	private RelativeLayout nextLayout;
	private ImageView nextImg;
	private WebView webView;
	private TextView dataTextView;
	private TextView titleTextView;
	private TextView nameTextView;
	private TextView timeTextView;
	private TextView typeTextView;
	private TextView noticeTitleTextView;
	private ImageView headImg;

	private String contact;
	private String type;
	private String title;
	private String name;
	private String time;
	private String headUrl;
	private String senderUserId;
	/**
	 * sendReadHttp treats 1 as already read and any other value as unread, so the default 0 from a
	 * missing extra still triggers the read request.
	 */
	private int isread;
	/**
	 * Defaults to 0 when the "id" extra is missing; it is used to fetch, mark read, delete and
	 * open the read-state screen.
	 */
	private int noticeid;

	private ImageView readIcon;
	private ImageView readStateIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.garten_notice_tetail_activity);
		initView();
	}
	
	private void initView(){
		exitLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
		nextLayout = (RelativeLayout)findViewById(R.id.title_next_layout);
		nextImg = (ImageView)findViewById(R.id.title_next_image);
		dataTextView = (TextView)findViewById(R.id.notice_detail_data);
		titleTextView = (TextView)findViewById(R.id.title_text);
		nameTextView = (TextView)findViewById(R.id.garten_notice_sendername);
		timeTextView = (TextView)findViewById(R.id.garten_notice_time);
		typeTextView = (TextView)findViewById(R.id.garten_notice_type);
		webView = (WebView)findViewById(R.id.garten_notice_detail_web);
		headImg = (ImageView)findViewById(R.id.garten_notice_head_img);
		noticeTitleTextView = (TextView)findViewById(R.id.notice_detail_title);
		nextImg.setImageResource(R.drawable.title_next_del_icon);
		readIcon = (ImageView)findViewById(R.id.garten_notice_read_icon);
		readStateIcon = (ImageView)findViewById(R.id.garten_notice_read_state_icon);
		
		titleTextView.setText("通知详情");

		// An empty or missing "data" extra means only the id was passed, so the rest is loaded
		// from the server below; otherwise the extras are taken as complete and used directly.
		contact = getIntent().getStringExtra("data");
		type = getIntent().getStringExtra("type");
		title = getIntent().getStringExtra("title");
		name =getIntent().getStringExtra("name");
		time=getIntent().getStringExtra("time");
		headUrl=getIntent().getStringExtra("headImg");
		senderUserId=getIntent().getStringExtra("senderUserId");
		isread=getIntent().getIntExtra("isread", 0);
		noticeid=getIntent().getIntExtra("id", 0);
		
        exitLayout.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(contact)){
        	getNoticeHttp();
        }else{
        	setViewData();
        }
        
        exitLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GartenNoticeDetialActivity.this.onBackPressed();
			}
		});
        
        // setViewData makes this delete button visible only when the viewer is the sender.
        nextLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delNotice();
			}
		});
        
        // Opens the read-state screen, passing noticeid under the key "noticeid" rather than "id".
        readStateIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("noticeid", noticeid);
				GartenNoticeDetialActivity.this.goOtherActivity(GartenNoticeReadStateActivity.class,intent);
			}
		});
        
	}
	
	private void setViewData(){
		sendReadHttp();
		// The sender sees the delete button and the read-state icon; any other user sees only the
		// read icon.
		if(UserData.getInstance().getUserInfo().UserId.equals(senderUserId)){
			nextLayout.setVisibility(View.VISIBLE);
			readIcon.setVisibility(View.GONE);
			readStateIcon.setVisibility(View.VISIBLE);
		}else{
			nextLayout.setVisibility(View.GONE);
			readIcon.setVisibility(View.VISIBLE);
			readStateIcon.setVisibility(View.GONE);
		}

		nameTextView.setText(name);
		timeTextView.setText(time);
		typeTextView.setText(type);
		// A value starting with "http" (which also covers "https") is loaded as a page in the
		// WebView, with both text views hidden; any other value is shown as plain text.
		if(contact.startsWith("http")){
			dataTextView.setVisibility(View.GONE);
			noticeTitleTextView.setVisibility(View.GONE);
			WebSettings settings = webView.getSettings();  
			settings.setUseWideViewPort(true);  
			settings.setJavaScriptEnabled(true);// 可用JS 
			settings.setLoadWithOverviewMode(true); 
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不用缓存
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			
			webView.loadUrl(contact);  
			// Both overrides only call the default behaviour, so page progress and page titles are
			// not used.
			webView.setWebChromeClient(new WebChromeClient()  
	        {  
	            @Override  
	            public void onProgressChanged(WebView view, int newProgress)  
	            {  
	                super.onProgressChanged(view, newProgress);  
	            }  
	            @Override  
	            public void onReceivedTitle(WebView view, String title)  
	            {  
	                super.onReceivedTitle(view, title); 
	            }  
	        });  
		}else{
			webView.setVisibility(View.GONE);
			// title is shown only on this text path, and both strings go through
			// Tools.decodeUnicode before display.
			noticeTitleTextView.setText(Tools.decodeUnicode(title));
			dataTextView.setText(Tools.decodeUnicode(contact));
		}
	}
	
	protected void getNoticeHttp() {
		// The dialog is dismissed in both callbacks, so it stays up until the request reports
		// back.
		progressDialog.show();
		GetNoticeHttp httpUtil = GetNoticeHttp.getInstance();
		httpUtil.setDate(noticeid, new GetNoticeHttp.IHttpListener() {
			@Override
			public void success(GetNoticeHttp.NoticeMap map) {
				progressDialog.dismiss();
				// The server's noticeUrl becomes contact, so setViewData then chooses web or text
				// from it in the same way as for the extras.
				contact = map.noticeUrl;
				type = map.noticeType;
				title = map.noticeTitle;
				name =map.senderName;
				time=map.sendTime;
				headUrl=map.headerUrl;
				senderUserId=map.sendUserId;
				isread=map.readState;
				noticeid=map.noticeId;
				// Runs only after every field above has been replaced, so the view shows the
				// server's data rather than the extras.
				setViewData();
			}
			
			@Override
			public void fail(String msg) {
				progressDialog.dismiss();
				showToast(msg);
			}
		});
	}
	
	//已读
	protected void sendReadHttp() {
		if(isread==1)//0未读1已读
			return;
		// Sends the notice type, the id as a string and the action "read"; no reply is handled
		// here.
		UserNoticeHttp userNoticeHttp=new UserNoticeHttp();
		userNoticeHttp.userNotice(type,String.valueOf(noticeid),"read");
	}
	
    //删除通知
  	private void delNotice(){
  		// The delete request runs only from the popup's del callback; on success the screen closes
  		// through onBackPressed, and on failure the message is toasted and the screen stays open.
  		DelImgPopWindow popup=new DelImgPopWindow(this, "确定删除？", new DelImgPopWindow.IOnClickListener() {
  			@Override
  			public void del() {
  				DelNoticeHttp delNoticeHttp = DelNoticeHttp.getInstance();
  				delNoticeHttp.setDate(noticeid, new DelNoticeHttp.IHttpListener() {
  					@Override
  					public void success() {
  		  				GartenNoticeDetialActivity.this.onBackPressed();
  					}
  					
  					@Override
  					public void fail(String msg) {
  		  				showToast(msg);
  					}
  				});
  			}
  		});
  	  	// The popup is anchored to the title text and placed at the bottom of the window.
  	  	popup.showAtLocation(titleTextView, Gravity.BOTTOM, 0, 0);
  	}
}
