/*
 * Loads the organization's classes from the server into a list and, when a row is tapped, opens a
 * different screen for that class depending on the goWhere extra. onCreate reads the extras, binds
 * the list to MyAdapter over dataList, falls back to the logged-in user's OrganizationId, and then
 * calls getClassList. The request callback parses the response, records the video type, rebuilds
 * dataList and refreshes the adapter. The click handler and the adapter both index dataList by
 * list position, so a row and its data always line up.
 */
package com.tz.utilView.actView;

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

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.Book.ContactBookStudentsActivity;
import com.tz.utilView.actView.Book.ContactBookTeacherStudentsActivity;
import com.tz.utilView.actView.ica.StudentIssuingCardActivity;
import com.tz.utilView.actView.ica.TeacherIssuingCardActivity;
import com.tz.utilView.actView.mor.EZRealPlayActivity;
import com.tz.utilView.actView.mor.VideoSurveillancePlayActivity;
import com.tz.utilView.actView.sde.ClassScheduleActivity;
import com.tz.utilView.db.util.ClassNameInfo;
import com.tz.utilView.http.util.GetClassNameListHttp;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassListActivity extends BaseActivity {
	private RelativeLayout backLayout;
	private TextView titleView;
	private ListView listView;
	private MyAdapter adapter;
	private ArrayList<ClassNameInfo> dataList;
	/**
	 * Sent as the second argument of the class-list request; it stays 0 unless goWhere is 1001,
	 * when it becomes 1.
	 */
	private int type = 0;
	private String OrganizationId;
	/**
	 * Picks where a row tap leads: 1001, 1003, 1004 and 1008 are handled, and any other value
	 * makes a tap do nothing.
	 */
	private int goWhere = 0;
	/**
	 * Stays 0 until a response arrives, so a tap made before then uses the surveillance player.
	 */
	private int videoType = 0;//1 用 EZ 播放，其余用视频监控播放
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goWhere = getIntent().getIntExtra("goWhere", 0);
		setContentView(R.layout.activity_class_list);
		OrganizationId = getIntent().getStringExtra("OrganizationId");
		backLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
		titleView = (TextView)findViewById(R.id.title_text);
		listView = (ListView)findViewById(R.id.activity_class_list_listview);
		titleView.setText("班级列表");
		Tools.setTextViewBold(titleView);
		dataList = new ArrayList<ClassNameInfo>();
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		backLayout.setVisibility(View.VISIBLE);
		// This is set before getClassList runs at the end of onCreate, so the request already
		// carries the adjusted type.
		if(goWhere == 1001){
			type = 1;
		}
		// A null or empty extra falls back to the current user's id converted to a string, and
		// that value is used both for the request and for every outgoing intent.
		if(TextUtils.isEmpty(OrganizationId)){
			OrganizationId = String.valueOf(UserData.getInstance().getUserInfo().OrganizationId);
		}
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView,	View view, int position, long id) {
				Intent mIntent = new Intent();
				// The position indexes dataList directly; for goWhere 1008, position 0 is the
				// synthetic entry added in getClassList.
				mIntent.putExtra("class_id", dataList.get(position).id);
				mIntent.putExtra("class_name", dataList.get(position).className);
				mIntent.putExtra("OrganizationId", OrganizationId);
				switch (goWhere) {
				case 1001:
					if(videoType == 1){
						goOtherActivity(EZRealPlayActivity.class, mIntent);
					}else if(videoType == 2 || videoType == 3){
						goOtherActivity(VideoSurveillancePlayActivity.class, mIntent);
					}else{
						goOtherActivity(VideoSurveillancePlayActivity.class, mIntent);
					}
					break;
				case 1003:
					goOtherActivity(ClassScheduleActivity.class, mIntent);
					break;
				case 1004:
					String classId = dataList.get(position).id;
					// The user's TeacherClassId is compared as a string with the tapped class id,
					// and the teacher view opens on a match or when isContaceBook is true.
					if(String.valueOf(UserData.getInstance().getUserInfo().TeacherClassId).equals(classId) || UserData.getInstance().isContaceBook()){
						goOtherActivity(ContactBookTeacherStudentsActivity.class, mIntent);
					}else{
						goOtherActivity(ContactBookStudentsActivity.class, mIntent);
					}
					break;
				case 1008:
					// An id of "0" marks the extra entry that getClassList adds first for goWhere
					// 1008.
					if(dataList.get(position).id.equals("0")){
						goOtherActivity(TeacherIssuingCardActivity.class, mIntent);
					}else{
						goOtherActivity(StudentIssuingCardActivity.class, mIntent);
					}
					break;
				default:
					break;
				}
			}
		});
		getClassList();
	}
	private void getClassList(){
		// The dialog is dismissed in both the success and the failure callback.
		progressDialog.show();

		GetClassNameListHttp.getClassList(OrganizationId, type, new GetClassNameListHttp.IGetClassListHttpListener() {

			@Override
			public void getClassListHttpSuccess(String result) {
				progressDialog.dismiss();
				ArrayList<ClassNameInfo> data = new ArrayList<ClassNameInfo>();
				try {
					JSONObject mJsonObject = new JSONObject(result);
					JSONArray mArray = mJsonObject.optJSONArray("ClassSimpleResponses");
					// optInt gives 0 when VideoType is missing, which falls to the surveillance
					// player branch.
					videoType = mJsonObject.optInt("VideoType");
					// The null check means a missing array yields an empty list instead of an
					// exception.
					for (int i = 0; mArray != null && i < mArray.length(); i++) {
						ClassNameInfo info = new ClassNameInfo();
						info.id = mArray.optJSONObject(i).optString("Id");
						info.className = mArray.optJSONObject(i).optString("Name");
						// Each parsed class is also passed to ClassNameInfo.insert as well as
						// being added to the list.
						ClassNameInfo.insert(info);
						data.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Clearing first replaces the old rows, so a reload does not duplicate them.
				dataList.clear();
				// The extra entry is added before the server data so it sits at position 0; for
				// example, three returned classes give four rows.
				if(goWhere == 1008){
					ClassNameInfo info = new ClassNameInfo();
					info.id = "0";
					info.className = "全体老师";
					dataList.add(info);
				}
				dataList.addAll(data);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void getClassListHttpFail(String failMsg) {
				progressDialog.dismiss();
				showToast(failMsg);
			}
		});
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;


		protected int[] iconArray = new int[]{
				R.drawable.listview_chasses_schedule_activity_item_class_icon07,
				R.drawable.listview_chasses_schedule_activity_item_class_icon01,
				R.drawable.listview_chasses_schedule_activity_item_class_icon02,
				R.drawable.listview_chasses_schedule_activity_item_class_icon03,
				R.drawable.listview_chasses_schedule_activity_item_class_icon04,
				R.drawable.listview_chasses_schedule_activity_item_class_icon05,
				R.drawable.listview_chasses_schedule_activity_item_class_icon06
		};
		public MyAdapter() {
			mInflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		class ViewHolder {
			protected TextView classNameTextView;
			protected ImageView iconImageView;
		}
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {

			ViewHolder mViewHolder = new ViewHolder();
			// A new row view is inflated on every call, and it replaces the view passed in as
			// arg1.
			arg1 = mInflater.inflate(R.layout.listview_contact_book_activity_item, null);
			mViewHolder.classNameTextView = (TextView) arg1.findViewById(R.id.listview_contact_book_activity_item_class_name);
			mViewHolder.iconImageView = (ImageView) arg1.findViewById(R.id.listview_contact_book_activity_item_class_icon);
			mViewHolder.classNameTextView.setText(dataList.get(arg0).className);
			// Icons cycle by position; with seven icons, position 8 uses index 1.
			mViewHolder.iconImageView.setImageResource(iconArray[arg0 % iconArray.length]);
			return arg1;
		}
	}
}
