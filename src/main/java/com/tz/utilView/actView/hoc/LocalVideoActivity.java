/*
 * Takes a video picked from the media store, resolves its file path, measures its length and shows
 * its first frame, then routes the user by length. Videos under 15 s can go straight on; from 15 s
 * to 31 s both editing and going on are offered; longer ones must be edited first. Going on
 * compresses the file on a worker thread with QiNiuVideocompress and hands the result and its
 * length in seconds to PostVideoActivity, while editing passes the original path to
 * EditVideoActivity.
 */
package com.tz.utilView.actView.hoc;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.obrotia.huanling.R;

/**
 * 
 * 选择本地视频
 */
public class LocalVideoActivity extends BaseActivity{
	private TextView titleText;
	private RelativeLayout backLayout;
	private RelativeLayout nextLayout;
	/**
	 * 第一帧图片
	 */
	private ImageView img;
	/**
	 * 提示
	 */
	private TextView textView;
	
	private LinearLayout textLayout;
	/**
	 * 视频时长
	 */
	private int duration;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_video_activity);
		
		titleText = (TextView) findViewById(R.id.title_text);
		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		img = (ImageView) findViewById(R.id.local_video_activity_img);
		textView = (TextView) findViewById(R.id.local_video_activity_text1);
		textLayout = (LinearLayout) findViewById(R.id.local_video_activity_text_layout);

		titleText.setText("选择视频");
		
		// The incoming URI is resolved to a file path through the content resolver; both the
		// player and the compressor need a path.
		final Uri uri = getIntent().getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null, null);
		actualimagecursor.moveToFirst();
		final String videoPath = actualimagecursor.getString(actualimagecursor.getColumnIndex(proj[0]));
		actualimagecursor.close();
		
		ImageView image = (ImageView) findViewById(R.id.title_next_image);
		image.setVisibility(View.GONE);
		TextView text = (TextView) findViewById(R.id.title_next_text);
		text.setText("完成");
		text.setVisibility(View.VISIBLE);
		backLayout.setVisibility(View.VISIBLE);
		
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The edit route always starts from the original, uncompressed file.
		textLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("video_path", videoPath);
				goOtherActivity(EditVideoActivity.class,intent);
				finish();
			}
		});
		nextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compression runs on a new thread; its callbacks switch back to the UI thread
				// before touching the dialog or starting activities.
				progressDialog.show();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						QiNiuVideocompress.getInstance(new QiNiuVideocompress.ICompressListener() {
							
							@Override
							public void successful(final String path) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										progressDialog.dismiss();
										Intent intent = new Intent();
										intent.putExtra("path", path);
										// Whole seconds, truncated; e.g. 22500 ms is sent as "22".
										intent.putExtra("time", (duration / 1000) + "");
										goOtherActivity(PostVideoActivity.class, intent);
										finish();
									}
								});
							}
							
							@Override
							public void fail(final String message) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										progressDialog.dismiss();
										showToast(message);
									}
								});
							}

							@Override
							public void compress(float clock) {
							}
						}).compressVideoResouce(context, videoPath);
					}
				}).start();
			}
		});
		// Must run before the user can act, since it decides which of the next and edit controls
		// are shown.
		play(videoPath);
	}
	
	private void play(String path){
		MediaPlayer mp = new MediaPlayer();
		// On a prepare failure the player is freed and the method returns, leaving the layout's
		// default visibility and no preview frame.
		try {
			mp.setDataSource(path);
    		mp.prepare();
		} catch (Exception e) {
			mp.release();
			return;
		}
		
		duration = mp.getDuration();
		mp.release();
		// Length bands: under 15000 ms hides the edit link; over 31000 ms hides next, so editing
		// is the only way on; 15000 to 31000 ms shows both.
		if(duration < 15000){
			nextLayout.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.GONE);
		}else if(duration > 31000){
			textView.setText("只能分享30秒的视频，需要进行编辑");
			nextLayout.setVisibility(View.GONE);
		}else{
			textView.setText("编辑");
			nextLayout.setVisibility(View.VISIBLE);
		}
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(path);
		// With no time argument this returns a frame near the start, used as the still preview.
		Bitmap bitmap = media.getFrameAtTime();
		try {
			media.release();
		} catch (Exception e) {
		}
		img.setImageBitmap(bitmap);
	}
}
