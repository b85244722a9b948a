/*
 * Renders one group of photo and video cells in a grid, loading each thumbnail through ImageLoader
 * and wiring tap and long-press handlers onto each cell. Cells come from pathList, while
 * allPathList holds every group, so a tapped photo can open a pager over the photos of all groups.
 * Selection lives on the entries themselves through isShowDel and isCheck, and toggles are
 * reported to the shared listener when one is set. A path ending in ".mp4" is treated as a video:
 * it shows a play icon, opens the player on tap and is never toggled.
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
import com.tz.utilView.actView.hoc.VideoPlayerActivity;
import com.tz.utilView.http.util.HomeCricleAlbumImgHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 *
 * 时间轴晒照gridview的适配器
 */
public class HomeCriclePhotographAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Entries for this grid only; getCount and every handler index into it by position, and the
     * handlers write isCheck back into these entries.
     */
    private ArrayList<HomeCricleAlbumImgHttp.HomeCriclePhotographPathMap> pathList;
    /**
     * Shared with the month list adapter; both uses below are null-checked, so a grid without it
     * still shows and opens items but reports no toggles.
     */
    private HomeCriclePhotographListViewAdapter.IHomeCricleListViewAdapterListener listener;
    // add all image path
    private ArrayList<HomeCricleAlbumImgHttp.TimeStreamingPhotographMap> allPathList;

    public HomeCriclePhotographAdapter(Context context, ArrayList<HomeCricleAlbumImgHttp.HomeCriclePhotographPathMap> pathList,
                                       ArrayList<HomeCricleAlbumImgHttp.TimeStreamingPhotographMap> allPathList,
                                       HomeCriclePhotographListViewAdapter.IHomeCricleListViewAdapterListener listener){
        this.context = context;
        this.mInflater = LayoutInflater.from(this.context);
        this.pathList = pathList;
        this.allPathList = allPathList;
        this.listener = listener;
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
        // A new holder and view are made on every call and convertView is discarded, so the holder
        // captured by the listeners below always belongs to the view returned.
        final ViewHolder holder = new ViewHolder();
        convertView = this.mInflater.inflate(R.layout.time_streaming_photograph_activity_gridview_item, null);
        holder.mIcon = (ImageView) convertView.findViewById(R.id.time_streaming_photograph_activity_gridview_item_image);
        holder.delCheckBox = (CheckBox) convertView.findViewById(R.id.time_streaming_photograph_activity_gridview_item_checkbox);
        holder.playIcon = (ImageView)convertView.findViewById(R.id.time_streaming_photograph_activity_gridview_item_play_icon);
        convertView.setTag(holder);
        // The video's own URL, with a query suffix appended, is given to ImageLoader as the
        // thumbnail source; photos get a different suffix in the other branch.
        if(this.pathList.get(position).path.trim().endsWith(".mp4")){
            holder.playIcon.setVisibility(View.VISIBLE);
            String path = this.pathList.get(position).path.trim()+"?vframe/jpg/offset/" + 2 + "/w/300/h/300";
            ImageLoader.getInstance().displayImage(path, holder.mIcon, ImageLoaderOptions.getDefultOptions());
        }else{
            holder.playIcon.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(this.pathList.get(position).path.trim() + "?"+
                    "imageView2/1/w/100/h/100",holder.mIcon,ImageLoaderOptions.getDefultOptions());
        }
        if(this.pathList.get(position).isShowDel){
            holder.delCheckBox.setVisibility(View.VISIBLE);
        }else{
            holder.delCheckBox.setVisibility(View.GONE);
        }
        // The checkbox is restored from isCheck each time the cell is built, because the entry is
        // the only record of selection.
        holder.delCheckBox.setChecked(pathList.get(position).isCheck);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In delete mode a tap ignores videos, flips the checkbox and writes the new state
                // into isCheck before the listener is told, so a listener reading the entries sees
                // the updated value.
                if(HomeCriclePhotographAdapter.this.pathList.get(position).isShowDel){
                    if(HomeCriclePhotographAdapter.this.pathList.get(position).path.endsWith(".mp4")){
                        return;
                    }
                    holder.delCheckBox.setChecked(!holder.delCheckBox.isChecked());
                    HomeCriclePhotographAdapter.this.pathList.get(position).isCheck=holder.delCheckBox.isChecked();
                    if(HomeCriclePhotographAdapter.this.listener != null){
                        HomeCriclePhotographAdapter.this.listener.onItemClickListener();
                    }
                }else{
                    if(HomeCriclePhotographAdapter.this.pathList.get(position).path.endsWith(".mp4")){
                        Intent intent = new Intent();
                        intent.setClass(HomeCriclePhotographAdapter.this.context,VideoPlayerActivity.class);
                        intent.putExtra("path",HomeCriclePhotographAdapter.this.pathList.get(position).path);
                        HomeCriclePhotographAdapter.this.context.startActivity(intent);
                        return;
                    }
                    // Collects photo paths across all groups in order, skipping videos, and
                    // records where this cell's path falls. Example: groups [a.jpg, v.mp4] and
                    // [b.jpg, c.jpg] with c.jpg tapped give list [a.jpg, b.jpg, c.jpg] and index
                    // 2. If the path appears twice the last match wins; if it never appears index
                    // stays 0.
                    ArrayList<String> list = new ArrayList<String>();
                    int index = 0;
                    for(HomeCricleAlbumImgHttp.TimeStreamingPhotographMap map : HomeCriclePhotographAdapter.this.allPathList){
                        for(HomeCricleAlbumImgHttp.HomeCriclePhotographPathMap map1 : map.list){
                            if(map1.path.endsWith(".mp4")){
                                continue;
                            }
                            list.add(map1.path);
                            if(map1.path.equals(HomeCriclePhotographAdapter.this.pathList.get(position).path)){
                                index = list.size()-1;
                            }
                        }
                    }
                    // An empty list means no group holds a photo, so no pager is opened.
                    if(list.isEmpty()){
                        return;
                    }
                    Intent intent = new Intent(HomeCriclePhotographAdapter.this.context, ImagePagerActivity.class);
                    intent.putExtra("path", list);
                    intent.putExtra("image_index", index);
                    HomeCriclePhotographAdapter.this.context.startActivity(intent);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed with no change when UserData holds no students, and
                // likewise on a video.
                if(UserData.getInstance().getStudents().isEmpty()){
                    return true;
                }
                if(HomeCriclePhotographAdapter.this.pathList.get(position).path.endsWith(".mp4")){
                    return true;
                }
                // Without a listener nothing toggles, and returning false then leaves the long press
                // unconsumed, so the click listener also runs when the finger lifts.
                if(HomeCriclePhotographAdapter.this.listener != null){
                    // Toggles as a tap does in delete mode but reports through
                    // onItemLongClickListener, and it works whether or not isShowDel is set.
                    holder.delCheckBox.setChecked(!holder.delCheckBox.isChecked());
                    HomeCriclePhotographAdapter.this.pathList.get(position).isCheck = holder.delCheckBox.isChecked();
                    HomeCriclePhotographAdapter.this.listener.onItemLongClickListener();
                    return true;
                }
                return false;
            }
        });
        return convertView;
    }

    /**
     * Holds one cell's three views; it is also set as the view's tag, though getView never reads
     * it back.
     */
    class ViewHolder{
        protected ImageView mIcon;
        protected CheckBox delCheckBox;
        protected ImageView playIcon;
    }
}
