/*
 * Builds today's attendance view from the JSON string passed in the "result" extra. setListData
 * turns the Attendance, UnAttendance, LeaveEarly and Late arrays, in that order, into ListDataMap
 * sections labelled normal attendance, absence, leaving early and late, and drops any section with
 * no teachers. MyAdapter draws one row per section, showing its label and a MyGridView whose
 * MyGridViewAdapter shows each TeacherMap's head image, name and, for some states, time. Tapping a
 * teacher opens TeacherSelfAttendanceActivity with that teacher's id, name and sex.
 */
package com.tz.utilView.actView.tae;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.factory.headImg.HeadimgFactory;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.MyGridView;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAttendanceDetailActivity extends BaseActivity {
	private RelativeLayout backLayout;
	private TextView titleView;
	private ListView listView;
	/**
	 * Holds only the non-empty sections, in the fixed order setListData adds them, so a row
	 * position in the ListView is an index into this list.
	 */
	private ArrayList<ListDataMap> list;
	private MyAdapter adapter;
	private String result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		result = getIntent().getStringExtra("result");
		setContentView(R.layout.activity_teacher_attendance_detail);
		
		backLayout=(RelativeLayout)findViewById(R.id.title_exit_layout);
		titleView=(TextView)findViewById(R.id.title_text);
		listView = (ListView)findViewById(R.id.activity_teacher_attendance_detail_listview);
		list = new ArrayList<ListDataMap>();
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		
		titleView.setText("今日考勤");
		
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Called after the adapter is attached, so its notifyDataSetChanged refreshes the visible
		// list.
		setListData(result);
		
	}
	/**
	 * Appends sections to list without clearing it, so a second call would add the same sections
	 * again. A missing array is replaced by an empty one, so its loop adds nothing and its section
	 * is dropped. Example: Attendance with two teachers, no UnAttendance key, an empty LeaveEarly
	 * and Late with one teacher give two sections: normal attendance with two entries at position
	 * 0 and late with one entry at position 1.
	 */
	protected void setListData(String result) {
		try {
			// Only this constructor throws JSONException in this method, when result is not a JSON
			// object; the catch then skips every section and the refresh.
			JSONObject object = new JSONObject(result);
			JSONArray attendanceArray = object.optJSONArray("Attendance");
			JSONArray unAttendanceArray = object.optJSONArray("UnAttendance");
			JSONArray leaveEarlyArray = object.optJSONArray("LeaveEarly");
			JSONArray lateArray = object.optJSONArray("Late");
			if (attendanceArray == null) attendanceArray = new JSONArray();
			if (unAttendanceArray == null) unAttendanceArray = new JSONArray();
			if (leaveEarlyArray == null) leaveEarlyArray = new JSONArray();
			if (lateArray == null) lateArray = new JSONArray();
			
			ListDataMap listDataMap = new ListDataMap();
			listDataMap.state = "正常出勤";
			for (int i = 0; i < attendanceArray.length(); i++) {
				TeacherMap map = new TeacherMap();
				// Missing fields default to 0 for id and AttendanceState and to an empty string
				// for text. The same mapping is repeated for each of the four arrays.
				map.id = attendanceArray.optJSONObject(i).optInt("id");
				map.headImg = attendanceArray.optJSONObject(i).optString("Headimg");
				map.name = attendanceArray.optJSONObject(i).optString("Name");
				map.sex = attendanceArray.optJSONObject(i).optString("Sex");
				map.attendanceTime = attendanceArray.optJSONObject(i).optString("AttendanceTime");
				map.attendanceState = attendanceArray.optJSONObject(i).optInt("AttendanceState");
				listDataMap.list.add(map);
			}
			// An empty group gets no row, so a label never appears without teachers under it.
			if(!listDataMap.list.isEmpty())
				list.add(listDataMap);
			
			// A new ListDataMap is needed for each group because the previous one may already be
			// in list.
			listDataMap = new ListDataMap();
			listDataMap.state = "缺勤";
			for (int i = 0; i < unAttendanceArray.length(); i++) {
				TeacherMap map = new TeacherMap();
				map.id = unAttendanceArray.optJSONObject(i).optInt("id");
				map.headImg = unAttendanceArray.optJSONObject(i).optString("Headimg");
				map.name = unAttendanceArray.optJSONObject(i).optString("Name");
				map.sex = unAttendanceArray.optJSONObject(i).optString("Sex");
				map.attendanceTime = unAttendanceArray.optJSONObject(i).optString("AttendanceTime");
				map.attendanceState = unAttendanceArray.optJSONObject(i).optInt("AttendanceState");
				listDataMap.list.add(map);
			}
			if(!listDataMap.list.isEmpty())
				list.add(listDataMap);
			
			listDataMap = new ListDataMap();
			listDataMap.state = "早退";
			for (int i = 0; i < leaveEarlyArray.length(); i++) {
				TeacherMap map = new TeacherMap();
				map.id = leaveEarlyArray.optJSONObject(i).optInt("id");
				map.headImg = leaveEarlyArray.optJSONObject(i).optString("Headimg");
				map.name = leaveEarlyArray.optJSONObject(i).optString("Name");
				map.sex = leaveEarlyArray.optJSONObject(i).optString("Sex");
				map.attendanceTime = leaveEarlyArray.optJSONObject(i).optString("AttendanceTime");
				map.attendanceState = leaveEarlyArray.optJSONObject(i).optInt("AttendanceState");
				listDataMap.list.add(map);
			}
			if(!listDataMap.list.isEmpty())
				list.add(listDataMap);
			
			listDataMap = new ListDataMap();
			listDataMap.state = "迟到";
			for (int i = 0; i < lateArray.length(); i++) {
				TeacherMap map = new TeacherMap();
				map.id = lateArray.optJSONObject(i).optInt("id");
				map.headImg = lateArray.optJSONObject(i).optString("Headimg");
				map.name = lateArray.optJSONObject(i).optString("Name");
				map.sex = lateArray.optJSONObject(i).optString("Sex");
				map.attendanceTime = lateArray.optJSONObject(i).optString("AttendanceTime");
				map.attendanceState = lateArray.optJSONObject(i).optInt("AttendanceState");
				listDataMap.list.add(map);
			}
			if(!listDataMap.list.isEmpty())
				list.add(listDataMap);
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
		}
	}
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater = LayoutInflater.from(context);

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

		class ViewHolder {
			protected MyGridView gridView;
			protected TextView textView;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and builds a new grid adapter from this section's own
			// teacher list, so the grid matches this position.
			ViewHolder holder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.listview_teacher_attendance_detail, null);

				holder.gridView = (MyGridView) convertView.findViewById(R.id.listview_teacher_attendance_detail_gridview);
				holder.textView = (TextView) convertView.findViewById(R.id.listview_teacher_attendance_detail_text);
				convertView.setTag(holder);
			
			
			
			holder.textView.setText(list.get(position).state);
			
			// This local adapter shadows the activity's adapter field and serves only this row's
			// grid.
			MyGridViewAdapter adapter = new MyGridViewAdapter(list.get(position).list);
			holder.gridView.setAdapter(adapter);
			
			// position is the section row and itemPosition the grid cell, so the tapped teacher is
			// list.get(position).list.get(itemPosition). The id goes in as an int extra; name and
			// sex go in as strings.
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
						long id) {
					Intent intent=new Intent();
					intent.putExtra("teacher_id",list.get(position).list.get(itemPosition).id);
					intent.putExtra("teacher_name",list.get(position).list.get(itemPosition).name);
					intent.putExtra("sex",list.get(position).list.get(itemPosition).sex);
					goOtherActivity(TeacherSelfAttendanceActivity.class,intent);
					
				}
			});
			return convertView;
		}

	}
	public class MyGridViewAdapter extends BaseAdapter{
		/**
		 * Holds the section's ArrayList itself, not a copy.
		 */
		ArrayList<TeacherMap> tList;
		public MyGridViewAdapter(ArrayList<TeacherMap> list){
			tList = list;
			mInflater = LayoutInflater.from(context);
		}
		/**
		 * Declared after the constructor but with no initializer, so the value assigned in the
		 * constructor stands.
		 */
		private LayoutInflater mInflater;
		@Override
		public int getCount() {
			return tList.size();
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
			protected ImageView head; 
			protected TextView name;
			protected TextView time;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// Grid cells are recycled through the tag, so every field below must be set on each
			// call, including the visibility of the time.
			if(convertView==null){
				holder=new ViewHolder();			
				convertView=mInflater.inflate(R.layout.gridview_teacher_attendance_detail_listview_item, null);
				holder.head = (ImageView)convertView.findViewById(R.id.gridview_teacher_attendance_detail_listview_item_headimg);
				holder.name = (TextView)convertView.findViewById(R.id.gridview_teacher_attendance_detail_listview_item_name);
				holder.time = (TextView)convertView.findViewById(R.id.gridview_teacher_attendance_detail_listview_item_time);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			// The head-image factory builds the image source from the entry's sex and headImg, and
			// Universal Image Loader loads it into the head view asynchronously.
			ImageLoader.getInstance().displayImage(HeadimgFactory.getHeadImg("teacher").getHeadImg(tList.get(position).sex, tList.get(position).headImg),holder.head,ImageLoaderOptions.getHeadImgOptions());
			holder.name.setText(tList.get(position).name);
			holder.time.setText(tList.get(position).attendanceTime);
			// the time is shown only for states 8 and 7
			if(tList.get(position).attendanceState == 8 || tList.get(position).attendanceState == 7)
				holder.time.setVisibility(View.VISIBLE);
			else 
				holder.time.setVisibility(View.GONE);
			
			return convertView;
		}
		
	}
	/**
	 * One labelled group: state is the section header text and list holds the teachers in it. Only
	 * groups with at least one teacher reach the adapter.
	 */
	protected class ListDataMap{
		public String state = "";
		public ArrayList<TeacherMap> list = new ArrayList<TeacherAttendanceDetailActivity.TeacherMap>();
	}
	/**
	 * One teacher entry parsed from an attendance array; attendanceState decides whether
	 * attendanceTime is shown.
	 */
	protected class TeacherMap{
		public int id;
		public String name;
		public String headImg;
		public String sex;
		public String attendanceTime;
		public int attendanceState;
	}
}
