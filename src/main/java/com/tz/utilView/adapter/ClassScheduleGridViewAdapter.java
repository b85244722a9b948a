/*
 * Shows class-schedule images in a grid with one cell per stored path. Each path is passed through
 * Tools.getImageUrl and loaded with ImageLoader. Tapping a cell opens ImagePagerActivity with the
 * whole path list under "path" and the tapped position under "image_index".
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
import com.tz.utilView.actView.ImagePagerActivity;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class ClassScheduleGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<String> pathList;
	private Context context;

	public ClassScheduleGridViewAdapter(Context context, ArrayList<String> pathList) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.pathList = pathList;
	}

	@Override
	public int getCount() {
		return pathList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each cell's click
		// listener holds the position it was built for.
		ViewHolder viewHolder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.gridview_class_schedule_item, null);
		viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.gridview_class_schedule_item_image);
		convertView.setTag(viewHolder);

		// The stored path is converted by Tools.getImageUrl only for loading here, and pathList
		// itself keeps the unconverted strings.
		ImageLoader.getInstance().displayImage(Tools.getImageUrl(pathList.get(position)),
				viewHolder.mIcon, ImageLoaderOptions.getDefultOptions());

		viewHolder.mIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, ImagePagerActivity.class);
				// The raw path strings are sent, not the converted URLs, together with the index
				// of the tapped cell.
				intent.putStringArrayListExtra("path", pathList);
				intent.putExtra("image_index", position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		protected ImageView mIcon;
	}
}
