/*
 * Lists the organizations fetched by GetListOrganizationHttp, sorted by the pinyin of their names,
 * with a letter header at the start of each group. On success the response fills dataList,
 * filledData gives each entry its sortLetters and reorders dataList in place, and MyAdapter
 * renders it. Tapping a row fetches that organization's attendance for the date from
 * Tools.getNowTimeToday and, when it arrives, opens TeacherAttendanceDetailActivity with the
 * organization id and the raw response.
 */
package com.tz.utilView.actView.tae;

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
import com.tz.utilView.http.util.GetTeachersAttendanceHttp;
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

public class TeacherAttendanceGartenListActivity extends BaseActivity{
	private TextView titleView;
	private RelativeLayout backLayout;
	private ListView listView;
	/**
	 * Read by MyAdapter; filledData reorders it in place, so the adapter sees the sorted order
	 * without being given a new list.
	 */
	private ArrayList<SchoolMap> dataList;
	private MyAdapter adapter;
	private CharacterParser characterParser;
	private SchoolNamePinyinComparator pinyinComparator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_attendance_garten_list);
		
		backLayout=(RelativeLayout)findViewById(R.id.title_exit_layout);
		titleView=(TextView)findViewById(R.id.title_text);
		listView = (ListView)findViewById(R.id.activity_teacher_attendance_garten_list_list);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new SchoolNamePinyinComparator();
		dataList = new ArrayList<SchoolMap>();
		adapter = new MyAdapter();
		
		titleView.setText("-教师考勤");
		Tools.setTextViewBold(titleView);
		backLayout.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter);
				
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Declared final so the callback below can add the response to this same intent.
				final Intent intent = new Intent();
				// The int id is stored as a string and read back for the request, so the request
				// and the next screen get the same value.
				intent.putExtra("OrganizationId", dataList.get(position).organizationId + "");
				// The detail screen shows the school's attendance of today, handed over as "result".
				progressDialog.show();
				GetTeachersAttendanceHttp.getInstance().setData(intent.getStringExtra("OrganizationId"), Tools.getNowTimeToday(), new GetTeachersAttendanceHttp.IHttpListener() {
					@Override
					public void success(String response) {
						progressDialog.dismiss();
						intent.putExtra("result", response);
						goOtherActivity(TeacherAttendanceDetailActivity.class, intent);
					}

					@Override
					public void fail(String error) {
						progressDialog.dismiss();
						showToast(error);
					}
				});
			}
		});
		
		GetListOrganizationHttp.listOrganization(new GetListOrganizationHttp.IHttpListener() {
			
			@Override
			public void success(String result) {
				try {
					JSONObject object = new JSONObject(result);
					// getJSONArray throws when OrganizationApiResponses is missing, and then no
					// entries are added. Inside the loop, a missing Id defaults to 0 and a missing
					// Name to an empty string.
					JSONArray array = object.getJSONArray("OrganizationApiResponses");
					for (int i = 0; i < array.length(); i++) {
						SchoolMap map = new SchoolMap();
						map.organizationId = array.optJSONObject(i).optInt("Id");
						map.schoolName = array.optJSONObject(i).optString("Name");
						dataList.add(map);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a parse failure, so sorting and the refresh follow every
				// successful response, using whatever dataList holds.
				filledData(dataList);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void fail(String result) {
				showToast("");
			}
		});
	}
	
	/**
	 * Gives each school a sortLetters value: the uppercased first letter of its pinyin, or "#"
	 * when that letter is not A to Z. For example, pinyin starting "beijing" gives "B". An empty
	 * name gets "#".
	 */
	private void filledData(ArrayList<SchoolMap> date) {
		// Holds the same SchoolMap objects. Sorting this copy and refilling date keeps the
		// ArrayList instance that the adapter reads.
		ArrayList<SchoolMap> mSortList = new ArrayList<SchoolMap>();
		for (int i = 0; i < date.size(); i++) {
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).schoolName);
			String sortString = pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase(Locale.ROOT);

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				date.get(i).sortLetters = sortString.toUpperCase();
			} else {
				date.get(i).sortLetters = "#";
			}
			mSortList.add(date.get(i));
		}
		// 根据a-z进行排序源数据
		Collections.sort(mSortList, pinyinComparator);
		// Replacing the contents rather than the reference means dataList, which is passed in
		// here, ends up sorted.
		date.clear();
		date.addAll(mSortList);
		
	
	}
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			private TextView gartenName;
			private TextView letterTextView;
		}

		/**
		 * Returns the character code of the entry's first sort letter, which serves as the section
		 * number: 66 for "B", 35 for "#".
		 */
		public int getSectionForPosition(int position) {
			return dataList.get(position).sortLetters.charAt(0);
		}

		/**
		 * Scans from the top for the first entry whose sort letter has this code and returns -1 if
		 * none matches. getView repeats this scan for every row.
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled, so the header visibility below is set in both branches.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(TeacherAttendanceGartenListActivity.this).inflate(
						R.layout.listview_activity_teacher_attendance_garten_list, null);

				holder.gartenName = (TextView) convertView
						.findViewById(R.id.listview_activity_teacher_attendance_garten_list_name);
				holder.letterTextView = (TextView) convertView
						.findViewById(R.id.listview_activity_teacher_attendance_garten_list_catalog);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Example: sortLetters B, B, S give section 66 for rows 0 and 1 and 83 for row 2. The
			// first positions are 0 and 2, so rows 0 and 2 show headers. Grouping depends on equal
			// letters sitting next to each other in dataList.
			int section = getSectionForPosition(position);

			// the letter header is shown only on the first row of its section
			if (position == getPositionForSection(section)) {
				holder.letterTextView.setVisibility(View.VISIBLE);
				holder.letterTextView.setText(dataList.get(position).sortLetters);
			} else {
				holder.letterTextView.setVisibility(View.GONE);
			}

			holder.gartenName.setText(dataList.get(position).schoolName);

			return convertView;
		}

	}
}
