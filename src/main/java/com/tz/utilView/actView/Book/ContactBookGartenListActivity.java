/*
 * Lists organizations sorted by the pinyin of their names, with a letter header above the first
 * entry of each letter, and opens ContactBookClassListActivity for the tapped organization.
 * onCreate starts the organization request. Its success callback appends parsed entries to
 * dataList, and filledData then assigns sort letters and reorders that same list in place.
 * MyAdapter reads dataList by position and uses each entry's sortLetters to decide where a header
 * row goes.
 */
package com.tz.utilView.actView.Book;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.GetListOrganizationHttp;
import com.tz.utilView.util.CharacterParser;
import com.tz.utilView.util.SchoolMap;
import com.tz.utilView.util.SchoolNamePinyinComparator;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactBookGartenListActivity extends  BaseActivity{
	
	private RelativeLayout backLayout;
	private TextView titleView;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Shared with MyAdapter; filledData reorders it in place, so the list object itself never
	 * changes.
	 */
	private ArrayList<SchoolMap> dataList;
    private CharacterParser characterParser;
    private SchoolNamePinyinComparator pinyinComparator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_book_garten_list);
		backLayout=(RelativeLayout) findViewById(R.id.title_exit_layout);
		titleView=(TextView) findViewById(R.id.title_text);
		listView=(ListView) findViewById(R.id.activity_contact_book_garten_list_list);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new SchoolNamePinyinComparator();
		dataList=new ArrayList<SchoolMap>();
		adapter=new MyAdapter();
		titleView.setText("");
		Tools.setTextViewBold(titleView);
		backLayout.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter);
		
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				// organizationId is parsed as an int, so it is concatenated with "" to send it as
				// the String extra that ContactBookClassListActivity reads.
				intent.putExtra("OrganizationId", ""+dataList.get(position).organizationId);
				goOtherActivity(ContactBookClassListActivity.class, intent);
			}
		});
		
		// The request is issued once, from onCreate. Success appends to dataList without clearing
		// it first.
		GetListOrganizationHttp.listOrganization(new GetListOrganizationHttp.IHttpListener() {
			
			@Override
			public void success(String data) {
				try {
					JSONObject jsonObject=new JSONObject(data);
					JSONArray schoolArray=jsonObject.optJSONArray("OrganizationApiResponses");
					// A missing "OrganizationApiResponses" array leaves dataList unchanged. optInt
					// gives 0 for an absent "Id".
					for(int i=0;schoolArray!=null&&i<schoolArray.length();i++){
						SchoolMap schoolMap =new SchoolMap();
						schoolMap.organizationId=schoolArray.optJSONObject(i).optInt("Id");
						schoolMap.schoolName=schoolArray.optJSONObject(i).optString("Name");
						dataList.add(schoolMap);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				filledData(dataList);
				adapter.notifyDataSetChanged();
				
			}
			
			@Override
			public void fail(String mes) {
				showToast("");
			}
		});
		
	}
	/**
	 * Sets each entry's sortLetters to the uppercase first letter of its name's pinyin, or "#"
	 * when that is not A–Z. It then sorts with SchoolNamePinyinComparator and writes the result
	 * back into dataList2. For example, a name whose pinyin starts "beijing" gets "B", while a
	 * name whose pinyin starts with a digit gets "#".
	 */
	private void filledData(ArrayList<SchoolMap> dataList2) {
		  ArrayList<SchoolMap> sortedList=new ArrayList<SchoolMap>();
	        for(int i=0;i<dataList2.size();i++){         	
	            String pinyin = characterParser.getSelling(dataList2.get(i).schoolName);
                // An empty pinyin yields "", which fails the A–Z match below and so becomes "#".
                String sortString = pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
                if (sortString.matches("[A-Z]")) {
                		dataList2.get(i).sortLetters = sortString.toUpperCase();
                } else {
                	dataList2.get(i).sortLetters = "#";
                }
	            sortedList.add(dataList2.get(i));
	        }
	        
	        Collections.sort(sortedList, pinyinComparator);
	        // Clear and addAll keep the caller's list object, so the adapter reading the field
	        // sees the sorted order.
	        dataList2.clear();
	        dataList2.addAll(sortedList);
		
	}
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		class ViewHolder {
			private TextView gartenName;
			private TextView letterTextView;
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
			ViewHolder holder ;
			// Rows are recycled: a new view is inflated only when convertView is null, and its
			// holder is stored in the tag for reuse.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ContactBookGartenListActivity.this).inflate(R.layout.listview_activity_contact_book_garten_list, null);
				holder.gartenName=(TextView)convertView.findViewById(R.id.listview_activity_contact_book_garten_list_name);
				holder.letterTextView=(TextView)convertView.findViewById(R.id.listview_activity_contact_book_garten_list_catalog);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			
			// The letter header is shown only when this row is the first row carrying its section
			// letter. Rows "B","B","C" show headers at positions 0 and 2.
			int section = getSectionForPosition(position);
			int i=position;
			if (i == getPositionForSection(section)) {
				holder.letterTextView.setVisibility(View.VISIBLE);
				holder.letterTextView.setText(dataList.get(i).sortLetters);
			} else {
				holder.letterTextView.setVisibility(View.GONE);
			}
			
			holder.gartenName.setText(dataList.get(i).schoolName);
			return convertView;
		}
		/**
		 * Returns the character code of the first sort letter, e.g. "B" gives 66, and "#" gives
		 * 35.
		 */
		public int getSectionForPosition(int position) {
			return dataList.get(position).sortLetters.charAt(0);
		}
		
		/**
		 * A linear scan for the first row whose uppercased first sort letter equals the section
		 * code. It returns -1 when no row matches.
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = dataList.get(i).sortLetters;
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			
			return -1;
		}
		
	}

}
