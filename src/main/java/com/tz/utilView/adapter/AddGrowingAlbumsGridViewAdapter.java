/*
 * Shows a grid of picked photo file paths with an extra "add" cell at the end, capped at nine
 * photos. Each photo cell loads its file through ImageLoader and has a delete icon. The delete
 * icon removes that path from the shared list and redraws the grid. Tapping a photo opens
 * ImageToBigActivity with the whole list. Tapping the add cell starts an image pick on the hosting
 * Activity with request code 1, so the context passed in must be an Activity. The result of that
 * pick comes back to that Activity.
 */
package com.tz.utilView.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tz.utilView.actView.ImageToBigActivity;
import com.tz.utilView.util.ImageLoaderOptions;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class AddGrowingAlbumsGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<String> pathList;
	private Context context;

	public AddGrowingAlbumsGridViewAdapter(Context context, ArrayList<String> pathList) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.pathList = pathList;
	}

	@Override
	public int getCount() {
		// When there are fewer than nine paths, one more cell is reserved for the add button. For
		// example, 3 paths give 4 cells, and position 3 is the add cell. With nine paths, no add
		// cell is shown.
		if (pathList.size() == 9) {
			return pathList.size();
		}
		return pathList.size() + 1;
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
		// A new row is inflated on every call, so each cell's listeners capture the position it
		// was built for.
		ViewHolder viewHolder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.post_photo_activity_gridview_item, null);
		viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.photo_gridview_item_image);
		viewHolder.delImg = (ImageView) convertView.findViewById(R.id.photo_gridview_item_image_del);
		convertView.setTag(viewHolder);

		String url = "";
		// The cell one past the last path is the add cell. It shows the bundled asset image and
		// has no delete icon.
		if (position == pathList.size()) {
			viewHolder.delImg.setVisibility(View.GONE);
			url = "assets://add_img_icon.png";
		} else {
			viewHolder.delImg.setVisibility(View.VISIBLE);
			// The stored path is trimmed and wrapped in the file scheme that ImageLoader expects
			// for local files.
			url = ImageDownloader.Scheme.FILE.wrap(pathList.get(position).trim());
		}
		ImageLoader.getInstance().displayImage(url, viewHolder.mIcon, ImageLoaderOptions.getDefultOptions());
		viewHolder.delImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This removes the path by its captured position. The redraw then rebuilds the
				// cells with shifted positions, and deleting from a full list of nine brings the
				// add cell back.
				pathList.remove(position);
				notifyDataSetChanged();
			}

		});
		viewHolder.mIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The add cell has no photo to enlarge: it picks one.
				if (position != pathList.size()) {
					Intent intent = new Intent();
					intent.setClass(context, ImageToBigActivity.class);
					// The full ArrayList goes in as a Serializable extra under "path", not just
					// the tapped photo.
					intent.putExtra("path", pathList);
					context.startActivity(intent);
				} else {
					((Activity) context).startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
				}

			}

		});

		return convertView;
	}

	class ViewHolder {
		protected ImageView mIcon;
		protected ImageView delImg;
	}

}
