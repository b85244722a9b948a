/*
 * Shows the students of one class as a grid of head images and names, loaded once from the
 * class-students HTTP call when the screen is created. onCreate takes the class id and name from
 * the launching intent, falling back to the current user's teacher class, then builds the title
 * bar, wires the clicks and calls getStudents. getStudents' success callback refills studentList
 * and refreshes MyAdapter, which reads the same list, so a grid position indexes studentList
 * directly. A tapped student opens the editing screen when the class is the user's own teacher
 * class, and the read-only contact book screen otherwise.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.factory.headImg.HeadimgFactory;
import com.tz.utilView.http.util.GetClassStudentsHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.ImageView.XCRoundImageView;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactBookStudentsActivity extends BaseActivity{
	private GridView gridView;   
	private RelativeLayout backLayout;
	private TextView titleView;
	private RelativeLayout nextLayout;
	private TextView nextTextView;
	private MyAdapter adapter;
	
	/**
	 * Filled only by getStudents' success callback; MyAdapter reads it for its count and rows, and
	 * item clicks index it by grid position.
	 */
	private ArrayList<StudentsMap> studentList;
	
	private String classId = "";
	private String className = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_book_students);
		
		classId = getIntent().getStringExtra("class_id");
		className = getIntent().getStringExtra("class_name");
		
		backLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
		titleView = (TextView)findViewById(R.id.title_text);
		gridView = (GridView)findViewById(R.id.activity_contact_book_students_gridview);
		nextLayout = (RelativeLayout)findViewById(R.id.title_next_layout);
		nextTextView = (TextView)findViewById(R.id.title_next_text);
		ImageView nextImageView = (ImageView)findViewById(R.id.title_next_image);
		
		// Applies when the intent has no extra or an empty one; the id is built from
		// TeacherClassId by string concatenation so the click handler can compare it as text.
		if(TextUtils.isEmpty(classId))
			classId = UserData.getInstance().getUserInfo().TeacherClassId +"";
		if(TextUtils.isEmpty(className))
			className = UserData.getInstance().getUserInfo().TeacherClassName;
		
		nextImageView.setVisibility(View.GONE);
		nextTextView.setVisibility(View.VISIBLE);
		nextTextView.setText("我的孩子");
		
		// The title bar's "my child" entry is shown only when the user has at least one linked
		// student.
		if(UserData.getInstance().getStudents().isEmpty()){
			nextLayout.setVisibility(View.GONE);
		}else{
			nextLayout.setVisibility(View.VISIBLE);
		}
		
		// Created before the adapter and before getStudents, so getCount never reads a null list.
		studentList = new ArrayList<StudentsMap>();
		adapter = new MyAdapter();
		gridView.setAdapter(adapter);
		titleView.setText(className + "-联系册");
		Tools.setTextViewBold(titleView); 
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}   
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
			@Override
			public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
				Intent it = new Intent();   
				it.putExtra("student_name", studentList.get(position).name);
				it.putExtra("student_id", studentList.get(position).studentId);
				// Compared as strings because classId is a string: with TeacherClassId 15 and
				// classId "15" the edit screen opens, and any other class opens the read-only
				// screen. Both receive the student name and id extras.
				if(String.valueOf(UserData.getInstance().getUserInfo().TeacherClassId).equals(classId)){
					goOtherActivity(EditContactBookActivity.class, it);
				}else{
					goOtherActivity(ContactBookActivity.class, it);
				}
			}   
		});
		nextLayout.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View arg0) {
				goOtherActivity(ContactBookMyChildActivity.class);
			}   
		});
		getStudents();
	}    
	
	/**
	 * Requests the class's students with an empty second argument. On success it parses
	 * studentConactBookList into StudentsMap entries, and on failure it shows the message as a
	 * toast.
	 */
	private void getStudents(){
		GetClassStudentsHttp.getClassStudents(classId,"", new GetClassStudentsHttp.IHttpListener() {  
			
			@Override
			public void success(String object) { 
				try{
					// Cleared first so that a repeated call replaces the grid contents instead of
					// appending to them.
					studentList.clear();
					JSONObject o = new JSONObject(object);
					JSONArray array = o.optJSONArray("studentConactBookList");
					// A missing or non-array key leaves array null, so the loop runs zero times
					// and the grid ends up empty.
					for(int i = 0;array != null && i < array.length();i ++){
						StudentsMap map = new StudentsMap();
						map.headImg = array.optJSONObject(i).optString("StudentHeadimg");
						int sex = array.optJSONObject(i).optInt("Sex");
						// Sex 2 maps to 男 and 1 maps to 女. Any other value, including a missing
						// field for which optInt gives 0, maps to an empty string.
						if(sex == 2){
							map.sex = "男";
						}else if(sex == 1){
							map.sex = "女";
						}else{
							map.sex = "";
						}
						 
						// The raw StudentHeadimg value is passed with the sex label to the student
						// head-image factory, and its result is the image actually displayed.
						map.headImg = HeadimgFactory.getHeadImg("student").getHeadImg(map.sex, map.headImg);
						map.studentId = array.optJSONObject(i).optString("StudentId");
						map.name = array.optJSONObject(i).optString("StudentName");
						map.status = array.optJSONObject(i).optInt("Status");
						studentList.add(map);
					}
				}catch(JSONException e){
					 
				}
				// Runs after the try block even when parsing throws, so entries added before the
				// error are still shown.
				adapter.notifyDataSetChanged();
			} 
			@Override  
			public void fail(String msg) {
				showToast(msg);
			}   
		});
	}
	
	/**
	 * One parsed student row; status is filled in but the grid does not use it.
	 */
	public class StudentsMap{
		public String headImg;
		public String name;
		public String studentId;
		public String sex;
		public int status;
	}
	
	public class MyAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater; 
		 
		public MyAdapter(){
			this.mInflater = LayoutInflater.from(ContactBookStudentsActivity.this); 
		}
		 
		@Override
		public int getCount() {
			return studentList.size();
		}
		 
		@Override
		public Object getItem(int arg0) { 
			// Click handlers read studentList directly, so nothing relies on this returning an
			// item.
			return null;
		}
		 
		@Override
		public long getItemId(int position) { 
			return position;
		}
		 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; otherwise its ViewHolder
			// is reused from the tag.
			if (convertView == null) {
				holder = new ViewHolder();  
				convertView = mInflater.inflate(R.layout.gridview_contact_book_students_item, null);  
	        	holder.head = (XCRoundImageView) convertView.findViewById(R.id.gridview_contact_book_students_item_head);
	        	holder.name = (TextView) convertView.findViewById(R.id.gridview_contact_book_students_item_name);
	        	holder.redImg = (ImageView) convertView.findViewById(R.id.gridview_contact_book_students_item_red);
	        	convertView.setTag(holder);
			}else {  
				holder = (ViewHolder) convertView.getTag();  
			}
			holder.name.setText(studentList.get(position).name);
			ImageLoader.getInstance().displayImage(studentList.get(position).headImg, holder.head, ImageLoaderOptions.getHeadImgOptions());
			 
			// The item layout is shared with the teacher screen, and its red marker is always
			// hidden here.
			holder.redImg.setVisibility(View.GONE);
			return convertView;
		}
		
		class ViewHolder {    
			protected XCRoundImageView head;
			protected TextView name;
			protected ImageView redImg;
		} 
	}
}
