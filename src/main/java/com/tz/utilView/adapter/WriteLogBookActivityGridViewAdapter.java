/*
 * Drives the photo grid of a log-book editor: each stored path, then a tile that opens
 * ChoosePhotosActivity, then a tile that launches the camera. Picked and captured images return to
 * the host through startActivityForResult with request codes 2 and 1, so the context must be an
 * Activity. The list is shared with the caller, and both deletions and the camera's target path
 * are written into it directly.
 */
package com.tz.utilView.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tz.utilView.actView.ChoosePhotosActivity;
import com.tz.utilView.actView.ImageToBigActivity;
import com.tz.utilView.util.Constants;
import com.tz.utilView.util.ImageLoaderOptions;
import com.obrotia.huanling.R;

import java.io.File;
import java.util.ArrayList;

public class WriteLogBookActivityGridViewAdapter extends BaseAdapter{
    private ArrayList<String> pathList;
    private LayoutInflater mInflater;
    private Context context;

    public WriteLogBookActivityGridViewAdapter(Context context,ArrayList<String> pathList){
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.pathList = pathList;
    }

    @Override
    public int getCount() {
        // At nine photos both action tiles are dropped. Below that, two extra slots follow the
        // photos: three paths give a count of 5, with the picker at position 3 and the camera at
        // position 4.
        if (pathList.size() == 9){
            return pathList.size();
        }
        return pathList.size() + 2;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return (long)i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        String path;
        ViewHolder viewHolder = new ViewHolder();
        View view = mInflater.inflate(R.layout.write_logbook_activity_gridview_item,null);
        viewHolder.mIcon = (ImageView) view.findViewById(R.id.write_logbook_gridview_item_image);
        viewHolder.delImg = (ImageView) view.findViewById(R.id.write_logbook_gridview_item_image_del);
        view.setTag(viewHolder);
        if (position == pathList.size()) {
            viewHolder.delImg.setVisibility(View.GONE);
            path = "assets://photo.png";
        } else if (position == pathList.size() + 1){
        		viewHolder.delImg.setVisibility(View.GONE);
            path = "assets://camera.png";
        } else {
        		viewHolder.delImg.setVisibility(View.VISIBLE);
            // Stored entries are trimmed and wrapped with the file scheme, so each one is expected
            // to be a local file path.
            path = pathList.get(position).trim();
            path = ImageDownloader.Scheme.FILE.wrap(path);
        }
        ImageLoader.getInstance().displayImage(
        		path, 
        		viewHolder.mIcon,
        		ImageLoaderOptions.getDefultOptions());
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
                // Positions are compared with the list size at tap time, and that comparison
                // decides which of the three kinds of tile was pressed.
                if (position == pathList.size()){
                    ((Activity) context).startActivityForResult(new Intent(context, ChoosePhotosActivity.class), 2);
                } else if(position == pathList.size() + 1){
                	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
               	    // The photo is written into the folder at Constants.IMAGE_PATH, which is
               	    // created first if it is missing. The file is named from the current time in
               	    // milliseconds.
               	    String appDir = Constants.IMAGE_PATH;
               	    File file = new File(appDir);
               	    if (!file.exists()) {
               	      file.mkdirs();
               	    }
               	    long time = System.currentTimeMillis();
               	    File pic = new File(file, time + ".jpg");
               	    Uri uri = Uri.fromFile(pic);
               	    // The path joins the shared list before the camera is launched, so it is
               	    // already in place when the Activity receives the result for request code 1.
               	    pathList.add(pic.toString());
               	    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
               	    ((Activity)context).startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, ImageToBigActivity.class);
                    // The whole path list is passed under the key path, not just the tapped image.
                    intent.putExtra("path",pathList);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    class ViewHolder{
        protected ImageView mIcon;
        protected ImageView delImg;
    }
}
