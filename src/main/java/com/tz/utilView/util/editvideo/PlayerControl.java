package com.tz.utilView.util.editvideo;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obrotia.huanling.R;

import java.io.IOException;

/**
 * 剪切页面的视频播放: 在页面的 am_video_surface 上用 MediaPlayer 播放.
 * startRePlayer 循环播放, startPlayer 播放一遍; 画面还没准备好时等 surface 创建后再播.
 */
public class PlayerControl implements SurfaceHolder.Callback {

    private final Handler handler;
    private final SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private String path;
    private boolean looping;
    private boolean surfaceReady;
    private boolean toggleFullScreen = false;

    public PlayerControl(Activity activity, Handler handler) {
        this.handler = handler;
        surfaceView = (SurfaceView) activity.findViewById(R.id.am_video_surface);
        surfaceView.getHolder().addCallback(this);
    }

    public void startPlayer(String path) {
        play(path, false);
    }

    public void startRePlayer(String path) {
        play(path, true);
    }

    private void play(String path, boolean looping) {
        this.path = path;
        this.looping = looping;
        if (!surfaceReady) {
            return;
        }
        release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.setLooping(looping);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
        }
    }

    /**
     * 是否正在切换全屏(本页没有全屏切换)
     */
    public boolean isToggleFullScreen() {
        return toggleFullScreen;
    }

    /**
     * 页面停止时暂停播放
     */
    public void joinOnStop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void destroy() {
        path = null;
        release();
        handler.removeCallbacksAndMessages(null);
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (path != null) {
            play(path, looping);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        release();
    }
}
