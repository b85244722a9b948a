package com.tz.utilView.util.editvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 视频剪切的时间条: 整条代表视频全长, 拖动左右两个滑块选出开始和结束时间(毫秒).
 */
public class VideoSeekBar extends View {

    private final Paint barPaint = new Paint();
    private final Paint rangePaint = new Paint();
    private final Paint thumbPaint = new Paint();
    private long duration;
    private long startTime;
    private long endTime;
    private long minRange;
    private boolean dragStart;

    public VideoSeekBar(Context context) {
        this(context, null);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(0xFF999999);
        rangePaint.setColor(0xFF3F9AE8);
        thumbPaint.setColor(0xFFFFFFFF);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
    }

    /**
     * 读出视频时长, 选中全长; minSeconds 为两个滑块最少相隔的秒数
     */
    public void setVideoUri(boolean selectAll, String path, float minSeconds) {
        minRange = (long) (minSeconds * 1000);
        duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = time == null ? 0 : Long.parseLong(time);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startTime = 0;
        endTime = selectAll ? duration : Math.min(duration, minRange);
        invalidate();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void reset() {
        duration = 0;
        startTime = 0;
        endTime = 0;
        invalidate();
    }

    public void destroy() {
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (duration <= 0 || getWidth() == 0) {
            return false;
        }
        long time = Math.max(0, Math.min(duration, (long) (event.getX() * duration / getWidth())));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragStart = Math.abs(time - startTime) < Math.abs(time - endTime);
        }
        if (dragStart) {
            startTime = Math.min(time, endTime - minRange);
            startTime = Math.max(0, startTime);
        } else {
            endTime = Math.max(time, startTime + minRange);
            endTime = Math.min(duration, endTime);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, h / 3f, w, h * 2 / 3f, barPaint);
        if (duration <= 0) {
            return;
        }
        float left = startTime * w / (float) duration;
        float right = endTime * w / (float) duration;
        canvas.drawRect(left, h / 3f, right, h * 2 / 3f, rangePaint);
        canvas.drawRect(left, 0, left + 8, h, thumbPaint);
        canvas.drawRect(right - 8, 0, right, h, thumbPaint);
    }
}
