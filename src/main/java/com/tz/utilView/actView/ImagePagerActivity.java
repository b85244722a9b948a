package com.tz.utilView.actView;

import android.os.Bundle;
import android.view.View;

import com.obrotia.huanling.R;

/**
 * The image viewer that the school screens open ("path" + "image_index", "image_url" or
 * "image_urls"): the album viewer, without its delete button, as these screens only look.
 */
public class ImagePagerActivity extends com.tz.utilView.actView.gam.ImagePagerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.title_next_layout).setVisibility(View.GONE);
	}
}
