/*
 * Builds display options for the image loader: a picture placeholder for pictures and home-circle
 * images, and a head placeholder for user and student head images.
 */
package com.tz.utilView.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obrotia.huanling.R;

/**
 * Display options for the image loader: pictures and head images, each with its placeholder.
 */
public class ImageLoaderOptions {

	/**
	 * The same placeholder shows while loading, for an empty uri and on failure. Images are cached
	 * in memory and on disk.
	 */
	private static DisplayImageOptions options(int placeholder) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	public static DisplayImageOptions getDefultOptions() {
		return options(R.drawable.image_default);
	}

	public static DisplayImageOptions getHeadImgOptions() {
		return options(R.drawable.head_default);
	}

	public static DisplayImageOptions getStudentHeadImgOptions() {
		return options(R.drawable.head_default);
	}

	public static DisplayImageOptions geHomeCricleOptions() {
		return options(R.drawable.image_default);
	}
}
