/*
 * Renders comment replies as single styled lines: the author's nickname, an optional "回复" plus a
 * target name, then "：" and the message. The text is built in a SpannableStringBuilder whose
 * lengths, recorded after each append, serve as span boundaries. A click on a row passes its
 * HomeReviewInfo to a listener registered through setOnIReplyCommentOnClickListener.
 */
package com.tz.utilView.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.utilView.db.util.HomeReviewInfo;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class HomeCricleReviewListViewAdapter extends BaseAdapter {
	
	public interface IReplyCommentOnClickListener {
		void replyCommentOnClickListener(HomeReviewInfo oneReviewInfo);
	}
	
	private IReplyCommentOnClickListener listener ;
	
	private ArrayList<HomeReviewInfo> list;

	private Context context;
	
	public HomeCricleReviewListViewAdapter(Context context, ArrayList<HomeReviewInfo> list) {
		// A null list is swapped for an empty one, so getCount returns 0 instead of failing.
		if (list == null) {
			this.list = new ArrayList<HomeReviewInfo>();
		} else {
			this.list = list;
		}
		this.context = context;
	}

	public void setOnIReplyCommentOnClickListener(
			IReplyCommentOnClickListener listener) {
		this.listener = listener;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.home_fragment_review_listview_item, null);

			viewHolder.Comment = (TextView) view.findViewById(R.id.home_fragment_review_list_item_comment);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		SpannableStringBuilder style = new SpannableStringBuilder();  
		style.append(list.get(position).ReplyNickName);  
		
		int blenght = style.length();
		String reply ="";
		
		String trueMsg = Tools.decodeUnicode(list.get(position).ReplyComment);
		// The decoded text is split on "₯" only when this gives exactly two parts: the first
		// becomes the reply target and the second the message. With any other count, trueMsg is
		// shown unchanged, separators included.
		if (trueMsg.indexOf("₯")>-1) {
			String replyComment[] = trueMsg.split("₯");
			if (replyComment.length==2) {
				reply = replyComment[0];
				trueMsg = replyComment[1];
				
				if (reply.startsWith("回复")) {
					// replace removes every "回复" in the target, not only the leading one.
					reply = reply.replace("回复", "");
				}
			}
		}
		int reLenght = 0;
		int rLenght = 0;
		
		// The offsets trace as follows. For nickname "Ann", target "Tom" and message "hello",
		// blenght=3, reLenght=5, rLenght=8 and alenght=14, giving "Ann回复Tom：hello".
		if (!TextUtils.isEmpty(reply)) {
			style.append("回复");
			reLenght = style.length();
			style.append(reply);
			rLenght = style.length();
			style.append("：");
		} else {
			style.append("：");
		}
		
		style.append(trueMsg);
		int alenght = style.length();
		
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hca_review_name)), 0, blenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),  0, blenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		
		// The two offsets are non-zero only in the reply branch, since "回复" is already appended
		// there. In that case "回复" and "：hello" take the text color, and the target name is bold
		// in the name color.
		if (reLenght!=0&&rLenght!=0) {
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hca_review_text)), blenght, reLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hca_review_name)), reLenght, rLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),  reLenght, rLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hca_review_text)), rLenght, alenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hca_review_text)), blenght, alenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		viewHolder.Comment.setText(style);
		
		// The listener is set on each bind so that a recycled row reports the current position.
		// Clicks are ignored while no listener is set.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.replyCommentOnClickListener(list.get(position));
				}
			}
		});
		
		return view;
	}

	class ViewHolder {
		/** 文字内容 */
		private TextView Comment;
	}
}
