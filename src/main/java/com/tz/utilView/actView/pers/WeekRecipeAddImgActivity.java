/*
 * Receives a day label and its list of image paths through the intent, shows the label as the
 * title and the paths in a grid, and on 完成 returns both to the caller with RESULT_OK. The grid
 * adapter and the result share one list object, so the returned list is whatever that list holds
 * when 完成 is tapped. Leaving through the back area sets no result here.
 */
package com.tz.utilView.actView.pers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.WeekRecipeAddImgActivityGridViewAdapter;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * The photos of one day's recipe ("week_day", "week_img_list"): each can be removed in the grid;
 * 完成 hands the remaining list back under the same extras.
 */
public class WeekRecipeAddImgActivity extends BaseActivity {
	private String day;
	/**
	 * Never null after onCreate: it is either the intent's list or a fresh empty one.
	 */
	private ArrayList<String> imgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week_recipe_add_img);
		day = getIntent().getStringExtra(EditWeekRecipeActivity.WEEK_RECIPE_DAY);
		imgList = getIntent().getStringArrayListExtra(EditWeekRecipeActivity.WEEK_RECIPE_IMG_LIST);
		// A missing extra becomes an empty list, so the adapter always has a list to size and the
		// result never carries null.
		if (imgList == null) {
			imgList = new ArrayList<String>();
		}
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		RelativeLayout nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		TextView titleView = (TextView) findViewById(R.id.title_text);
		TextView nextText = (TextView) findViewById(R.id.title_next_text);
		((ImageView) findViewById(R.id.title_next_image)).setVisibility(View.GONE);
		titleView.setText(day);
		nextText.setText("完成");
		nextText.setVisibility(View.VISIBLE);
		nextLayout.setVisibility(View.VISIBLE);
		backLayout.setVisibility(View.VISIBLE);
		GridView gridView = (GridView) findViewById(R.id.activity_week_recipe_add_img_gridview);
		gridView.setAdapter(new WeekRecipeAddImgActivityGridViewAdapter(this, imgList));
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		nextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The day is sent back so the caller can tell which day the returned list belongs
				// to.
				data.putExtra(EditWeekRecipeActivity.WEEK_RECIPE_DAY, day);
				data.putStringArrayListExtra(EditWeekRecipeActivity.WEEK_RECIPE_IMG_LIST, imgList);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
