/*
 * Feeds a ViewPager one ImageView per path in the list, loading each image through the Universal
 * Image Loader singleton with the shared default options. Pages are built on demand in
 * instantiateItem and taken out in destroyItem. The ImageView returned for a page is also the key
 * that isViewFromObject compares against.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tz.utilView.util.ImageLoaderOptions;

import java.util.ArrayList;

public class ImageToBigAdapter extends PagerAdapter
{
	private ArrayList<String> pathList;
	private Context context;
	public ImageToBigAdapter(Context context, ArrayList<String> pathList)
	{
		this.pathList = pathList;
		this.context = context;
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		ImageView im = new ImageView(context);
		if (pathList.get(position).startsWith("http"))
		{
			ImageLoader.getInstance().displayImage(pathList.get(position),
					im, ImageLoaderOptions.getDefultOptions());
		} else
		{
			String path = ImageDownloader.Scheme.FILE.wrap(pathList.get(position)
					.trim());
			ImageLoader.getInstance().displayImage(path, im,
					ImageLoaderOptions.getDefultOptions());
		}
		// The view must be attached to the container before it is returned, or the pager has
		// nothing to show at this position.
		container.addView(im);
		return im;
	}

	@Override
	public int getCount()
	{
		return pathList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}
