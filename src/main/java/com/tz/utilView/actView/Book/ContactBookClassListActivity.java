/*
 * Shows the classes of one organization as a list and opens a class's contact book when a row is
 * tapped. onCreate wires the views and starts getClassList, which requests the classes for the
 * organization id taken from the launching intent. The success callback parses the JSON reply and
 * refills the shared dataList in place before notifying MyAdapter. MyAdapter and the click handler
 * both index into that same list by position. The click handler picks the target screen from the
 * signed-in user's data.
 */
package com.tz.utilView.actView.Book;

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

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.ClassNameInfo;
import com.tz.utilView.http.util.GetClassNameListHttp;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactBookClassListActivity extends  BaseActivity{
	
	private RelativeLayout backLayout;
	private TextView titleView;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Backing list read by MyAdapter and the click handler. It is only cleared and refilled, never
	 * reassigned, so the adapter always sees the same object.
	 */
	private ArrayList<ClassNameInfo> dataList;
	/**
	 * Read from the "OrganizationId" extra and passed unchanged to the class list request;
	 * getStringExtra gives null when the extra is absent.
	 */
	private String OrganizationId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_book_classes);
		OrganizationId=getIntent().getStringExtra("OrganizationId");
		backLayout=(RelativeLayout) findViewById(R.id.title_exit_layout);
		titleView=(TextView)findViewById(R.id.title_text);
		listView=(ListView)findViewById(R.id.activity_contact_book_classes_listview);
		titleView.setText("联系册");
		Tools.setTextViewBold(titleView);
		dataList=new ArrayList<ClassNameInfo>();
		adapter=new MyAdapter();
		listView.setAdapter(adapter);
		backLayout.setVisibility(View.VISIBLE);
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
				// TeacherClassId is turned into a String so it can be compared with the string id
				// parsed from JSON. A match, or the isContaceBook flag, opens the teacher view;
				// any other class opens the student view. Both receive the same class_id and
				// class_name extras.
				if(String.valueOf(UserData.getInstance().getUserInfo().TeacherClassId).equals(dataList.get(position).id)||UserData.getInstance().isContaceBook()){
					Intent intent=new Intent();
					intent.putExtra("class_id", dataList.get(position).id);
					intent.putExtra("class_name", dataList.get(position).className);
					goOtherActivity(ContactBookTeacherStudentsActivity.class, intent);
				}else{
					Intent intent=new Intent();
					intent.putExtra("class_id", dataList.get(position).id);
					intent.putExtra("class_name", dataList.get(position).className);
					goOtherActivity(ContactBookStudentsActivity.class, intent);
				}
				
				
			}
		});
		
		getClassList();
	}
	
	
	
	private void getClassList() {
		// The dialog is shown before the request, and both callbacks dismiss it.
		progressDialog.show();
		GetClassNameListHttp.getClassList(OrganizationId, 0, new GetClassNameListHttp.IGetClassListHttpListener() {
			
			@Override
			public void getClassListHttpSuccess(String data) {
				progressDialog.dismiss();
                // This local list shadows the field. It is filled completely before the field's
                // contents are swapped, so the adapter never sees a half-parsed list.
                ArrayList<ClassNameInfo> dataList=new ArrayList<ClassNameInfo>();
                
				try {
					JSONObject jsonObject=new JSONObject(data);
					JSONArray classArray=jsonObject.optJSONArray("ClassSimpleResponses");
					// The null check in the loop condition turns a missing "ClassSimpleResponses"
					// array into an empty result. The field is still cleared below, so the list on
					// screen empties.
					for(int i=0;classArray!=null&&i<classArray.length();i++)
					{   
						ClassNameInfo info=new ClassNameInfo();
						info.id=classArray.optJSONObject(i).optString("Id");
						info.className=classArray.optJSONObject(i).optString("Name");
						// Each parsed class is also stored through ClassNameInfo.insert before it
						// is added for display.
						ClassNameInfo.insert(info);
						dataList.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The qualified this is needed because the local dataList hides the field. If
				// parsing throws midway, the entries read so far are still shown.
				ContactBookClassListActivity.this.dataList.clear();
				ContactBookClassListActivity.this.dataList.addAll(dataList);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void getClassListHttpFail(String mes) {
				progressDialog.dismiss();
				showToast(mes);
			}
		});
		
	}



	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		class ViewHolder {
			protected TextView classNameTextView;
			protected ImageView iconImageView;
		}
		
		private LayoutInflater mInflater = LayoutInflater.from(ContactBookClassListActivity.this
				.getApplicationContext());

		@Override
		public Object getItem(int position) {
			// Returns no item; callers read rows straight from dataList by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_contact_book_activity_item, null);
			holder.classNameTextView = (TextView) convertView.findViewById(R.id.listview_contact_book_activity_item_class_name);
			holder.iconImageView=(ImageView)convertView.findViewById(R.id.listview_contact_book_activity_item_class_icon);
			holder.classNameTextView.setText(dataList.get(position).className);
            // The modulo cycles the seven icons by row. Row 0 gets icon07, row 1 gets icon01, and
            // row 7 wraps back to icon07.
            holder.iconImageView.setImageResource(iconArray[position%7]);
			return convertView;
		}
		protected int[] iconArray={
		    	    R.drawable.listview_chasses_schedule_activity_item_class_icon07,
			    	R.drawable.listview_chasses_schedule_activity_item_class_icon01,
			    	R.drawable.listview_chasses_schedule_activity_item_class_icon02,
			    	R.drawable.listview_chasses_schedule_activity_item_class_icon03,
			    	R.drawable.listview_chasses_schedule_activity_item_class_icon04,
			    	R.drawable.listview_chasses_schedule_activity_item_class_icon05,
			    	R.drawable.listview_chasses_schedule_activity_item_class_icon06,
		    
		    };
	}

}
