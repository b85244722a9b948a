/*
 * Binds home-feed posts from a caller's list into rows: author, time, view count, text, a media
 * view from CricleViewFactory, a line of supporter names and a nested review list read per talkId.
 * getView also wires each row's taps. The head image and the row open other activities, and the
 * share icon opens a popup. The great icon toggles the current user's name and posts to the
 * server, and the review icon hands a new reply target to the listener. Rows with an empty talkId
 * show a resend/delete bar in place of the review and support controls.
 */
package com.tz.utilView.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.hoc.HomeCricleDetailActivity;
import com.tz.utilView.actView.hoc.HomeCricleHistoryActivity;
import com.tz.utilView.db.util.HomeFragmentListInfo;
import com.tz.utilView.db.util.HomeReviewInfo;
import com.tz.utilView.db.util.SendHomeCricleInfo;
import com.tz.utilView.dialog.popupwindow.HomeCricleSharePopWindow;
import com.tz.utilView.factory.headImg.HeadimgFactory;
import com.tz.utilView.factory.homeCricle.CricleViewFactory;
import com.tz.utilView.factory.homeCricle.CricleViewFactoryInterface;
import com.tz.utilView.http.ImagePostHttpRequestByte;
import com.tz.utilView.http.util.HomeCricleGreatHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.MyListView;
import com.tz.utilView.util.StickerSpan;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class HomeFragmentSwipeAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so the support toggles and row deletes below change the
	 * caller's list directly; it must be non-null because getCount reads its size.
	 */
	private ArrayList<HomeFragmentListInfo> list;
	private Context mContext = null;
	private HomeCricleReviewListViewAdapter.IReplyCommentOnClickListener listener;

	/**
	 * The listener is passed to each nested review adapter when a row is bound, and the review
	 * icon calls it directly. It must therefore be set before rows are bound and before the review
	 * icon is tapped.
	 */
	public void setOnIReplyCommentOnClickListener(
			HomeCricleReviewListViewAdapter.IReplyCommentOnClickListener listener) {
		this.listener = listener;
	}

	public HomeFragmentSwipeAdapter(Context context,
			ArrayList<HomeFragmentListInfo> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		// A fresh row looks up its views once and stores them in a ViewHolder tag; a recycled row
		// reuses that holder, so every field below must be set on each call or the previous row's
		// state shows through.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.home_listview_item, viewGroup, false);
			viewHolder = new ViewHolder();
			view.setTag(viewHolder);
			viewHolder.circleImageView = (ImageView) view
					.findViewById(R.id.home_list_item_head_icon);
			viewHolder.name = (TextView) view
					.findViewById(R.id.home_list_item_name);
			viewHolder.time = (TextView) view
					.findViewById(R.id.home_list_item_time);
			viewHolder.greatText = (TextView) view
					.findViewById(R.id.home_list_item_great);
			viewHolder.hContext = (TextView) view
					.findViewById(R.id.home_list_item_context);
			viewHolder.imageViewLayout = (RelativeLayout) view
					.findViewById(R.id.home_list_image_layout);
			viewHolder.listView = (MyListView) view
					.findViewById(R.id.home_listview_item_review_listview);
			viewHolder.showGreatLayout = (RelativeLayout) view
					.findViewById(R.id.home_list_item_great_layout);
			viewHolder.sendAgain = (LinearLayout) view
					.findViewById(R.id.home_list_item_send_again_layout);
			viewHolder.reviewIcon = (ImageView) view
					.findViewById(R.id.home_listiew_item_review_icon);
			viewHolder.greatIcon = (ImageView) view
					.findViewById(R.id.home_listiew_item_great_icon);
			viewHolder.reviewGreatMsgLayout = (RelativeLayout) view
					.findViewById(R.id.home_listiew_item_layout);
			viewHolder.sendTextView = (TextView) view
					.findViewById(R.id.home_list_item_send_again);
			viewHolder.delTextView = (TextView) view
					.findViewById(R.id.home_list_item_send_again_del);
			viewHolder.toTopTextView = (TextView) view
					.findViewById(R.id.home_listiew_item_to_top);
			viewHolder.lookNumTextView = (TextView) view
					.findViewById(R.id.home_listiew_item_look_num);
			viewHolder.upLayout = (LinearLayout) view
					.findViewById(R.id.home_list_item_great_up_layout);
			viewHolder.shareIcon = (ImageView) view
					.findViewById(R.id.home_list_item_share_icon);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// An empty talkId hides the review/support bar and the share icon, and shows the
		// resend/delete bar only when sendState is non-zero. A row with a talkId always shows the
		// share icon and the review bar, and hides the resend bar.
		if (TextUtils.isEmpty(list.get(position).talkId)) {
			viewHolder.reviewGreatMsgLayout.setVisibility(View.GONE);
			viewHolder.shareIcon.setVisibility(View.GONE);
			if (list.get(position).sendState == 0) {
				viewHolder.sendAgain.setVisibility(View.GONE);
			} else {
				viewHolder.sendAgain.setVisibility(View.VISIBLE);
			}
		} else {
			viewHolder.shareIcon.setVisibility(View.VISIBLE);
			viewHolder.sendAgain.setVisibility(View.GONE);
			viewHolder.reviewGreatMsgLayout.setVisibility(View.VISIBLE);
			viewHolder.reviewGreatMsgLayout.setVisibility(View.VISIBLE);
		}
		if (list.get(position).toTop == 0) {
			viewHolder.toTopTextView.setVisibility(View.GONE);
		} else {
			viewHolder.toTopTextView.setVisibility(View.VISIBLE);
		}
		// The same review list drives both the visibility check below and the nested adapter
		// further down.
		ArrayList<HomeReviewInfo> infoList = HomeReviewInfo
				.read(list.get(position).talkId);
		if (TextUtils.isEmpty(list.get(position).HomeCircleSupports)) {
			viewHolder.showGreatLayout.setVisibility(View.GONE);
			viewHolder.upLayout.setVisibility(View.GONE);
		} else {
			viewHolder.showGreatLayout.setVisibility(View.VISIBLE);
			viewHolder.upLayout.setVisibility(View.VISIBLE);
		}
		// This must run after the supports check: a non-empty review list re-shows upLayout even
		// when there are no supporters and that check has just hidden it.
		if (infoList.isEmpty()) {
			viewHolder.listView.setVisibility(View.GONE);
		} else {
			viewHolder.upLayout.setVisibility(View.VISIBLE);
			viewHolder.listView.setVisibility(View.VISIBLE);
		}
		// HeadImg must be non-null here because trim is called on it directly.
		ImageLoader.getInstance().displayImage(
				HeadimgFactory.getHeadImg("").getHeadImg(null,
						list.get(position).HeadImg.trim()),
				viewHolder.circleImageView, ImageLoaderOptions.getHeadImgOptions());
		viewHolder.time.setText(list.get(position).CreateTime);
		viewHolder.name.setText(list.get(position).NickName);
		String text = Tools.decodeUnicode(list.get(position).Context);
		viewHolder.lookNumTextView.setText("浏览" + list.get(position).lookNum
				+ "次");
		// greatText is only refilled when there are supporters; otherwise its layout is hidden
		// above, so stale text from a recycled row stays out of sight.
		if (!TextUtils.isEmpty(list.get(position).HomeCircleSupports)) {
			String supportsHtml = " ";
			// Each name gets an icon in front of it. For names A and B, supportsHtml becomes "  <img..>A
			// <img..>B". The ImageGetter ignores the src and always returns great_icon3 at its
			// natural size.
			String[] greats = list.get(position).HomeCircleSupports.split("\u20af");
			int lenght = greats.length;
			for (int i = 0; i < lenght; i++) {
				String sourceString = "<img src='2131165381'>"
						+ greats[i];
				supportsHtml = supportsHtml + " " + sourceString;
			}
			Spanned htmlText = Html.fromHtml(supportsHtml, new Html.ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable = mContext.getResources().getDrawable(
							R.drawable.great_icon3);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					return drawable;
				}
			}, null);
			// The cast is guarded because only a SpannableStringBuilder can have its spans swapped
			// in place; any other Spanned is shown with its plain ImageSpans.
			if (htmlText instanceof SpannableStringBuilder) {
				// 在这里涉及到如何将Spanned转换为可用的类型
				ImageSpan[] spans = htmlText.getSpans(0, htmlText.length(),
						ImageSpan.class);
				for (ImageSpan span : spans) {
					// The range is read before the old span is removed, because a removed span no
					// longer reports a start or end. The StickerSpan then covers exactly the same
					// characters, baseline-aligned.
					int start = htmlText.getSpanStart(span);
					int end = htmlText.getSpanEnd(span);
					// 将原有的ImageSpan对象从SpannableStringBuilder中移除
					Drawable d = span.getDrawable();
					StickerSpan sticker = new StickerSpan(d,
							DynamicDrawableSpan.ALIGN_BASELINE);
					((SpannableStringBuilder) htmlText).setSpan(sticker, start,
							end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					((SpannableStringBuilder) htmlText).removeSpan(span);
				}
			}
			viewHolder.greatText.setText(htmlText);
		}
		if (!TextUtils.isEmpty(text)) {
			viewHolder.hContext.setVisibility(View.VISIBLE);
			viewHolder.hContext.setText(text);
		} else {
			viewHolder.hContext.setVisibility(View.GONE);
		}
		// Recycled rows still hold the previous post's media view, so the container is cleared
		// before the factory's view is added; a null factory leaves it empty.
		viewHolder.imageViewLayout.removeAllViews();
		CricleViewFactoryInterface cricleViewFactory = CricleViewFactory
				.getCricleViewFactory(mContext, list.get(position));
		if (cricleViewFactory != null) {
			viewHolder.imageViewLayout.addView(cricleViewFactory.getView());
		}
		// A new review adapter is created on every bind, so the nested list always reflects the
		// rows just read for this talkId.
		HomeCricleReviewListViewAdapter reviewAdapter = new HomeCricleReviewListViewAdapter(
				mContext, infoList);
		viewHolder.listView.setAdapter(reviewAdapter);
		reviewAdapter.setOnIReplyCommentOnClickListener(this.listener);
		// Final copy so the anonymous listeners can reach this row's holder.
		final ViewHolder finalVideHolder = viewHolder;
		viewHolder.circleImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(mContext, HomeCricleHistoryActivity.class);
				intent.putExtra("id", list.get(position).userId);
				intent.putExtra("nikeName", list.get(position).NickName);
				intent.putExtra("headUrl", list.get(position).HeadImg);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_left_out);

			}
		});
		viewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSharePopWindow(finalVideHolder.shareIcon, list.get(position));
			}
		});
		// The current user's nickname is read once per bind and captured by the great-icon
		// listener. That name is the one added to or removed from the supporter names.
		final String nikeName = UserData.getInstance().getUserInfo().NickName;
		// The icon reflects isSupport at bind time; a tap flips isSupport and calls
		// notifyDataSetChanged, which rebinds the row with the other icon.
		if (list.get(position).isSupport) {
			viewHolder.greatIcon.setImageResource(R.drawable.great_icon1);
		} else {
			viewHolder.greatIcon.setImageResource(R.drawable.great_icon2);
		}
		viewHolder.greatIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The reply callback works on this captured object rather than re-reading by
				// position, so it updates the same entry even if rows shift before the reply.
				final HomeFragmentListInfo item = list.get(position);
				final boolean wasSupport = item.isSupport;
				final String oldSupports = item.HomeCircleSupports;
				String list2 = list.get(position).HomeCircleSupports;
				if (TextUtils.isEmpty(list2)) {
					list2 = "";
				}
				if (list.get(position).isSupport) {
					// Un-supporting removes every occurrence of the user's name, e.g. "A₯me₯B"
					// becomes "A₯B".
					String text2 = removeName(list2, nikeName);
					list.get(position).HomeCircleSupports = text2;
					list.get(position).isSupport = false;
				} else {
					// Adding a support example: "A₯B" gives "A₯B me", then "A₯B₯me". An empty list
					// gives just "me".
					String text = (list2 + " " + nikeName).trim();
					String text2 = text.replaceAll(" ", "\u20af");
					list.get(position).HomeCircleSupports = text2;
					list.get(position).isSupport = true;
				}
				// The row is redrawn before the server replies. A 200 saves the row through
				// upData. Any other state restores the row's support state and names as they were
				// before the tap.
				notifyDataSetChanged();
				HomeCricleGreatHttp.sendTalkAboutGreat(item.talkId
						+ "",
						new HomeCricleGreatHttp.IIsGreatListener() {
							@Override
							public void isGreatListener(int state) {
								if (state == 200) {
									HomeFragmentListInfo.upData(item);
								} else {
									item.isSupport = wasSupport;
									item.HomeCircleSupports = oldSupports;
									notifyDataSetChanged();
								}
							}
						});
			}
		});
		viewHolder.reviewIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HomeReviewInfo info = new HomeReviewInfo();
				// Zero ids and an empty reply name make a reply target aimed at the post itself
				// rather than at an existing comment.
				info.RootCommentId = 0;
				info.SuperiorId = 0;
				info.talkId = list.get(position).talkId;
				info.ReplyNickName = "";
				listener.replyCommentOnClickListener(info);
			}
		});
		viewHolder.sendTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Resend sets sendState back to 0 and hides the bar at once, then asks
				// ImagePostHttpRequestByte for a token.
				SendHomeCricleInfo.updateSendState(0);
				finalVideHolder.sendAgain.setVisibility(View.GONE);
				ImagePostHttpRequestByte.getInstance().getQiNiuToken();
			}
		});
		viewHolder.delTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Removes by the position captured at bind time, then deletes the stored
				// SendHomeCricleInfo record that matches the removed row's time.
				// notifyDataSetChanged rebinds the rows so their captured positions are refreshed.
				HomeFragmentListInfo removed = list.remove(position);
				SendHomeCricleInfo.delete(SendHomeCricleInfo.readFromTime(removed.time));
				notifyDataSetChanged();
			}
		});
		// A tap anywhere on the row opens the detail screen with the post's fields as extras. Rows
		// with an empty talkId ignore it, matching their hidden review and share controls.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(list.get(position).talkId)) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(mContext, HomeCricleDetailActivity.class);
				intent.putExtra("homeCricleId", list.get(position).talkId);
				intent.putExtra("Audio", list.get(position).Audio);
				intent.putExtra("Context", list.get(position).Context);
				intent.putExtra("HeadImg", list.get(position).HeadImg);
				intent.putExtra("Images", list.get(position).Images);
				intent.putExtra("NickName", list.get(position).NickName);
				intent.putExtra("phoneNum", list.get(position).userName);
				intent.putExtra("time", list.get(position).time);
				intent.putExtra("Video", list.get(position).Video);
				intent.putExtra("userId", list.get(position).userId);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
		return view;
	}

	/**
	 * The popup is shown at the bottom of the window holding parent, with no offset.
	 */
	private void showSharePopWindow(View parent, HomeFragmentListInfo info) {
		HomeCricleSharePopWindow window = new HomeCricleSharePopWindow(mContext, info);
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private static String removeName(String names, String name) {
		ArrayList<String> kept = new ArrayList<String>();
		for (String s : names.split("\u20af")) {
			if (!s.isEmpty() && !s.equals(name)) {
				kept.add(s);
			}
		}
		return TextUtils.join("\u20af", kept);
	}

	/**
	 * Caches the row's looked-up views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private ImageView circleImageView, reviewIcon, greatIcon, shareIcon;
		private TextView name, time, greatText, hContext, sendTextView;
		private TextView delTextView, toTopTextView, lookNumTextView;
		private RelativeLayout imageViewLayout, showGreatLayout,
				reviewGreatMsgLayout;
		private LinearLayout sendAgain, upLayout;
		private MyListView listView;
	}
}
