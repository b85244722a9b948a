/*
 * Shows the members of one group, taken from the local GroupPeopleInfo records, and returns the
 * user's pick to the calling screen. Tapping a member finishes with RESULT_FIRST_USER+30 and that
 * member's userId and UserName. Tapping the "all" row finishes with RESULT_FIRST_USER+31 and atall
 * set to true, and that row is visible only when UserData allows it. The list is filtered once in
 * onCreate and is never reloaded.
 */
package com.tz.utilView.actView.Contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.GroupPeopleInfo;
import com.tz.utilView.util.ImageView.XCRoundRectImageView;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class FindGroupPeopleActivity extends BaseActivity {
	private TextView titleText;
	private RelativeLayout exitLayout;
	private ListView listView;
	private GroupPeopleAdapter adapter;
	/**
	 * The id arrives as a long but is compared as a string against the stored groupId. A stored
	 * "0012" therefore does not match 12.
	 */
	private Long mGroupId;
	private LinearLayout allTextLayout;
	private ArrayList<GroupPeopleInfo> peopleList = new ArrayList<GroupPeopleInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_group_people);
		listView=(ListView) findViewById(R.id.activity_find_group_people__list);
		titleText=(TextView) findViewById(R.id.title_text);
		exitLayout=(RelativeLayout) findViewById(R.id.title_exit_layout);
		allTextLayout=(LinearLayout) findViewById(R.id.activity_find_group_people_all);
		exitLayout.setVisibility(View.VISIBLE);
		titleText.setText("群成员");
		
		// A missing extra gives 0, which only matches records whose groupId is "0".
		mGroupId=getIntent().getLongExtra("groupId", 0);
		for (GroupPeopleInfo info : GroupPeopleInfo.read()) {
			if (info.groupId.equals(String.valueOf(mGroupId))) {
				peopleList.add(info);
			}
		}
		adapter=new GroupPeopleAdapter();
		listView.setAdapter(adapter);
		exitLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					// arg2 is the row position. Rows follow the order of peopleList, so the
					// position indexes it directly.
					Intent intent=new Intent();
					intent.putExtra("userId", peopleList.get(arg2).userId);
					intent.putExtra("UserName", peopleList.get(arg2).UserName);
					// RESULT_FIRST_USER+30 marks a single pick, with the person's userId and
					// UserName. The caller tells the two outcomes apart by the result code.
					setResult(Activity.RESULT_FIRST_USER+30,intent);
					finish();
				
			}
			
		});
		// The row's listener is set in both cases, but a GONE view cannot be tapped.
		if(UserData.getInstance().isFindAllPeople()){
			allTextLayout.setVisibility(View.VISIBLE);
		}else{
			allTextLayout.setVisibility(View.GONE);
		}
		allTextLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("atall", true);
				setResult(Activity.RESULT_FIRST_USER+31,intent);
				finish();
			}
		});
	}
	/**
	 * getItem returns null and getItemId returns 0, so callers use peopleList by position instead
	 * of going through the adapter.
	 */
	private class GroupPeopleAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return peopleList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call, and only the name is set on it.
			ViewHolder holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.group_people_listview_item,
					null);
			 holder.groupName=(TextView) convertView.findViewById(R.id.group_people_listview_item_textview);
			 holder.img=(XCRoundRectImageView) convertView.findViewById(R.id.group_people_listview_item_img);
			 holder.groupName.setText(peopleList.get(position).UserName);
			return convertView;
		}
		
	}
	/**
	 * The holder only groups the row's views within getView and is not kept on the row.
	 */
	private class ViewHolder{
	 private TextView groupName;
	 private XCRoundRectImageView img;
 }
}
