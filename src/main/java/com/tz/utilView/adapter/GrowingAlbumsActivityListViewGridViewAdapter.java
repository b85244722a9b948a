/*
 * Shows one album entry's images in a grid and lets each image switch between a view mode and a
 * selection mode. In selection mode, flagged by each ImgMap's showCheckBox, a tap toggles the
 * check box and copies its state into isCheck. Otherwise a tap collects the URLs of every entry in
 * allPath, in order, and opens ImagePagerActivity at the index of the tapped image. A long click
 * toggles the selection and notifies the IGrowingAlbumsGridViewLongClick listener, which the
 * parent list adapter passes in.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.ImagePagerActivity;
import com.tz.utilView.http.util.GetGrowingAlbumsImgsHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * 成长相册图片网格Adapter
 *
 */
public class GrowingAlbumsActivityListViewGridViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<GetGrowingAlbumsImgsHttp.ImgMap>pathList;
	private ArrayList<GetGrowingAlbumsImgsHttp.DataMap>allPath;
	private IGrowingAlbumsGridViewLongClick listener;
	
	public GrowingAlbumsActivityListViewGridViewAdapter(Context context,ArrayList<GetGrowingAlbumsImgsHttp.ImgMap>pathList,ArrayList<GetGrowingAlbumsImgsHttp.DataMap>allPath,IGrowingAlbumsGridViewLongClick l){
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.pathList = pathList;
		this.allPath = allPath;
		this.listener = l;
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
	public View getView(final int position, View arg1, ViewGroup arg2) {
		// Inflates a new row and holder on every call; the final holder is captured by the click
		// listeners below.
		final ViewHolder holder = new ViewHolder();
		View convertView = mInflater.inflate(R.layout.gridview_growing_albums_item, null); 
		holder.mIcon = (ImageView) convertView.findViewById(R.id.gridview_growing_albums_item_image);
		holder.delCheckBox = (CheckBox) convertView.findViewById(R.id.gridview_growing_albums_item_checkbox);
		convertView.setTag(holder);
		ImageLoader.getInstance().displayImage(pathList.get(position).url.trim(), holder.mIcon, ImageLoaderOptions.getDefultOptions());
		
		// The check state is read from the model on each bind, so a toggle must be written back to
		// isCheck or it is lost when the grid rebinds.
		holder.delCheckBox.setChecked(pathList.get(position).isCheck);
		if(pathList.get(position).showCheckBox){
			holder.delCheckBox.setVisibility(View.VISIBLE);
		}else{
			holder.delCheckBox.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pathList.get(position).showCheckBox){
					holder.delCheckBox.setChecked(!holder.delCheckBox.isChecked());
		        	pathList.get(position).isCheck = holder.delCheckBox.isChecked();
				}else{
					ArrayList<String> imgUrls = new ArrayList<String>();
					// Example: with entries holding images [a, b] and [c], tapping c builds [a, b,
					// c] and sets index 2; if a URL appears more than once, the last match wins.
					int index = 0;
					for(GetGrowingAlbumsImgsHttp.DataMap dataMap : allPath){
						for(GetGrowingAlbumsImgsHttp.ImgMap imgMap : dataMap.imgList){
							imgUrls.add(imgMap.url);
							if(imgMap.url.equals(pathList.get(position).url)){
								index = imgUrls.size()-1;
							}
						}
					}
					// Stops here when the gathered list is empty, so the viewer is never started
					// without images.
					if(imgUrls.isEmpty()){
						return;
					}
					Intent intent = new Intent(context, ImagePagerActivity.class);
					intent.putExtra("path", imgUrls);
					intent.putExtra("image_index", index);
					context.startActivity(intent);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
		        // With no listener the long click changes nothing, but returning true still
		        // consumes it, so no plain click follows.
		        if(listener != null){
		        	holder.delCheckBox.setChecked(!holder.delCheckBox.isChecked());
		        	pathList.get(position).isCheck = holder.delCheckBox.isChecked();
		        	listener.onItemLongClickListener();
		        }
				return true;
			}
		});
		return convertView;
	}
	
	class ViewHolder {
        protected ImageView mIcon;
        protected CheckBox delCheckBox;
    }
	
	public interface IGrowingAlbumsGridViewLongClick{
		public void onItemLongClickListener();
	}
}
