/*
 * Lists dated groups of uploads, one row per group, each row embedding a grid built by
 * HomeCriclePhotographAdapter from that group's entries. Rows show the month and day, a year
 * header on the first row of each year, and on the top row a label that switches between "我上传的"
 * and "全部". The listener given to setListener is handed to every grid built afterwards and
 * receives their tap and long-press events as well as the label switches.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.utilView.http.util.HomeCricleAlbumImgHttp;
import com.tz.utilView.util.GalleryGridView;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * 时间轴月份适配器
 */
public class HomeCriclePhotographListViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<HomeCricleAlbumImgHttp.TimeStreamingPhotographMap> pathList;
    public HomeCriclePhotographListViewAdapter(Context context, ArrayList<HomeCricleAlbumImgHttp.TimeStreamingPhotographMap> pathList){
        this.context = context;
        this.mInflater = LayoutInflater.from(this.context);
        this.pathList = pathList;
    }

    public void setListener(IHomeCricleListViewAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Read at each getView, so grids built earlier keep the value they were given; it must be set
     * before the label is tapped, since the tap handler calls it directly.
     */
    private IHomeCricleListViewAdapterListener listener;

    private String getItemStr(int index){
        return this.pathList.get(index).year;
    }

    /**
     * Scans rows in order and returns the first whose year equals the given one, or -1.
     */
    private int getYearIndex(String year){
        for( int i = 0; i < this.pathList.size(); i++){
            if(year.equals(this.pathList.get(i).year)){
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return this.pathList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 0 means the label offers "我上传的", 1 means it offers "全部"; the field outlives single rows, so
     * a rebuilt top row shows the label matching the last tap.
     */
    private int mySelf=0;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        convertView = this.mInflater.inflate(R.layout.time_streaming_photograph_item_gridview,null);
        holder.day = (TextView)convertView.findViewById(R.id.time_streaming_photograph_item_gridview_ri);
        holder.year = (TextView)convertView.findViewById(R.id.time_streaming_photograph_item_gridview_year);
        holder.myselfTextView = (TextView)convertView.findViewById(R.id.time_streaming_photograph_item_gridview_myself);
        holder.gridView = (GalleryGridView)convertView.findViewById(R.id.time_streaming_photograph_item_gridview_gallerygridview);
        holder.day.setText(this.pathList.get(position).month + "月" + this.pathList.get(position).day+"日");
        if(position == 0){
            holder.myselfTextView.setVisibility(View.VISIBLE);
        }else{
            holder.myselfTextView.setVisibility(View.GONE);
        }
        if(mySelf == 0){
            holder.myselfTextView.setText("我上传的  >");
        }else{
            holder.myselfTextView.setText("全部  >");
        }
        // A year header appears only when this row is the first with its year. Example: years A,
        // A, B give headers on rows 0 and 2 and blank text on row 1.
        if(position==getYearIndex(getItemStr(position))){
            holder.year.setText(this.pathList.get(position).year + "年");
        }else{
            holder.year.setText("");
        }
        // The grid gets this group's entries plus the full pathList, so a photo tap can page
        // through every group.
        HomeCriclePhotographAdapter homeCriclePhotographAdapter = new HomeCriclePhotographAdapter(this.context, this.pathList.get(position).list,this.pathList,listener);
        holder.gridView.setAdapter(homeCriclePhotographAdapter);
        holder.myselfTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next state is chosen from the label's current text rather than from mySelf,
                // then stored in mySelf and reported as 1 or 0.
                String strMySelf = holder.myselfTextView.getText().toString();
                if(strMySelf.contains("我上传的")){
                    holder.myselfTextView.setText("全部  >");
                    mySelf = 1;
                    listener.onMySelfClickListener(1);
                }else if(strMySelf.contains("全部")){
                    holder.myselfTextView.setText("我上传的  >");
                    mySelf = 0;
                    listener.onMySelfClickListener(0);
                }
            }
        });
        return convertView;
    }

    class ViewHolder{
        protected TextView day;
        protected TextView year;
        protected TextView myselfTextView;
        protected GalleryGridView gridView;
    }

    /**
     * Callbacks the grids and the top-row label report to; the two item callbacks carry no
     * position, so the receiver must read isCheck from the entries to learn what changed.
     */
    public interface IHomeCricleListViewAdapterListener{
        public void onItemLongClickListener();
        public void onItemClickListener();
        public void onMySelfClickListener(int mySelf);
    }
}
