/*
 * Detail-page video preview. It derives a thumbnail address from videoUrl by the same rules as
 * HomeListViewVideo and loads it. It attaches no click handler, so tapping does not start
 * playback.
 */
package com.tz.utilView.factory.homeCricle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tz.utilView.util.ImageLoaderOptions;
import com.obrotia.huanling.R;

public class HomeListViewVideoDetail implements CricleViewFactoryInterface{

	private Context context;
	private String videoUrl;
	private View view;
	
	public HomeListViewVideoDetail(Context context,String videoUrl){
		this.context = context;
		this.videoUrl = videoUrl;
	}
	
	@Override
	public View getView() {
		
		// Each call inflates a new view and stores it in the field, replacing any earlier one.
		view = LayoutInflater.from(context).inflate(R.layout.home_listview_video, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.home_listview_video_image);
		//加载视频预览图
		if (videoUrl.contains("http")) {
			if (videoUrl.contains("media.host.example")) {
				videoUrl = videoUrl.replace(".mp4", ".jpg").trim();
			}else {
				videoUrl = videoUrl+"?vframe/jpg/offset/2/w/300/h/300";
			}
		}else {
			// Paths without "http" are treated as local files and wrapped in the image loader's
			// file scheme before loading.
			videoUrl = ImageDownloader.Scheme.FILE.wrap(videoUrl.trim());
		} 
		ImageLoader.getInstance().displayImage(videoUrl,imageView,ImageLoaderOptions.getDefultOptions());
		
		return view;
	}

}
