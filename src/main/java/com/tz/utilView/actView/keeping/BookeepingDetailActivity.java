/*
 * Shows one saved bookkeeping entry read-only, taken from the Intent extras subject, category,
 * money, date, remarks and imgs, with its photos in a grid. imgs is a comma-separated list of
 * image addresses. Tapping a photo opens ImagePagerActivity with the whole list and the tapped
 * position.
 */
package com.tz.utilView.actView.keeping;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.ImagePagerActivity;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.MyGridView;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class BookeepingDetailActivity extends BaseActivity {
	private RelativeLayout exitLayout;
	private TextView titleTextView;
	private MyAdapter adapter;
	private ArrayList<String> imgList;
	private String subject,money,date,remarks,imgs;
	private int category;
	private TextView subjectTextView,categoryTextView,moneyTextView,dateTextView,remarksTextView;
	private MyGridView gridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_keeping_detail);
		subject=getIntent().getStringExtra("subject");
		// Defaults to 0, so an entry without this extra shows as expenditure. 0 means expenditure
		// and any other value income, the same codes BookKeepingFragment sends.
		category=getIntent().getIntExtra("category", 0);
		money=getIntent().getStringExtra("money");
		date=getIntent().getStringExtra("date");
		remarks=getIntent().getStringExtra("remarks");
		imgs=getIntent().getStringExtra("imgs");
		
		exitLayout=(RelativeLayout)findViewById(R.id.title_exit_layout);
		titleTextView=(TextView) findViewById(R.id.title_text);
		subjectTextView=(TextView) findViewById(R.id.activity_book_keeping_detail_subject);
		categoryTextView=(TextView) findViewById(R.id.activity_book_keeping_detail_category);
		moneyTextView=(TextView) findViewById(R.id.activity_book_keeping_detail_money);
		dateTextView=(TextView) findViewById(R.id.activity_book_keeping_detail_date);
		remarksTextView=(TextView) findViewById(R.id.activity_book_keeping_detail_remarks);
		gridView=(MyGridView) findViewById(R.id.activity_book_keeping_detail_gridview);
		
		exitLayout.setVisibility(View.VISIBLE);
		titleTextView.setText("记账详情");
		subjectTextView.setText(subject);
		if(category==0){
			categoryTextView.setText("支出");
		}else{
			categoryTextView.setText("收入");
		}
		moneyTextView.setText(money);
		dateTextView.setText(date);
		remarksTextView.setText(remarks);
		imgList=new ArrayList<String>();
		// A null or empty imgs leaves the list and the grid empty. Otherwise each comma-separated
		// piece becomes one image, so "a,b" yields two.
		if(!TextUtils.isEmpty(imgs)){
			String[] imgs_arry=imgs.split(",");
			for(String path:imgs_arry){
				imgList.add(path);
			}
		}
		
		adapter=new MyAdapter();
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				intent.putStringArrayListExtra("path", imgList);
				intent.putExtra("image_index", position);
				goOtherActivity(ImagePagerActivity.class, intent);
			}
		});
		
		// Tapping the title bar's exit area behaves like the back key.
		exitLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				BookeepingDetailActivity.this.onBackPressed();
			}
		});
	}

	/**
	 * One cell per image, with no add cell. Views are recycled through ViewHolder, and each
	 * address is loaded by Universal Image Loader with the default options.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public MyAdapter() {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.gridview_book_keeping_detail_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.gridview_book_keeping_detail_item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(imgList.get(position), holder.img, ImageLoaderOptions.getDefultOptions());

			return convertView;
		}

		class ViewHolder {
			protected ImageView img;
		}
	}
}
