/*
 * Backs a photo grid that shows each path in the caller's list, followed by one add tile. The user
 * can delete an entry or open the whole list in ImagePagerActivity. The adapter keeps a reference
 * to the caller's list rather than a copy, so deletions made here change that list directly.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tz.utilView.actView.ImagePagerActivity;
import com.tz.utilView.util.ImageLoaderOptions;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class WeekRecipeAddImgActivityGridViewAdapter extends BaseAdapter {
	private ArrayList<String> pathList;
	private LayoutInflater mInflater;
	private Context context;

	public WeekRecipeAddImgActivityGridViewAdapter(Context context,
			ArrayList<String> pathList) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.pathList = pathList;
	}

	@Override
	public int getCount() {
		// There is one slot more than the list holds. With two paths the count is 3, and position
		// 2 is the add tile.
		return pathList.size() + 1;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return (long) i;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		String path = null;
		// A fresh row is inflated on every call and the recycled view v is ignored, so each tile
		// gets its own holder and listeners bound to its position.
		ViewHolder viewHolder = new ViewHolder();
		View view = mInflater.inflate(R.layout.post_photo_activity_gridview_item, null);
		viewHolder.mIcon = (ImageView) view.findViewById(R.id.photo_gridview_item_image);
		viewHolder.delImg = (ImageView) view.findViewById(R.id.photo_gridview_item_image_del);
		view.setTag(viewHolder);
		if (position == pathList.size()) {
			path = "assets://add_img_white.png";
		} else {
			path = pathList.get(position);
		}
		// Anything that is neither a web URL nor an asset is treated as a local file path. It is
		// given the file scheme so ImageLoader can read it.
		if (!path.contains("http") && !path.contains("assets:")) {// 本地路径
			viewHolder.delImg.setVisibility(View.VISIBLE);
			path = ImageDownloader.Scheme.FILE.wrap(path);
		}
		ImageLoader.getInstance().displayImage(
				path,
				viewHolder.mIcon,
				ImageLoaderOptions.getDefultOptions());
		// This overrides the visibility set above, so the delete icon depends only on whether the
		// position is the add tile.
		if (position == pathList.size()) {
			viewHolder.delImg.setVisibility(View.GONE);
		} else {
			viewHolder.delImg.setVisibility(View.VISIBLE);
		}

		viewHolder.delImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pathList.remove(position);
				notifyDataSetChanged();
			}
		});
		viewHolder.mIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Taps on the add tile fail this test and start nothing.
				if (position != pathList.size()) {
					intent.putStringArrayListExtra("path", pathList);
					intent.setClass(context, ImagePagerActivity.class);
					context.startActivity(intent);
				}
			} 
		});
		return view;
	}

	class ViewHolder {
		protected ImageView mIcon;
		protected ImageView delImg;
	}
}
