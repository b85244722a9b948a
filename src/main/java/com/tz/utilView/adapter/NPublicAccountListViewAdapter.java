/*
 * Lists public-account messages, each row showing a header entry (title, time, image) and, when
 * the message has sub-entries, a nested list filled by NPublicAccountItemListViewAdapter. A tap on
 * the row and a tap on a nested entry both funnel through onClickItem to one optional
 * IOnClickItemListener. That call passes a link, the header title and the header image URL. Rows
 * are recycled through a ViewHolder kept in the view tag, so every visibility and listener is set
 * again on each bind.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.http.util.GetNPublicAccountHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.MyListView;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class NPublicAccountListViewAdapter extends BaseAdapter {

    private ArrayList<GetNPublicAccountHttp.PublicAccountList> list;

    private Context context;

    //监听器
    private IOnClickItemListener listener;

    public NPublicAccountListViewAdapter(Context context, ArrayList<GetNPublicAccountHttp.PublicAccountList> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * 点击监听事件
     *
     * @param listener
     */
    public void setOnClickItemListener(IOnClickItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View convertview, ViewGroup arg2) {

        final ViewHolder holder;
        final View currentView;
        if (convertview == null) {
            holder = new ViewHolder();
            convertview = LayoutInflater.from(context).inflate(R.layout.np_public_account_listview_item, null);
            holder.title = (TextView) convertview.findViewById(R.id.np_public_account_listview_item_title_text);
            holder.title1 = (TextView) convertview.findViewById(R.id.np_public_account_listview_item_title1_text);
            holder.time = (TextView) convertview.findViewById(R.id.np_public_account_listview_item_time_text);
            holder.img = (ImageView) convertview.findViewById(R.id.np_public_account_listview_item_photo_img);
            holder.listView = (MyListView) convertview.findViewById(R.id.np_public_account_listview_item_listview);
            convertview.setTag(holder);
            currentView = convertview;
        } else {
            holder = (ViewHolder) convertview.getTag();
            currentView = convertview;
        }

        //标题
        holder.title.setText(list.get(position).map.title);
        // The same title goes into two text views; only one of them is made visible below,
        // depending on whether the entry has sub-entries.
        holder.title1.setText(list.get(position).map.title);

        //时间
        holder.time.setText(list.get(position).map.time.replaceAll("T", "  "));

        // Kept final so the row click listener below can capture it.
        final String imgUrl = list.get(position).map.imgUrl;
        ImageLoader.getInstance().displayImage(imgUrl, holder.img, ImageLoaderOptions.getDefultOptions());

        // With no sub-entries the nested list and the upper title are hidden and title1 is shown;
        // otherwise the reverse, and a fresh nested adapter is built for this position's sub-list
        // on every bind.
        if (list.get(position).list.isEmpty()) {
            holder.listView.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
            holder.title1.setVisibility(View.VISIBLE);
        } else {
            holder.listView.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            holder.title1.setVisibility(View.GONE);

            NPublicAccountItemListViewAdapter nPublicAccountItemListViewAdapter = new NPublicAccountItemListViewAdapter(context, list.get(position).list);
            holder.listView.setAdapter(nPublicAccountItemListViewAdapter);

        }

        // A new listener replaces the previous one on each bind, so a recycled view reports the
        // position it currently shows.
        currentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Passes the image URL as received.
                onClickItem(list.get(position).map.url, list.get(position).map.title, imgUrl);
            }
        });

        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int i, long l) {
                // A tap on nested entry i sends that sub-entry's url, but the header's title and
                // image URL.
                onClickItem(list.get(position).list.get(i).url, list.get(position).map.title, list.get(position).map.imgUrl);
            }
        });

        return currentView;
    }

    class ViewHolder {

        private TextView title;

        private TextView title1;

        private TextView time;

        private ImageView img;

        private MyListView listView;
    }


    /**
     * ListView的Item点击事件
     *
     * @param url
     */
    private void onClickItem(String url, String title, String imgUrl) {
        // Both click paths end here; it returns silently while no listener has been set.
        if (listener == null) {
            return;
        }
        listener.onClickItem(url, title, imgUrl);
    }

    /**
     * ListView的Item点击事件接口
     */
    public interface IOnClickItemListener {

        /**
         * For nested taps the link is the sub-entry's while the title and image URL are the
         * header's.
         */
        void onClickItem(String url, String title, String imgUrl);
    }

}
