/*
 * Feeds a photo grid for a post with one cell per path in pathList, plus a trailing add cell that
 * shows an asset image. The add cell is dropped when exactly 30 paths are held. Each path cell
 * loads remote http paths through ImageLoader and local paths through Tools.compressPictures.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * 家圈发帖的GridView的图片Adapter
 * 
 * @ClassName PostPhotoActivityGridViewAdapter
 */
public class PostPhotoActivityGridViewAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater mInflater;

	private ArrayList<String> pathList;

	public PostPhotoActivityGridViewAdapter(Context context, ArrayList<String> pathList) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.pathList = pathList;
	}

	public int getCount() {
		// At exactly 30 paths the add cell is left out, e.g. 29 paths give 30 cells with the add
		// cell last, while 30 paths give 30 cells without it.
		if(pathList.size() == 30){
			return (pathList.size());
		}
		return (pathList.size() + 1);
	}

	public Object getItem(int currentPosition) {
		return null;
	}

	public long getItemId(int currentPosition) {
		return currentPosition;
	}

	public View getView(final int position, View convertview, ViewGroup arg2) {

		ViewHolder holder;
		View currentView;
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = mInflater.inflate(R.layout.gridview_add_homecricle_photo_item, null);
			holder.mIcon = (ImageView) convertview.findViewById(R.id.gridview_add_homecricle_photo_item_image);
			convertview.setTag(holder);
			currentView = convertview;
		} else {
			holder = (ViewHolder) convertview.getTag();
			currentView = convertview;
		}

		// The position equal to the list size is the extra add cell, which exists only when
		// getCount counted it.
		if (position == pathList.size()) {
		
			ImageLoader.getInstance().displayImage("assets://photo.png", holder.mIcon, ImageLoaderOptions.getHeadImgOptions());
		}else {

			//异步处理
			if (pathList.get(position).trim().startsWith("http")) {
				ImageLoader.getInstance().displayImage(Tools.getImageUrl(pathList.get(position).trim()),
						holder.mIcon, ImageLoaderOptions.getDefultOptions());
			} else {
				//显示图片
				Tools.compressPictures(pathList.get(position).trim(), holder.mIcon);
			}
		}

		return currentView;
	}

	class ViewHolder {

		protected ImageView mIcon;

	}

}
