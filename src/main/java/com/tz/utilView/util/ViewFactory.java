/*
 * Builds banner image views. It inflates view_banner with no parent and casts the root directly,
 * so that layout's root must be an ImageView. It then has the shared Universal Image Loader load
 * the URL into the view.
 */
package com.tz.utilView.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.huanling.R;

public class ViewFactory
{
    /**
     * 获取ImageView视图的同时加载显示url
     */
    public static ImageView getImageView(Context context, String url)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        ImageView imageView = (ImageView) view;
        ImageLoader.getInstance().displayImage(url, imageView, createDisplayOptions());
        return imageView;
    }
   
    /**
     * Builds fresh options on each call: def_icon shows while loading, for an empty URI and on
     * failure. Loaded images are cached both in memory and on disk.
     */
    private static DisplayImageOptions createDisplayOptions() {
        return new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.def_icon)
            .showImageForEmptyUri(R.drawable.def_icon)
            .showImageOnFail(R.drawable.def_icon)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();
    }

}
