/*
 * Lets the user pick a span of a video on a seek bar, cuts that span, compresses it with
 * QiNiuVideocompress and opens PostVideoActivity with the result. onCreate stores the intent's
 * video path in the static playPath, starts playback through vHandler and loads the seek bar. The
 * cut button checks the chosen length before editVideo runs the cut on a worker thread. Each
 * failure or success callback goes back to the UI thread to dismiss the progress dialog.
 */
package com.tz.utilView.actView.hoc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.util.editvideo.PlayerControl;
import com.tz.utilView.util.editvideo.VideoSeekBar;
import com.tz.utilView.util.editvideo.VideoUtils;
import com.obrotia.huanling.R;

import java.io.File;

/**
 * 开发详细描述：视频剪切
 */

public class EditVideoActivity extends BaseActivity {
	public VideoSeekBar videoSeekbar;
	/**
	 * Static, so it is shared by all instances; each onCreate overwrites it with the video_path
	 * extra, and a missing extra makes it null.
	 */
	public static String playPath = "";
	public Button cutBtn;
	// 播放
	private PlayerControl playerControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecit_video);
		videoSeekbar = (VideoSeekBar) findViewById(R.id.am_video_seekbar);
		cutBtn = (Button) findViewById(R.id.am_cut_btn);
		playPath = getIntent().getStringExtra("video_path");
		playerControl = new PlayerControl(this, vHandler);
		cutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast is applied before the division, so milliseconds are truncated to whole
				// seconds: 5000 to 37900 ms gives 5 and 37, a length of 32, which is rejected
				// because only lengths up to 31 pass.
				int startS = (int) videoSeekbar.getStartTime() / 1000;
				int endS = (int) videoSeekbar.getEndTime() / 1000;
				int time = endS - startS;
				if (time > 31) {
					showToast("剪切视频不能超过30秒");
					return;
				}
				editVideo();
			}
		});
		// sendEmptyMessage leaves arg1 at 0, so this first message takes the startRePlayer branch.
		vHandler.sendEmptyMessage(1003);
		videoSeekbar.reset();
		videoSeekbar.setVideoUri(true, playPath, 1f);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!playerControl.isToggleFullScreen()) {
			playerControl.joinOnStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		playerControl.destroy();
		videoSeekbar.destroy();
	}

	private Handler vHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case 1003:
					if (isFinishing()) {
						return;
					}
					if (TextUtils.isEmpty(playPath)) {
						playerControl.destroy();
					} else {
						if (msg.arg1 == 0) {
							playerControl.startRePlayer(playPath);
						} else {
							playerControl.startPlayer(playPath);
						}
					}
					break;
			}
		}
	};

	private void editVideo() {
		final int startS = (int) videoSeekbar.getStartTime() / 1000;
		final int endS = (int) videoSeekbar.getEndTime() / 1000;

		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An empty result is treated as failure; the seconds were captured before the
				// thread started, so moving the seek bar afterwards does not change this cut.
				final String cutPath = VideoUtils.cutVideo(playPath, startS, endS);
				if (TextUtils.isEmpty(cutPath)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							showToast("视频剪切失败");
						}
					});
				} else {
					QiNiuVideocompress.getInstance(new QiNiuVideocompress.ICompressListener() {
						@Override
						public void fail(final String msg) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressDialog.dismiss();
									showToast(msg);
								}
							});
						}

						@Override
						public void compress(float per) {
						}

						@Override
						public void successful(final String path) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The intermediate cut file is removed once the compressed
									// copy exists; the extra "time" is the cut length in whole
									// seconds as a string.
									new File(cutPath).delete();
									progressDialog.dismiss();
									Intent intent = new Intent();
									intent.putExtra("path", path);
									intent.putExtra("time", "" + (endS - startS));
									goOtherActivity(PostVideoActivity.class, intent);
									finish();
								}
							});
						}
					}).compressVideoResouce(context, cutPath);
				}
			}
		}).start();
	}
}
