/*
 * Shows a preview image for a feed video and opens VideoPlayerActivity when it is tapped. getView
 * derives the preview address by rewriting the videoUrl field in place. The original path is
 * captured in url beforehand, so playback receives the video, not the thumbnail address.
 */
package com.tz.utilView.factory.homeCricle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tz.utilView.actView.hoc.VideoPlayerActivity;
import com.tz.utilView.util.ImageLoaderOptions;
import com.obrotia.huanling.R;

/**
 * 朋友圈(视频信息)
 * 
 *
 */
public class HomeListViewVideo implements CricleViewFactoryInterface {

	private Context context;
	private String videoUrl;

	public HomeListViewVideo(Context context, String videoUrl) {
		this.context = context;
		this.videoUrl = videoUrl;
	}

	@Override
	public View getView() {

		View view = LayoutInflater.from(context).inflate(
				R.layout.home_listview_video, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.home_listview_video_image);
		final String url = videoUrl;
		// Remote URLs containing the specific media host get the .mp4 suffix swapped for .jpg.
		// Other remote URLs get a frame-grab query appended. Anything without "http" is treated as
		// a local file and wrapped in the image loader's file scheme.
		if (url.contains("http")) {
			if (videoUrl.contains("media.host.example")) {
				videoUrl = videoUrl.replace(".mp4", ".jpg").trim(); // 获取服务器上的视频截图
			} else {
				videoUrl = videoUrl + "?vframe/jpg/offset/2/w/300/h/300"; // 获取网络视频截图
			}
		} else {
			videoUrl = ImageDownloader.Scheme.FILE.wrap(videoUrl.trim());
		}
		ImageLoader.getInstance().displayImage(videoUrl, // 加载图片
				imageView, ImageLoaderOptions.getDefultOptions());
		// 点击视频时跳转播放视频的界面
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(context, VideoPlayerActivity.class);
				intent.putExtra("path", url);
				context.startActivity(intent);
			}
		});

		return view;
	}

}
