/*
 * Builds the image grid for one feed entry from the JSON array in Images. The constructors parse
 * it into array, list and num. array holds all URLs for the pager, list holds those shown in the
 * grid, and num is passed to the grid adapter. getView inflates a fresh layout on each call and
 * hides the single-image and two-image layouts so only the grid shows. Taps go through
 * goImagePagerActivity.
 */
package com.tz.utilView.factory.homeCricle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tz.utilView.actView.ImagePagerActivity;
import com.tz.utilView.actView.hoc.HomeCricleDetailActivity;
import com.tz.utilView.adapter.HomeCricleImageGridViewAdapter;
import com.tz.utilView.db.util.HomeFragmentListInfo;
import com.tz.utilView.util.GalleryGridView;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 朋友圈(图片信息)
 *
 */
public class HomeListViewImage implements CricleViewFactoryInterface {

	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private LinearLayout twoImgLayout;
	private GalleryGridView gridView;
	/**
	 * Grid contents: at most nine URLs from the two-argument constructor, all of them from the
	 * flagged one.
	 */
	private ArrayList<String> list;
	/**
	 * Every parsed URL, sent to the pager so swiping reaches images beyond the grid.
	 */
	private ArrayList<String> array;
	private String creatTime;
	private int num = 0;
	private Context context;
	private String homeCricleId;

	public HomeListViewImage(Context context, HomeFragmentListInfo homeObj) {

		this.context = context;
		this.creatTime = homeObj.CreateTime;
		this.homeCricleId = homeObj.talkId;
		array = new ArrayList<String>();
		list = new ArrayList<String>();
		// If Images does not parse as a JSON array, the error is only logged, both lists stay
		// empty and num stays zero.
		try {
			JSONArray jsonArray = new JSONArray(homeObj.Images);
			for (int i = 0; i < jsonArray.length(); i++) {
				array.add(Tools.string2Json(jsonArray.optString(i)));
			}
			num = jsonArray.length();
			for (int i = 0; i < jsonArray.length() && i < 9; i++) {
				list.add(Tools.string2Json(jsonArray.optString(i)));
			}
			// num becomes the image count minus eight, and a result of one is forced to zero. For
			// example, 12 images give 4, exactly 9 give 0, and 5 give -3. The value goes to the
			// grid adapter unchanged.
			num = num - 8;
			if (num == 1) {
				num = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public HomeListViewImage(Context context, HomeFragmentListInfo homeObj,
			boolean isInfo) {
		// num stays zero in this constructor, so goImagePagerActivity never takes its detail-page
		// branch.
		num = 0;
		this.context = context;
		this.creatTime = homeObj.CreateTime;
		this.homeCricleId = homeObj.talkId;
		array = new ArrayList<String>();
		list = new ArrayList<String>();
		try {
			JSONArray jsonArray = new JSONArray(homeObj.Images);
			for (int i = 0; i < jsonArray.length(); i++) {
				String url = Tools.string2Json(jsonArray.optString(i));
				array.add(url);
				list.add(url);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public View getView() {

		View view = LayoutInflater.from(context).inflate(
				R.layout.home_cricle_image_item_gridview, null);
		imageView1 = (ImageView) view
				.findViewById(R.id.home_cricle_image_item_gridview_image_one1);
		imageView2 = (ImageView) view
				.findViewById(R.id.home_cricle_image_item_gridview_two1);
		imageView3 = (ImageView) view
				.findViewById(R.id.home_cricle_image_item_gridview_two2);
		twoImgLayout = (LinearLayout) view
				.findViewById(R.id.home_cricle_image_item_gridview_two_layout);
		gridView = (GalleryGridView) view
				.findViewById(R.id.home_circle_image_item_gridview);

		imageView1.setVisibility(View.GONE);
		twoImgLayout.setVisibility(View.GONE);
		gridView.setAdapter(new HomeCricleImageGridViewAdapter(context, list,
				num));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				goImagePagerActivity(position);
			}
		});
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goImagePagerActivity(0);
			}
		});
		imageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goImagePagerActivity(0);
			}
		});
		imageView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goImagePagerActivity(1);
			}
		});
		return view;
	}

	private void goImagePagerActivity(int position) {
		// The ninth cell (position 8) opens the entry's detail page instead of the pager when more
		// than nine images exist and num is non-zero. With 12 images num is 4, so tapping that
		// cell opens HomeCricleDetailActivity. Every other tap opens the pager at the tapped
		// index.
		if (position == 8 && array.size()>9 && num != 0) {
			
			Intent intent = new Intent(context, HomeCricleDetailActivity.class);
			intent.putExtra("homeCricleId", homeCricleId);
			context.startActivity(intent);
			return;
		}
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putStringArrayListExtra("path", array);
		intent.putExtra("image_index", position);
		intent.putExtra("creatTime", creatTime);
		intent.putExtra("homeCricleId", homeCricleId);
		context.startActivity(intent);
	}

}
