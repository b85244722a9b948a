/*
 * Builds a growing-album timeline list in which each row shows a decoded description with a
 * trailing inline image, the birthday, day and year text, and a nested grid of that entry's
 * images. On each bind, getView creates a new GrowingAlbumsActivityListViewGridViewAdapter and
 * hands it the entry's image list, the whole entry list and the long-click listener, so the grid
 * can open a viewer across all entries. Tapping the description passes the decoded text and the
 * entry's homeCricleId to the IChangeDescriptionListener.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.utilView.http.util.GetGrowingAlbumsImgsHttp;
import com.tz.utilView.util.GalleryGridView;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * 成长相册图片Adapter
 */
public class GrowingAlbumsActivityListViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<GetGrowingAlbumsImgsHttp.DataMap>pathList;
	private GrowingAlbumsActivityListViewGridViewAdapter.IGrowingAlbumsGridViewLongClick listener;
	private IChangeDescriptionListener cListener;
	
	public GrowingAlbumsActivityListViewAdapter(Context context,ArrayList<GetGrowingAlbumsImgsHttp.DataMap>pathList,GrowingAlbumsActivityListViewGridViewAdapter.IGrowingAlbumsGridViewLongClick l,IChangeDescriptionListener cListener){
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.pathList = pathList;
		this.listener = l;
		this.cListener = cListener;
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
		View convertView;
		ViewHolder holder;
		// Reuses the holder of a recycled row; otherwise a new row is inflated and its views are
		// cached in the tag.
		if(arg1==null){
			holder = new ViewHolder();
        	convertView = mInflater.inflate(R.layout.listview_growing_albums_item, null);
        	holder.textView = (TextView)convertView.findViewById(R.id.listview_growing_albums_item_textview);
        	holder.brithday = (TextView)convertView.findViewById(R.id.listview_growing_albums_item_brithday);
        	holder.day = (TextView)convertView.findViewById(R.id.listview_growing_albums_item_day_textview);
        	holder.year = (TextView)convertView.findViewById(R.id.listview_growing_albums_item_year_textview);
        	holder.gridView = (GalleryGridView)convertView.findViewById(R.id.listview_growing_albums_item_gridview);
        	convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) arg1.getTag();
        	convertView = arg1;
        }
		// setText replaces the old text before addImg appends, so a recycled row gets the icon
		// once per bind instead of piling icons up.
		holder.textView.setText(Tools.decodeUnicode(pathList.get(position).description));
		addImg(holder.textView);
		holder.brithday.setText(pathList.get(position).brithday);
		holder.day.setText(pathList.get(position).day);
		holder.year.setText(pathList.get(position).year);
		// A fresh grid adapter on every bind; it receives the full entry list, not just this row,
		// so a tap can index images across all entries.
		GrowingAlbumsActivityListViewGridViewAdapter adapter = new GrowingAlbumsActivityListViewGridViewAdapter(context, pathList.get(position).imgList, pathList, listener);   
		holder.gridView.setAdapter(adapter); 
		
		holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads pathList at click time, using the position captured when the row was
				// bound.
				cListener.changeDescriptionListener(Tools.decodeUnicode(pathList.get(position).description), pathList.get(position).homeCricleId);
			}
		});
		return convertView;
	}
	
	public interface IChangeDescriptionListener{
		public void changeDescriptionListener(String description,int id);
	}
	
	// 在文字末尾追加一个图片，src为drawable资源id
	private void addImg(TextView tvContact) {
        // The src value is read back by the ImageGetter below as an integer resource id;
        // Html.fromHtml calls getDrawable once for each img tag.
        String text = "<img src='2131165365'/>";
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                int r_id = Integer.parseInt(source);
                drawable = context.getResources().getDrawable(r_id);
                // Html image spans need explicit bounds; without setBounds the drawable has no
                // size and nothing is drawn.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); // 设置边界
                return drawable;
            }
        };
        // append keeps the description set just before and adds the image after it.
        tvContact.append(Html.fromHtml(text, imgGetter, null));
    }
	
	class ViewHolder {
        protected TextView textView;
        protected TextView brithday;
        protected TextView day;
        protected TextView year;
        protected GalleryGridView gridView;
    }
}
