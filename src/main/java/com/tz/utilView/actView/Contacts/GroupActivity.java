/*
 * Lists the groups kept in the local GroupInfo store and lets the user open, create, rename or
 * delete them. initData rebuilds groupList from the store in onCreate and again in onResume. A tap
 * opens StartPrivateTalkingActivity with the group's name and id. A long press shows
 * DelGroupPopWindow, which hands the stored position back to onDelGroup or changeName. Renaming
 * and deleting call the server first and change the local store only on success. Creating asks for
 * a name and then hands over to CreatGroupActivity. UserData flags gate the create button, the pop
 * window and each action.
 */
package com.tz.utilView.actView.Contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.tz.utilView.db.util.GroupInfo;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.dialog.MyTextViewDialog;
import com.tz.utilView.dialog.popupwindow.DelGroupPopWindow;
import com.tz.utilView.http.util.ChangeGroupNameHttp;
import com.tz.utilView.http.util.DelGroupHttp;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class GroupActivity extends BaseActivity implements
		DelGroupPopWindow.IitemClickListener {
	private TextView titleText;
	private RelativeLayout titleNextLayout, titleExitLayout;
	private ListView listView;
	private GroupAdapter adapter;
	private DelGroupPopWindow delGroupPopWindow;
	/**
	 * Row positions, pop-window positions and the request methods all index this list. initData
	 * replaces its contents wholesale.
	 */
	private ArrayList<GroupInfo> groupList = new ArrayList<GroupInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_activity);
		listView = (ListView) findViewById(R.id.group_list);
		titleText = (TextView) findViewById(R.id.title_text);

		titleNextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		titleExitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		ImageView titleNextImage = (ImageView) findViewById(R.id.title_next_image);
		TextView titleNextText = (TextView) findViewById(R.id.title_next_text);
		
		delGroupPopWindow = new DelGroupPopWindow(this);
		delGroupPopWindow.setListener(this);
		titleText.setText("群组");
		
		
		titleNextText.setText("新建群");
		titleNextText.setVisibility(View.VISIBLE);
		titleNextImage.setVisibility(View.GONE);

		// The adapter must exist before initData, because initData calls notifyDataSetChanged on
		// it.
		adapter = new GroupAdapter();
		listView.setAdapter(adapter);
		
		titleExitLayout.setVisibility(View.VISIBLE);
		if(UserData.getInstance().isAllowCreatGroup()){
			titleNextLayout.setVisibility(View.VISIBLE);
		}else{
			titleNextLayout.setVisibility(View.GONE);
		}
		
		initData();
		titleExitLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				intent.putExtra("conv_title", groupList.get(position).groupName);
				intent.putExtra("targetId", groupList.get(position).groupId);
				goOtherActivity(StartPrivateTalkingActivity.class, intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {			
				// The window opens if either permission is held. Each action then checks its own
				// flag again, so a user with only rename rights gets a toast on delete.
				if(UserData.getInstance().isAllowChangeNameGroup()||UserData.getInstance().isAllowDelGroup()){
					// The position is stored in the pop window so that onDelGroup and changeName
					// receive it back.
					delGroupPopWindow.setPosition(position);
					delGroupPopWindow.showAtLocation((View) findViewById(R.id.group_activity_layout),
							Gravity.BOTTOM, 0, 0);					
				}				
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
		titleNextLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				creatGroupDialog();			
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// read again when the screen comes back, e.g. from CreatGroupActivity with a new group
		initData();
	}

	/**
	 * The list is cleared and refilled from the store, so deleted or renamed groups show up after
	 * the adapter is notified.
	 */
	private synchronized void initData() {
		groupList.clear();
		groupList.addAll(GroupInfo.read());
		adapter.notifyDataSetChanged();
	}

	protected void delGroup(int position) {
		progressDialog.show();	
		// The id is captured when the request starts, and the success callback deletes by that id
		// rather than by position.
		final String groupId = groupList.get(position).groupId;
		DelGroupHttp.delGroup(context, groupId, new DelGroupHttp.IDelGroupHttpListener() {

			@Override
			public void fail(String erroMsg) {
				progressDialog.dismiss();
				showToast(erroMsg);
			}

			@Override
			public void success(String msg) {
				progressDialog.dismiss();
				// The local record goes away only after the server succeeds. On failure the store
				// is left unchanged.
				GroupInfo.delete(groupId);
				initData();
			}
		});
	}

	protected void changeGroupName(final String name, int position) {
		progressDialog.show();
		// On success the record is replaced through a delete followed by an insert. For example,
		// id "88" named "A" becomes id "88" named "B", with the same creator.
		final GroupInfo group = groupList.get(position);
		ChangeGroupNameHttp.getInstance().setDate(group.groupId, name, new ChangeGroupNameHttp.IHttpListener() {

			@Override
			public void success(String result) {
				progressDialog.dismiss();
				GroupInfo.delete(group.groupId);
				GroupInfo info = new GroupInfo();
				info.groupId = group.groupId;
				info.groupName = name;
				info.createUserid = group.createUserid;
				GroupInfo.insert(info);
				initData();
			}

			@Override
			public void fail(String msg) {
				progressDialog.dismiss();
				showToast(msg);
			}
		});
	}

	/**
	 * getItem returns null and getItemId returns 0, so the click handlers read groupList by
	 * position.
	 */
	private class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return groupList.size();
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
			ViewHolder holder = new ViewHolder();
			// A new row is inflated on every call. The holder is set as its tag but is not read
			// back here.
			convertView = LayoutInflater.from(GroupActivity.this).inflate(R.layout.group_listview_item,
					null);
			holder.groupName = (TextView) convertView
					.findViewById(R.id.group_listview_item_textview);
			holder.img = (ImageView) convertView
					.findViewById(R.id.group_listview_item_img);
			convertView.setTag(holder);
			holder.groupName.setText(groupList.get(position).groupName);
			return convertView;
		}

	}

	private class ViewHolder {
		private TextView groupName;
		private ImageView img;
	}

	@Override
	public void onDelGroup(int position) {
		// A delete from the pop window always goes through delGroupDialog, which checks permission
		// and asks for confirmation.
		delGroupDialog(position);
		
	}

	@Override
	public void changeName(final int position) {	
		if(!UserData.getInstance().isAllowChangeNameGroup()){
			showToast("没有修改权限");
		}else{
			new MyTextViewDialog(context, "新群名称", new MyTextViewDialog.Dialogcallback() {

				@Override
				public void ok(String text) {
					// An empty name shows a toast and sends no request.
					if (TextUtils.isEmpty(text)) {
						showToast("请输入新群名称");
					} else {
						changeGroupName(text, position);
					}
				}

				@Override
				public void cancel() {
				}
			}).show();
		}
		
	}
	/**
	 * Only the dialog's ok button calls delGroup. Cancelling does nothing.
	 */
	protected void delGroupDialog(final int position) {	
		if(!UserData.getInstance().isAllowDelGroup()){
			showToast("没有权限");
			
		}else{
			new MyDialog(context, "提示", "是否删除该群？", new MyDialog.Dialogcallback() {

				@Override
				public void ok() {
					delGroup(position);		
				}

				@Override
				public void cancel() {
				}
			}).show();
		}
	
	}
	/**
	 * Only groupName is put in the intent, with no groupId, so CreatGroupActivity takes its create
	 * path. The new group appears here once onResume reloads the store.
	 */
	protected void creatGroupDialog() {
		new MyTextViewDialog(context, "新群名称", new MyTextViewDialog.Dialogcallback() {

			@Override
			public void ok(String text) {
				if (TextUtils.isEmpty(text)) {
					showToast("请输入新群名称");
				} else {
					Intent intent = new Intent();
					intent.putExtra("groupName", text);
					goOtherActivity(CreatGroupActivity.class, intent);
				}
			}

			@Override
			public void cancel() {
			}
		}).show();
	}


}
