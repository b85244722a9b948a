/*
 * Lets the user pick people and either creates a new group with them or adds them to an existing
 * group, depending on whether a groupId extra was passed. onCreate loads teacher and parent
 * records and fills the tree lists through SetSendGardenNotificationMap. The adapter then shows
 * studentTreeList and classList. Each selection change, whether from the adapter's choose callback
 * or from the "sendGardenNotification" event message, recounts the checked entries of classList
 * into the title. The title's text button turns the checked entries into one comma-separated
 * "userId:name" string and sends it to CreateGroupHttp or AddGroupPeopleHttp. After a successful
 * request the screen closes.
 */
package com.tz.utilView.actView.Contacts;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.SendGardenNotificationAdapter;
import com.tz.utilView.db.util.ContactsParentsInfo;
import com.tz.utilView.db.util.ContactsTeacherInfo;
import com.tz.utilView.db.util.GroupInfo;
import com.tz.utilView.http.util.AddGroupPeopleHttp;
import com.tz.utilView.http.util.CreateGroupHttp;
import com.tz.utilView.util.EventBusMaps.EventBusMap;
import com.tz.utilView.util.SendGardenNoticeInfo;
import com.tz.utilView.util.SendGardenNotificationTeachersTreeMap;
import com.tz.utilView.util.SendGardenNotificationTreeMap;
import com.tz.utilView.util.SetSendGardenNotificationMap;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatGroupActivity extends BaseActivity implements SendGardenNotificationAdapter.IChooseListener{
	private Context context;
	private TextView titleTextView;
	private RelativeLayout titleNextLayout,exitLayout;
	private ListView listView;
	private SendGardenNotificationAdapter parentAdapter;
	/**
	 * groupName always comes from the intent. A null or empty groupId selects the create path, and
	 * any other value selects the add-to-group path.
	 */
	private String groupName,groupId;
	private ArrayList<ContactsTeacherInfo> teacherList;
	private ArrayList<ContactsParentsInfo> parentsList;
	private ArrayList<SendGardenNotificationTeachersTreeMap> teacherTreeList;
	private ArrayList<SendGardenNotificationTreeMap> studentTreeList;
	/**
	 * Entries carry isCheck, name and userId. Both getCheckNum and the submit loop read isCheck,
	 * so this list is the single source of what is selected.
	 */
	private ArrayList<SendGardenNoticeInfo> classList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creat_group_activity);
		groupName= getIntent().getStringExtra("groupName");
		groupId=  getIntent().getStringExtra("groupId");
		context=this;
		
		exitLayout=(RelativeLayout) findViewById(R.id.title_exit_layout);
		titleTextView=(TextView) findViewById(R.id.title_text);
		titleNextLayout=(RelativeLayout) findViewById(R.id.title_next_layout);
		listView=(ListView) findViewById(R.id.creat_group_listview);
		
		teacherList=new ArrayList<ContactsTeacherInfo>();
		parentsList=new ArrayList<ContactsParentsInfo>();
		teacherTreeList=new ArrayList<SendGardenNotificationTeachersTreeMap>();
		studentTreeList=new ArrayList<SendGardenNotificationTreeMap>();
		classList=new ArrayList<SendGardenNoticeInfo>();
		
		// teacherList has to be filled before setListData, because setTeacherListData reads it.
		teacherList.addAll(ContactsTeacherInfo.readContent());
		parentsList.addAll(ContactsParentsInfo.readContent());

		
		titleNextLayout.setVisibility(View.VISIBLE);

		TextView titleNextText = (TextView) findViewById(R.id.title_next_text);
		titleNextText.setText("完成");
		titleNextText.setVisibility(View.VISIBLE);
		ImageView titleNextImage = (ImageView) findViewById(R.id.title_next_image);
		titleNextImage.setVisibility(View.GONE);
		// The title starts at zero selected and is only updated afterwards, by choose or by the
		// event message.
		setTitletext(0);
		// setListData runs before the adapter is built so that the adapter receives lists that are
		// already filled.
		setListData();
		parentAdapter = new SendGardenNotificationAdapter(context,studentTreeList,classList);
		parentAdapter.setListener(this);
		listView.setAdapter(parentAdapter);
		parentAdapter.notifyDataSetChanged();	
		
		exitLayout.setVisibility(View.VISIBLE);
		exitLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleNextLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is shown first. The empty-selection return, both success callbacks
				// and both fail callbacks dismiss it again.
				progressDialog.show();
				ArrayList<String> notificationlsit = new ArrayList<String>();		
				for(SendGardenNoticeInfo infoUtil :classList){
					// Unchecked entries and entries with an empty name are skipped. Spaces are
					// stripped from names because the de-duplication below uses a space as its
					// separator.
					if(infoUtil.isCheck&&!TextUtils.isEmpty(infoUtil.name)){
						infoUtil.name = infoUtil.name.replace(" ", "");
						infoUtil.name = infoUtil.name.trim();
						notificationlsit.add(infoUtil.userId+":"+infoUtil.name);
					}		
				}
				if(notificationlsit.isEmpty()){
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "请选择人员", Toast.LENGTH_SHORT).show();
					return ;
				}
				// members are joined as "userId:name" separated by commas
				String memberIdName="";
				// An entry already present as a whole member is skipped, so a member chosen
				// twice is sent once.
				for(String str :notificationlsit){
					if((memberIdName+" ").contains(" "+str+" "))
						continue;
					memberIdName+=" "+str;
				}
				// Example: the entries "12:A", "15:B", "12:A" build " 12:A 15:B". Trimming and
				// replacing spaces gives "12:A,15:B".
				memberIdName=memberIdName.trim();
				memberIdName=memberIdName.replaceAll(" ", ",");
				// TextUtils.isEmpty treats a null groupId the same as an empty one.
				if(TextUtils.isEmpty(groupId)){
					CreateGroupHttp.createGroup(context, memberIdName, groupName,
							new CreateGroupHttp.ICreateGroupHttpListener() {
								
								@Override
								public void success(String t) {
									progressDialog.dismiss();
									try {
										// optString yields "" for a missing key, so the stored
										// GroupInfo takes whatever the response holds.
										JSONObject obj=new JSONObject(t);
										GroupInfo info=new GroupInfo();
										info.groupName=obj.optString("GroupName");
										info.groupId=obj.optString("GroupId");
										info.createUserid=userInfo.UserId;
										GroupInfo.insert(info);
										// The screen closes only when parsing succeeds. A parse
										// error leaves it open and shows a toast.
										finish();							
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(context, "数据解析错误", Toast.LENGTH_SHORT).show();
									}
									
								}
								
								@Override
								public void fail(String error) {
									progressDialog.dismiss();
									Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
								}
							});
				}else{
					// On success the add path changes no local GroupInfo record; it only closes
					// the screen.
					AddGroupPeopleHttp.addGroupPeople(context, memberIdName, groupId, groupName,
							new AddGroupPeopleHttp.IAddGroupPeopleHttpListener() {
								
								@Override
								public void success(String t) {
									progressDialog.dismiss();	
									finish();								
								}
								
								@Override
								public void fail(String error) {
									progressDialog.dismiss();
									Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
								}
							});
				}
				
				
			
			}
		});
	}

	/**
	 * Only the exact message "sendGardenNotification" refreshes the count, because askString is
	 * empty. Every other message is ignored.
	 */
	public void onEventMainThread(EventBusMap map) {
		String askString = "";
		String messageString = map.getMsg();

		if (messageString.equals(askString+"sendGardenNotification")) {
			setTitletext(getCheckNum());
		}
	}

	@Override
	public void onDestroy() {	
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * Counts the checked entries of classList, so 3 checked out of 5 returns 3.
	 */
	protected int getCheckNum() {
		int checknum = 0;
		for (SendGardenNoticeInfo info : classList) {
			if (info.isCheck) {
				checknum++;
			}
		}
		return checknum;
	}

	/**
	 * The third call reads classList, so it must follow setParentData, which fills that list.
	 */
	protected void setListData() {
		//保存老师列表对应Map
		SetSendGardenNotificationMap.setTeacherListData(teacherList,
				teacherTreeList);	
		//保存班级列表对应Map
		SetSendGardenNotificationMap.setParentData(classList);	
		// 保存对应班级选中学生
		SetSendGardenNotificationMap.setParentListData(classList, studentTreeList);
	}
	private void setTitletext(int checkNum) {
		titleTextView.setText("已选择" + "      " + checkNum);
	}

	@Override
	public void choose() {
		setTitletext(getCheckNum());
	}
}
