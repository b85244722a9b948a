/*
 * Lists teachers grouped by working hours and opens a detail screen for the tapped teacher.
 * onResume clears the shared list and refetches through GetTeacherWrokTimeHttp each time the
 * screen comes to the front, so returning from the detail or setting screens reloads it. Each
 * reply group is flattened into one TeacherMap per teacher, carrying the group's working-time
 * string and group size, and the result is sorted with TeacherAttendanceTimeComparator. MyAdapter
 * draws every row, showing the time header only on the first row of each working-time value.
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
import com.tz.utilView.http.util.GetTeacherWrokTimeHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.TeacherAttendanceTimeComparator;
import com.obrotia.huanling.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherWorkingTimeActivity extends BaseActivity
{

	private RelativeLayout backLayout;
	private TextView titleView;
	private ListView listView;

	private MyAdapter adapter;
	private ArrayList<TeacherMap> list;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_working_time);
		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleView = (TextView) findViewById(R.id.title_text);
		listView = (ListView) findViewById(R.id.activity_teacher_working_time_listview);

		titleView.setText("老师上班时间");
		list = new ArrayList<TeacherWorkingTimeActivity.TeacherMap>();
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		backLayout.setVisibility(View.VISIBLE);

		backLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		// These extras keys must match the ones TeacherWorkingTimeDetailActivity reads. teacher_id
		// is passed as a String, taken from optString, and is read there with getStringExtra.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				Intent intent = new Intent();
				intent.putExtra("teacher_name", list.get(position).teacherName);
				intent.putExtra("head_url", list.get(position).headUrl);
				intent.putExtra("card_num", list.get(position).cardNum);
				intent.putExtra("class_name", list.get(position).calssName);
				intent.putExtra("work_time", list.get(position).workTime);
				intent.putExtra("sex", list.get(position).sex);
				intent.putExtra("teacher_id", list.get(position).teacherId);
				goOtherActivity(TeacherWorkingTimeDetailActivity.class, intent);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Clearing and notifying before the request keeps getCount equal to list.size() and hides
		// stale rows while the new data loads.
		list.clear();
		adapter.notifyDataSetChanged();
		progressDialog.show();
		GetTeacherWrokTimeHttp.getTeacherWrokTime(new GetTeacherWrokTimeHttp.IHttpListener()
		{

			@Override
			public void success(String message)
			{
				progressDialog.dismiss();
				try
				{
					JSONObject object = new JSONObject(message);
					JSONArray array = object.optJSONArray("AttendanceTimeInfo");
					for (int i = 0; array != null && i < array.length(); i++)
					{
						String workTime = array.optJSONObject(i).optString("OfficeHours");
						JSONArray list1 = array.optJSONObject(i).optJSONArray(
								"TeacherInfos");
						for (int j = 0; list1 != null && j < list1.length(); j++)
						{
							TeacherMap tMap = new TeacherMap();
							// num is the size of the group's TeacherInfos array, so each teacher
							// in a three-teacher group shows "3人".
							tMap.num = list1.length();
							tMap.workTime = workTime;
							tMap.calssName = list1.optJSONObject(j).optString("ClassName");
							tMap.teacherName = list1.optJSONObject(j).optString("Name");
							tMap.teacherId = list1.optJSONObject(j).optString("id");
							tMap.headUrl = list1.optJSONObject(j).optString("HeadImg");
							tMap.cardNum = list1.optJSONObject(j).optString("CardInfo");
							tMap.sex = list1.optJSONObject(j).optString("Sex");
							list.add(tMap);
						}
					}
				} catch (JSONException e)
				{
				}
				// Sorting runs after parsing, even after a JSONException, and the header logic in
				// getView depends on the order that results.
				Collections.sort(list, new TeacherAttendanceTimeComparator());
				adapter.notifyDataSetChanged();

			}

			@Override
			public void fail(String message)
			{
				progressDialog.dismiss();
				showToast(message);
			}
		});
	}

	public class MyAdapter extends BaseAdapter
	{

		private LayoutInflater mInflater;

		public MyAdapter()
		{
			mInflater = LayoutInflater.from(TeacherWorkingTimeActivity.this.context);
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_teacher_work_time_item,
					null);
			holder.headImg = (ImageView) convertView
					.findViewById(R.id.listview_teacher_work_time_item_work_head_img);
			holder.time = (TextView) convertView
					.findViewById(R.id.listview_teacher_work_time_item_work_time);
			holder.num = (TextView) convertView
					.findViewById(R.id.listview_teacher_work_time_item_work_num);
			holder.name = (TextView) convertView
					.findViewById(R.id.listview_teacher_work_time_item_work_name);
			holder.timeLayout = (RelativeLayout) convertView
					.findViewById(R.id.listview_teacher_work_time_item_layout);
			convertView.setTag(holder);

			holder.time.setText(list.get(position).workTime);
			holder.name.setText(list.get(position).teacherName);
			ImageLoader.getInstance().displayImage(
					HeadimgFactory.getHeadImg("teacher").getHeadImg(
							list.get(position).sex, list.get(position).headUrl),
					holder.headImg, ImageLoaderOptions.getHeadImgOptions());
			holder.num.setText(list.get(position).num + "人");

			// Show the time header only on the first item of each work-time group
			String section = getSectionForPosition(position);
			// The header shows only where position equals the first index holding the same
			// workTime. For example, workTimes [A, A, B] give headers at 0 and 2 and hide the one
			// at 1. If equal workTimes were not adjacent, every later occurrence would stay
			// hidden.
			if (position == getPositionForSection(section))
			{
				holder.timeLayout.setVisibility(View.VISIBLE);
			} else
			{
				holder.timeLayout.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * A linear scan for every bound row. It returns -1 only when no row matches, which cannot
		 * happen for a section taken from list itself.
		 */
		public int getPositionForSection(String section)
		{
			for (int i = 0; i < getCount(); i++)
			{
				if (list.get(i).workTime.equals(section))
				{
					return i;
				}
			}

			return -1;
		}

		public String getSectionForPosition(int position)
		{
			return list.get(position).workTime;
		}

		class ViewHolder
		{
			protected ImageView headImg;
			protected TextView time, num, name;
			protected RelativeLayout timeLayout;
		}

	}

	/**
	 * One teacher row. workTime and num are copied from the enclosing group, and the other fields
	 * are copied from the teacher's own JSON object.
	 */
	public class TeacherMap
	{
		public String workTime, calssName, teacherName, headUrl, cardNum, sex,
				teacherId;
		public int num;
	}
}
