/*
 * Feeds a horizontal list of square image cells, one for each record in a caller-owned list of
 * image records. Each cell shows the record's URL when one is set, and otherwise shows its local
 * path, handed to the shared universal image loader. A row view is inflated once and then reused
 * through a holder kept in the view's tag.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tz.utilView.fragment.RecipeFragment;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.ImageView.SquareImageView;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class RecipeFragmentAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<RecipeFragment.ImgMap> imgList;

    /**
     * The list is stored as the same object the caller passed, so the caller can change it and
     * then call notifyDataSetChanged to redraw.
     */
    public RecipeFragmentAdapter(Context context, ArrayList<RecipeFragment.ImgMap> imgList) {
        this.mContext = context;
        this.imgList = imgList;
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already holds its holder in its tag, so lookups by id happen only when a
        // row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.horizontal_list_item, null);
            holder.mImage = (SquareImageView) convertView
                    .findViewById(R.id.horizontal_list_item_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String imgUrl = imgList.get(position).imgUrl;
        String imgPath = imgList.get(position).imgPath;
        // A non-empty URL takes precedence. Otherwise imgPath is used, and it must be non-null on
        // this branch because startsWith is called on it.
        if (!TextUtils.isEmpty(imgUrl)) {
            //加载
            ImageLoader.getInstance().displayImage(imgUrl, holder.mImage, ImageLoaderOptions.getDefultOptions());
        } else {
            //加载
            if (!imgPath.startsWith("assets")) {
                imgPath = ImageDownloader.Scheme.FILE.wrap(imgPath);
            }
            ImageLoader.getInstance().displayImage(imgPath, holder.mImage, ImageLoaderOptions.getDefultOptions());
        }


        return convertView;
    }

    private class ViewHolder {
        private SquareImageView mImage;
    }
}
