/*
 * Records a short video with a hold-to-record button over a live camera preview, then replays it
 * in a loop and lets the user keep or discard it. Holding the CircleBar starts MediaRecorder on
 * the unlocked camera; a Timer tick every 10 ms adds to time while isStarting is true and, through
 * handler, redraws the ring and stops recording after 30 s. Releasing the button stops the
 * recorder. Clips under 4 s are rejected; longer ones release the camera and play on the same
 * surface. Confirming compresses the clip, deletes the raw file and returns the compressed path
 * and length to the caller with result code 3.
 */
package com.tz.utilView.actView.hoc;

import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Toast;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.util.CircleBar;
import com.tz.utilView.util.Constants;
import com.obrotia.huanling.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频录制
 */
public class MediaRecorderActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnTouchListener, MediaRecorder.OnErrorListener, MediaPlayer.OnCompletionListener {
	
	/**
	 * Millisecond timestamp used as the file name of each new recording, refreshed in startRecord.
	 */
	private long nameTime = System.currentTimeMillis();
	
	private MediaRecorder mediarecorder;// 录制视频的类
	private SurfaceView surfaceview;// 显示视频的控件
	private String videoPath;// 要保存的视频名称
	private SurfaceHolder surfaceHolder;
	
	private Camera camera;
	
	private MediaPlayer mediaPlayer;
	
	private Button cancelButton,confirmButton;
	private TranslateAnimation cAction,nAction;

	private CircleBar circleBar;

	/**
	 * Elapsed recording time in milliseconds, counted by the timer task, not read from the
	 * recorder.
	 */
	private int time = 0;
	/**
	 * 定时器任务
	 */
	private final int TASK_TIME = 10;
	/**
	 * 录制的最小时间
	 */
	private final int MIN_TIME = 4000;
	/**
	 * 录制时间
	 */
	private final int TIME = 30000;
	/**
	 * 是否开始录制
	 */
	private boolean isStarting = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_mediarecorder);
		surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
		circleBar = (CircleBar) findViewById(R.id.recorder_circle);
		cancelButton = (Button) findViewById(R.id.recorder_c_button);
		confirmButton = (Button) findViewById(R.id.recorder_n_button);
		circleBar.setOnTouchListener(this);
		
		surfaceview.getHolder().addCallback(this);
		timer.schedule(task, TASK_TIME, TASK_TIME);
		surfaceview.getHolder().setKeepScreenOn(true);
		mediaPlayer = new MediaPlayer();
    	mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    	mediaPlayer.setOnCompletionListener(this);
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The compressor's callbacks may arrive off the main thread, so each one posts its
				// UI work with runOnUiThread.
				progressDialog.show();
				QiNiuVideocompress.getInstance(new QiNiuVideocompress.ICompressListener() {
					
					@Override
					public void successful(final String path) {
						MediaRecorderActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								progressDialog.dismiss();
								// The raw recording is deleted once the compressed copy exists;
								// only the compressed path is returned.
								File file = new File(videoPath);
								file.delete();
								Intent intent = new Intent();
								intent.putExtra("path", path);
								intent.putExtra("time", String.valueOf(time / 1000));
								// Result code 3 carries the compressed path and the length in
								// whole seconds, e.g. a time of 12340 gives "12".
								setResult(3,intent);
								onBackPressed();
							}
						});
					}
					
					@Override
					public void fail(final String message) {
						MediaRecorderActivity.this.runOnUiThread(new Runnable() {
							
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
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				finish();
			}
		});
	}
	
	/**
	 * Slides the confirm button in from one width to its left over 500 ms.
	 */
	private TranslateAnimation moveToRight(){
		TranslateAnimation action = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-1.0f,
				Animation.RELATIVE_TO_SELF ,0.0f,	
				Animation.RELATIVE_TO_SELF,0.0f,   
				Animation.RELATIVE_TO_SELF,0.0f);// 从左边向右移动
				action.setDuration(500);
		return action;
	}
	
	/**
	 * Slides the cancel button in from one width to its right over 500 ms.
	 */
	private TranslateAnimation moveToLeft(){
    	TranslateAnimation action = new TranslateAnimation(Animation.RELATIVE_TO_SELF,1.0f,
    			Animation.RELATIVE_TO_SELF,0.0f,	
    			Animation.RELATIVE_TO_SELF,0.0f,   
    			Animation.RELATIVE_TO_SELF,0.0f);// 从右边向左移动
		action.setDuration(500);
		return action;
	}
	

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
		surfaceHolder = holder;
	}
	
	/**
	 * Started in onCreate and cancelled in onDestroy; its task runs on the timer thread, so it
	 * only posts messages to handler.
	 */
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		
		@Override
		public void run() {
			// Time only advances while recording, so the task keeps ticking between attempts
			// without counting.
			if(isStarting){
				time += TASK_TIME;
			}
   			handler.sendEmptyMessage(0);
   			// After 30000 ms the task stops itself and asks the main thread to end the recording.
   			if(time > TIME){
   				task.cancel();
   				handler.sendEmptyMessage(1);
   			}
		}
	};
	
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Maps time to degrees at 0.012 per ms, so 30000 ms fills 360°; the hex string
				// round-trips through Float.parseFloat to the same value, e.g. 15000 ms gives 180.
				circleBar.setSweepAngle(Float.parseFloat(Double.toHexString(time * 0.012)));
				break;
			case 1:
				stopRecord();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		surfaceHolder = holder;
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(this);
		}
		// The first camera is opened each time the surface is created, and its preview is rotated
		// 90° for portrait.
		camera = Camera.open(0);
		camera.setDisplayOrientation(90);
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Frees the camera, player and recorder when the surface goes away, since none of them can
		// be used without it.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		surfaceview = null;
		surfaceHolder = null;
		if (mediarecorder != null) {
			mediarecorder.release();
		}
		mediarecorder = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// Recording lasts exactly as long as the finger is down on the ring.
		case MotionEvent.ACTION_DOWN:
			startRecord();
			break;

		case MotionEvent.ACTION_UP:
			stopRecord();
			break;

		default:
			break;
		}
		return true;
	}
	
	public void play(String path){
		// A clip already playing is left alone.
		if(mediaPlayer.isPlaying()){
    		return;
    	}
		// The camera is released so the recorded clip can play on the same surface the preview
		// used.
		if(camera != null){
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		circleBar.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setAnimation(moveToLeft());
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setAnimation(moveToRight());
		try {
    		mediaPlayer.setDataSource(path);
    	} catch (IOException e) {
    		e.printStackTrace();
    		return;
    	}
    	// Playback starts and is attached to the surface only once preparation finishes;
    	// onCompletion then restarts it, so the clip loops.
    	mediaPlayer.prepareAsync();
    	mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				mediaPlayer.start();
				mediaPlayer.setDisplay(surfaceHolder);
			}
		});
	}

	protected void startRecord() {
		nameTime = System.currentTimeMillis();
		videoPath = Constants.VIDEO_PATH + nameTime + ".mp4";
		// A new file and a zeroed counter are used for each attempt; an existing recorder is reset
		// and reused.
		time = 0;
		if (mediarecorder == null) {
			mediarecorder = new MediaRecorder();
			mediarecorder.setOnErrorListener(this);
		} else {
			mediarecorder.reset();
		}
		
		/**
		 * 当视频宽度>=高度时，竖频时录制方向为横屏，在mediarecorder.setOutputFile前增加以下代码，可实现竖频录制需求 
		 * 要使其旋转，此处只能用如下方式：
		 */
		mediarecorder.setOrientationHint(90);
		
		// The camera must be unlocked before the recorder can take it over; stopRecord locks it
		// again.
		camera.unlock();
		mediarecorder.setCamera(camera);
        // 这两项需要放在setOutputFormat之前
        mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        
        CamcorderProfile profile;
        // Uses the high-quality profile when the device has one, then forces an MPEG-4 container,
        // H.264 video, AAC audio and 15 fps.
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        } else {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
        }
        profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
        profile.videoCodec = MediaRecorder.VideoEncoder.H264;
        profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
        profile.videoFrameRate = 15;

        mediarecorder.setProfile(profile);
        // Matches TIME, so the recorder itself also caps a clip at 30 s.
        mediarecorder.setMaxDuration(30000);
        mediarecorder.setAudioEncodingBitRate(44000);
        mediarecorder.setOutputFile(videoPath);
		mediarecorder.setPreviewDisplay(surfaceHolder.getSurface());
		// If prepare or start fails, isStarting stays false, so time does not advance.
		try {
			mediarecorder.prepare();
			mediarecorder.start();
			isStarting = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected synchronized void stopRecord() {
		// Cleared first so the timer stops counting while the recorder is shut down.
		isStarting = false;
		mediarecorder.setOnErrorListener(null);
		mediarecorder.setPreviewDisplay(null);
		try {
			// A stop that throws, as it can for a very short take, is ignored; the camera is
			// locked back for the app's own use.
			mediarecorder.stop();
			if (camera != null) {
				camera.lock();
			}
		} catch (Exception e) {
		}
		isStarting = false;
		// Under 4000 ms the clip is dropped and the ring reset, with the timer left running for
		// another try; otherwise the timer is stopped and the clip played.
		if (time < MIN_TIME) {
			Toast.makeText(getApplicationContext(), "录制时间太短", Toast.LENGTH_SHORT).show();
			circleBar.setSweepAngle(0);
		} else {
			task.cancel();
			play(videoPath);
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
		timer.cancel();
		super.onDestroy();
	}
	
	@Override
    public void onError(MediaRecorder mr, int what, int extra) {
       // On a recorder error it is reset to its idle state; a failing reset is ignored.
       if(mr != null){
    	   try{
    		   mr.reset();
    	   }catch (Exception e) {
		}
       }
    }
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Restarts playback when it ends, so the reviewed clip loops.
		mp.start();
	}
}
