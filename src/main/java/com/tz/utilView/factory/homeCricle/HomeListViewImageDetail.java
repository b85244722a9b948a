/*
 * Detail-page variant of the image grid. It shows at most the first six image URLs, and every tap
 * opens HomeCricleDetailActivity with the entry's fields copied into extras rather than an image
 * pager. The count num is computed once in the constructor and handed to the grid adapter in
 * getView.
 */
package com.tz.utilView.factory.homeCricle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tz.utilView.actView.hoc.HomeCricleDetailActivity;
import com.tz.utilView.adapter.HomeCricleImageGridViewAdapter;
import com.tz.utilView.db.util.HomeFragmentListInfo;
import com.tz.utilView.util.GalleryGridView;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeListViewImageDetail implements CricleViewFactoryInterface{

	private ImageView imageView1; // 显示第一张图片
	private ImageView imageView2; // 显示第前两张图片
	private ImageView imageView3;
	private LinearLayout twoImgLayout; // 前两张图片布局 
	private GalleryGridView gridView; // 批量显示图片
	private ArrayList<String> list; // 保存图片贴链接
	private int num = 0; // 剩余图片数量
	private Context context;
	private HomeFragmentListInfo info;

	public HomeListViewImageDetail(Context context,HomeFragmentListInfo info){
		
		this.context = context;
		list = new ArrayList<String>();
		this.info = info;
		try {
			JSONArray jsonArray = new JSONArray(info.Images);
			num = jsonArray.length();
			// The cap of six here differs from the nine used by HomeListViewImage.
			for(int i=0;i<jsonArray.length() && i<6;i++){
				list.add(Tools.string2Json(jsonArray.optString(i)));
			}
			// Image count minus five, with one forced to zero: 8 images give 3, exactly 6 give 0,
			// and 3 give -2.
			num = num -5;// 剩余图片数量
			if (num ==1) {
				num = 0;
			}
			
		} catch (JSONException e) {
			// A malformed Images string is only logged, leaving the list empty and num at zero.
			e.printStackTrace();
		}
	}
	
	@Override
	public View getView() {
		
		View view = LayoutInflater.from(context).inflate(R.layout.home_cricle_image_item_gridview, null);
		imageView1 = (ImageView) view.findViewById(R.id.home_cricle_image_item_gridview_image_one1);
		imageView2 = (ImageView) view.findViewById(R.id.home_cricle_image_item_gridview_two1);
		imageView3 = (ImageView) view.findViewById(R.id.home_cricle_image_item_gridview_two2);
		twoImgLayout = (LinearLayout) view.findViewById(R.id.home_cricle_image_item_gridview_two_layout);
		gridView = (GalleryGridView) view.findViewById(R.id.home_circle_image_item_gridview);

		// Both the single-image view and the two-image row are hidden so only the grid is visible,
		// whatever the image count.
		imageView1.setVisibility(View.GONE);
		twoImgLayout.setVisibility(View.GONE);
		gridView.setAdapter(new HomeCricleImageGridViewAdapter(context,list,num));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// The tapped position is ignored. Every cell opens the same detail page, carrying
				// the talk id and the raw entry fields, including the unparsed Images JSON.
				Intent intent = new Intent();
				intent.setClass(context,HomeCricleDetailActivity.class);// 转到 HomeCricleDetailActivity 页面
				intent.putExtra("homeCricleId", info.talkId); // 将信息发送过去
				intent.putExtra("Audio", info.Audio);
				intent.putExtra("Context", info.Context);
				intent.putExtra("HeadImg", info.HeadImg);
				intent.putExtra("Images", info.Images);
				intent.putExtra("NickName", info.NickName);
				intent.putExtra("phoneNum", info.userName);
				intent.putExtra("time", info.time);
				intent.putExtra("Video", info.Video);
				intent.putExtra("userId", info.userId);
				context.startActivity(intent);
			}
		});
		
		return view;
	}

}
