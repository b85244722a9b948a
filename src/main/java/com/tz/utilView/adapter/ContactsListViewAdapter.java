/*
 * Binds an alphabetically grouped contact list to ListView rows, showing a letter header only on
 * the first row of each letter group. getView asks getSectionForPosition for the row's first sort
 * character, then compares the row with getPositionForSection, which scans the list from the top
 * for the first match; the header shows only when the two agree. Rows are recycled through a
 * ViewHolder stored in the view tag, and updateListView swaps in a whole new list and redraws.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.Contacts.ContactsActivity;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.ImageView.XCRoundRectImageView;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class ContactsListViewAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	/**
	 * Replaced wholesale by updateListView; each entry needs a non-empty sortLetters, because the
	 * section lookups call charAt(0) on it.
	 */
	private ArrayList<ContactsActivity.ContactsListMap> list;
	
	public ContactsListViewAdapter(Context context, ArrayList<ContactsActivity.ContactsListMap> list){
		this.context = context;
		this.list = list;
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(ArrayList<ContactsActivity.ContactsListMap> list){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		ViewHolder viewHolder = null;
        // A null recycled view means a fresh inflate; otherwise the holder saved in the tag is
        // reused, so every field below must be set again for each position.
        if (v == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.contacts_listview_item, null);
            viewHolder.headportraitImageView = (XCRoundRectImageView) v.findViewById(R.id.comtacts_item_headportrait);
            viewHolder.nicknameTextView = (TextView) v.findViewById(R.id.nickname);
            viewHolder.tvLetter = (TextView) v.findViewById(R.id.catalog);
            v.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) v.getTag();
        }
        
        int section = getSectionForPosition(position);
        //如果是第一次出现该首字母，则显示分类首字母
        if(position == getPositionForSection(section)){
        	viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(list.get(position).sortLetters);
        }else{
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        
        // TextUtils.isEmpty covers both null and empty, and either one falls back to the bundled
        // head image; a URL is trimmed before loading.
        if(!TextUtils.isEmpty(list.get(position).headUrl)){
			ImageLoader.getInstance().displayImage(list.get(position).headUrl.trim(), viewHolder.headportraitImageView, ImageLoaderOptions.getHeadImgOptions());
		}else{
			viewHolder.headportraitImageView.setImageResource(R.drawable.head_image);
		}
	    viewHolder.nicknameTextView.getPaint().setFakeBoldText(true);
	    viewHolder.nicknameTextView.setText(list.get(position).name);
        return v;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the first character as an int code, not an index into getSections, so sections
		// here are character values.
		return list.get(position).sortLetters.charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan on each call, so binding a row costs time proportional to the list size;
		// returns -1 when no entry's upper-cased first character equals the section.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).sortLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	class ViewHolder {
        private XCRoundRectImageView headportraitImageView;
        private TextView nicknameTextView;
        private TextView tvLetter;
    }
}
