/*
 * Feeds a ViewPager with one zoomable image page per ImageListMap entry. Each page is built
 * through a single shared LoadingImageView, using the placeholder id and fitting box passed to the
 * constructor.
 */
package com.tz.utilView.loadingimage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.litesuits.orm.log.Log;

import java.util.List;

/**
 * 适配器
 */
public class MyViewPagerAdapter extends PagerAdapter{
	/**
	 * The list is held by reference, so getCount follows whatever the caller's list holds.
	 */
	private List<ImageListMap> mListViews;  
	private LoadingImageView imageView;
	private Context context = null;
	private int identify;
	private int widthPixels , heightPixels;
	
	public MyViewPagerAdapter(Context ctx,List<ImageListMap> mListViews, int identify,int widthPixels , int heightPixels) {
		this.mListViews = mListViews;
		imageView = new LoadingImageView();
		context = ctx;
		this.widthPixels = widthPixels;
		this.heightPixels = heightPixels;
		this.identify = identify;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.i("MyViewPagerAdapter", position);
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new page is inflated for every call and added to the container. The view itself is
		// returned as the key, which is what lets isViewFromObject compare by identity.
		View ret = imageView.getView(context, mListViews.get(position).getUrl(),
				mListViews.get(position).getSmallUrl(), identify,widthPixels,heightPixels);
		container.addView(ret);
		return ret;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View) arg2);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
