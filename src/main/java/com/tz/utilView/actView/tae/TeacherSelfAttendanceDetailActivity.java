/*
 * Shows a teacher's own clock-in records for one month as a list of days, each holding a grid of
 * photo entries. onCreate reads teacher_id (default 0), month and sex from the launching Intent,
 * sets up the title bar and an empty adapter, then calls getAttendanceHttp once. The success
 * callback parses the JSON reply into ListDataMap rows, each owning a list of TeacherMap entries,
 * appends them to the shared list and notifies MyAdapter. MyAdapter then builds one
 * MyGridViewAdapter per day, and tapping a grid cell opens its photo in ImagePagerActivity when
 * the URL starts with "http".
 */
package com.tz.utilView.actView.tae;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.ImagePagerActivity;
import com.tz.utilView.http.util.GetTeacherSelfAttendanceDetailHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.MyGridView;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherSelfAttendanceDetailActivity extends BaseActivity
{

	private RelativeLayout backLayout;
	private TextView titleView;
	private ListView listView;
	private MyAdapter adapter;
	private ArrayList<ListDataMap> list;

	private int teacherId;
	private String month, sex;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_self_attendance_detail);
		teacherId = getIntent().getIntExtra("teacher_id", 0);
		month = getIntent().getStringExtra("month");
		sex = getIntent().getStringExtra("sex");
		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleView = (TextView) findViewById(R.id.title_text);
		listView = (ListView) findViewById(R.id.activity_teacher_self_attendance_detail_listview);

		titleView.setText("打卡记录");
		backLayout.setVisibility(View.VISIBLE);
		// list and adapter must exist before getAttendanceHttp runs, because its callback appends
		// to list and notifies adapter; until the reply arrives getCount returns 0 and the screen
		// is empty.
		list = new ArrayList<ListDataMap>();
		adapter = new MyAdapter();
		listView.setAdapter(adapter);

		backLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		getAttendanceHttp();
	}

	// 获取考勤详情
	private void getAttendanceHttp()
	{
		// The dialog is dismissed in both success and fail, so either outcome of the request
		// closes it.
		progressDialog.show();
		GetTeacherSelfAttendanceDetailHttp.getTeacherSelfAttendanceDetail(month,
				teacherId, new GetTeacherSelfAttendanceDetailHttp.IHttpListener()
				{

					@Override
					public void success(String message)
					{
						progressDialog.dismiss();
						try
						{
							JSONObject object = new JSONObject(message);
							// optJSONArray returns null when the key is missing, and the loop
							// guard then ends at once, so a reply without "AttendancePhotos" adds
							// no rows; a day without "PhotoList" still adds a row with an empty
							// grid.
							JSONArray array = object.optJSONArray("AttendancePhotos");
							for (int i = 0; array != null && i < array.length(); i++)
							{
								ListDataMap map = new ListDataMap();
								map.day = array.optJSONObject(i).optString("day");
								JSONArray list1 = array.optJSONObject(i).optJSONArray(
										"PhotoList");
								for (int j = 0; list1 != null && j < list1.length(); j++)
								{
									TeacherMap tMap = new TeacherMap();
									tMap.imgUrl = list1.optJSONObject(j).optString("Photo");
									tMap.state = list1.optJSONObject(j).optInt("state");
									tMap.time = list1.optJSONObject(j).optString("Time");
									map.list.add(tMap);
								}
								// Rows are only appended here, never cleared, so a second call
								// would add to what list already holds; in this class it runs
								// once, from onCreate.
								list.add(map);
							}
						} catch (JSONException e)
						{
						}
						// This runs after the catch, so if a JSONException stops parsing partway,
						// the days parsed before it are still shown.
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

	/**
	 * Outer list adapter with one row per day: the day text plus a grid of that day's entries.
	 */
	public class MyAdapter extends BaseAdapter
	{

		private LayoutInflater mInflater;

		public MyAdapter()
		{
			mInflater = LayoutInflater.from(TeacherSelfAttendanceDetailActivity.this.context);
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
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Each call inflates a fresh row and ignores convertView, so every bind also creates a
			// new MyGridViewAdapter for that day.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_teacher_self_attendance_detail,
					null);
			holder.gridView = (MyGridView) convertView
					.findViewById(R.id.listview_teacher_self_attendance_detail_gridview);
			holder.textView = (TextView) convertView
					.findViewById(R.id.listview_teacher_self_attendance_detail_text);
			convertView.setTag(holder);

			holder.textView.setText(list.get(position).day);
			MyGridViewAdapter gridAdapter = new MyGridViewAdapter(list.get(position).list);
			holder.gridView.setAdapter(gridAdapter);
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position1,
						long id)
				{
					// position is the outer day index, captured as final, and position1 is the
					// cell inside that day's grid. A cell whose imgUrl is empty, which the grid
					// draws as the asset placeholder, or does not start with "http" does nothing
					// when tapped.
					if (list.get(position).list.get(position1).imgUrl.startsWith("http"))
					{
						Intent intent = new Intent();
						intent.putExtra("image_url",
								list.get(position).list.get(position1).imgUrl);
						goOtherActivity(ImagePagerActivity.class, intent);
					}
				}
			});
			return convertView;
		}

		class ViewHolder
		{
			protected MyGridView gridView;
			protected TextView textView;
		}

	}

	/**
	 * Grid adapter over one day's TeacherMap list; unlike MyAdapter it reuses convertView and gets
	 * its views back from the ViewHolder tag.
	 */
	public class MyGridViewAdapter extends BaseAdapter
	{

		private LayoutInflater mInflater;
		ArrayList<TeacherMap> tList;

		public MyGridViewAdapter(ArrayList<TeacherMap> list)
		{
			tList = list;
			mInflater = LayoutInflater.from(TeacherSelfAttendanceDetailActivity.this.context);
		}

		@Override
		public int getCount()
		{
			return tList.size();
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
			ViewHolder holder;
			if (null == convertView)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.gridview_teacher_self_attendance_detail_listview_item,
						null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.gridview_teacher_self_attendance_detail_listview_item_img);
				holder.time = (TextView) convertView
						.findViewById(R.id.gridview_teacher_self_attendance_detail_listview_item_time);
				holder.description = (TextView) convertView
						.findViewById(R.id.gridview_teacher_self_attendance_detail_listview_item_description);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			String imgUrl = tList.get(position).imgUrl;
			if (TextUtils.isEmpty(imgUrl))
			{
				imgUrl = "assets://buqian_icon.png";
			}
			ImageLoader.getInstance().displayImage(imgUrl, holder.img,
					ImageLoaderOptions.getHeadImgOptions());
			holder.time.setText(tList.get(position).time);
			String description = "";
			// Maps the entry's state code to a label. Codes 2 and 4 give an empty label, and -1 or
			// any code not listed falls to the default label. A reply without "state" parses as 0
			// through optInt and so shows the first label.
			switch (tList.get(position).state)
			{
				case 0:
					description = "缺勤";
					break;
				case 1:
					description = "后台补签";
					break;
				case 2:
				case 4:
					description = "";
					break;
				case 3:
					description = "App补签入";
					break;
				case 5:
					description = "请假";
					break;
				case 6:
					description = "App补签离";
					break;
				case 7:
					description = "迟到";
					break;
				case 8:
					description = "早退";
					break;
				case -1:
				default:
					description = "考勤";
					break;
			}
			holder.description.setText(description);
			return convertView;
		}

		class ViewHolder
		{
			protected TextView time;
			protected TextView description;
			protected ImageView img;
		}

	}

	/**
	 * One day of records: the day text from the reply and its photo entries in reply order.
	 */
	protected class ListDataMap
	{
		public String day = "";
		public ArrayList<TeacherMap> list = new ArrayList<TeacherMap>();
	}

	/**
	 * One photo entry: image URL, time text and state code as parsed in getAttendanceHttp.
	 */
	protected class TeacherMap
	{
		public String imgUrl, time;
		public int id, state;
	}
}
