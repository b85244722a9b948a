/*
 * Shows a list of image paths as swipeable full-screen pages, one ImageDetailFragment each, with a
 * page counter, a back button and a delete button in the title bar. onCreate reads the start page
 * and the paths from the launching intent. The activity and its inner adapter share one urlList: a
 * delete removes the current entry and refreshes the pager, and leaving hands back what remains.
 */
package com.tz.utilView.actView.gam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.fragment.BrowseImage.ImageDetailFragment;
import com.obrotia.huanling.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ImagePagerActivity extends FragmentActivity {
	public static final String POSITION = "position";
	public static final String PATH_LIST = "path";

	/**
	 * Updated in onPageSelected, but read only while first setting up the pager.
	 */
	private int pagerPosition;
	private ArrayList<String> urlList;
    private TextView indicator;
	private ViewPager mPager;
	private ImagePagerAdapter mAdapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_image_pager);

		// The extra keys match the POSITION and PATH_LIST constants; most screens pass the start
		// page as "image_index" and one photo as "image_url" or several as "image_urls". The start
		// page defaults to 0.
		pagerPosition = getIntent().getIntExtra("position", getIntent().getIntExtra("image_index", 0));
		urlList = getIntent().getStringArrayListExtra("path");
		if (urlList == null) {
			String[] urls = getIntent().getStringArrayExtra("image_urls");
			// Copied into a new ArrayList because Arrays.asList gives a fixed-size list, and the
			// delete handler calls remove on it.
			urlList = new ArrayList<String>(Arrays.asList(urls != null ? urls : new String[] { getIntent().getStringExtra("image_url") }));
		}

		RelativeLayout backImg = (RelativeLayout) findViewById(R.id.title_exit_layout);
		indicator = (TextView) findViewById(R.id.title_text);
		RelativeLayout deleteLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		ImageView imageView = (ImageView) findViewById(R.id.title_next_image);
		mPager = (ViewPager) findViewById(R.id.activity_album_image_pager_viewpager);

		imageView.setImageResource(R.drawable.del_icon);
		deleteLayout.setVisibility(View.VISIBLE);
		backImg.setVisibility(View.VISIBLE);
		
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urlList);
		mPager.setAdapter(mAdapter);
		
		// The counter is 1-based: with 5 paths and start index 2, it passes 3 and 5 to the
		// viewpager_indicator format.
		CharSequence text = getString(R.string.viewpager_indicator, pagerPosition + 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		
		mPager.setCurrentItem(pagerPosition);

		backImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		deleteLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int currentItem = mPager.getCurrentItem();
				urlList.remove(currentItem);
				// The last delete leaves nothing to show: leave, handing back the empty list.
				if (urlList.isEmpty()) {
					onBackPressed();
					return;
				}
				mAdapter.notifyDataSetChanged();
				// With 4 paths, deleting index 3 leaves size 3, so the pager steps back to index
				// 2. Otherwise the same index now shows the image that followed the deleted one.
				if (currentItem == urlList.size()) {
					mPager.setCurrentItem(currentItem-1);
				}else {
					mPager.setCurrentItem(currentItem);
				}
				
				int currentPosition = mPager.getCurrentItem();
				CharSequence text = getString(R.string.viewpager_indicator, currentPosition+1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}
		});

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int pos) {
				CharSequence text = getString(R.string.viewpager_indicator, pos+1, mPager.getAdapter().getCount());
				indicator.setText(text);
				pagerPosition = pos;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Hands back the pages that remain, which AddImgToAlbumActivity takes for the album.
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(PATH_LIST, urlList));
		// setResult must come before super.onBackPressed, which finishes the activity; a result
		// set after finishing is not delivered.
		super.onBackPressed();
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Holds the same list object as the activity's urlList, so removals made by the delete
		 * handler show up in getCount and getItem.
		 */
		public ArrayList<String> urlList;
		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> urlList) {
			super(fm);
			this.urlList = urlList;
		}

		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(urlList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so pages
			// after a delete show their shifted images.
			return POSITION_NONE;
		}
	}
}
