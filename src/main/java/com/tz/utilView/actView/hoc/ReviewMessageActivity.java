/*
 * Shows a list of like and comment notifications on posts. They are loaded once in onCreate by
 * HomeCricleReviewNotificationInfo.readData, using the isRead extra, and then all are marked read.
 * ReviewAdapter draws each row, reusing child views through ViewHolder and formatting times with
 * DateTimeToNear. Tapping a row opens HomeCricleDetailActivity for that post and, when the row
 * carries comment text, adds the extras needed to target that comment.
 */
package com.tz.utilView.actView.hoc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.HomeCricleReviewNotificationInfo;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class ReviewMessageActivity extends BaseActivity {
	private RelativeLayout exitLayout;
	private ListView listView;
	private ArrayList<HomeCricleReviewNotificationInfo> list;
	private ReviewAdapter adapter;
	private boolean isRead=false;
	private TextView titleText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_message_activity);
		exitLayout=(RelativeLayout) findViewById(R.id.title_exit_layout);
		listView=(ListView) findViewById(R.id.review_message_listview);
		isRead=getIntent().getBooleanExtra("isRead", false);
		// The list is read before setAllMsgRead runs, so it is a snapshot taken before the
		// marking. Later changes to stored data are not reflected.
		list=HomeCricleReviewNotificationInfo.readData(isRead);
		HomeCricleReviewNotificationInfo.setAllMsgRead();
		exitLayout.setVisibility(View.VISIBLE);
		titleText=(TextView) findViewById(R.id.title_text);
		titleText.getPaint().setFakeBoldText(true);
		titleText.setText("消息列表");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				intent.setClass(ReviewMessageActivity.this, HomeCricleDetailActivity.class);
				// homeCricleId is sent as a String extra via String.valueOf.
				intent.putExtra("homeCricleId", String.valueOf(list.get(position).homeCricleId));
				// Likes have no comment text, so they open only the post. Comments also pass
				// RootCommentId, SuperiorId and the commenter's name.
				if(!TextUtils.isEmpty(list.get(position).comment)){
					intent.putExtra("RootCommentId", list.get(position).RootCommentId);
					intent.putExtra("SuperiorId", list.get(position).SuperiorId);
					intent.putExtra("commentNikeName", list.get(position).commentNikeName);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
		exitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setListViewData();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void setListViewData() {
		// With a null or empty list no adapter is set, so the ListView shows nothing and its item
		// click handler never fires.
		if(list==null){
			return;
		}
		if(list.isEmpty()){
			return;
		}
		adapter = new ReviewAdapter();
		listView.setAdapter(adapter);
	}
	private class ReviewAdapter extends BaseAdapter{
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
		public View getView(int position, View convertView, ViewGroup parent) {
			HomeCricleReviewNotificationInfo info=list.get(position);
			ViewHolder holder=null;
			// A new row inflates the layout once and caches its children in a ViewHolder tag. A
			// recycled row reuses that tag, so every field below must be set on each call.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(ReviewMessageActivity.this).inflate(R.layout.review_message_listview_item, null);
				holder.nikeNameTextView=(TextView) convertView.findViewById(R.id.review_message_listview_item_nikename);
				holder.commentTextView=(TextView) convertView.findViewById(R.id.review_message_listview_item_comment);
				holder.contTextView=(TextView) convertView.findViewById(R.id.review_message_listview_item_cont);
				holder.timeTextView=(TextView) convertView.findViewById(R.id.review_message_listview_item_time);
				holder.headImg=(ImageView) convertView.findViewById(R.id.review_message_listview_item_headimg);
				holder.firstImg=(ImageView) convertView.findViewById(R.id.review_message_listview_item_firstimg);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.nikeNameTextView.setText(info.commentNikeName);
			// Likes show fixed text. Comments have each "₯" replaced with a full-width colon
			// before display.
			if(info.isSupport){
				holder.commentTextView.setText("赞");
			}else{
				holder.commentTextView.setText(info.comment.replace("₯", "："));
			}
			// Without firstImg, the post text shows and the image slot hides. Any non-empty
			// firstImg, mp4 or not, shows the image slot and hides the text.
			if(TextUtils.isEmpty(info.firstImg)){
				String cont=info.content.replace("₯", "：");
				holder.contTextView.setText(cont);
				holder.contTextView.setVisibility(View.VISIBLE);
				holder.firstImg.setVisibility(View.GONE);
			}else{
				if(info.firstImg.endsWith(".mp4")){
					holder.firstImg.setVisibility(View.VISIBLE);
					holder.contTextView.setVisibility(View.GONE);
				}else{
					holder.firstImg.setVisibility(View.VISIBLE);
					holder.contTextView.setVisibility(View.GONE);
				}
			}
			// An audio post overrides the above with the sound icon. Otherwise the drawable is
			// cleared so a recycled row does not keep an earlier icon.
			if(info.audio_time>0){
				holder.firstImg.setVisibility(View.VISIBLE);
				holder.contTextView.setVisibility(View.GONE);
				holder.firstImg.setImageResource(R.drawable.sound);
			}else{
				holder.firstImg.setImageDrawable(null);
			}
			holder.timeTextView.setText(DateTimeToNear(info.time));
			if(TextUtils.isEmpty(info.headImg)){
				holder.headImg.setImageResource(R.drawable.head_image);
			}
			return convertView;
		}
	}
	 /**
	  * Turns a millisecond timestamp into a relative label using truncating integer division. For
	  * example, 3 days 5 hours ago gives 4620 minutes, 77 hours and 3 days, which shows "3天前".
	  * Days above 30, 15 to 30 and 8 to 14 map to the fixed month, two-week and one-week labels.
	  * Under a minute, or a future time, gives "刚刚".
	  */
	 public static String DateTimeToNear(long time) {
	        long l = (System.currentTimeMillis() - time) / 1000 / 60;
	        long hour = l / 60;
	        long day = hour / 24;
	        if (day > 30) return "1个月前";
	        if (day > 14) return "2周前";
	        if (day > 7) return "1周前";
	        if (day > 0) return day + "天前";
	        if (hour > 0) return hour + "小时前";
	        if (l > 0) return l + "分钟前";
	        return "刚刚";
	    }
	 /**
	  * Holds a row's child views, found once when the row is inflated and then reused through the
	  * view tag.
	  */
	 class ViewHolder{
		 private TextView nikeNameTextView;
		 private TextView commentTextView;
		 private TextView contTextView;
		 private TextView timeTextView;
		 private ImageView headImg;
		 private ImageView firstImg;
	 }
}
