/*
 * Shows one day's recipe. onCreateView looks up the WeekRecipeInfo for the day given earlier
 * through setDay. It fills five meal text views through Tools.decodeUnicode and splits the
 * record's comma-separated images field into imgList. The inner adapter feeds imgList to the grid,
 * and tapping a cell opens ImagePagerActivity with the whole list and the tapped position. setDay
 * must be called before the view is created, because day is read only there.
 */
package com.tz.utilView.actView.pers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.ImagePagerActivity;
import com.tz.utilView.db.util.WeekRecipeInfo;
import com.tz.utilView.fragment.BaseFragment;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.MyGridView;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class RecipeFragment extends BaseFragment {

	private TextView breakfast, lunch, dinner;
	private TextView breakfastSnacks, lunchSnacks;
	private MyGridView gridView;
	private WeekRecipeInfo weekRecipeInfo;
	private String day;
	private MyAdapter adapter;

	private String imgStr;
	private ArrayList<String> imgList;

	public void setDay(String day) {
		this.day = day;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recipe, parent, false);
		breakfast = (TextView) view.findViewById(R.id.fragment_recipe_breakfast);
		lunch = (TextView) view.findViewById(R.id.fragment_recipe_lunch);
		dinner = (TextView) view.findViewById(R.id.fragment_recipe_dinner);
		breakfastSnacks = (TextView) view.findViewById(R.id.fragment_recipe_breakfast_snacks);
		lunchSnacks = (TextView) view.findViewById(R.id.fragment_recipe_lunch_snacks);
		gridView = (MyGridView) view.findViewById(R.id.fragment_recipe_gridview);
		weekRecipeInfo = WeekRecipeInfo.getDay(day);
		// With no record for the day, the view comes back with blank text and no adapter, so
		// imgList stays unset and the grid never asks for a count.
		if (weekRecipeInfo == null) {
			return view;
		}
		imgStr = weekRecipeInfo.images;
		imgList = new ArrayList<String>();
		if (!TextUtils.isEmpty(imgStr)) {
			String[] imgs = imgStr.split(",");
			for (String img : imgs) {
				// Any entry containing "null" anywhere is dropped, e.g. "a.jpg,null,b.jpg" yields
				// [a.jpg, b.jpg].
				if(img.contains("null")){
					continue;
				}
				imgList.add(img);
			}
		}
		adapter = new MyAdapter();
		gridView.setAdapter(adapter);
		breakfast.setText(Tools.decodeUnicode(weekRecipeInfo.breakfast));
		lunch.setText(Tools.decodeUnicode(weekRecipeInfo.lunch));
		dinner.setText(Tools.decodeUnicode(weekRecipeInfo.dinner));
		breakfastSnacks.setText(Tools.decodeUnicode(weekRecipeInfo.snacksMorning));
		lunchSnacks.setText(Tools.decodeUnicode(weekRecipeInfo.snacksAfternoon));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Grid positions map one to one onto imgList indexes, so the pager opens on the
				// same image that was tapped.
				intent.putStringArrayListExtra("path", imgList);
				intent.putExtra("image_index", position);
				intent.setClass(getActivity(), ImagePagerActivity.class);
				getActivity().startActivity(intent);
			}
		});
		return view;
	}

	@Override
	protected void lazyLoad() {
	}

	class ViewHolder {
		protected ImageView img;
	}

	/**
	 * Count and cell images come straight from imgList. getItem returns null, so callers index
	 * imgList by position instead.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater
				.from(getContext());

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
			// A recycled cell reuses the ViewHolder stored in its tag, which avoids a findViewById
			// on every bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.gridview_fragment_recipe_item, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.gridview_fragment_recipe_item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image is set on every bind, including for recycled cells, so the cell's old
			// picture is replaced by the one for this position.
			ImageLoader.getInstance().displayImage(imgList.get(position), holder.img,ImageLoaderOptions.getDefultOptions());
			return convertView;
		}
	}
}
