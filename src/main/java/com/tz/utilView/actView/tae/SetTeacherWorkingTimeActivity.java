/*
 * Shows the working-time options returned by GetWrokTimeHttp as a checkable list and submits the
 * chosen one for the teacher whose id arrives in the "teacher_id" extra. onCreate sets up the
 * title bar, starts the fetch and fills list with TimeMap entries, which MyAdapter renders and
 * edits through their isCheck flags. Tapping the title bar's confirm area calls
 * setTeacherWorkTimeHttp, which reads those flags, sends the selected id and leaves the screen
 * once the server accepts it.
 */
package com.tz.utilView.actView.tae;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.GetWrokTimeHttp;
import com.tz.utilView.http.util.SetTeacherWorkTimeHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetTeacherWorkingTimeActivity extends BaseActivity {
	private String teacherId;
	private TextView titleView;
	private ListView listView;
	private RelativeLayout backLayout;
	private RelativeLayout nextLayout;
	/**
	 * Shared by three parts: the fetch callback appends to it, MyAdapter renders it and toggles
	 * isCheck, and setTeacherWorkTimeHttp reads the selection from it.
	 */
	private ArrayList<TimeMap> list;
	private MyAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_teacher_working_time);
		
		backLayout=(RelativeLayout)findViewById(R.id.title_exit_layout);
		nextLayout=(RelativeLayout)findViewById(R.id.title_next_layout);
		titleView = (TextView)findViewById(R.id.title_text);
		listView = (ListView)findViewById(R.id.activity_set_teacher_working_time_listview);
		TextView nextTView=(TextView)findViewById(R.id.title_next_text);
		ImageView nextImg =(ImageView)findViewById(R.id.title_next_image);
		
		teacherId = getIntent().getStringExtra("teacher_id");
		
		titleView.setText("老师上班时间");
		
		list = new ArrayList<SetTeacherWorkingTimeActivity.TimeMap>();
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		
		backLayout.setVisibility(View.VISIBLE);
		nextImg.setVisibility(View.GONE);
		nextTView.setVisibility(View.VISIBLE);
		nextTView.setText("确定");
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		nextLayout.setVisibility(View.VISIBLE);
		nextLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setTeacherWorkTimeHttp();
			}
		});
		// Row taps are handled by the listener each row installs in MyAdapter.getView, so this
		// list-level listener does nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		// Both callbacks below dismiss the inherited progressDialog, on success and on failure.
		progressDialog.show();
		GetWrokTimeHttp.getWrokTime(new GetWrokTimeHttp.IHttpListener() {
			
			@Override
			public void success(String result) {
				progressDialog.dismiss();
				try {
					// Only this constructor can throw JSONException here, when result is not a
					// JSON object; the empty catch then skips the refresh and the list stays
					// empty.
					JSONObject object = new JSONObject(result);
					JSONArray array = object.optJSONArray("attendanceTimes");
					// A missing attendanceTimes key gives a null array, so nothing is added.
					// Missing fields fall back to 0 for id and to an empty string for the text
					// fields.
					for (int i = 0; array != null && i < array.length(); i++) {
						TimeMap map = new TimeMap();
						map.id = array.optJSONObject(i).optInt("id");
						map.name = array.optJSONObject(i).optString("Name");
						map.officeHours = array.optJSONObject(i).optString("OfficeHours");
						list.add(map);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
				}
			}
			
			@Override
			public void fail(String result) {
				progressDialog.dismiss();
				showToast(result);
			}
		});
	}
	
	private void setTeacherWorkTimeHttp(){
		// -1 means nothing is selected. The loop keeps the id of the last checked entry, so if two
		// entries are checked the later one is sent. An entry whose own id is -1 would also read
		// as no selection.
		int officeHourId = -1;
		for(TimeMap map : list){
			if(map.isCheck)
			officeHourId = map.id;
		}
		if(officeHourId == -1){
			showToast("请选择上班时间");
		}else{
			progressDialog.show();
			SetTeacherWorkTimeHttp.setTeacherWorkTime(teacherId, officeHourId, new SetTeacherWorkTimeHttp.IHttpListener() {
				
				@Override
				public void success(String result) {
					progressDialog.dismiss();
					showToast("设置完成");
					// The screen closes only after the server confirms the change; on failure the
					// user stays here and can retry.
					onBackPressed();
				}
				
				@Override
				public void fail(String result) {
					progressDialog.dismiss();
					showToast(result);
				}
			});
		}
		
	}
	/**
	 * One working-time option; isCheck starts false and is the only field the UI changes.
	 */
	public class TimeMap{
		public int id;
		public String name;
		public String officeHours;
		public boolean isCheck;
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
			protected TextView time;
			protected CheckBox checkBox;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row instead of reusing convertView, so no listener from
			// an earlier position is left on it.
			ViewHolder holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.listview_set_teacher_work_time_item, null);

			holder.time = (TextView) convertView.findViewById(R.id.listview_set_teacher_work_time_item_time);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.listview_set_teacher_work_time_item_checkBox);
			convertView.setTag(holder);
			
			holder.time.setText(list.get(position).officeHours);
			// The checked state is set before the change listener is attached below, so binding
			// the row does not fire the listener and rewrite isCheck.
			holder.checkBox.setChecked(list.get(position).isCheck);	

			// clicking a row selects only that time
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					for(TimeMap map : list)
						map.isCheck = false;
					list.get(position).isCheck = true;
					adapter.notifyDataSetChanged();
			     }
			});

			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// A row tap clears every other entry, but toggling the box changes only this
					// entry. Unchecking clears this entry's selection, and checking leaves other
					// checked entries as they are.
					list.get(position).isCheck = isChecked;
					adapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

	}
}
