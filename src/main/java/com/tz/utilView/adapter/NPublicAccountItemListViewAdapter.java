/*
 * Binds a list of PublicAccountMap entries to rows that each hold a title text and a thumbnail.
 * Row views are recycled through a ViewHolder stored in each view's tag. getView reads the title
 * and imgUrl from the entry at the given position. An empty or null URL shows the bundled
 * placeholder drawable instead of asking ImageLoader to fetch anything.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.http.util.GetNPublicAccountHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class NPublicAccountItemListViewAdapter extends BaseAdapter {

    /**
     * Held by reference and read directly by getCount and getView, so it must not be null.
     */
    private ArrayList<GetNPublicAccountHttp.PublicAccountMap> list;

    private Context context;


    public NPublicAccountItemListViewAdapter(Context context, ArrayList<GetNPublicAccountHttp.PublicAccountMap> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null for every position, so callers must index the list themselves rather than
        // rely on getItem.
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
        // Inflates the row and looks up its children only when no recycled view is offered; a
        // recycled view already carries its holder in its tag.
        if (convertview == null) {
            holder = new ViewHolder();
            convertview = LayoutInflater.from(context).inflate(R.layout.np_public_account_item_listview_item, null);
            holder.comment = (TextView) convertview.findViewById(R.id.np_public_account_item_listview_item_txt);
            holder.img = (ImageView) convertview.findViewById(R.id.np_public_account_item_listview_item_img);
            convertview.setTag(holder);
            currentView = convertview;
        } else {
            holder = (ViewHolder) convertview.getTag();
            currentView = convertview;
        }
        //标题
        holder.comment.setText(list.get(position).title);
        //图片
        String imgUrl = list.get(position).imgUrl;
        // Setting the placeholder explicitly also replaces any image a recycled view still shows
        // from an earlier row.
        if (TextUtils.isEmpty(imgUrl)) {
            holder.img.setImageResource(R.drawable.image);
        } else {
            // The URL is loaded as received; its path is case-sensitive.
            ImageLoader.getInstance().displayImage(imgUrl, holder.img, ImageLoaderOptions.getDefultOptions());
        }

        return currentView;
    }

    class ViewHolder {

        private TextView comment;

        private ImageView img;
    }

}
