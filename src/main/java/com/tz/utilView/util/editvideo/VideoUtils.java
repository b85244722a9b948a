package com.tz.utilView.util.editvideo;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 视频剪切: 把 mp4 的 [开始秒, 结束秒] 这一段原样复制成一个新文件.
 */
public class VideoUtils {

    /**
     * 返回剪出的文件路径, 失败时返回 ""
     */
    public static String cutVideo(String path, int startS, int endS) {
        String outPath = path.replaceAll("\\.\\w+$", "") + "_cut_" + System.currentTimeMillis() + ".mp4";
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(path);
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] tracks = new int[trackCount];
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            long startUs = startS * 1000000L;
            long endUs = endS * 1000000L;
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0 || extractor.getSampleTime() > endUs) {
                    break;
                }
                info.offset = 0;
                info.presentationTimeUs = Math.max(0, extractor.getSampleTime() - startUs);
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
            return outPath;
        } catch (Exception e) {
            e.printStackTrace();
            new File(outPath).delete();
            return "";
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
