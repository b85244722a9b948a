/*
 * Shows a grid of chosen image paths followed by one trailing add cell, used while editing a class
 * schedule. getCount reports one more than the path list, and getView treats the position equal to
 * the list size as the add cell, hiding its delete badge and loading a fixed asset image. A tap on
 * a delete badge reports the position to the listener given by setRemoveListener, so that listener
 * must be set before any delete tap. A tap on an image either starts photo picking for a result or
 * opens a full-screen viewer.
 */
package com.tz.utilView.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.ChoosePhotosActivity;
import com.tz.utilView.actView.ImageToBigActivity;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * 编辑课程表时的图片展示Adapter
 *
 */
public class EditClassScheduleGridViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<String>pathList;
	private IListRemoveListener listener;
	
	public EditClassScheduleGridViewAdapter(Context context,ArrayList<String>pathList){
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.pathList = pathList;
	}
	
	@Override
	public int getCount() {
		// The extra slot is the add cell, so an empty list still shows one cell.
		return pathList.size()+1;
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
	public View getView(final int position, View arg1, ViewGroup arg2) {
		// Inflates a new row on every call and ignores the recycled view, so no state carries over
		// between positions.
		ViewHolder holder = new ViewHolder();
		View convertView = mInflater.inflate(R.layout.gridview_edit_class_schedule_item, null); 
		holder.mIcon = (ImageView) convertView.findViewById(R.id.gridview_edit_class_schedule_item_image);
		holder.delImg = (ImageView) convertView.findViewById(R.id.gridview_edit_class_schedule_item_image_del);
		convertView.setTag(holder);
		
		if(position == pathList.size()){
			holder.delImg.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("assets://photo.png", holder.mIcon, ImageLoaderOptions.getDefultOptions());
		}else{
			holder.delImg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(Tools.getImageUrl(pathList.get(position)), holder.mIcon, ImageLoaderOptions.getDefultOptions());
		}
		holder.delImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The position is captured at bind time; the adapter never changes pathList
				// itself, so removing the path is left to the listener.
				listener.remove(position);
			}
		});
		
		holder.mIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The add cell picks photos for the activity's result. Image cells pass the whole
				// path list, not the tapped index.
				if(position == pathList.size()){
					((Activity) context).startActivityForResult(new Intent(context, ChoosePhotosActivity.class), 2);
				}else{
					Intent intent = new Intent();
					intent.setClass(context, ImageToBigActivity.class);
					// The whole path list travels as a serializable ArrayList extra under the key
					// "path".
					intent.putExtra("path", pathList);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	public void setRemoveListener(IListRemoveListener l){
		this.listener = l;
	}
	
	public interface IListRemoveListener{
		public void remove(int position);
	}
	
	class ViewHolder {
        protected ImageView mIcon;
        protected ImageView delImg;
    }
}
