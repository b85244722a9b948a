/*
 * Pulls pages of leave records from AskForLeaveListHttp into dateList and shows them through
 * MyAdapter in a pull-to-refresh list. The isSelf flag is shared state: it is sent with each
 * request, decides whether rows show the requester's name, and decides which screen a tap opens.
 * For that reason every place that changes it also reloads from page 1. pageIndex is likewise
 * shared between the refresh gestures, the tab clicks, onResume and the response callbacks, which
 * use it to choose between replacing and appending. The user's role and UserData choose the
 * starting mode and whether the two tabs appear.
 */
package com.tz.utilView.actView.tlf;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.TeacherLeaveRecordAndApprovalInfo;
import com.tz.utilView.http.util.AskForLeaveListHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * Lists leave requests in two modes chosen by isSelf. True lists the user's own records; false
 * lists requests to approve. Tapping an item opens the details or the approval screen to match the
 * mode.
 */
public class TeacherLeaveRecordActivity extends BaseActivity {

	private RelativeLayout recordLayout,approvalLayout,exitLayout,nextLayout;
	private LinearLayout recordApprovalLayout;
	private TextView recordTextView,approvalTextView,titleText;
	private View recordLine,approvalLine;
	/**
	 * Wrapper that adds the pull gestures; listView is the inner ListView it wraps, which holds
	 * the adapter.
	 */
	private PullToRefreshListView refreshLlistView;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Backing list for MyAdapter. Only the callbacks in getListHttp change it, and each change is
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<TeacherLeaveRecordAndApprovalInfo> dateList;
	
	private boolean isSelf = true;		//true：请假记录；false：请假审批
	private int pageIndex = 1;	//页数
	private int pageSize = 100;	//页面条数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_leave_record);
		
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		recordApprovalLayout = (LinearLayout) findViewById(R.id.activity_teacher_leave_record_approval_layout);
		recordLayout = (RelativeLayout) findViewById(R.id.activity_teacher_leave_record_layout);
		recordTextView = (TextView) findViewById(R.id.activity_teacher_leave_record_textview);
		recordLine = findViewById(R.id.activity_teacher_leave_record_line_view);
		approvalLayout = (RelativeLayout) findViewById(R.id.activity_teacher_leave_approval_layout);
		approvalTextView = (TextView) findViewById(R.id.activity_teacher_leave_approval_textview);
		approvalLine = findViewById(R.id.activity_teacher_leave_approval_line_view);
		
		refreshLlistView = (PullToRefreshListView) findViewById(R.id.activity_teacher_leave_record_listview);
		TextView nextText = (TextView) findViewById(R.id.title_next_text);
		ImageView nextImage = (ImageView) findViewById(R.id.title_next_image);
		// BOTH enables pull down and pull up, which the OnRefreshListener2 below maps to reload
		// and next page.
		refreshLlistView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshLlistView.getRefreshableView();
		dateList = new ArrayList<TeacherLeaveRecordAndApprovalInfo>();
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		
		nextText.setText("请假");
		// Swaps the right title slot from its icon to a text button that opens the new-request
		// screen.
		nextImage.setVisibility(View.GONE);
		nextText.setVisibility(View.VISIBLE);
		nextLayout.setVisibility(View.VISIBLE);
		
		titleText = (TextView) findViewById(R.id.title_text);
		
		// userInfo comes from BaseActivity. Role "1" gets the approval list only, with the tab bar
		// hidden so isSelf cannot be switched back. Other roles with approval rights start in
		// approval mode with both tabs; the rest see only their own records.
		if(userInfo.Role.equals("1")){
			isSelf = false;
			recordApprovalLayout.setVisibility(View.GONE);
			titleText.setText("请假审批");
		}else{
			if (UserData.getInstance().isAllowApprovalTeacherLeave()) {
				recordApprovalLayout.setVisibility(View.VISIBLE);
				titleText.setText("请假/审批记录");
				isSelf = false;
			}else{
				titleText.setText("请假记录");
				recordApprovalLayout.setVisibility(View.GONE);
				isSelf = true;
			}
		}
		exitLayout.setVisibility(View.VISIBLE);
		exitLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		nextLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				goOtherActivity(TeacherLeaveActivity.class);
			}
		});
		
		refreshLlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes the success callback clear dateList before adding, so a
				// pull down replaces the list.
				pageIndex = 1;
				getListHttp();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced before the request so the callback sees a page above 1 and appends; if
				// the request fails, fail steps it back.
				pageIndex++;
				getListHttp();
			}
		});
		
		refreshLlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its refresh header as position 0, so position 1
				// is dateList index 0. Taps on the header are ignored.
				int index = position - 1;
				if(index < 0){
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("askId", dateList.get(index).AskID);
				// The value of isSelf at tap time chooses the screen; both tab handlers reload
				// right after changing it, so rows and mode stay matched.
				if(! isSelf){
					//审批
					goOtherActivity(TeacherLeaveApprovalActivity.class, intent);
				}else{
					//记录
					goOtherActivity(TeacherLeaveDetailsActivity.class, intent);
				}
			}
		});
		
		recordLayout.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View v) {
				// Set before the request, because getListHttp sends isSelf and the rows read it
				// when drawn.
				isSelf = true;
				// Grays both tabs first; only the chosen one is then turned blue.
				setTextViewColer();
				recordTextView.setTextColor(getResources().getColor(R.color.button_blue));
				recordLine.setBackgroundColor(getResources().getColor(R.color.button_blue));
				
				pageIndex = 1;
				// Dismissed by either callback of getListHttp.
				progressDialog.show();
				getListHttp();
			}
		});
		
		approvalLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				isSelf = false;
				setTextViewColer();
				approvalTextView.setTextColor(getResources().getColor(R.color.button_blue));
				approvalLine.setBackgroundColor(getResources().getColor(R.color.button_blue));
				
				pageIndex = 1;
				progressDialog.show();
				getListHttp();
			}
		});
	}

	/**
	 * This also runs right after onCreate, so it performs the first load. Returning from the
	 * approval or leave screen reloads the list with the current mode from page 1.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		pageIndex = 1;
		progressDialog.show();
		getListHttp();
	}

	/**
	 * Resets both tabs to gray; callers recolor the selected tab afterwards.
	 */
	private void setTextViewColer(){
		recordTextView.setTextColor(getResources().getColor(R.color.text_gray));
		recordLine.setBackgroundColor(getResources().getColor(R.color.text_gray));
		approvalTextView.setTextColor(getResources().getColor(R.color.text_gray));
		approvalLine.setBackgroundColor(getResources().getColor(R.color.text_gray));
	}
	/**
	 * Requests page pageIndex of pageSize rows in the current mode. The callbacks read pageIndex
	 * when the response arrives, not the value that was sent.
	 */
	private void getListHttp() {
		AskForLeaveListHttp.getInstance().setDate(pageIndex, pageSize, isSelf, 
				new AskForLeaveListHttp.IHttpListener() {
			
			@Override
			public void success(ArrayList<TeacherLeaveRecordAndApprovalInfo> list) {
				progressDialog.dismiss();
				// Ends the refresh animation in both callbacks, whichever gesture or tap started
				// the request.
				refreshLlistView.onRefreshComplete();
				// Page 1 replaces the list, and later pages are added after what is shown.
				// Example: a pull down sets 1 and clears, then a pull up fetches page 2 and
				// appends it.
				if (pageIndex == 1) {
					dateList.clear();
				}
				dateList.addAll(list);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void fail(String errMsg) {
				// Undoes the pull-up increment so the next pull up asks for the same page again.
				// For example, a failed page 3 leaves pageIndex at 2, and the next pull up
				// requests 3 again. Page 1 is never lowered.
				if (pageIndex > 1) {
					pageIndex--;
				}
				progressDialog.dismiss();
				refreshLlistView.onRefreshComplete();
				showToast(errMsg);
			}
		});
	}
	/**
	 * Draws the rows of dateList. getItem returns null, so the click handler reads dateList
	 * directly.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater
				.from(getApplicationContext());
	
		@Override
		public int getCount() {
			return dateList.size();
		}
	
		@Override
		public Object getItem(int position) {
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			// The row index doubles as its id.
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	
			// Each call inflates a new row and fills a fresh holder; the convertView passed in is
			// not reused.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_teacher_leave_item,
					null);
			holder.headImg = (ImageView) convertView.findViewById(R.id.listview_teacher_leave_item_name_head);
			holder.name = (TextView) convertView.findViewById(R.id.listview_teacher_leave_item_name);
			holder.days = (TextView) convertView.findViewById(R.id.listview_teacher_leave_item_day);
			holder.time = (TextView) convertView.findViewById(R.id.listview_teacher_leave_item_time);
			holder.type = (TextView) convertView.findViewById(R.id.listview_teacher_leave_item_type);
			holder.approvalState = (TextView) convertView.findViewById(R.id.listview_teacher_leave_item_approval_state);
			
			// The requester's name is shown only when isSelf is false and hidden in own-record
			// mode.
			if(! isSelf){
				holder.name.setVisibility(View.VISIBLE);
			}else{
				holder.name.setVisibility(View.GONE);
			}
			
			ImageLoader.getInstance().displayImage(dateList.get(position).AskHeadImg, holder.headImg, ImageLoaderOptions.getHeadImgOptions());
			holder.name.setText(dateList.get(position).AskName);
			holder.days.setText("天数：" + dateList.get(position).AskTotalNum + "天");
			String timeStr = Tools.stringToDate(dateList.get(position).UserAskLeaveDate);
			holder.time.setText(timeStr);
			holder.type.setText("类型：" + dateList.get(position).AskTypeName);
			// Uses the same state mapping as the details and approval screens; values outside 0 to
			// 3 leave the status text as laid out.
			switch (dateList.get(position).AskState) {
			case 0:
				holder.approvalState.setText("待审核");
				holder.approvalState.setTextColor(getResources().getColor(R.color.leave_pending));
				break;

			case 1:
				holder.approvalState.setText(dateList.get(position).AuditName + "已同意");
				holder.approvalState.setTextColor(getResources().getColor(R.color.text_gray));
				break;
				
			case 2:
				holder.approvalState.setText(dateList.get(position).AuditName + "已拒绝");
				holder.approvalState.setTextColor(getResources().getColor(R.color.leave_refused));
				break;
				
			case 3:
				holder.approvalState.setText("已撤销");
				holder.approvalState.setTextColor(getResources().getColor(R.color.text_gray));
				break;
			default:
				break;
			}
			return convertView;
		}
		/**
		 * Groups a row's views while getView fills them; it is not stored on the row.
		 */
		class ViewHolder {
			protected ImageView headImg;
			protected TextView name;
			protected TextView days;
			protected TextView time;
			protected TextView type;
			protected TextView approvalState;
		}
	}
}
