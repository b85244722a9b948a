/*
 * Shows one month's teacher attendance counts per school as a list. onCreate binds the views and
 * title-bar buttons, then loads the current month through getHttpData. A month chosen in
 * ChooseMonthPopWindow returns through chooseMonthListener and triggers the same load. Each
 * response fills dataList with SchoolTeacherMap rows for MyAdapter. Tapping a row opens
 * TeacherAttendanceActivity with that school's id and name and the current month.
 */
package com.tz.utilView.actView.stas;

import android.content.Intent;
import android.os.Bundle;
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
import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.dialog.popupwindow.ChooseMonthPopWindow;
import com.tz.utilView.http.util.SchoolUserAttendanceListHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolsTeacherAttendanceActivity extends BaseActivity implements ChooseMonthPopWindow.IChooseMonthListener {
	
	/**
	 * One school's attendance counts. Every int field comes from optInt, so a missing key shows as
	 * 0.
	 */
	protected class SchoolTeacherMap {
		public int late;
		public int have;
		public String schoolName;
		public int leave;
		public int Rgregula;
		public int organizationId;
		public int earlyLeave;
	}
	
	/**
	 * Renders dataList from the enclosing activity and is refreshed only when success calls
	 * notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		public MyAdapter() {
			super();
			mInflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, which the click handler uses as the index into dataList.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and the passed convertView is ignored. The five
			// counts are shown with a label before them and a unit after them.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.schools_teacher_attendance_activity_listview_item, null);
			holder.schoolName = (TextView) convertView.findViewById(R.id.schools_teacher_attendance_activity_listview_item_school_name);
			holder.Rgregula = (TextView) convertView.findViewById(R.id.schools_teacher_attendance_activity_listview_item_school_rgregula);
			holder.late = (TextView) convertView.findViewById(R.id.schools_teacher_attendance_activity_listview_item_school_late);
			holder.leave = (TextView) convertView.findViewById(R.id.schools_teacher_attendance_activity_listview_item_school_leave);
			holder.have = (TextView) convertView.findViewById(R.id.schools_teacher_attendance_activity_listview_item_school_have);
			holder.earlyLeave = (TextView) convertView.findViewById(R.id.schools_teacher_attendance_activity_listview_item_school_early_leave);
			holder.schoolName.setText(dataList.get(position).schoolName);
			holder.Rgregula.setText("实出勤：" + dataList.get(position).Rgregula + "天");
			holder.late.setText("迟到：" + dataList.get(position).late + "次");
			holder.leave.setText("请假：" + dataList.get(position).leave + "天");
			holder.earlyLeave.setText("早退：" + dataList.get(position).earlyLeave + "次");
			holder.have.setText("应出勤：" + dataList.get(position).have + "天");
			return convertView;
		}
		
		class ViewHolder {
			protected TextView schoolName;
			protected TextView Rgregula;
			protected TextView late;
			protected TextView leave;
			protected TextView have;
			protected TextView earlyLeave;
		}
	}

	private RelativeLayout backLayout;
	private TextView titleView;
	private RelativeLayout nextLayout;
	private ImageView nextImg;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Holds the parsed rows, with indexes matching list positions.
	 */
	private ArrayList<SchoolTeacherMap> dataList;
	/**
	 * Set before the response arrives, so a click passes the last requested month even if that
	 * load failed.
	 */
	private String month;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.schools_teacher_attendance_activity);
		this.backLayout = (RelativeLayout) this.findViewById(R.id.title_exit_layout);
		this.titleView = (TextView) this.findViewById(R.id.title_text);
		this.nextLayout = (RelativeLayout) this.findViewById(R.id.title_next_layout);
		this.nextImg = (ImageView) this.findViewById(R.id.title_next_image);
		this.nextImg.setImageResource(R.drawable.title_data_icon);
		this.listView = (ListView) this.findViewById(R.id.attendance_activity_listview);
		this.dataList = new ArrayList<SchoolTeacherMap>();
		this.adapter = new MyAdapter();
		this.listView.setAdapter(adapter);
		
		this.backLayout.setVisibility(View.VISIBLE);
		this.backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		this.nextLayout.setVisibility(View.VISIBLE);
		this.nextLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The picker is shown only when SemesterMonthInfo.read() is non-null. Otherwise
                // the tap shows a toast and calls SemesterMonthHttp.getSemesterMon() instead.
                if(SemesterMonthInfo.read() == null){
                    showToast("没有可以选择的月份");
                    SemesterMonthHttp.getSemesterMon();
                }else{
                    ChooseMonthPopWindow pop = new ChooseMonthPopWindow(SchoolsTeacherAttendanceActivity.this);
                    pop.setChooseMonthListener(SchoolsTeacherAttendanceActivity.this);
                    pop.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
                }
			}
		});
		
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The keys are "month", "organizationId" (lowercase o, unlike the payment screen's
				// "OrganizationId") and "school_name". TeacherAttendanceActivity has to read
				// exactly these.
				Intent it = new Intent();
				it.putExtra("month", month);
				it.putExtra("organizationId", dataList.get(pos).organizationId);
				it.putExtra("school_name", dataList.get(pos).schoolName);
				goOtherActivity(TeacherAttendanceActivity.class, it);
			}
		});
		
		this.getHttpData(Tools.getNowTimeMonth2());
	}
	
	protected void getHttpData(String month){
		this.month = month;
		// Each "-" in the month is replaced with "年", then "月考勤统计" is appended.
		this.titleView.setText(this.month.replace("-", "年") + "月考勤统计");
		progressDialog.show();
		SchoolUserAttendanceListHttp.schoolUserAttendanceList(this.month, new SchoolUserAttendanceListHttp.IHttpListener() {
			
			@Override
			public void success(String data) {
				try {
					JSONObject object = new JSONObject(data);
					// The response key must match this spelling exactly. If it is missing, the
					// array is null, the loop is skipped and the list ends up empty.
					JSONArray array = object.optJSONArray("SchhoolTeacheattends");
					// This sits after the parse, so invalid JSON throws first and the previous
					// month's rows stay on screen.
					dataList.clear();
					for(int i = 0; array != null && i < array.length(); i++){
						SchoolTeacherMap map = new SchoolTeacherMap();
						// The JSON names cross over. "late" maps to late, "leave" maps to
						// earlyLeave, "AskForLeave" maps to leave and "Id" maps to organizationId.
						map.late = array.optJSONObject(i).optInt("late");
						map.have = array.optJSONObject(i).optInt("ShouldAttendance");
						map.leave = array.optJSONObject(i).optInt("AskForLeave");
						map.earlyLeave = array.optJSONObject(i).optInt("leave");
						map.organizationId = array.optJSONObject(i).optInt("Id");
						map.Rgregula = array.optJSONObject(i).optInt("Rgregula");
						map.schoolName = array.optJSONObject(i).optString("Name");
						dataList.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The empty-data toast also fires after a parse failure when no earlier rows were
				// loaded. It does not fire when old rows are still kept.
				if(dataList.isEmpty()){
					showToast("没有数据");
				}
				progressDialog.dismiss();
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void fail(String msg) {
				progressDialog.dismiss();
				showToast(msg);
			}
		});
	}
	@Override
	public void chooseMonthListener(String data) {
		this.getHttpData(data);
	}
}
