/*
 * Shows one circle post with its likers and comments, and lets the user like, share and comment on
 * it. getTalkAboutDetail posts the post id to HomeCircleCommentList, and ansyHttpData fills map,
 * the liker line and the comment list from the reply. A successful like or comment calls
 * getTalkAboutDetail again, so the screen is rebuilt from a fresh response. SuperiorId and
 * RootCommentId decide what a new comment targets: the review icon clears them, a tapped comment
 * sets them, and the delayed message after onResume may restore them from the intent.
 */
package com.tz.utilView.actView.hoc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.SendReviewListViewAdapter;
import com.tz.utilView.db.util.HomeFragmentListInfo;
import com.tz.utilView.db.util.HomeReviewInfo;
import com.tz.utilView.dialog.popupwindow.HomeCricleSharePopWindow;
import com.tz.utilView.dialog.popupwindow.SendMessagePopWindow;
import com.tz.utilView.factory.homeCricle.CricleViewFactory;
import com.tz.utilView.factory.homeCricle.CricleViewFactoryInterface;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.http.util.GetHttpRequestJson;
import com.tz.utilView.http.util.HomeCricleGreatHttp;
import com.tz.utilView.http.util.SendHomeCommentHttp;
import com.tz.utilView.util.LogUtil;
import com.tz.utilView.util.MyListView;
import com.tz.utilView.util.StickerSpan;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开发详细描述：圈子详情
 */

public class HomeCricleDetailActivity extends BaseActivity implements SendReviewListViewAdapter.IReplyCommentOnClickListener, SendMessagePopWindow.IReviewSendMessageListener {

	/**
	 * Holds the post shown here; talkId and userId come from the intent, the rest is overwritten
	 * by each parsed reply, and the same object goes to the share popup and the media view
	 * factory.
	 */
	private HomeFragmentListInfo map;
	private ImageView circleImageView;
	private TextView name, time, message, lookNum, greatTextView;
	private RelativeLayout imageViewLayout;
	private SendMessagePopWindow popWindow;
	private ArrayList<HomeReviewInfo> list;
	private SendReviewListViewAdapter adapter;

	/**
	 * Sent with each new comment by sendTalkAboutDetail together with RootCommentId; both are 0
	 * after the review icon is tapped.
	 */
	private int SuperiorId;//前面评论id
	private int RootCommentId;//回复评论id
	private LinearLayout mainLayout, viewLayout, greatUpLineLayout, greatLayout;
	private ImageView greatIcon;
	private String commentNikeName;

	/**
	 * Message 0 arrives 500 ms after each onResume. When a nickname came in the intent, the reply
	 * ids are read from the intent again, replacing any set by an earlier tap, and the popup opens
	 * with that name; with no nickname nothing is shown.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (!TextUtils.isEmpty(commentNikeName)) {
					SuperiorId = getIntent().getIntExtra("SuperiorId", 0);
					RootCommentId = getIntent().getIntExtra("RootCommentId", 0);
				}
				setReviewPopWindow(commentNikeName);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_cricle_detail);
		context = this;
		map = new HomeFragmentListInfo();
		map.talkId = getIntent().getStringExtra("homeCricleId");
		map.userId = getIntent().getStringExtra("userId");

		SuperiorId = getIntent().getIntExtra("SuperiorId", 0);
		RootCommentId = getIntent().getIntExtra("RootCommentId", 0);
		commentNikeName = getIntent().getStringExtra("commentNikeName");
		LogUtil.e("talkid-->" + map.talkId);

		list = new ArrayList<HomeReviewInfo>();

		adapter = new SendReviewListViewAdapter(context, list);
		adapter.setOnIReplyCommentOnClickListener(this);

		MyListView listView = (MyListView) findViewById(R.id.send_review_listview);
		final ImageView shareImg = (ImageView) findViewById(R.id.talk_abtou_detail_activity_share_icon);
		mainLayout = (LinearLayout) findViewById(R.id.activity_home_cricle_detail_main_layout);
		RelativeLayout exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		TextView title = (TextView) findViewById(R.id.title_text);
		lookNum = (TextView) findViewById(R.id.activity_home_cricle_detail_look_num);
		circleImageView = (ImageView) findViewById(R.id.activity_home_cricle_detail_head_icon);
		name = (TextView) findViewById(R.id.activity_home_cricle_detail_name);
		time = (TextView) findViewById(R.id.activity_home_cricle_detail_time);
		message = (TextView) findViewById(R.id.activity_home_cricle_detail_context);
		ImageView reviewIcon = (ImageView) findViewById(R.id.activity_home_cricle_detail_review_icon);
		greatIcon = (ImageView) findViewById(R.id.activity_home_cricle_detail_great_icon);
		imageViewLayout = (RelativeLayout) findViewById(R.id.activity_home_cricle_detail_image_layout);
		greatTextView = (TextView) findViewById(R.id.activity_home_cricle_detail_great);
		greatLayout = (LinearLayout) findViewById(R.id.activity_home_cricle_detail_great_layout);
		greatUpLineLayout = (LinearLayout) findViewById(R.id.activity_home_cricle_detail_great_up_layout);
		viewLayout = (LinearLayout) findViewById(R.id.activity_home_cricle_detail_view_layout);
		listView.setAdapter(adapter);
		title.setText("");
		getTalkAboutDetail();

		popWindow = new SendMessagePopWindow(HomeCricleDetailActivity.this);
		popWindow.setListener(this);

		exitLayout.setVisibility(View.VISIBLE);
		exitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		shareImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSharePopWindow(shareImg, map);
			}
		});

		reviewIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing both ids makes the next sent comment target the post itself rather than
				// the comment last replied to.
				SuperiorId = 0;
				RootCommentId = 0;

				popWindow.setEditTextHint("");

				popWindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
				popupInputMethodWindow();
			}
		});

		greatIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a 200 code triggers a reload, which is how the like line and icon change
				// after the tap; other codes leave the screen as it was.
				HomeCricleGreatHttp.sendTalkAboutGreat(map.talkId + "", new HomeCricleGreatHttp.IIsGreatListener() {

					@Override
					public void isGreatListener(int code) {
						if (code == 200) {
							getTalkAboutDetail();
						}
					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				myHandler.sendEmptyMessage(0);
			}
		}, 500);
	}

	private void showSharePopWindow(View view, HomeFragmentListInfo map) {
		HomeCricleSharePopWindow popwindow = new HomeCricleSharePopWindow(context, map);
		popwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

	}

	public void getTalkAboutDetail() {
		// The body is the user id and signature JSON from GetHttpRequestJson plus the post id; a
		// failing put only prints the stack trace and the request is still sent.
		JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			object.put("HomeCircleId", map.talkId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		progressDialog.show();
		HttpRequestPost.getRequest().post(userInfo.WebUrl + "/api/User/HomeCircleCommentList", object, new HttpRequestPost.HttpRequestListener() {

			@Override
			public void HttpRequestSuccessListener(String content) {
				progressDialog.dismiss();
				ansyHttpData(content);
				viewLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void HttpRequestFailListener(String error) {
				progressDialog.dismiss();
				Toast.makeText(context, "获取评论失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void sendTalkAboutDetail(final String comment) {
		// On success the whole post is reloaded so the new comment shows in the list; on failure
		// only a toast is shown.
		SendHomeCommentHttp.sendComment(map.talkId, comment, SuperiorId, RootCommentId, new SendHomeCommentHttp.ISendHomeCommentHttpListener() {
			@Override
			public void sendHomeCommentSuccess(String content) {
				getTalkAboutDetail();
			}

			@Override
			public void sendHomeCommentFail(String error) {
				progressDialog.dismiss();
				Toast.makeText(context, "提交评论失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void replyCommentOnClickListener(HomeReviewInfo info) {
		SuperiorId = info.SuperiorId;
		RootCommentId = info.RootCommentId;
		// Items built by ansyHttpData carry SuperiorId 0 and RootCommentId equal to the comment
		// Id, so for a comment with Id 57 both ids become 57.
		if (SuperiorId == 0) {
			SuperiorId = RootCommentId;
		}
		setReviewPopWindow(info.ReplyNickName);
		popupInputMethodWindow();
	}

	private void setReviewPopWindow(String name) {
		// An empty or null name shows nothing; otherwise the name plus two spaces becomes the
		// input hint.
		if (TextUtils.isEmpty(name))
			return;
		popWindow.setEditTextHint(name + "  ");
		popWindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Rebuilt on every parse: supports is the HTML liker line and supportIds the liker user ids,
	 * each preceded by one space.
	 */
	private String supports = "";
	private String supportIds = "";

	private void ansyHttpData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject obj = jsonObject.optJSONObject("UserHomeCircle");
			// With no UserHomeCircle object the method returns here, before the adapter refresh,
			// so the previous post, likers and comments stay on screen.
			if (obj == null) {
				return;
			}
			//点赞
			if (obj.isNull("HomeCircleSupports")) {
				// With no supports key or a null value an empty array is used, so the post and the
				// comments are still shown for that response.
				obj.put("HomeCircleSupports", new JSONArray());
			}
			JSONArray arr = obj.optJSONArray("HomeCircleSupports");
			JSONArray commentArr = obj.optJSONArray("CircleComments");
			if (commentArr == null) {
				commentArr = new JSONArray();
			}

			// replace removes every occurrence of the text null, so a null Audio or Video value
			// yields an empty string.
			map.Audio = obj.optString("Audio").replace("null", "");
			map.Context = obj.optString("Context");
			map.HeadImg = obj.optString("HeadImg");
			map.Images = obj.optString("Images");
			map.NickName = obj.optString("NickName");
			map.userName = obj.optString("UserName");
			map.time = obj.optString("CreateTime");
			map.audioTime = obj.optString("Time");
			map.Video = obj.optString("Video").replace("null", "");
			map.userId = obj.optString("UserId");
			map.toTop = obj.optInt("isTop");

			lookNum.setText("浏览" + obj.optString("LookNum") + "次");
			setViewData();

			supports = "";
			supportIds = "";

			for (int i = 0; i < arr.length(); i++) {
				JSONObject itemobj = arr.optJSONObject(i);
				String NickName = itemobj.optString("NickName");
				// A user id already present in the id string is not added again, so a user
				// who appears twice in the array is listed once.
				if (!(supportIds + " ").contains(" " + itemobj.optString("UserId") + " ")) {
					// After users 12 and 34 the string is " 12 34"; checking user 3 looks for " 3
					// " in " 12 34 " and finds nothing, so a shorter id never matches inside a
					// longer one.
					supportIds = supportIds + " " + itemobj.optString("UserId");
					String str = "<img src='2131165381'>" + NickName;
					supports = supports + " " + str;
				}
			}
			// trim drops the leading space; with no likers the string is empty, both like rows are
			// hidden and great_icon2 is set.
			supports = supports.trim();
			if (TextUtils.isEmpty(supports)) {
				greatLayout.setVisibility(View.GONE);
				greatUpLineLayout.setVisibility(View.GONE);
				greatIcon.setImageResource(R.drawable.great_icon2);
			} else {
				greatLayout.setVisibility(View.VISIBLE);
				greatUpLineLayout.setVisibility(View.VISIBLE);
				// The getter ignores the tag source and returns the great_icon3 drawable at its
				// intrinsic size for every img tag.
				Spanned span = Html.fromHtml(supports, new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						Drawable drawable = getResources().getDrawable(R.drawable.great_icon3);
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						return drawable;
					}
				}, null);
				// Only a SpannableStringBuilder can be edited in place; each ImageSpan is swapped
				// for a baseline-aligned StickerSpan over the same range and then removed.
				if (span instanceof SpannableStringBuilder) {
					ImageSpan[] spans = span.getSpans(0, span.length(), ImageSpan.class);
					for (ImageSpan emotionspan : spans) {
						int start = span.getSpanStart(emotionspan);
						int end = span.getSpanEnd(emotionspan);
						Drawable drawable = emotionspan.getDrawable();
						StickerSpan sticker = new StickerSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
						((SpannableStringBuilder) span).setSpan(sticker, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						((SpannableStringBuilder) span).removeSpan(emotionspan);
					}
				}
				greatTextView.setText(span);
				// The filled icon is used when the current user's id occurs as a whole entry in
				// the liker id string.
				if ((supportIds + " ").contains(" " + userInfo.UserId + " ")) {
					greatIcon.setImageResource(R.drawable.great_icon1);
				} else {
					greatIcon.setImageResource(R.drawable.great_icon2);
				}
			}

			// Cleared and refilled from this reply with top-level comments only: ReplyId equals
			// the comment Id, SuperiorId is 0 and there is no replied-to name.
			list.clear();
			for (int i = 0; i < commentArr.length(); i++) {
				JSONObject itemObj = commentArr.optJSONObject(i);
				HomeReviewInfo info = new HomeReviewInfo();
				info.RootCommentId = itemObj.optInt("Id");
				info.talkId = map.talkId;
				info.ReplyId = info.RootCommentId;
				info.SuperiorId = 0;
				info.ReplyComment = itemObj.optString("Comment");
				info.ReplyNickName = itemObj.optString("NickName");
				info.ReplyHeadImg = itemObj.optString("HeadImg");
				info.ByReplyNickName = "";
				list.add(info);
			}
		} catch (JSONException e) {
			// A parse error stops filling partway; fields and views already set keep their new
			// values, and the adapter is still refreshed below.
			e.printStackTrace();
		}
		// The line above the comments is shown whenever there are comments, even when the like
		// rows were hidden.
		if (!list.isEmpty()) {
			greatUpLineLayout.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	private void setViewData() {
		name.setText(map.NickName);
		time.setText(map.time);
		String content = Tools.decodeUnicode(map.Context);
		if (TextUtils.isEmpty(content)) {
			message.setVisibility(View.GONE);
		} else {
			message.setVisibility(View.VISIBLE);
			message.setText(content);
		}
		// Cleared first because each reload calls this again; if the factory returns null the area
		// stays empty.
		imageViewLayout.removeAllViews();
		CricleViewFactoryInterface viewFactory = CricleViewFactory.getCricleViewFactory(context, map, true);
		if (viewFactory != null) {
			imageViewLayout.addView(viewFactory.getView());
		}
	}

	private void popupInputMethodWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput toggles, so if the keyboard is already shown this call hides it.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void reviewSendMsg(String msg) {
		sendTalkAboutDetail(msg);
	}
}
