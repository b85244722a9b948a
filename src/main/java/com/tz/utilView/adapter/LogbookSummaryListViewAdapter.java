/*
 * Binds work-log summaries to list rows, showing for each an avatar, nickname, time, photo count,
 * report type and a coloured body with up to five sections. A date header appears only on the
 * first row of each `workDate`, which `getSectionForPosition` and `getPositionForSection` work out
 * together. Tapping the row's next area or a mark entry reports the row's `userId` and `workId`,
 * plus the mark's nickname, to the listener given to `setListener`. Tapping the body text or the
 * photo count opens `ImagePagerActivity` with the row's photo URLs. `updateListView` swaps in a
 * new list and redraws.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.ImagePagerActivity;
import com.tz.utilView.factory.headImg.HeadimgFactory;
import com.tz.utilView.http.util.QueryLogBookHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.ImageView.XCRoundRectImageView;
import com.tz.utilView.util.MyListView;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class LogbookSummaryListViewAdapter extends BaseAdapter{

	/**
	 * Used to inflate rows, resolve colours and start the image pager activity.
	 */
	private Context context;
	/**
	 * Held by reference and never copied; `getCount` reads its size, so it must be non-null.
	 */
	private ArrayList<QueryLogBookHttp.LogBookSummaryMap> list;
	/**
	 * Stays null until `setListener` is called; every click handler below calls it directly.
	 */
	private ILogBookSummaryAdapterListener listener;
	
	public LogbookSummaryListViewAdapter(Context context ,
			ArrayList<QueryLogBookHttp.LogBookSummaryMap> list){
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Replaces the list reference, then `notifyDataSetChanged` makes the list view call `getView`
	 * again for visible rows.
	 */
	public void updateListView(ArrayList<QueryLogBookHttp.LogBookSummaryMap> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Row data is not exposed here; the item id is simply the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Holder pattern: inflate and look up child views once, then keep them in the view's tag.
		// A recycled view keeps its old state, so every field below is set on every call,
		// including visibility in both branches.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.logbook_summary_listview_item, null);
			holder.headImg = (XCRoundRectImageView) convertView.findViewById(R.id.logbook_summary_listview_item_headportrait);
			holder.dataText = (TextView) convertView.findViewById(R.id.logbook_summary_listview_item_date_text);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.logbook_summary_listview_item_name_text);
			holder.conText = (TextView) convertView.findViewById(R.id.logbook_summary_listview_item_conText);
			holder.timeText = (TextView) convertView.findViewById(R.id.logbook_summary_listview_item_time_text);
			holder.nextLayout = (RelativeLayout) convertView.findViewById(R.id.logbook_summary_listview_item_next_layout);
			holder.photoNumText = (TextView) convertView.findViewById(R.id.logbook_summary_listview_item_photo_num_text);
			holder.typeText = (TextView) convertView.findViewById(R.id.logbook_summary_listview_item_type_text);
			holder.markListView = (MyListView) convertView.findViewById(R.id.logbook_summary_listview_item_mark_listview);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		
		//判断是否显示日期
		if(position == getPositionForSection(getSectionForPosition(position))){
			holder.dataText.setVisibility(View.VISIBLE);
			holder.dataText.setText(list.get(position).workDate);
		}else{
			holder.dataText.setVisibility(View.GONE);
		}
		
		// Builds the avatar URL through `HeadimgFactory` from the trimmed `headImg`, and lets
		// `ImageLoader` load it into the round image view.
		ImageLoader.getInstance().displayImage(
				HeadimgFactory.getHeadImg(null).getHeadImg(null, list.get(position).headImg.trim()), 
				holder.headImg, ImageLoaderOptions.getDefultOptions());
		holder.nicknameText.getPaint().setFakeBoldText(true); //加粗
		holder.nicknameText.setText(list.get(position).nickName);
		
		holder.timeText.setText(list.get(position).logTime);
		
		// `photoList` is a comma-separated list of URLs. Example: "a.jpg,b.jpg" gives 2. A string
		// of only commas splits to an empty array, so the count is hidden again.
		if(TextUtils.isEmpty(list.get(position).photoList)){
			holder.photoNumText.setVisibility(View.GONE);
		}else{
			holder.photoNumText.setVisibility(View.VISIBLE);
			String[] pics = list.get(position).photoList.split(",");
			if(pics == null || pics.length == 0){
				holder.photoNumText.setVisibility(View.GONE);
			}else{
				holder.photoNumText.setText(pics.length + "张图片");
			}
		}
		// The heading words default to the daily labels; only type "week" or "month" switches
		// them. Any other type is shown as a daily report.
		String nowText = "今日";
		String nextText = "明日";
		if(list.get(position).type.equals("week")){
			holder.typeText.setText("周报");
			nowText = "本周";
			nextText = "下周";
		}else if(list.get(position).type.equals("month")){
			holder.typeText.setText("月报");
			nowText = "本月";
			nextText = "下月";
		}else{
			holder.typeText.setText("日报");
		}
		// A section's heading is added only when its content is non-empty, but the start and end
		// indexes are recorded either way. An empty section therefore gives start == end, and its
		// spans have zero length. Example: with `complete` empty, `completeStart` = `completeEnd`
		// = 0, and the next heading fills the gap up to `unCompleteStart`.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if(!TextUtils.isEmpty(list.get(position).complete)){
			builder.append(nowText + "完成工作：\n");
		}
		int completeStart = builder.length();
		builder.append(list.get(position).complete);
		int completeEnd = builder.length();
		if(!TextUtils.isEmpty(list.get(position).unComplete)){
			builder.append("\n" + nowText + "未完成工作：\n");
		}
		int unCompleteStart = builder.length();
		builder.append(list.get(position).unComplete);
		int unCompleteEnd = builder.length();
		if(!TextUtils.isEmpty(list.get(position).cohere)){
			builder.append("\n" + nowText+ "需要协调工作：\n");
		}
		int cohereStart = builder.length();
		builder.append(list.get(position).cohere);
		int cohereEnd = builder.length();
		if(!TextUtils.isEmpty(list.get(position).plan)){
			builder.append("\n" +nextText + "计划：\n");
		}
		int planStart = builder.length();
		builder.append(list.get(position).plan);
		int planEnd = builder.length();
		if(!TextUtils.isEmpty(list.get(position).memo)){
			builder.append("\n" + "备注：" + "\n");
		}
		int memoStart = builder.length();
		builder.append(list.get(position).memo);
		int memoEnd = builder.length();
		//设置颜色
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.wlg_heading)), 0, completeStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.wlg_content)), completeStart, completeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.wlg_heading)), completeEnd, unCompleteStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.wlg_content)), unCompleteStart, unCompleteEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.wlg_heading)), unCompleteEnd, cohereStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.wlg_content)), cohereStart, cohereEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.wlg_heading)), cohereEnd, planStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.wlg_content)), planStart, planEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.wlg_heading)), planEnd, memoStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.wlg_content)), memoStart, memoEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// `markList` must be non-null. A new mark adapter is built on every bind, so a recycled
		// row never shows another row's marks.
		if(!list.get(position).markList.isEmpty()){
			holder.markListView.setVisibility(View.VISIBLE);
			LogBookMarkListViewAdapter adapter = new LogBookMarkListViewAdapter(context, list.get(position).markList);
			holder.markListView.setAdapter(adapter);
			holder.markListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parentView, View itemView,
						int itemPosition, long itemId) {
					// `position` is captured, and `list` is read when the click happens. After
					// `updateListView` the handler reads the new list at the same index.
					listener.logBookSummaryAdapterOnClick(list.get(position).userId, list.get(position).workId, list.get(position).markList.get(itemPosition).nickName);
				}
			});
		}else{
			holder.markListView.setVisibility(View.GONE);
		}
		holder.conText.setText(builder);
		
		// Handlers are set again on each bind, so a recycled view reports its current position
		// rather than an old one.
		holder.nextLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.logBookSummaryAdapterOnClick(list.get(position).userId, list.get(position).workId, null);
			}
		});
		
		holder.conText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the same empty checks as the photo count; the split URLs go to the pager as
				// the "image_urls" string-array extra.
				if(TextUtils.isEmpty(list.get(position).photoList)) return;
				String[] pics = list.get(position).photoList.split(",");
				if(pics == null) return;
				if(pics.length == 0) return;
				Intent intent = new Intent();
				intent.setClass(context, ImagePagerActivity.class);
				intent.putExtra("image_urls", pics);
				context.startActivity(intent);
			}
		});
		
		// Behaves the same as tapping the body text.
		holder.photoNumText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(list.get(position).photoList)) return;
				String[] pics = list.get(position).photoList.split(",");
				if(pics == null) return;
				if(pics.length == 0) return;
				Intent intent = new Intent();
				intent.setClass(context, ImagePagerActivity.class);
				intent.putExtra("image_urls", pics);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	//获取position在哪一段
	public String getSectionForPosition(int position) {
		return list.get(position).workDate;
	}

	/**
	 * Linear scan from index 0, so each `getView` call costs O(n). Returns -1 only when no row has
	 * that date, which cannot happen for a date taken from the list.
	 */
	public int getPositionForSection(String workDate) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).workDate;
			if (sortStr.equals(workDate)) {
				return i;
			}
		}
		return -1;
	}
	
	class ViewHolder{
		private XCRoundRectImageView headImg;
		private TextView dataText;
		private TextView nicknameText;
		private TextView conText;
		private TextView timeText;
		private RelativeLayout nextLayout;
		private TextView photoNumText;
		private TextView typeText;
		private MyListView markListView;
	}

	
	/**
	 * `markUserName` is null for the next-area tap and the tapped mark's nickname for a mark-list
	 * tap.
	 */
	public interface ILogBookSummaryAdapterListener{
		public void logBookSummaryAdapterOnClick(int userId, int workId, String markUserName);
	}
	
	public void setListener(ILogBookSummaryAdapterListener listener) {
		this.listener = listener;
	}
	
}
