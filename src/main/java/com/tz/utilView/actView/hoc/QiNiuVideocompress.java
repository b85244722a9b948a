/*
 * Compresses a local video into an mp4 next to the source and reports progress, success or failure
 * through a listener. getInstance stores that listener in a static field, so it must run before
 * compressVideoResouce, and each later call replaces the listener for every instance. Width,
 * height and rotation come from the file's metadata, and the bitrate comes from the table at level
 * 3, which is 1200000.
 */
package com.tz.utilView.actView.hoc;

import android.content.Context;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import standin.transcoder.VideoTranscoder;

public class QiNiuVideocompress {
	private int transcodingBitrateLevel = 3;
	/**
	 * Nine ascending bitrates indexed by level 0 to 8. A level outside that range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] ENCODING_BITRATE_LEVEL_ARRAY;
	private  static ICompressListener listener;

	static {
		ENCODING_BITRATE_LEVEL_ARRAY = new int[9];
		ENCODING_BITRATE_LEVEL_ARRAY[0] = 500000;
		ENCODING_BITRATE_LEVEL_ARRAY[1] = 800000;
		ENCODING_BITRATE_LEVEL_ARRAY[2] = 1000000;
		ENCODING_BITRATE_LEVEL_ARRAY[3] = 1200000;
		ENCODING_BITRATE_LEVEL_ARRAY[4] = 1600000;
		ENCODING_BITRATE_LEVEL_ARRAY[5] = 2000000;
		ENCODING_BITRATE_LEVEL_ARRAY[6] = 2500000;
		ENCODING_BITRATE_LEVEL_ARRAY[7] = 4000000;
		ENCODING_BITRATE_LEVEL_ARRAY[8] = 8000000;
	}
	public static QiNiuVideocompress getInstance(ICompressListener listen){
		listener=listen;
		return new QiNiuVideocompress();
	}
	public void compressVideoResouce(Context context,String srcFilePath) {
		// An empty path reports fail and returns before any metadata is read.
		if (TextUtils.isEmpty(srcFilePath)) {
			listener.fail("请先选择转码文件！");
			return;
		}
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		int height;
		int width;
		int rotation;
		try {
			// Missing metadata makes parseInt throw. The exception leaves the method after
			// release, without calling the listener.
			mediaMetadataRetriever.setDataSource(srcFilePath);
			height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			rotation = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
		} finally {
			try {
				mediaMetadataRetriever.release();
			} catch (Exception ignored) {
			}
		}
		if (!CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P) && !CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
			CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P);
		}
		// The storage service's transcoder writes the compressed copy beside the source and answers the listener.
		String destFilePath = srcFilePath.replaceAll("\\.\\w+$", "") + "_compress.mp4";
		// The regex strips the last extension, so /x/clip.mov gives /x/clip_compress.mp4. A name
		// with no extension just gains the suffix. Each transcoder callback is forwarded to the
		// static listener.
		VideoTranscoder.transcode(srcFilePath, destFilePath, width, height, getEncodingBitrateLevel(transcodingBitrateLevel), rotation, new VideoTranscoder.Listener() {
			@Override
			public void progress(float progress) {
				listener.compress(progress);
			}

			@Override
			public void done(String path) {
				listener.successful(path);
			}

			@Override
			public void failed(String message) {
				listener.fail(message);
			}
		});
	}
	
	public interface ICompressListener{
		public void successful(String path);
		public void fail(String msg);
		public void compress(float progress);
	}
	private int getEncodingBitrateLevel(int level){
		return ENCODING_BITRATE_LEVEL_ARRAY[level];
	}
}
