/*
 * Shows remarks as list rows, each with the author's nickName followed by the markText after
 * Tools.decodeUnicode, in one TextView. The two parts get different foreground colors, with the
 * boundary taken from the builder's length after the name. Rows are reused through a ViewHolder
 * tag.
 */
package com.tz.utilView.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.utilView.http.util.QueryLogBookHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class LogBookMarkListViewAdapter extends BaseAdapter {
	private ArrayList<QueryLogBookHttp.MarkMap> list;

	private Context context;
	
	public LogBookMarkListViewAdapter(Context context, ArrayList<QueryLogBookHttp.MarkMap> list) {
		this.list = list;
		this.context = context;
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
		// The row is inflated only when no view is recycled. Otherwise the holder comes back from
		// the tag and only the text is set again.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.logbook_mark_listview_item, null);

			viewHolder.Comment = (TextView) view.findViewById(R.id.logbook_mark_listview_item_text);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		SpannableStringBuilder style = new SpannableStringBuilder();  
		style.append(list.get(position).nickName);  
		
		// blenght marks where the name ends. The text is appended directly, with no separator, so
		// "Ann" plus "good" gives "Anngood", with name color on 0 to 3 and text color on 3 to 7.
		int blenght = style.length();
		
		String trueMsg = Tools.decodeUnicode(list.get(position).markText);
		
		style.append(trueMsg);
		int alenght = style.length();
		
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.wlg_mark_name)), 0, blenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.wlg_mark_text)), blenght, alenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.Comment.setText(style);

		return view;
	}

	class ViewHolder {
		/** 文字内容 */
		private TextView Comment;
	}
}
