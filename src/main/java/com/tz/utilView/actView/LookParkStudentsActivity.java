/*
 * Lists sign-up records. onCreate requests them from GLanceListResponseHttp, turns each element of
 * the Glances array into a StudentsMap added to dataList, and tells MyAdapter to redraw. MyAdapter
 * reads dataList by position and binds each record into a recycled row through ViewHolder. Tapping
 * the father or mother line there places a call to that number.
 */
package com.tz.utilView.actView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.GLanceListResponseHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookParkStudentsActivity extends BaseActivity {
	
	private RelativeLayout backLayout;
	private TextView titleView;
	private ListView listView;
	private RelativeLayout nextLayout;
	private ImageView nextImg;
	
	private Context context;
	private MyAdapter myAdapter;
	/**
	 * Filled only by the success callback and never cleared here; each successful reply adds its
	 * records to the end.
	 */
	private ArrayList<StudentsMap> dataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.look_park_students_activity);
		
		myAdapter = new MyAdapter();
		
		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleView = (TextView) findViewById(R.id.title_text);
		listView = (ListView) findViewById(R.id.look_park_students_activity_list);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		nextImg = (ImageView) findViewById(R.id.title_next_image);
		nextImg.setImageResource(R.drawable.title_more_icon);
		
		titleView.setText("报名记录");
		// Created before setAdapter below, because the ListView can call getCount, which reads
		// this list, as soon as the adapter is set.
		dataList = new ArrayList<StudentsMap>();
		Tools.setTextViewBold(titleView);
		backLayout.setVisibility(View.VISIBLE);
		listView.setAdapter(myAdapter);
		
		// 返回
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
				
			}
		});
		
		nextLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		GLanceListResponseHttp.gLanceListResponse(new GLanceListResponseHttp.IGLanceListResponseHttpListener() {
			
			@Override
			public void success(String result) {
				try {
					JSONObject  jsonObject = new JSONObject(result);
					JSONArray glances = jsonObject.optJSONArray("Glances");
					// A reply without a Glances array leaves the list empty and skips the redraw.
					if (glances == null) {
						return;
					}
					
					for (int i = 0; i < glances.length(); i++) {
						StudentsMap map = new StudentsMap();
						map.id = glances.optJSONObject(i).optString("Id");
						map.Name = glances.optJSONObject(i).optString("Name");
						map.Sex = glances.optJSONObject(i).optInt("Sex");
						map.Birthday = glances.optJSONObject(i).optString("Birthday");
						// The MotherContact and FatherContact values go into fields named
						// MotherContent and FatherContent, and the adapter dials these.
						map.MotherContent = glances.optJSONObject(i).optString("MotherContact");
						map.FatherContent = glances.optJSONObject(i).optString("FatherContact");
						map.Owner = glances.optJSONObject(i).optString("Owner");
						map.Address = glances.optJSONObject(i).optString("Address");
						map.Follow = glances.optJSONObject(i).optString("Follow");
						map.Referee = glances.optJSONObject(i).optString("Referee");
						map.SeeDate = glances.optJSONObject(i).optString("SeeDate");
						dataList.add(map);
					}
					// One redraw after the whole array is parsed, not one per record.
					myAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			
			@Override
			public void fail(String err) {
				Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * One sign-up record: fields hold the JSON strings as received, except Sex, an int turned into
	 * a label in getView.
	 */
	public class StudentsMap {
		public String id;
		public String Name;
		public int Sex;
		public String Birthday;
		public String MotherContent;
		public String FatherContent;
		public String Owner;
		public String Address;
		public String Follow;
		public String Referee;
		public String SeeDate;
	}
	
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Returns null; getView reads records from dataList by position instead.
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means there is no row to reuse, so one is inflated and its views
			// are cached in a ViewHolder tag. Recycled rows reuse that holder and are fully
			// rebound below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.glance_list_response_listview_item, null);
				holder.ownerTextView = (TextView) convertView.findViewById(R.id.glance_list_response_listview_item_owner);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.glance_list_response_listview_item_name);
				holder.timeTextView = (TextView) convertView.findViewById(R.id.glance_list_response_listview_item_time);
				holder.sexTextView = (TextView) convertView.findViewById(R.id.glance_list_response_listview_item_sex);
				holder.brithdayTextView = (TextView) convertView.findViewById(R.id.glance_list_response_listview_item_brithday);
				holder.fTelTextView = (TextView) convertView.findViewById(R.id.glance_list_response_listview_item_father);
				holder.mTelTextView = (TextView) convertView.findViewById(R.id.glance_list_response_listview_item_mother);
				holder.addressTextView = (TextView) convertView.findViewById(R.id.glance_list_response_listview_item_address);
				holder.recommenderTextView = (TextView) convertView.findViewById(R.id.glance_list_response_listview_item_recommender);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			String sex = "";
			// Sex 2 shows 男 and 4 shows 女; any other value leaves the label empty.
			if (dataList.get(position).Sex == 2) {
				sex = "男";
			} else if (dataList.get(position).Sex == 4){
				sex = "女";
			}
			
			String time = dataList.get(position).SeeDate;
			// Values longer than 11 characters keep their first 10, so a 19-character value
			// becomes 10 characters. One of exactly 11 is kept whole.
			if (time.length() > 11) {
				time = time.substring(0, 10);
			}
			
			String brithday = dataList.get(position).Birthday;
			if (brithday.length() > 11) {
				brithday = brithday.substring(0, 10);
			}
			holder.nameTextView.setText("姓名："+dataList.get(position).Name);
			holder.timeTextView.setText("报名日期："+time);
			holder.sexTextView.setText("性别："+sex);
			holder.brithdayTextView.setText("出生日期："+brithday);
			holder.fTelTextView.setText("爸爸："+dataList.get(position).FatherContent);
			holder.mTelTextView.setText("妈妈："+dataList.get(position).MotherContent);
			holder.addressTextView.setText("住址："+dataList.get(position).Address);
			holder.recommenderTextView.setText("推荐人："+dataList.get(position).Referee);
			holder.ownerTextView.setText("二维码归属人："+dataList.get(position).Owner);
			
			// Listeners are set again on every bind because rows are recycled; each one captures
			// this call's position so it reads the record now shown.
			holder.fTelTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (TextUtils.isEmpty(dataList.get(position).FatherContent)) {
						return;
					}
					// ACTION_CALL dials at once instead of opening the dialer; an empty number has
					// already returned above.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+dataList.get(position).FatherContent));
					startActivity(intent);
				}
			});
			
			holder.mTelTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(dataList.get(position).MotherContent)) {
						return;
					}
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+dataList.get(position).MotherContent));
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Caches a row's text views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView nameTextView;
		private TextView fTelTextView;
		private TextView mTelTextView;
		private TextView ownerTextView;
		private TextView sexTextView;
		private TextView brithdayTextView;
		private TextView addressTextView;
		private TextView timeTextView;
		private TextView recommenderTextView;
	}
}
