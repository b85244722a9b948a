/*
 * Lists album templates fetched from the server and lets the user preview one or choose it for
 * making an album. onCreate sets up the title bar, binds an adapter to an empty list and then
 * starts the request. The success callback refills albumTemplates and refreshes the adapter. The
 * adapter reads that same list by position for each row. Tapping a row opens a web preview, while
 * the row's button opens the image-adding screen; both pass the template's fields as intent
 * extras.
 */
package com.tz.utilView.actView.gam;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.XListView.XListView;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.RequestAlbumTemplateHttp;
import com.tz.utilView.http.util.RequestAlbumTemplateHttp.AlbumTemplateMap;
import com.tz.utilView.http.util.RequestAlbumTemplateHttp.IHttpListener;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class SelectAlbumTemplateActivity extends BaseActivity {
	private XListView listView;
	/**
	 * The one backing list for the adapter. It is assigned only in onCreate, so the adapter and
	 * the request callback always share this instance.
	 */
	private ArrayList<AlbumTemplateMap> albumTemplates;
	private MyAdapter adapter;
	private RelativeLayout backLayout, nextLayout;
	private TextView titleTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_album_template);
		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleTextView = (TextView) findViewById(R.id.title_text);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		listView = (XListView) findViewById(R.id.activity_select_album_template_listview);
		ImageView nextImage = (ImageView) findViewById(R.id.title_next_image);
		TextView nextText = (TextView) findViewById(R.id.title_next_text);
		// Both pull gestures are off, so the list is filled only by the single request started in
		// onCreate.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		// The right-hand title slot shows the text "我的" instead of an icon; tapping it opens
		// MyAlbumActivity.
		nextImage.setVisibility(View.GONE);
		nextText.setVisibility(View.VISIBLE);
		nextText.setText("我的");
		nextLayout.setVisibility(View.VISIBLE);
		backLayout.setVisibility(View.VISIBLE);
		titleTextView.setText("制作相册");
		// The adapter is attached while the list is still empty, so getCount returns 0 and no rows
		// show until the request succeeds.
		albumTemplates = new ArrayList<RequestAlbumTemplateHttp.AlbumTemplateMap>();
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		// Stores "1" under the key "album" each time this screen is created.
		Tools.setSharedPreferences("album", "1");
		backLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		nextLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goOtherActivity(MyAlbumActivity.class);
			}
		});
		// The request starts only after adapter exists, because the success callback calls
		// adapter.notifyDataSetChanged.
		getAlbumTemplate();
	}
	//获取相册模板
	private void getAlbumTemplate(){
		// The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
		// fails.
		progressDialog.show();
		RequestAlbumTemplateHttp.getInstance().requestAlbumTemplate(new IHttpListener() {
			
			@Override
			public void success(ArrayList<AlbumTemplateMap> results) {
				// The list is cleared and refilled in place rather than replaced, so the adapter's
				// reference stays valid. If this runs again, the earlier entries are not
				// duplicated.
				albumTemplates.clear();
				albumTemplates.addAll(results);
				adapter.notifyDataSetChanged();
				progressDialog.dismiss();
			}
			
			@Override
			public void fail(String msg) {
				progressDialog.dismiss();
				showToast(msg);
			}
		});
	}
	public class MyAdapter extends BaseAdapter {
		/**
		 * Built once per adapter from the base activity's context.
		 */
		private LayoutInflater mInflater = LayoutInflater.from(context);
		@Override
		public int getCount() {
			return albumTemplates.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// A row's id is simply its position in albumTemplates.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row view is inflated and its children are looked up only when the ListView has no
			// recycled view to offer. The lookups are cached in the view's tag for later reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listview_select_album_template_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.listview_select_album_template_item_img);
				holder.material = (TextView) convertView.findViewById(R.id.listview_select_album_template_item_material);
				holder.size = (TextView) convertView.findViewById(R.id.listview_select_album_template_item_size);
				holder.sheetsNum = (TextView) convertView.findViewById(R.id.listview_select_album_template_item_sheetsNum);
				holder.price = (TextView) convertView.findViewById(R.id.listview_select_album_template_item_price);
				holder.okBtn = (Button) convertView.findViewById(R.id.listview_select_album_template_item_ok_btn);
				holder.name = (TextView) convertView.findViewById(R.id.listview_select_album_template_item_name);
				holder.covereSize = (TextView) convertView.findViewById(R.id.listview_select_album_template_item_cover_size);
				holder.color = (TextView) convertView.findViewById(R.id.listview_select_album_template_item_color);
				holder.pageNum = (TextView) convertView.findViewById(R.id.listview_select_album_template_item_page_num);
				convertView.setTag(holder);
			}
			// Read back from the tag in both cases, so a fresh view and a recycled view take the
			// same path from here on.
			holder = (ViewHolder) convertView.getTag();
			holder.material.setText(albumTemplates.get(position).material);
			holder.size.setText(albumTemplates.get(position).size);
			// Units are appended to the raw values: sheetsNum 20 shows as "20张", and price 99
			// shows as "99元/本".
			holder.sheetsNum.setText(albumTemplates.get(position).sheetsNum+"张");
			holder.price.setText(albumTemplates.get(position).price+"元/本");
			holder.name.setText(albumTemplates.get(position).name);
			holder.covereSize.setText(albumTemplates.get(position).coverSize);
			holder.color.setText(albumTemplates.get(position).color);
			holder.pageNum.setText(albumTemplates.get(position).pageNum);
			// Listeners are set again on every bind and capture the final position. A recycled
			// view therefore opens the template now shown in it, not the one it showed before.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The preview gets the effect value as "url" and the fixed title "效果预览".
					// imgUrl is sent under both "albumUrl" and "imgUrl".
					intent.putExtra("url", albumTemplates.get(position).effect);
					intent.putExtra("sheetsNum", albumTemplates.get(position).sheetsNum);
					intent.putExtra("albumId", albumTemplates.get(position).id);
					intent.putExtra("albumSize", albumTemplates.get(position).size);
					intent.putExtra("albumUrl", albumTemplates.get(position).imgUrl);
					intent.putExtra("materia", albumTemplates.get(position).material);
					intent.putExtra("price", albumTemplates.get(position).price);
					intent.putExtra("colorJson", albumTemplates.get(position).colorJson);
					intent.putExtra("name", albumTemplates.get(position).name);
					intent.putExtra("coverSize", albumTemplates.get(position).coverSize);
					intent.putExtra("pageNum", albumTemplates.get(position).pageNum);
					intent.putExtra("imgUrl", albumTemplates.get(position).imgUrl);
					intent.putExtra("color", albumTemplates.get(position).color);
					intent.putExtra("title", "效果预览");
					goOtherActivity(AlbumWebViewActivity.class, intent);
				}
			});
			holder.okBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Carries the same template extras as the row click, but without "url" and
					// "title".
					Intent intent = new Intent();
					intent.putExtra("sheetsNum", albumTemplates.get(position).sheetsNum);
					intent.putExtra("albumId", albumTemplates.get(position).id);
					intent.putExtra("albumSize", albumTemplates.get(position).size);
					intent.putExtra("albumUrl", albumTemplates.get(position).imgUrl);
					intent.putExtra("materia", albumTemplates.get(position).material);
					intent.putExtra("price", albumTemplates.get(position).price);
					intent.putExtra("colorJson", albumTemplates.get(position).colorJson);
					intent.putExtra("name", albumTemplates.get(position).name);
					intent.putExtra("coverSize", albumTemplates.get(position).coverSize);
					intent.putExtra("pageNum", albumTemplates.get(position).pageNum);
					intent.putExtra("imgUrl", albumTemplates.get(position).imgUrl);
					intent.putExtra("color", albumTemplates.get(position).color);
					goOtherActivity(AddImgToAlbumActivity.class, intent);
				}
			});
			return convertView;
		}
		
		/**
		 * Caches one row's child views so they are looked up only once per inflated view.
		 */
		class ViewHolder {
			protected ImageView img;
			protected TextView material;
			protected TextView size;
			protected TextView sheetsNum;
			protected TextView price;
			protected TextView name;
			protected TextView covereSize;
			protected TextView color;
			protected TextView pageNum;
			protected Button okBtn;
		}
	}
}
