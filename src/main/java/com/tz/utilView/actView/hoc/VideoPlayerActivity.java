/*
 * Plays a video named by the "path" extra from a local copy under Constants.VIDEO_PATH, and
 * downloads it first, with a progress arc, when that copy is missing. onCreate chooses between
 * play and downloadVideo. The download's success callback calls play on the same local path, so
 * both routes end in play. play raises a low music volume, starts the VideoView and closes the
 * screen when the video ends or fails. The save button copies the local file into the public DCIM
 * folder through copyFile, which then asks the media scanner to index it.
 */
package com.tz.utilView.actView.hoc;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.dialog.ArcProgress;
import com.tz.utilView.http.util.DownAudioTask;
import com.tz.utilView.util.Constants;
import com.tz.utilView.util.OnTextCenter;
import com.obrotia.huanling.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 播放视频
 */
public class VideoPlayerActivity extends BaseActivity {
	private VideoView videoView;
	private ArcProgress mProgress;
	private ImageView exitImageView;
	private Button copyText;
	private String path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video_player_activity);
		path = getIntent().getStringExtra("path");
		mProgress = (ArcProgress) findViewById(R.id.video_player_progress);
		videoView = (VideoView) findViewById(R.id.home_listview_video_view);
		exitImageView = (ImageView) findViewById(R.id.video_player_exit);
		copyText = (Button) findViewById(R.id.video_player_copy);
		// getName keeps only the last path segment, so "a/b/clip.mp4" becomes "clip.mp4"; two
		// sources with the same final name share one local file.
		final String fileName = new File(path).getName();
		final String saveVideoPath = Constants.VIDEO_PATH + fileName;
		mProgress.setOnCenterDraw(new OnTextCenter());
		mProgress.setVisibility(View.GONE);
		final File videoFile = new File(saveVideoPath);
		// Only existence is checked, so any file already at that name is played directly, without
		// downloading again.
		if (videoFile.exists()) {
			play(saveVideoPath);
		} else {
			downloadVideo(path, fileName);
		}
		exitImageView.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		copyText.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View view) {
				try {
					// The millisecond prefix gives each save its own name: 12345 with "clip.mp4"
					// gives "DCIM/12345clip.mp4". The catch turns any copy failure, including a
					// missing local file, into the failure toast.
					File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator+System.currentTimeMillis() + fileName);
					copyFile(videoFile,target);
					showToast("保存完成");
				} catch (Exception e) {
					showToast("保存失败");
				}
			}
		});
	}
	private void play(String path) {
		// 音量低于最大音量的0.8倍时调高到0.8倍
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int mCurSystemVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获得当前音量
		int val = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获得系统最大音量
		// The threshold is truncated to 80 percent of the maximum. With a maximum of 15 it is 12,
		// so a volume of 10 is raised to 12 and a volume of 13 is left alone.
		int mAudioInt = (int) (val * 0.8);
		boolean isAdjust = mCurSystemVolume < mAudioInt;
		if (isAdjust) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioInt,
					0);
		}
		videoView.setVideoURI(Uri.parse(path));
		videoView.start();
		videoView.requestFocus();
		// 监听播放的状况
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener () {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// 删除没下载完成的视频
				new File(path).delete();
				showToast("视频下载失败");
				finish();
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener and finish twice.
				return true;
			}
		});
		videoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener () {
					@Override
					public void onCompletion(MediaPlayer mp) {
						finish();
					}
				});
	}
	private void downloadVideo(String path,final String fileName){
		mProgress.setVisibility(View.VISIBLE);
		DownAudioTask audioTask = new DownAudioTask("Video", path, new DownAudioTask.IDownListener() {
			@Override
			public void successListener(final String videoPath) {
			mProgress.setVisibility(View.GONE);
				// The path handed back by the task is ignored. Playback uses the same VIDEO_PATH
				// plus file name that onCreate checked, which is also the file the save button
				// copies.
				play(Constants.VIDEO_PATH + fileName);
			}
			@Override
			public void progressListener(int progress) {
				mProgress.setProgress(progress);
			}
		});
		// executeOnExecutor exists only from API 11; the serial executor runs this task after any
		// others queued on it, not in parallel with them.
		if (Build.VERSION.SDK_INT < 11) {
			audioTask.execute(fileName);
		} else {
			audioTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, fileName);
		}
	}
	//复制文件，第一个参数代表源文件，第二个参数代表目的文件
	public void copyFile(File source,File target) throws IOException {
		File tarpath = new File(target.getParent());
		if (!tarpath.exists()){
			tarpath.mkdirs();
		}
		FileInputStream fi = new FileInputStream(source);
		try {
			target.createNewFile();
			BufferedInputStream bis = new BufferedInputStream(fi);
			FileOutputStream fos = new FileOutputStream(target);
			try {
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				byte[] buf = new byte[1024 * 5];//5k为单位，每次拷贝5k字节    
				int i;
				// read returns -1 at the end, and each write uses only the i bytes just read, so a
				// 12 KB file is typically copied as 5120, 5120 and 2048 bytes.
				while ((i = bis.read(buf)) != -1) {
					bos.write(buf, 0, i);
				}
				bos.flush();
				bis.close();
				bos.close();
			} finally {
				// The nested finally blocks close both file streams even when the copy throws,
				// releasing the output before the input.
				fos.close();
			}
		} finally {
			fi.close();
		}
		//通知系统更新相册
		MediaScannerConnection.scanFile(this, new String[] { target.getPath() }, null,
				new MediaScannerConnection.OnScanCompletedListener () {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						//扫描完成后刷新相册  
						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						mediaScanIntent.setData(uri);
						sendBroadcast(mediaScanIntent);
					}
				});
	}
}
