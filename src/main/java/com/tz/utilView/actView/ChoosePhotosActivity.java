/*
 * Builds the grid list from a MediaStore query of image file paths, hands it to ImagesAdapter, and
 * mirrors the adapter's selection count in the title button. answer() turns the adapter's
 * selection into the result. It runs on the button tap and after a successful camera capture,
 * while a canceled capture clears the selection instead.
 */
package com.tz.utilView.actView;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.util.photograph.ImagesAdapter;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * 选择照片: the phone's images (MediaStore), newest first, after the camera tile. 确定 answers result
 * code 2 with the picks under "path_list", and under "path" after the list the caller gave as "path".
 */
public class ChoosePhotosActivity extends BaseActivity implements ImagesAdapter.ISetChouseNumListener {
	private ImagesAdapter adapter;
	private TextView nextText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_photos);
		ArrayList<String> images = new ArrayList<String>();
		// "camera" takes position 0, so the grid's first tile is the camera, ahead of every image
		// path.
		images.add("camera");
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// A failed query returns null, which leaves only the camera tile.
		while (cursor != null && cursor.moveToNext()) {
			images.add(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		adapter = new ImagesAdapter(this, images, R.layout.gridview_choose_photos_item, 9);
		adapter.setListener(this);
		((GridView) findViewById(R.id.activity_choose_photos_gridview)).setAdapter(adapter);
		((TextView) findViewById(R.id.title_text)).setText("照片");
		nextText = (TextView) findViewById(R.id.title_next_text);
		nextText.setText("确定");
		nextText.setVisibility(View.VISIBLE);
		findViewById(R.id.title_next_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.title_exit_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.title_next_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer();
			}
		});
	}

	@Override
	public void setNumListener(int num, String piclist) {
		// Example: three picks show 确定（3）.
		nextText.setText("确定（" + num + "）");
	}

	private void answer() {
		// Both lists are copies, so the result shares neither the adapter's list nor the caller's
		// extra. Example: a caller path of [a] and picks of [b, c] give path_list [b, c] and path
		// [a, b, c].
		ArrayList<String> picked = new ArrayList<String>(adapter.getSelectedImgs());
		ArrayList<String> all = getIntent().getStringArrayListExtra("path");
		all = all == null ? new ArrayList<String>() : new ArrayList<String>(all);
		all.addAll(picked);
		// Result code 2 is used rather than RESULT_OK, so the caller must check for 2.
		setResult(2, new Intent().putStringArrayListExtra("path_list", picked).putStringArrayListExtra("path", all));
		finish();
	}

	/** The camera tile (request 2) leaves only the capture's path picked; it is answered once taken. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 2) {
			return;
		}
		if (resultCode == RESULT_OK) {
			answer();
			return;
		}
		// A canceled or failed capture clears the list that getSelectedImgs returns, redraws the
		// grid and resets the button to 确定（0）, leaving the screen open.
		adapter.getSelectedImgs().clear();
		adapter.notifyDataSetChanged();
		setNumListener(0, "");
	}
}
