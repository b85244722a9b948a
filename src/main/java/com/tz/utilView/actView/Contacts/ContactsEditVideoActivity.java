/*
 * Plays a video passed in the "videopath" extra and lets the user mark a range on a VideoSeekBar
 * to cut. The cut runs on a background thread through VideoUtils.cutVideo, and the cut file then
 * goes to QiNiuVideocompress. On success, the returned URL and the range length in seconds are
 * handed back with result code 999. Playback starts through vHandler, and onStop and onDestroy
 * pause or release it through PlayerControl.
 */
package com.tz.utilView.actView.Contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.hoc.QiNiuVideocompress;
import com.tz.utilView.util.editvideo.PlayerControl;
import com.tz.utilView.util.editvideo.VideoSeekBar;
import com.tz.utilView.util.editvideo.VideoUtils;
import com.obrotia.huanling.R;

import java.io.File;

public class ContactsEditVideoActivity extends BaseActivity  {
    public Button cutBtn;
    /**
     * Static, so it keeps the last opened path across instances; onCreate sets it before playback
     * starts.
     */
    public static String playPath = "";
    public VideoSeekBar videoSeekbar;
    private PlayerControl playerControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecit_video);
        videoSeekbar = (VideoSeekBar)findViewById(R.id.am_video_seekbar);
        cutBtn = (Button)findViewById(R.id.am_cut_btn);

        playPath = getIntent().getStringExtra("videopath");

        // vHandler is a field initialised before onCreate runs, so it already exists when passed
        // here.
        playerControl = new PlayerControl(this,vHandler);

        cutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seek bar times are cast to int and then divided by 1000, which truncates
                // them to whole seconds. Ranges with a difference of 61 or less are cut: 2.5 s to
                // 64.9 s gives 2 and 64, a difference of 62, which is rejected.
                int stime = (int)videoSeekbar.getStartTime()/1000;
                int etime = (int)videoSeekbar.getEndTime()/1000;
                if((etime-stime)>61){
                    showToast("剪切视频不能超过60秒");
                }else{
                    // 处理视频剪切
                    editVideo();
                }
            }
        });

        // sendEmptyMessage leaves arg1 at 0, so the first playback goes through startRePlayer.
        vHandler.sendEmptyMessage(1003);

        videoSeekbar.reset();
        videoSeekbar.setVideoUri(true,playPath ,1);
    }

    private Handler vHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Messages are ignored once the activity is finishing, and an empty path releases the
            // player instead of playing.
            if(msg.what==1003){
                if(isFinishing()){
                    return;
                }
                if(TextUtils.isEmpty(playPath)){
                    playerControl.destroy();
                    return;
                }
                if(msg.arg1==0){
                    playerControl.startRePlayer(playPath);
                }else{
                    playerControl.startPlayer(playPath);
                }
            }
        }
    };

    @Override
    protected void onStop(){
        super.onStop();
        // Playback is stopped only when the player is not toggling full screen.
        if(!playerControl.isToggleFullScreen()){
            playerControl.joinOnStop();
        }

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        playerControl.destroy();
        videoSeekbar.destroy();
    }

    /**
     * 视频剪切
     */
    private void editVideo(){
        // The bounds are read again, in whole seconds, when the cut starts.
        final int startS =  (int)videoSeekbar.getStartTime()/1000;
        final int endS = (int)videoSeekbar.getEndTime()/1000;
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; an empty result path counts as a failed cut.
                final String cutPath = VideoUtils.cutVideo(playPath, startS, endS);
                if(TextUtils.isEmpty(cutPath)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            showToast("视频剪切失败");
                        }
                    });
                }else{
                    QiNiuVideocompress.getInstance(new QiNiuVideocompress.ICompressListener() {

                        @Override
                        public void fail(final String msg) {
                            // The callbacks switch to the UI thread before touching the dialog and
                            // the toast.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    showToast(msg);
                                }
                            });
                        }

                        @Override
                        public void successful(final String url) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The cut file is deleted only after a successful upload; on
                                    // failure it stays on disk.
                                    File file = new File(cutPath);
                                    file.delete();
                                    progressDialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("path",url);
                                    // time is the range length in whole seconds as a string; 2 to
                                    // 40 gives "38".
                                    intent.putExtra("time",""+(endS-startS));
                                    setResult(999,intent);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void compress(float progress) {

                        }
                    }).compressVideoResouce(context,cutPath);
                }
            }
        }).start();

    }


}
