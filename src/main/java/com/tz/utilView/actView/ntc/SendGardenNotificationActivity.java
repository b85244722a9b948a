/*
 * Lets the user pick recipients grouped by class and passes their ids on to the next screen.
 * onCreate fills classList and hands it, with treeList, to the adapter, which has this activity as
 * its IChooseListener. In treeList, rows whose state is 2 take a plain check flag and the other
 * rows take an all-checked flag. classList holds each member's check flag, user id and class name.
 * choose rebuilds the all-checked flags from classList and recounts num. The title-bar toggle
 * checks or clears both lists, and setMsg sends the checked ids, the sender and the teachers on as
 * a bracketed list.
 */
package com.tz.utilView.actView.ntc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.SendGardenNotificationAdapter;
import com.tz.utilView.db.util.ContactsTeacherInfo;
import com.tz.utilView.util.SendGardenNoticeInfo;
import com.tz.utilView.util.SendGardenNotificationTreeMap;
import com.tz.utilView.util.SetSendGardenNotificationMap;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class SendGardenNotificationActivity extends BaseActivity implements SendGardenNotificationAdapter.IChooseListener{
	private RelativeLayout exitLayout;
	private RelativeLayout nextLayout;
	private TextView nextText;
	private TextView titleText;
	private ImageView nextImgView;
	private ListView listView;
	private Button sendBtn;
	private Context context;
	private SendGardenNotificationAdapter adapter;
	private ArrayList<SendGardenNotificationTreeMap> treeList;
	private ArrayList<SendGardenNoticeInfo> classList;
	/**
	 * Number of checked classList entries, shown in the title and sent as the Num extra; entries
	 * that share a userId each count.
	 */
	private int num = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_garden_notification_activity);
		context = this;
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		nextText = (TextView) findViewById(R.id.title_next_text);
		titleText = (TextView) findViewById(R.id.title_text);
		nextImgView = (ImageView) findViewById(R.id.title_next_image);
		listView = (ListView) findViewById(R.id.send_graden_notifion_listview);
		sendBtn = (Button) findViewById(R.id.send_graden_notifion_btn);
		treeList = new ArrayList<SendGardenNotificationTreeMap>();
		classList = new ArrayList<SendGardenNoticeInfo>();
		// classList is filled first, so it already holds its data when it is passed to
		// setParentListData along with treeList.
		SetSendGardenNotificationMap.setParentData(classList);
		SetSendGardenNotificationMap.setParentListData(classList, treeList);
		adapter = new SendGardenNotificationAdapter(context, treeList, classList);
		adapter.setListener(this);
		nextText.setText("全选");
		titleText.setText("");
		nextImgView.setVisibility(View.GONE);
		nextText.setVisibility(View.VISIBLE);
		nextLayout.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter);
		
		exitLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setMsg();
			}
		});
		nextLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String string = nextText.getText().toString();
				// Select-all sets both kinds of tree row and every classList entry, because the
				// adapter draws from both lists and the count comes only from classList.
				if(string.equals("全选")){
					//标题默认值全部设置为被选中
					for (SendGardenNotificationTreeMap map : treeList) {
						if (map.getState() == 1) {
							map.setIdAllCheck(true);
						}
						if (map.getState() == 2) {
							map.setIsCheck(true);
						}
					}
					
					//孩子默认值全部设置为被选中
					for (SendGardenNoticeInfo map : classList) {
						map.isCheck = true;
					}
					// After select-all, getCheckNum equals classList.size(); for example, 40
					// members give "已选中40人".
					num = getCheckNum();
					titleText.setText("已选中"+num+"人");
					nextText.setText("取消");
				}else if(string.equals("取消")){
					for (SendGardenNotificationTreeMap map : treeList) {
						if (map.getState() == 1) {
							map.setIdAllCheck(false);
						}
						if (map.getState() == 2) {
							map.setIsCheck(false);
						}
					}
					//孩子全部取消选中
					for (SendGardenNoticeInfo map : classList) {
						map.isCheck = false;
					}
					num = getCheckNum();
					titleText.setText("发班级通知");
					nextText.setText("全选");
				}
				// One refresh serves both branches; a label other than the two known ones only
				// redraws the list.
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void setMsg() {
		String receiverIds = "";
		for (SendGardenNoticeInfo map : classList) {
			// receiverIds keeps a leading space until the trim below, so appending one space is
			// enough to match even the first id as a whole id.
			if(map.isCheck && !(receiverIds + " ").contains(" " + String.valueOf(map.userId) + " ")){
				receiverIds = receiverIds +" "+ map.userId;
			}
		}
		
		// The string is empty only when no entry was checked, because each append adds a space and
		// an id.
		if(TextUtils.isEmpty(receiverIds)){
			Toast.makeText(getApplicationContext(), "请选择手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		
		//老师列表 
		if(!(receiverIds + " ").contains(" " + userInfo.UserId + " "))
			receiverIds = receiverIds + " " + userInfo.UserId;
		// Every teacher from UserData is appended unless the id is already present; this comes
		// after the empty check, so it never lets an empty selection pass.
		ArrayList<ContactsTeacherInfo> teacherlist = UserData.getInstance().getTeachers();
		for (ContactsTeacherInfo contactsTeacherInfo : teacherlist) {
			if((receiverIds + " ").contains(" " + String.valueOf(contactsTeacherInfo.teacherId) + " "))
				continue;
			receiverIds = receiverIds + " " + contactsTeacherInfo.teacherId;
		}
		// The leading space is trimmed before spaces become commas; for example, " 8 9 5" ends as
		// "[8,9,5]".
		receiverIds = receiverIds.trim();
		receiverIds = receiverIds.replaceAll(" ", ",");
		receiverIds = "["+receiverIds+"]";
		Intent intent = new Intent();
		intent.putExtra("noticeType", "");
		intent.putExtra("phoneNum", receiverIds);
		intent.putExtra("Num", String.valueOf(num));
		goOtherActivity(PhotoTextActivity.class, intent);
		onBackPressed();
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
	 * Counts checked classList entries only; tree rows add nothing.
	 */
	protected int getCheckNum() {
		int count = 0;
		for (SendGardenNoticeInfo map : classList) {
			if(map.isCheck){
				count++;
			}
		}
		return count;
	}
	@Override
	public void choose() {
		for (SendGardenNotificationTreeMap map : treeList) {
			if (map.getState() == 2) {
				continue;
			}
			boolean tempIsAllCheck = true;//每个班级人员全选时 标题为选中
			for (SendGardenNoticeInfo classInfo : classList) {
				if(map.getClassName().equals(classInfo.className)&&!classInfo.isCheck){
					tempIsAllCheck = false;
					break;
				}
			}
			map.setIdAllCheck(tempIsAllCheck);
		}
		adapter.notifyDataSetChanged();
		//计算个数
		num = getCheckNum();
		// A zero count restores the plain title instead of showing a count of zero.
		if(num==0)
			titleText.setText("发班级通知");
		else
			titleText.setText("已选中"+num+"人");
	}
}
