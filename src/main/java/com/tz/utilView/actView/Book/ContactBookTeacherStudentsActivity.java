/*
 * Shows a class's students in two grids split by contact-book status, reloading the data on every
 * onResume. onCreate clears stored notifications of the contact-book type, resolves the class id
 * and name with the same fallback to the user's teacher class, and binds one MyAdapter to each
 * list. getStudents puts each parsed student into yesStudentList when Status is 1 and into
 * noStudentList otherwise. Because the adapters hold those same list objects, clearing and
 * refilling the lists and then notifying both adapters updates both grids. Taps in the no grid
 * open the editing screen, and taps in the yes grid open the read-only screen.
 */
package com.tz.utilView.actView.Book;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.tz.utilView.db.util.RongYunNotificationInfo;
import com.tz.utilView.factory.headImg.HeadimgFactory;
import com.tz.utilView.http.util.GetClassStudentsHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.MyGridView;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactBookTeacherStudentsActivity extends BaseActivity{
	
	private RelativeLayout backLayout;
	private TextView titleView;
	private MyGridView yesGridView;
	private MyGridView noGridView;
	private MyAdapter yesAdapter;
	private MyAdapter noAdapter;
	private RelativeLayout nextLayout;
	private TextView nextTextView;
	
	private ArrayList<StudentsMap> yesStudentList;
	private ArrayList<StudentsMap> noStudentList;
	
	private String classId = "";
	private String className = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_book_teacher_students);
		
		// Removes stored notifications of the contact-book type as soon as this screen opens.
		RongYunNotificationInfo.deleteType("联系册");
		
		backLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
		nextLayout = (RelativeLayout)findViewById(R.id.title_next_layout);
		titleView = (TextView)findViewById(R.id.title_text);
		nextTextView = (TextView)findViewById(R.id.title_next_text);
		ImageView nextImageView = (ImageView)findViewById(R.id.title_next_image);
		noGridView = (MyGridView)findViewById(R.id.activity_contact_book_teacher_students_no_gridview);
		yesGridView = (MyGridView)findViewById(R.id.activity_contact_book_teacher_students_yes_gridview);
		
		classId = getIntent().getStringExtra("class_id");
		className = getIntent().getStringExtra("class_name");
		
		// Falls back to the current user's teacher class when the intent has no id or an empty
		// one.
		if(TextUtils.isEmpty(classId))
			classId = UserData.getInstance().getUserInfo().TeacherClassId +"";
		if(TextUtils.isEmpty(className))
			className = UserData.getInstance().getUserInfo().TeacherClassName;
		
		noStudentList = new ArrayList<StudentsMap>();
		yesStudentList = new ArrayList<StudentsMap>();
		// Each adapter keeps a reference to the exact list passed here, so getStudents must clear
		// and refill these lists in place and never assign new ones.
		yesAdapter = new MyAdapter(yesStudentList); 
		noAdapter = new MyAdapter(noStudentList); 
		noGridView.setAdapter(noAdapter);
		yesGridView.setAdapter(yesAdapter);
		
		titleView.setText(className + "-联系册");
		nextImageView.setVisibility(View.GONE);
		nextTextView.setVisibility(View.VISIBLE);
		nextTextView.setText("我的孩子");
		backLayout.setVisibility(View.VISIBLE);
		
		// The "my child" entry appears only when the user has linked students.
		if(UserData.getInstance().getStudents().isEmpty()){
			nextLayout.setVisibility(View.GONE);
		}else{
			nextLayout.setVisibility(View.VISIBLE);
		}
		
		backLayout.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		nextLayout.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View arg0) {
				goOtherActivity(ContactBookMyChildActivity.class);
			}
		});
		
		// Entries here have a Status other than 1 and open EditContactBookActivity with the
		// student's name and id.
		noGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
			@Override
			public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
				Intent it = new Intent();   
				it.putExtra("student_name", noStudentList.get(position).name);
				it.putExtra("student_id", noStudentList.get(position).studentId);
				goOtherActivity(EditContactBookActivity.class, it);
			}
		});
		// Entries here have Status 1 and open the read-only ContactBookActivity.
		yesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
			@Override
			public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
				Intent it = new Intent();   
				it.putExtra("student_name", yesStudentList.get(position).name);
				it.putExtra("student_id", yesStudentList.get(position).studentId);
				goOtherActivity(ContactBookActivity.class, it);
			}
		});
	}  
	
	/**
	 * Loading here instead of in onCreate refetches every time the screen returns to the
	 * foreground. As a result, the split and the red markers reflect changes made on the screen
	 * that was opened from it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getStudents();
	}
	
	private void getStudents(){
		GetClassStudentsHttp.getClassStudents(classId,"", new GetClassStudentsHttp.IHttpListener() {  
			
			@Override
			public void success(String object) { 
				try{
					// Both lists are cleared first so that repeated onResume calls do not
					// duplicate students.
					yesStudentList.clear();
					noStudentList.clear();
					JSONObject o = new JSONObject(object);
					JSONArray array = o.optJSONArray("studentConactBookList");
					// A missing studentConactBookList leaves array null, so the loop is skipped
					// and both grids become empty.
					for(int i = 0;array != null && i < array.length();i ++){
						StudentsMap map = new StudentsMap();
						map.studentId = array.optJSONObject(i).optString("StudentId");
						map.name = array.optJSONObject(i).optString("StudentName");
						map.status = array.optJSONObject(i).optInt("Status");
						// Used by the adapter's red marker; optString returns an empty string when
						// the field is absent, which counts as unread.
						map.teacherReaderTime = array.optJSONObject(i).optString("TeacherReadTime"); 
						
						int sex = array.optJSONObject(i).optInt("Sex");
						// Sex 2 maps to 男, 1 to 女, and anything else, including a missing field
						// (0), to an empty string.
						if(sex == 2){
							map.sex = "男";
						}else if(sex == 1){
							map.sex = "女"; 
						}else{
							map.sex = "";
						}
						// The factory receives the sex label and the raw StudentHeadimg value and
						// returns the image to display.
						map.headImg = HeadimgFactory.getHeadImg("student").getHeadImg(map.sex,array.optJSONObject(i).optString("StudentHeadimg"));
	
						// For example, Status 1 goes to the yes grid, while 0 or a missing Status
						// (optInt gives 0) goes to the no grid.
						if (map.status == 1) {
							yesStudentList.add(map);
						}else{
							noStudentList.add(map);
						}
					}
				}catch(JSONException e){
					 
				}
				// Both adapters are notified after the try block, even if parsing throws partway,
				// so whatever was parsed is shown.
				yesAdapter.notifyDataSetChanged();
				noAdapter.notifyDataSetChanged();
			}
			@Override  
			public void fail(String msg) {
				showToast(msg);
			}   
		});
	}
	
	public class StudentsMap{
		public String headImg;
		public String name;
		public String studentId;
		public String sex;
		public int status;
		public String teacherReaderTime;
	}
	
	/**
	 * Serves either grid by reading only the list passed to its constructor.
	 */
	public class MyAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater; 
		private ArrayList<StudentsMap> studentList;
		
		public MyAdapter(ArrayList<StudentsMap> studentList){
			this.studentList = studentList;
			this.mInflater = LayoutInflater.from(ContactBookTeacherStudentsActivity.this); 
		}
		 
		@Override
		public int getCount() {
			return studentList.size();
		}
		 
		@Override
		public Object getItem(int arg0) { 
			// Click handlers read the lists directly, so nothing here depends on getItem.
			return null;
		}
		 
		@Override
		public long getItemId(int position) { 
			return position;
		}
		 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is offered; a recycled view's
			// ViewHolder comes from its tag.
			if (convertView == null) {
				holder = new ViewHolder();  
				convertView = mInflater.inflate(R.layout.gridview_contact_book_students_item, null);  
	        	holder.head = (ImageView) convertView.findViewById(R.id.gridview_contact_book_students_item_head);
	        	holder.name = (TextView) convertView.findViewById(R.id.gridview_contact_book_students_item_name);
	        	holder.redImg = (ImageView) convertView.findViewById(R.id.gridview_contact_book_students_item_red);
	        	convertView.setTag(holder);
			}else {  
				holder = (ViewHolder) convertView.getTag();  
			}
			holder.name.setText(studentList.get(position).name);
			ImageLoader.getInstance().displayImage(studentList.get(position).headImg, holder.head, ImageLoaderOptions.getHeadImgOptions());
			
			// Red marker: submitted but not yet read by the teacher
			if(studentList.get(position).status == 1 && TextUtils.isEmpty(studentList.get(position).teacherReaderTime)){
				holder.redImg.setVisibility(View.VISIBLE);
			}else{
				// Set in both branches because a recycled row may still show an earlier student's
				// marker. No-grid entries never have status 1, so they always take this branch.
				holder.redImg.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		class ViewHolder {    
			protected ImageView head;
			protected TextView name;
			protected ImageView redImg;
		} 
	}
	
}
