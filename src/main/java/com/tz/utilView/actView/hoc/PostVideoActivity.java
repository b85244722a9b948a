/*
 * A screen for composing and posting a video. It reads the video path, duration, message and post
 * id from the launching Intent, then shows a thumbnail and the duration, plus pin-to-top and
 * scheduled-time toggles whose rows are shown only when UserData flags allow. Tapping post either
 * sends straight away with the first classList entry, or opens ChooseClassPopWindow, whose
 * chooseClassListener callback feeds the same sendMsg. sendMsg reads both checkboxes, hands
 * everything to PostNewHomeCricleRequest.sendVideo, sets result code 33 and closes the screen.
 * Back and exit open PostVideoPopWindow, which either just closes or first deletes a local video
 * file.
 */
package com.tz.utilView.actView.hoc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.ClassNameInfo;
import com.tz.utilView.dialog.popupwindow.ChooseClassPopWindow;
import com.tz.utilView.dialog.popupwindow.PostVideoPopWindow;
import com.tz.utilView.http.util.PostNewHomeCricleRequest;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.UserData;
import com.tz.utilView.util.wheel.DateChooseWheelViewDialog;
import com.obrotia.huanling.R;

import java.io.File;

public class PostVideoActivity extends BaseActivity implements ChooseClassPopWindow.IChooseClassListener {
	
	private RelativeLayout exitButton; 
	private TextView titleTextView;
	private EditText editText;
	private ImageView imageView;
	private TextView timeTextView;
	private RelativeLayout postLayout;
	private RelativeLayout toTopLayout;
	private CheckBox toTopCheckBox;
	private RelativeLayout fixedTimeLayout;
	private CheckBox fixedTimeCheckBox;
	private TextView fixedTimeTextView;
	
//视频路径
	private String path;
	private String time;
	private String msg;
	private String holeCricleId;
	private int toTop=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_video);
		
		// path is required, because setViewData and the click handlers call startsWith on it
		// without a null check.
		path=getIntent().getStringExtra("path");
		time=getIntent().getStringExtra("time");
		msg = getIntent().getStringExtra("msg");
		// The homeCricleId extra is kept as holeCricleId and passed unchanged as the last argument
		// of sendVideo.
		holeCricleId=getIntent().getStringExtra("homeCricleId");
		exitButton=(RelativeLayout) findViewById(R.id.title_exit_layout);
		postLayout=(RelativeLayout) findViewById(R.id.title_next_layout);
		titleTextView=(TextView) findViewById(R.id.title_text);
		editText=(EditText) findViewById(R.id.post_edittext);
		imageView= (ImageView) findViewById(R.id.activity_add_video_img);
		timeTextView= (TextView) findViewById(R.id.activity_add_video_time);
		toTopLayout=(RelativeLayout) findViewById(R.id.activity_add_video_top_layout);
		toTopCheckBox=(CheckBox) findViewById(R.id.activity_add_video_top_checkBox);
		fixedTimeLayout=(RelativeLayout) findViewById(R.id.activity_add_video_fixedTime_layout);
		fixedTimeCheckBox=(CheckBox) findViewById(R.id.activity_add_video_fixedTime_checkBox);
		fixedTimeTextView=(TextView) findViewById(R.id.activity_add_video_fixedTime_time);
		ImageView postImage=(ImageView) findViewById(R.id.title_next_image);
		exitButton.setVisibility(View.VISIBLE);
		postLayout.setVisibility(View.VISIBLE);
		TextView button=(TextView) findViewById(R.id.title_next_text);
		button.setText("发布");
		titleTextView.setText("发布视频");
		button.setVisibility(View.VISIBLE);
		postImage.setVisibility(View.GONE);
		
		// This adds an extra entry with id "-1", built from the teacher's home and photo ids, to
		// the inherited classList. Later the first entry or the chosen entry supplies classId and
		// homeId.
		if(UserData.getInstance().isSendAllPark()){
			ClassNameInfo classNameInfo=new ClassNameInfo();
			classNameInfo.id="-1";
			classNameInfo.className="";
			classNameInfo.homeId=userInfo.teacherHomeId+"";
			classNameInfo.photoId=userInfo.teacherPhotoId+"";
			classList.add(classNameInfo);
		}
		if(!TextUtils.isEmpty(msg)){
			editText.setText(msg);
			}
		setViewData();
	}
	private void setViewData(){
		// A path starting with "http" counts as remote, and its thumbnail is the URL with a query
		// suffix loaded through ImageLoader. Any other path is a local file whose frame is read by
		// getVideoThumbnail.
		if(path.startsWith("http")){
			String uri=path+"?vframe/jpg/offset/2/w/300/h/300";
			ImageLoader.getInstance().displayImage(uri,imageView,ImageLoaderOptions.getDefultOptions());
		}else{
			getVideoThumbnail();
		}
		
		// The duration extra is shown as given, so "15" becomes "时长15S". A missing extra shows the
		// failure text instead.
		if(time!=null){
			timeTextView.setText("时长"+time+"S");
		}else{
			timeTextView.setText("获取时间长度失败");
		}
		// Hiding the row does not stop sendMsg from reading toTopCheckBox, so a hidden box keeps
		// its layout default.
		if(UserData.getInstance().isHomeCricleToTop2()){
			toTopLayout.setVisibility(View.VISIBLE);
		}else{
			toTopLayout.setVisibility(View.GONE);
		}
		
		// Tapping anywhere on the row flips the checkbox, so the whole row acts as its touch
		// target.
		toTopLayout.setOnClickListener(new View.OnClickListener() {@Override
		public void onClick(View v) {toTopCheckBox.setChecked(!toTopCheckBox.isChecked());}});
		
		if(UserData.getInstance().isTimePark()){
			fixedTimeLayout.setVisibility(View.VISIBLE);
		}else{
			fixedTimeLayout.setVisibility(View.GONE);
		}
		
		fixedTimeLayout.setOnClickListener(new View.OnClickListener() {@Override
		public void onClick(View v) {fixedTimeCheckBox.setChecked(!fixedTimeCheckBox.isChecked());}});
		
		// The time label is visible only while the box is checked, matching sendMsg, which reads
		// the label only when checked.
		fixedTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				fixedTimeTextView.setVisibility(View.VISIBLE);
			}else{
				fixedTimeTextView.setVisibility(View.GONE);
			}
		}});
		fixedTimeTextView.setOnClickListener(new View.OnClickListener() {@Override
		public void onClick(View v) {
			// The picked date string replaces the label text as is, and sendMsg later sends that
			// text as toTimeStr. If nothing is picked, the label keeps whatever text the layout
			// gave it.
			DateChooseWheelViewDialog dateChooseDialog=new DateChooseWheelViewDialog(context, new DateChooseWheelViewDialog.DateChooseInterface() {@Override
			public void getDateTime(String time, boolean longTime) {
				fixedTimeTextView.setText(time);
			}});
			dateChooseDialog.setDateDialogTitle("开始时间");
			dateChooseDialog.setTimePickerGone(false);
			dateChooseDialog.showDateChooseDialog();
		}});
		
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remote videos start VideoPlayerActivity directly, while local ones go through
				// the inherited goOtherActivity.
				if(path.startsWith("http")){
					Intent intent=new Intent();
					intent.setClass(context, VideoPlayerActivity.class);
					intent.putExtra("path", path);
					startActivity(intent);
				}else{
					Intent intent=new Intent();
					intent.putExtra("path", path);
					goOtherActivity(VideoPlayerActivity.class, intent);
				}
			}
		});
		postLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(classList.isEmpty()){
					showToast("读取用户信息失败");
				}else{
					// Role "1", or at most one class, posts at once using the first entry. Role
					// "1" also forces classId "-1" and studentId "0". Any other case opens the
					// class picker, which calls back into chooseClassListener.
					if(userInfo.Role.equals("1")||classList.size()<=1){
						// Example: role "2" with one entry whose studentId is null posts with that
						// entry's id and homeId and studentId "0".
						String classId=classList.get(0).id;
						String studentId=classList.get(0).studentId;
						if(userInfo.Role.equals("1")){
							classId="-1";
							studentId="0";
						}
						if(TextUtils.isEmpty(studentId)){
							studentId="0";
						}
						String homeId=classList.get(0).homeId;
						sendMsg(classId, homeId,studentId);
					}else{
						ChooseClassPopWindow popWindow=new ChooseClassPopWindow(PostVideoActivity.this, classList);
						popWindow.setChooseClassListener(PostVideoActivity.this);
						popWindow.showAsDropDown(postLayout);
					}
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		finishThisActivity();
	}
	/**
	 * exitActivity only closes. delVideo also removes the file when the path is local.
	 */
	protected void finishThisActivity() {
		new PostVideoPopWindow(this, new PostVideoPopWindow.IOnClickListener() {
			
			@Override
			public void exitActivity() {
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}

			@Override
			public void delVideo() {
				// Remote URLs are never deleted, and a failed delete is ignored because the
				// boolean result is not checked.
				if(!path.startsWith("http")){
					new File(path).delete();
				}
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		}).showAtLocation(titleTextView, Gravity.BOTTOM, 0, 0);
	}
	 /**
	  * If classId or homeId is empty, a toast is shown, nothing is sent and the screen stays open.
	  */
	 protected void sendMsg(String classId, String homeId,String studentId) {
	        if (TextUtils.isEmpty(classId)) {
	            showToast("账号班级id为空，");
	            return;
	        }

	        if (TextUtils.isEmpty(homeId)) {
	            showToast("，");
	            return;
	        }
	       // toTop mirrors the checkbox as 1 or 0 and is recomputed on every send.
	       if(toTopCheckBox.isChecked()){
	    	   toTop=1;
	       }else{
	    	   toTop=0;
	       }
	       // toTimeStr stays null unless scheduling is checked, so an unscheduled post sends null.
	       String toTimeStr=null;
	       if(fixedTimeCheckBox.isChecked()){
	    	   toTimeStr=fixedTimeTextView.getText().toString();
	       }
	       // The request is started and the screen closes straight away without waiting for an
	       // outcome. Calling super.onBackPressed skips this class's override, so the exit popup
	       // is not shown after posting.
	       new PostNewHomeCricleRequest(classId, homeId, studentId, toTimeStr)
	    	   .sendVideo(path, editText.getText().toString(), toTop,holeCricleId);
	    	   setResult(33, new Intent());
				super.onBackPressed();
	    }
	@Override
	public void chooseClassListener(ClassNameInfo classNameInfo) {
		// An empty studentId from the picker becomes "0", the same default as the direct path.
		sendMsg(classNameInfo.id, classNameInfo.homeId, TextUtils.isEmpty(classNameInfo.studentId) ? "0" : classNameInfo.studentId);
	}
	/**
	 * Reads a frame from the local file into imageView. Any failure is only printed, leaving the
	 * image empty, and the retriever is released in every case.
	 */
	public void getVideoThumbnail() {
		MediaMetadataRetriever media=new MediaMetadataRetriever();
		try {
			media.setDataSource(path);
			Bitmap bitmap=media.getFrameAtTime();
			imageView.setImageBitmap(bitmap);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}catch (RuntimeException ex) {
			ex.printStackTrace();
		}finally{
			try {
				media.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
