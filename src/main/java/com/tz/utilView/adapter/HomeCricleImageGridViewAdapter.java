/*
 * Shows a grid of image thumbnails, loading paths that contain "http" through ImageLoader and all
 * other paths through Tools.compressPictures. When the adapter is built with a positive num, the
 * last cell shows an overlay reading "+num"; otherwise the overlay stays hidden. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.List;

public class HomeCricleImageGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String>pathList;
	/**
	 * Stays 0 with the two-argument constructor, which keeps the overlay hidden on every cell.
	 */
	private int num = 0;
	
	public HomeCricleImageGridViewAdapter(Context context,List<String>pathList){
		this.mInflater = LayoutInflater.from(context);
		this.pathList = pathList;
	}
	
	public HomeCricleImageGridViewAdapter(Context context,List<String>pathList,int num){
		this.mInflater = LayoutInflater.from(context);
		this.pathList = pathList;
		this.num = num;
	}
	
	@Override
	public int getCount() {
		return pathList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		ViewHolder holder;
		View convertView;
		if(arg1 == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_listview_image_item, null); 
			holder.mIcon = (ImageView) convertView.findViewById(R.id.home_list_image_gridview_item);
			holder.numTextView = (TextView) convertView.findViewById(R.id.home_list_image_gridview_item_num);
			holder.view = convertView.findViewById(R.id.home_list_image_gridview_item_view);
			convertView.setTag(holder);
		}else {
			convertView = arg1;
			holder = (ViewHolder) arg1.getTag();
		}
		// A plain substring test, so any path with "http" anywhere in it is treated as remote.
		if(pathList.get(position).contains("http")){
			ImageLoader.getInstance().displayImage(Tools.getImageUrl(pathList.get(position).trim()), holder.mIcon, ImageLoaderOptions.getDefultOptions());
		}else{
			Tools.compressPictures(pathList.get(position), holder.mIcon);
		}
		
		// Overlay visibility is set on every branch because holders are recycled; for example, num
		// 3 with 9 paths shows "+3" only at position 8.
		if(position == pathList.size()-1){
			if(num>0){
				holder.numTextView.setText("+"+num);
				holder.view.setVisibility(View.VISIBLE);
			}else{
				holder.view.setVisibility(View.GONE);
			}
		}else{
			holder.view.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder {
        protected ImageView mIcon;
        protected View view;
        protected TextView numTextView;
    }
}
