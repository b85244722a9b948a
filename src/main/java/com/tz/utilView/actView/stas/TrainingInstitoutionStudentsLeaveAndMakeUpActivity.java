/*
 * Shows one student's leave records and make-up lesson records for a month as two lists. onCreate
 * reads the student name, month, student id and class id from the launching intent, wires the
 * title bar and row clicks, then loads data through getHttpData. getHttpData runs again whenever
 * the month popup reports a choice through chooseMonthListener. It refills leaveList and
 * makeUpList from the JSON response, and the two adapters read those shared lists directly.
 * Tapping a row opens ImagePagerActivity with that row's photo URL.
 */
package com.tz.utilView.actView.stas;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.ImagePagerActivity;
import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.dialog.popupwindow.ChooseMonthPopWindow;
import com.tz.utilView.http.util.GetTStudentsLeaveAndMakeUpHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.MyListView;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @说明: 机构学生请假补课
 */
public class TrainingInstitoutionStudentsLeaveAndMakeUpActivity extends BaseActivity implements ChooseMonthPopWindow.IChooseMonthListener{
	private RelativeLayout backLayout;
	private TextView titleView;
	private String studentName;//学生姓名
	/**
	 * Both lists are created once and then cleared and refilled on each successful response, so
	 * the adapters and click handlers always see the latest month's rows.
	 */
	private ArrayList<StudentsMap> leaveList;//请假列表
	private ArrayList<StudentsMap> makeUpList;//补课列表
	private MyLeaveAdapter leaveAdapter;
	private MyMakeUpAdapter makeUpAdapter;
	private MyListView leaveListView,makeUplistView;
	private TextView leaveName,makeUpName;//请假补课
	private RelativeLayout nextLayout;
	private ImageView nextImg;
	private String month;//月份
	/**
	 * A missing extra leaves the id at 0, and that 0 is still sent in the request.
	 */
	private int studentId,classId;//学生id,学生班级id,
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training_institoution_students_leave_makeup);
		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleView = (TextView) findViewById(R.id.title_text);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		nextImg = (ImageView) findViewById(R.id.title_next_image);
		nextImg.setImageResource(R.drawable.title_data_icon);
		leaveListView = (MyListView) findViewById(R.id.activity_training_institoution_students_leave__listview);
		makeUplistView = (MyListView) findViewById(R.id.activity_training_institoution_students_make_up_listview);
		leaveName = (TextView) findViewById(R.id.activity_training_institoution_students_leave__listview_name);
		makeUpName = (TextView) findViewById(R.id.activity_training_institoution_students_make_up_listview_name);
		studentName = getIntent().getStringExtra("STUDENT_NAME");
		month = getIntent().getStringExtra("MONTH");
		studentId = getIntent().getIntExtra("STUDENT_ID",0);
		classId = getIntent().getIntExtra("CLASS_ID",0);
		// The lists must exist before the adapters are attached, because getCount reads their
		// sizes as soon as the list views lay out.
		leaveList = new ArrayList<TrainingInstitoutionStudentsLeaveAndMakeUpActivity.StudentsMap>();
		makeUpList = new ArrayList<TrainingInstitoutionStudentsLeaveAndMakeUpActivity.StudentsMap>();
		leaveAdapter = new MyLeaveAdapter();
		makeUpAdapter = new MyMakeUpAdapter();
		leaveListView.setAdapter(leaveAdapter);
		makeUplistView.setAdapter(makeUpAdapter);
		backLayout.setVisibility(View.VISIBLE);
		// Without a month extra, the screen starts on the current month as given by
		// Tools.getNowTimeMonth2.
		if(TextUtils.isEmpty(month)){
			month = Tools.getNowTimeMonth2();
		}
		leaveName.setText(studentName+"请假详情");
		makeUpName.setText(studentName+"补课详情");
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		nextLayout.setVisibility(View.VISIBLE);
		nextLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// If the semester month data has not been stored yet, no popup opens. A fetch is
				// started, and the user has to tap again after it has loaded.
				if(SemesterMonthInfo.read() == null){
					
					showToast("没有可以选择的月份");
					SemesterMonthHttp.getSemesterMon();
					
					return;
				}
				
				ChooseMonthPopWindow menuWindow = new ChooseMonthPopWindow(TrainingInstitoutionStudentsLeaveAndMakeUpActivity.this);
				// Registering this activity as the listener routes the picked month into
				// chooseMonthListener, which reloads both lists.
				menuWindow.setChooseMonthListener(TrainingInstitoutionStudentsLeaveAndMakeUpActivity.this);
				//显示窗口  
				menuWindow.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
				
			}
		});
		leaveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// arg2 is the clicked row's position, used as an index into the same list whose
				// size the leave adapter reports.
				intent.putExtra("image_url", leaveList.get(arg2).photo);
				goOtherActivity(ImagePagerActivity.class, intent);
			}
		
		});
		makeUplistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// Same as the leave list, but the position indexes makeUpList.
				intent.putExtra("image_url", makeUpList.get(arg2).photo);
				goOtherActivity(ImagePagerActivity.class, intent);
			}
		
		});
		// Initial load for the intent's month, or for the current month when none was passed.
		getHttpData(month);
	}
	/**
	 * Normalizes the month, stores it as the screen's current month, and retitles the page. It
	 * then shows the progress dialog, which both callbacks dismiss, and requests the records for
	 * this student, month and class.
	 */
	protected void getHttpData(String m) {
		if(TextUtils.isEmpty(m)){
			m = Tools.getNowTimeMonth2();
		}
		month = m;
		// A year-month value such as "YYYY-MM" becomes "YYYY年MM月请假/补课统计", because the single
		// hyphen is replaced and 月 is appended.
		titleView.setText(month.replace("-", "年")+"月请假/补课统计");
		progressDialog.show();
		GetTStudentsLeaveAndMakeUpHttp.getInstance().setDate(studentId,month,classId, new GetTStudentsLeaveAndMakeUpHttp.IHttpListener() {
			
			@Override
			public void success(String info) {
				progressDialog.dismiss();
				// Clearing before parsing means a response that fails to parse leaves empty lists,
				// so the previous month's rows are not shown under the new title.
				leaveList.clear();
				makeUpList.clear();
				try {
					StudentsMap map;
					JSONObject jsonobject = new JSONObject(info);
					// optJSONArray returns null when a key is absent or is not an array. The null
					// checks in the loop conditions then produce an empty list instead of an
					// exception.
					JSONArray array = jsonobject.optJSONArray("StudentAskLeaveList");
					JSONArray array1 = jsonobject.optJSONArray("StudentMakeUpList");
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						map = new StudentsMap();
						map.studentName = object.optString("StudentName");//学生姓名
						map.photo = object.optString("Photo");//学生头像
						map.dateTime = object.optString("time");//日期
						// optInt yields 0 for a missing or non-numeric field, so absent hour
						// counts display as 0.
						map.allClassHours = object.optInt("AllClassHours");//总课时
						map.surplusClassHours = object.optInt("SurplusClassHours");//剩余课时
						leaveList.add(map);
					}
					for (int i = 0; array1 != null && i < array1.length(); i++) {
						JSONObject object = array1.optJSONObject(i);
						map = new StudentsMap();
						map.studentName = object.optString("StudentName");//学生姓名
						map.photo = object.optString("Photo");//学生头像
						map.dateTime = object.optString("time");//日期
						map.allClassHours = object.optInt("AllClassHours");//总课时
						map.surplusClassHours = object.optInt("SurplusClassHours");//剩余课时
						makeUpList.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Refreshing outside the try block means both lists redraw even after a
				// JSONException, showing whatever was parsed up to that point.
				leaveAdapter.notifyDataSetChanged();
				makeUpAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void fail(String error) {
				progressDialog.dismiss();
				showToast(error);
			}
		});
	}
	/**
	 * Each leave row binds the photo, the date and a classes label built as total hours, a slash,
	 * then remaining hours. For example, 20 total and 5 remaining shows "20/5".
	 */
	public class MyLeaveAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return leaveList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view. Otherwise the holder
			// cached in the tag is reused, which avoids repeated findViewById calls.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.training_i_students_leave_make_up_listview_item1, null);
				holder.photo = (ImageView) convertView.findViewById(R.id.training_i_students_leave_make_up_listview_item1_img);
				holder.dataTime = (TextView) convertView.findViewById(R.id.training_i_students_leave_make_up_listview_item1_time);
				holder.classes = (TextView) convertView.findViewById(R.id.training_i_students_leave_make_up_listview_item1_classes);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(leaveList.get(position).photo,holder.photo, ImageLoaderOptions.getStudentHeadImgOptions());
			holder.dataTime.setText(leaveList.get(position).dateTime);
			holder.classes.setText(leaveList.get(position).allClassHours+"/"+leaveList.get(position).surplusClassHours);
			return convertView;
		}
		class ViewHolder{
			private ImageView photo;
			private TextView dataTime;
			private TextView classes;
		}
	}
	/**
	 * Make-up rows inflate the same item layout as leave rows but bind only the photo and the
	 * date.
	 */
	public class MyMakeUpAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return makeUpList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.training_i_students_leave_make_up_listview_item1, null);
				holder.photo = (ImageView) convertView.findViewById(R.id.training_i_students_leave_make_up_listview_item1_img);
				holder.dataTime = (TextView) convertView.findViewById(R.id.training_i_students_leave_make_up_listview_item1_time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(makeUpList.get(position).photo,holder.photo, ImageLoaderOptions.getStudentHeadImgOptions());
			holder.dataTime.setText(makeUpList.get(position).dateTime);
			return convertView;
		}
		class ViewHolder{
			private ImageView photo;
			private TextView classes;
			private TextView dataTime;
		}
	}
	/**
	 * One parsed JSON entry from either array, holding the fields the rows display and the photo
	 * URL passed on click.
	 */
	public class StudentsMap{
		public String studentName;
		public String photo;
		public String dateTime;
		public int allClassHours;
		public int surplusClassHours;
	}
	@Override
	public void chooseMonthListener(String month) {
		getHttpData(month);
	}

}
