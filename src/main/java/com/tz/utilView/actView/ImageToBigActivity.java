package com.tz.utilView.actView;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.ImageToBigAdapter;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * Enlarged preview of the photos a screen is about to send: pages over "path" from "position".
 * With "isShowDel" the title button deletes the shown photo; on leaving, the list goes back to
 * the caller as "path".
 */
public class ImageToBigActivity extends BaseActivity {

	private ArrayList<String> pathList;
	private ViewPager viewPager;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_to_big);
		pathList = getIntent().getStringArrayListExtra("path");
		titleText = (TextView) findViewById(R.id.title_text);
		viewPager = (ViewPager) findViewById(R.id.activity_image_to_big_viewpager);
		View delLayout = findViewById(R.id.title_next_layout);
		((ImageView) findViewById(R.id.title_next_image)).setImageResource(R.drawable.del_icon);
		delLayout.setVisibility(getIntent().getBooleanExtra("isShowDel", false) ? View.VISIBLE : View.GONE);

		findViewById(R.id.title_exit_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		delLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last photo deleted closes the preview; otherwise the page at the same index
				// (or the new last one) shows.
				int current = viewPager.getCurrentItem();
				pathList.remove(current);
				if (pathList.isEmpty()) {
					onBackPressed();
					return;
				}
				showPage(Math.min(current, pathList.size() - 1));
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				titleText.setText(getString(R.string.viewpager_indicator, position + 1, pathList.size()));
			}
		});
		showPage(getIntent().getIntExtra("position", 0));
	}

	/** A new adapter each time, as ImageToBigAdapter keeps its pages when the list changes. */
	private void showPage(int position) {
		viewPager.setAdapter(new ImageToBigAdapter(this, pathList));
		viewPager.setCurrentItem(position);
		titleText.setText(getString(R.string.viewpager_indicator, position + 1, pathList.size()));
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, new Intent().putExtra("path", pathList));
		finish();
	}
}
