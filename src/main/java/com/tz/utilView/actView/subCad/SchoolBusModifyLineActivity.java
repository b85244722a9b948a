/*
 * Lets the user pick a bus license plate and a bus line, then saves both into the stored
 * SchoolBusTeacherDataInfo record. On start the stored record preselects the current plate and
 * line. A line list request must succeed before both lists get their adapters, which read the
 * plates and lines from local storage. Saving checks both choices, copies them and the plate's
 * driver into a freshly read record, and requests the students of the chosen line; only when that
 * request succeeds is the record written and the screen closed.
 */
package com.tz.utilView.actView.subCad;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.SchoolBusLicensePlateInfo;
import com.tz.utilView.db.util.SchoolBusLineInfo;
import com.tz.utilView.db.util.SchoolBusTeacherDataInfo;
import com.tz.utilView.http.util.GetSchoolBusLineStudentsHttp;
import com.tz.utilView.http.util.GetSchoolBusLinesHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class SchoolBusModifyLineActivity  extends BaseActivity implements View.OnClickListener{
	
	private ListView busNumListView,busLinelistView;
	
	/**
	 * Holds the current line choice. It starts as a blank object carrying the stored line's name
	 * and id, and a list click replaces it with the tapped list element.
	 */
	private SchoolBusLineInfo busLine;
	
	private ArrayList<SchoolBusLicensePlateInfo> carNumList;
	
	private ArrayList<SchoolBusLineInfo> busLineList;
	
	/**
	 * Holds the current plate choice, which is compared as text with each plate button's label.
	 */
	private String busNum;
	
	private SchoolBusTeacherDataInfo teacherDataInfo;
	
	private LinearLayout savelayout;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.school_bus_modify_lint_activity);
		
		RelativeLayout backLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
		busNumListView = (ListView)findViewById(R.id.school_bus_modify_lint_activity_carnum_listview);
		busLinelistView = (ListView)findViewById(R.id.school_bus_modify_lint_activity_line_listview);
		savelayout = (LinearLayout)findViewById(R.id.school_bus_modify_lint_activity_save_layout);
		
		teacherDataInfo = SchoolBusTeacherDataInfo.read();
		
		TextView titleText = (TextView)findViewById(R.id.title_text);
		
		savelayout.setOnClickListener(this);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		carNumList = new ArrayList<SchoolBusLicensePlateInfo>();
		busLineList = new ArrayList<SchoolBusLineInfo>();
		busLine = new SchoolBusLineInfo();
		
		titleText.setText("线路切换");
		if(teacherDataInfo != null){
			busNum = teacherDataInfo.carNum;
			busLine.lineName = teacherDataInfo.carLineName;
			busLine.lineId =  teacherDataInfo.carLineId;
		}else{
			// Without a stored record, no earlier choice is copied into busNum or busLine.
			teacherDataInfo = new SchoolBusTeacherDataInfo();
		}
		progressDialog.show();
		GetSchoolBusLinesHttp.getInstance().setDate(new GetSchoolBusLinesHttp.IHttpListener() {
			
			@Override
			public void success() {
				progressDialog.dismiss();
				// The adapters are created only here, after the lists are filled, because
				// BusNumAdapter copies carNumList into its rows when it is built.
				carNumList.addAll(SchoolBusLicensePlateInfo.read());
				busLineList.addAll(SchoolBusLineInfo.read());
	        	busNumListView.setAdapter(new BusNumAdapter());
	        	busLinelistView.setAdapter(new BusLineAdapter());
			}
			
			@Override
			public void fail(String msg) {
				progressDialog.dismiss();
				showToast(msg);
			}
			
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_exit_layout:
			onBackPressed();
			break;
		case R.id.school_bus_modify_lint_activity_save_layout:
			// A line counts as chosen only when its lineId is non-zero. The line is checked before
			// the plate, so with neither chosen only the line message shows.
			if(busLine.lineId == 0){
				showToast("请选择线路");
				return;
			}
			if(TextUtils.isEmpty(busNum)){
				showToast("请选择车牌");
				return;
			}
			// Read again: the line list's answer stored the attendance machine's account and password
			// in the record after onCreate read it.
			teacherDataInfo = SchoolBusTeacherDataInfo.read();
			teacherDataInfo.carLineName = busLine.lineName;
			teacherDataInfo.carLineId = busLine.lineId;
			teacherDataInfo.carNum = busNum;
			// The driver name comes from the chosen plate through SchoolBusLicensePlateInfo; the
			// user does not pick it.
			teacherDataInfo.driverName =  SchoolBusLicensePlateInfo.getBusDriver(teacherDataInfo.carNum);
			progressDialog.show();
			GetSchoolBusLineStudentsHttp.getInstance().getAllStudents(teacherDataInfo.carLineId, new GetSchoolBusLineStudentsHttp.IHttpListener() {
				
				@Override
				public void success() {
					// The record is written only after the students of the new line have loaded.
					// On failure nothing is inserted, the choices stay on screen, and save can be
					// pressed again.
					SchoolBusTeacherDataInfo.insert(teacherDataInfo);
					progressDialog.dismiss();
					onBackPressed();
				}
				
				@Override
				public void fail(String msg) {
					progressDialog.dismiss();
					showToast(msg);
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the plates two per row, each as a button. Tapping one stores its text in busNum and
	 * redraws the list, so the buttons whose text equals busNum are highlighted.
	 */
	public class BusNumAdapter extends BaseAdapter{

		private ArrayList<String[]> carNumAdapterData;
		private LayoutInflater mInflater;
		
		public BusNumAdapter(){
			carNumAdapterData = new ArrayList<String[]>();
			// two plates per row
			for (int i = 0; i < carNumList.size(); i++) {
				String[] arr = new String[2];
				arr[0] = carNumList.get(i).busLicensePlate;
				i++;
				if(i < carNumList.size())
					arr[1] = carNumList.get(i).busLicensePlate;
				carNumAdapterData.add(arr);
			}
			
			mInflater = LayoutInflater.from(SchoolBusModifyLineActivity.this);
		}
		
		@Override
		public int getCount() {
			return carNumAdapterData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The holder is final because the click listeners read the button text from it.
			final ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.school_bus_car_num_listview_item, null);
			holder.carNumOne = (Button)convertView.findViewById(R.id.school_bus_car_num_listview_item_num_one);
			holder.carNumTwo = (Button)convertView.findViewById(R.id.school_bus_car_num_listview_item_num_two);
			
			holder.carNumOne.setText(carNumAdapterData.get(position)[0]);
			if(carNumAdapterData.get(position).length == 2)
				holder.carNumTwo.setText(carNumAdapterData.get(position)[1]);
			
			holder.carNumOne.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					busNum = holder.carNumOne.getText().toString();
					notifyDataSetChanged();
				}
			});
			
			holder.carNumTwo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					busNum = holder.carNumTwo.getText().toString();
					notifyDataSetChanged();
				}
			});
			
			// With no plate chosen, both buttons lose their background. Otherwise each button is
			// compared with busNum on its own, so a row can have its left button, its right button
			// or neither highlighted.
			if(TextUtils.isEmpty(busNum)){
				holder.carNumOne.setBackgroundColor(Color.TRANSPARENT);
				holder.carNumTwo.setBackgroundColor(Color.TRANSPARENT);
			} else {
				if(busNum.equals(holder.carNumOne.getText().toString())){
					holder.carNumOne.setTextColor(getResources().getColor(R.color.fb_selected_text));
					holder.carNumOne.setBackgroundResource(R.drawable.round_background_13b7fe);
				}else{
					holder.carNumOne.setTextColor(getResources().getColor(R.color.text_dark));
					holder.carNumOne.setBackgroundColor(Color.TRANSPARENT);
				}
				
				if(busNum.equals(holder.carNumTwo.getText().toString())){
					holder.carNumTwo.setTextColor(getResources().getColor(R.color.fb_selected_text));
					holder.carNumTwo.setBackgroundResource(R.drawable.round_background_13b7fe);
				}else{
					holder.carNumTwo.setTextColor(getResources().getColor(R.color.text_dark));
					holder.carNumTwo.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			
			return convertView;
		}
		
		class ViewHolder {
		    protected Button carNumOne;
		    protected Button carNumTwo;
		}
		
	}
	
	/**
	 * Shows one button per line. A tap stores that list element in busLine and redraws the list,
	 * highlighting the row whose name equals busLine's name.
	 */
	public class BusLineAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		
		public BusLineAdapter() {
			mInflater = LayoutInflater.from(SchoolBusModifyLineActivity.this);
		}
		
		@Override
		public int getCount() {
			return busLineList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.school_bus_car_line_listview_item, null);
			holder.busLine = (Button)convertView.findViewById(R.id.school_bus_car_num_listview_item_line);
			
			holder.busLine.setText(busLineList.get(position).lineName);
			holder.busLine.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					busLine = busLineList.get(position);
					notifyDataSetChanged();
				}
			});
			
			if(busLine == null || busLine.lineName == null){
				holder.busLine.setBackgroundColor(Color.TRANSPARENT);
			} else {
				// Matching is by name, not id, so the line preset from the stored record, which is
				// a separate object, is still highlighted when its name appears in the list.
				if(busLine.lineName.equals(busLineList.get(position).lineName)){
					holder.busLine.setTextColor(getResources().getColor(R.color.fb_selected_text));
					holder.busLine.setBackgroundResource(R.drawable.round_background_13b7fe);
				}else{
					holder.busLine.setTextColor(getResources().getColor(R.color.text_dark));
					holder.busLine.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			
			
			
			return convertView;
		}
		
		class ViewHolder {
		    protected Button busLine;
		}
		
	}	
	
}
