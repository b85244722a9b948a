/*
 * Lets a teacher pick parents of students in the teacher's own class and passes the chosen ids on
 * to the next screen. onCreate fills the rows with setListData, binds them in listViewSetAdapter
 * and wires the click handlers. The title-bar toggle and the adapter's item callback both keep num
 * and the title text in step with the checked rows. The send button runs setMsg, which builds a
 * bracketed id list from the checked parents, the sender and every known teacher, and passes it
 * with num as extras to PhotoTextActivity.
 */
package com.tz.utilView.actView.ntc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.NotificationIssuedClassAdapter;
import com.tz.utilView.db.util.ContactsParentsInfo;
import com.tz.utilView.db.util.ContactsTeacherInfo;
import com.tz.utilView.util.NotificationIssuedClassMap;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class SendClassNotificationActivity extends BaseActivity{
	private RelativeLayout exitLayout;
	private TextView titleText;
	private ListView listView;
	private ArrayList<NotificationIssuedClassMap> list;
	private NotificationIssuedClassAdapter adapter;
	private Context context;
	private Button sendBtn;
	private RelativeLayout nextLayout;
	private ImageView nextImg;
	private TextView nextText;
	/**
	 * Count of checked rows, shown in the title and sent as the Num extra. It counts rows, not
	 * unique parent ids: select-all sets it to the list size, and the item callback recounts it.
	 */
	private int num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_issued_class_activity);
		context = this;
		listView = (ListView) findViewById(R.id.notification_issued_class_listview);
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		sendBtn = (Button) findViewById(R.id.notification_issued_class_btn);
		nextImg = (ImageView) findViewById(R.id.title_next_image);
		// The right slot of the title bar shows text instead of the image, and that text works as
		// the select-all/cancel toggle.
		nextImg.setVisibility(View.GONE);
		nextText = (TextView) findViewById(R.id.title_next_text);
		nextText.setVisibility(View.VISIBLE);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		nextLayout.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.title_text);
		list = new ArrayList<NotificationIssuedClassMap>();
		// Rows are loaded before listViewSetAdapter binds this same list, so they are in place
		// when the adapter is first set.
		setListData();
		titleText.setText("发班级通知");
		nextText.setText("全选");
		listViewSetAdapter();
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
			// The current label decides the action. Select-all checks every row and shows the
			// count, and cancel clears every row; any other label only refreshes the list.
			String text = 	nextText.getText().toString();
			if(text.equals("全选")){
				for (NotificationIssuedClassMap map : list) {
					map.setIsCheck(true);
				}
				// Every row is now checked, so the count is the list size; for example, 30 rows
				// give "已选择30人".
				num = list.size();
				titleText.setText("已选择"+num+"人");
				nextText.setText("取消");
			}else if(text.equals("取消")){
				for (NotificationIssuedClassMap map : list) {
					map.setIsCheck(false);
				}
				adapter.notifyDataSetChanged();
				titleText.setText("发班级通知");
				nextText.setText("全选");
			}
			adapter.notifyDataSetChanged();
			}
		});
		
	}
	
	/**
	 * Builds a space-separated id string, then turns it into a bracketed comma list. For example,
	 * parents 12 and 34, sender 5 and teacher 7 give "[12,34,5,7]". An id is appended only if the
	 * text built so far does not already contain it as a whole id.
	 */
	private void setMsg() {
		String receiverIds = "";
		for (NotificationIssuedClassMap map : list) {
			if(map.getIsCheck()&&!(receiverIds+" ").contains(" "+map.getId()+" ")){
				receiverIds = receiverIds +" "+ map.getId();
			}
		}
		// The trim drops the leading space left by the first append, so an empty result means no
		// row was checked.
		receiverIds = receiverIds.trim();
		if(receiverIds.length()==0){
			Toast.makeText(getApplicationContext(), "请选择手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		// After the trim the string has no outer spaces, so both ends are padded to let the
		// whole-id match also find the first and last id.
		if(!(" "+receiverIds+" ").contains(" "+userInfo.UserId+" "))
			receiverIds = receiverIds + " " + userInfo.UserId;
		// The sender and teacher ids are added only after the empty check, so they never let an
		// empty selection pass.
		ArrayList<ContactsTeacherInfo> teacherlist = UserData.getInstance().getTeachers();
		for (ContactsTeacherInfo contactsTeacherInfo : teacherlist) {
			if((" "+receiverIds+" ").contains(" "+contactsTeacherInfo.teacherId+" "))
				continue;
			receiverIds = receiverIds + " " + contactsTeacherInfo.teacherId;
		}
		receiverIds = receiverIds.replaceAll(" ", ",");
		receiverIds = "["+receiverIds+"]";
		Intent intent = new Intent();
		intent.putExtra("noticeType", "班级通知");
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
	private void listViewSetAdapter() {
		// The callback ignores its isCheck argument and recounts every row, so num stays correct
		// whichever row changed.
		adapter = new NotificationIssuedClassAdapter(context, list,new NotificationIssuedClassAdapter.IItemOnClickListener() {
			@Override
			public void onClick(boolean isCheck) {
				//计算个数
				num=0;
				for (NotificationIssuedClassMap map : list) {
					if(map.getIsCheck()){
						num++;
					}
				}
				if(num==0)
					titleText.setText("发班级通知");
				else
					titleText.setText("已选择"+num+"人");
			}
		});
		listView.setAdapter(adapter);
	}
	protected void setListData() {
		// This local list shadows the field; rows reach the field through this.list.
		ArrayList<ContactsParentsInfo>	list  = new ArrayList<ContactsParentsInfo>();
		list.addAll(ContactsParentsInfo.readContent());
		for (ContactsParentsInfo contactsParentsInfo : list) {
			// Only parents whose student is in the teacher's class become rows, and each row
			// starts unchecked.
			if(contactsParentsInfo.studentClassId == userInfo.TeacherClassId){
				NotificationIssuedClassMap map = new NotificationIssuedClassMap();
				map.setName(contactsParentsInfo.studentName);
				map.setIsCheck(false);
				map.setParents(contactsParentsInfo.parentsLinkStudent);
				map.setPhoneNum(contactsParentsInfo.parentsPhone);
				// The row id is the parent's id as text. A parent with two students in the class
				// gives two rows with the same id, which setMsg sends once.
				map.setId(contactsParentsInfo.parentsId+"");
				this.list.add(map);
			}
		}
	}
}
