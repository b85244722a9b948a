/*
 * Binds a topic's posts into rows showing head image, nickname, creation time, time, text, a view
 * count, great and review counts, a media view from CricleViewFactory and a share icon. The two
 * counts come from one SupportsNum string in the form "greats-reviews". Only the share icon has a
 * tap, which opens a popup at the bottom of the screen. Unlike the home feed adapter, it never
 * changes the list it is given.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.db.util.HomeFragmentListInfo;
import com.tz.utilView.dialog.popupwindow.HomeCricleSharePopWindow;
import com.tz.utilView.factory.homeCricle.CricleViewFactory;
import com.tz.utilView.factory.homeCricle.CricleViewFactoryInterface;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * 话题详情的 话题动态
 */
public class HomeTalkAboutDetailDynamicAdapter extends BaseAdapter {

	private ArrayList<HomeFragmentListInfo> list;
	private Context context;
	/**
	 * A field, reassigned on every getView call from either a new holder or the recycled row's
	 * tag.
	 */
	private ViewHolder holder = null;

	public HomeTalkAboutDetailDynamicAdapter(Context context,
			ArrayList<HomeFragmentListInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_talk_about_dynamic_item, null);
			holder.nikeName = (TextView) convertView
					.findViewById(R.id.home_talk_about_listview_item_nikename);
			holder.headImg = (ImageView) convertView
					.findViewById(R.id.home_talk_about_listview_item_head_img);

			holder.hContext = (TextView) convertView
					.findViewById(R.id.home_talk_about_listview_item_context);
			holder.imageViewLayout = (RelativeLayout) convertView
					.findViewById(R.id.home_talk_about_listview_item_layout);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.home_talk_about_listview_item_time);
			holder.reviewNumTextView = (TextView) convertView
					.findViewById(R.id.home_listiew_item_review_num);
			holder.greatNumTextView = (TextView) convertView
					.findViewById(R.id.home_listiew_item_great_num);
			holder.dynamicTime = (TextView) convertView
					.findViewById(R.id.home_talk_about_listview_item_time2);
			holder.lookNumTextView = (TextView) convertView
					.findViewById(R.id.home_talk_about_dynamic_item_look_num);
			holder.shareImg = (ImageView) convertView
					.findViewById(R.id.home_talk_about_dynamic_item_share_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With no URL, any pending load for this recycled view is cancelled and its image cleared,
		// so the previous row's head image does not remain.
		if (!TextUtils.isEmpty(list.get(position).HeadImg)) {
			ImageLoader.getInstance().displayImage(
					list.get(position).HeadImg.trim(), holder.headImg,
					ImageLoaderOptions.getHeadImgOptions());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.headImg);
			holder.headImg.setImageDrawable(null);
		}
		holder.dynamicTime.setText(list.get(position).CreateTime);
		// SupportsNum must contain a '-'; the text before the first '-' is the great count and the
		// rest is the review count. For example, "12-3" gives greatNum "12" and reviewNum "3".
		String greatNum = list.get(position).SupportsNum;
		greatNum = greatNum.substring(0, greatNum.indexOf("-"));
		String reviewNum = list.get(position).SupportsNum;
		reviewNum = reviewNum.substring(
				(reviewNum.indexOf("-") + "-".length()), reviewNum.length());
		// A count of "0" shows the plain label in place of the number.
		if (reviewNum.equals("0")) {
			holder.reviewNumTextView.setText("评论");
		} else {
			holder.reviewNumTextView.setText(reviewNum);
		}
		if (greatNum.equals("0")) {
			holder.greatNumTextView.setText("赞");
		} else {
			holder.greatNumTextView.setText(greatNum);
		}
		if (!TextUtils.isEmpty(list.get(position).time)) {
			holder.timeTextView.setVisibility(View.VISIBLE);
			holder.timeTextView.setText(list.get(position).time);
		} else {
			holder.timeTextView.setVisibility(View.GONE);
		}
		// The text is set below whatever its visibility, so a hidden view still holds this row's
		// value.
		if (TextUtils.isEmpty(list.get(position).Context)) {
			holder.hContext.setVisibility(View.GONE);
		} else {
			holder.hContext.setVisibility(View.VISIBLE);
		}
		holder.nikeName.setText(list.get(position).NickName);
		holder.hContext.setText(Tools.decodeUnicode(list.get(position).Context));
		holder.lookNumTextView.setText("浏览" + list.get(position).lookNum + "次");
		holder.imageViewLayout.setVisibility(View.VISIBLE);
		// Recycled rows keep the old media view, so it is removed first; when the factory returns
		// null the container is hidden.
		holder.imageViewLayout.removeAllViews();
		CricleViewFactoryInterface cricleViewFactory = CricleViewFactory
				.getCricleViewFactoryDetail(context, list.get(position));
		if (cricleViewFactory != null) {
			holder.imageViewLayout.setVisibility(View.VISIBLE);
			holder.imageViewLayout.addView(cricleViewFactory.getView());
		} else {
			holder.imageViewLayout.setVisibility(View.GONE);
		}
		holder.shareImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSharePopWindow(holder.shareImg, list.get(position));
			}
		});

		return convertView;
	}

	/**
	 * The popup is anchored to the bottom of the window holding parent, with no offset.
	 */
	private void showSharePopWindow(View parent, HomeFragmentListInfo info) {
		HomeCricleSharePopWindow window = new HomeCricleSharePopWindow(context, info);
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Holds the row's views, looked up once when the row is inflated.
	 */
	class ViewHolder {
		private TextView nikeName, reviewNumTextView, greatNumTextView,
				timeTextView, hContext, dynamicTime, lookNumTextView;
		private RelativeLayout imageViewLayout;
		private ImageView headImg, shareImg;
	}
}
