/*
 * Shows comments on a post as "nickname, optional reply target, colon, text", with names in bold
 * and in the name colour. A tap passes the row's `HomeReviewInfo` to the listener. A long press
 * asks for confirmation, then deletes the comment through `DelHomeCricleHttpRequest`. On response
 * "200" it calls `getTalkAboutDetail` on the host, so the context must be a
 * `HomeCricleDetailActivity`.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.utilView.actView.hoc.HomeCricleDetailActivity;
import com.tz.utilView.db.util.HomeReviewInfo;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.http.util.DelHomeCricleHttpRequest;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONException;

public class SendReviewListViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HomeReviewInfo> list;
	private IReplyCommentOnClickListener listener;
	
	public SendReviewListViewAdapter(Context context,
			ArrayList<HomeReviewInfo> list) {
		// A null list becomes an empty one, so `getCount` returns 0 instead of failing.
		if(list == null){
			this.list = new ArrayList<HomeReviewInfo>();
		}else{
			this.list = list;
		}
		this.context = context;
	}
	
	public void setOnIReplyCommentOnClickListener(IReplyCommentOnClickListener listener){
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.send_review_listview_item, null);
			holder.Comment = (TextView) convertView.findViewById(R.id.home_fragment_review_list_item_comment);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		stringBuilder.append(list.get(position).ReplyNickName);
		int startReplyName = 0;
		int endReplyName = stringBuilder.length();
		
		String replyComment = list.get(position).ReplyComment;
		// The stored comment is first passed through `Tools.decodeUnicode`; the separator search
		// below runs on the decoded text.
		replyComment = Tools.decodeUnicode(replyComment);
		
		String originalName = "";
		String comment = "";
		//相互回复评论
		int startCom = 0;
		int endCom = 0;
		int endPoc = 0;
		// A reply is stored as "target, separator, text". Only an exact two-part split sets
		// `originalName`, and the reply marker is removed from it. Example: "Tom", separator, "hi"
		// gives target "Tom" and comment "hi". `split` drops trailing empty parts, so "Tom" plus
		// separator alone gives one part and the whole string stays the comment.
		int atIndex = replyComment.indexOf("\u20AF");
		if(atIndex > -1){
			String[] str = replyComment.split("\u20AF");
			if(str.length == 2){
				originalName = str[0];
				comment = str[1];
				if(originalName.startsWith("回复")){
					originalName = originalName.replace("回复", "");
				}
			}else{
				comment = replyComment;
			}
		}else{
			comment = replyComment;
		}
		// The index marks record where the target name starts and ends, and where the colon after
		// it ends; without a target they stay 0.
		if(!TextUtils.isEmpty(originalName)){
			stringBuilder.append("回复");
			startCom = stringBuilder.length();
			stringBuilder.append(originalName);
			endCom = stringBuilder.length();
			stringBuilder.append("：");
			endPoc = stringBuilder.length();
		}else{
			stringBuilder.append("：");
		}

		stringBuilder.append(comment);
		int endReplyComment = stringBuilder.length();
		//设置颜色
		stringBuilder.setSpan( new ForegroundColorSpan(context.getResources().getColor(R.color.hca_review_name)), startReplyName, endReplyName, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		stringBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startReplyName, endReplyName, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		
		// `endPoc` is non-zero only when a target was appended. In that case the range is split so
		// the target name gets its own colour and bold.
		if(startCom == 0 || endPoc == 0){
			stringBuilder.setSpan( new ForegroundColorSpan(context.getResources().getColor(R.color.hca_review_text)), endReplyName, endReplyComment, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		}else{
			// Text colour covers the reply marker before the target; the last span covers the
			// colon and the comment.
			stringBuilder.setSpan( new ForegroundColorSpan(context.getResources().getColor(R.color.hca_review_text)), endReplyName, startCom, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
			stringBuilder.setSpan( new ForegroundColorSpan(context.getResources().getColor(R.color.hca_review_name)), startCom, endCom, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
			stringBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startCom, endCom, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
			stringBuilder.setSpan( new ForegroundColorSpan(context.getResources().getColor(R.color.hca_review_text)), endCom, endReplyComment, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		}
		holder.Comment.setText(stringBuilder);
		// The listener must be set through `setOnIReplyCommentOnClickListener` before the first
		// tap.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.replyCommentOnClickListener(list.get(position));
			}
		});
		
		// Returning true consumes the long press, so the click listener does not also fire.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				MyDialog dialog = new MyDialog(context, "温馨提示", "真的要删除<" + list.get(position).ReplyNickName+ ">的评论么？", 
						new MyDialog.Dialogcallback() {
					
					@Override
					public void ok() {
						DelHomeCricleHttpRequest request = new DelHomeCricleHttpRequest();
						try {
							request.delHomeCricleComment(list.get(position).ReplyId, new DelHomeCricleHttpRequest.IDelHomeCricleListener() {
								
								@Override
								public void delListener(String responseCode) {
									// "200" means the delete succeeded and the detail is reloaded;
									// any other code is shown as a toast.
									if(responseCode.equals("200")){
										((HomeCricleDetailActivity)context).getTalkAboutDetail();
									}else{
										Toast.makeText(context, responseCode, Toast.LENGTH_SHORT).show();
									}
								}
							});
						} catch (JSONException e) {
							// A JSON error is only printed, so the user sees no message.
							e.printStackTrace();
						}
					}
					
					@Override
					public void cancel() {
					}
				});
				dialog.show();
				return true;
			}
		});
		return convertView;
	}

	public interface IReplyCommentOnClickListener{
		public void replyCommentOnClickListener(HomeReviewInfo info);
	}
	
	class ViewHolder{
		private TextView Comment;
	}
	
}
