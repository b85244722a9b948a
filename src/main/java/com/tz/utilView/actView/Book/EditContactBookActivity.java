/*
 * Lets a teacher fill in a student's contact book and submit it. Items from ConactBookInfo.read()
 * fill a list. Each row shows either a star rating or a pair of checkboxes, chosen by the item's
 * type, and row listeners write every edit back into the shared dataList. A footer holds the
 * teacher's remark and an OK button. The button turns dataList into JSON and submits it for
 * studentId. The title bar's right action opens the history screen with the same student extras.
 */
package com.tz.utilView.actView.Book;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.ConactBookInfo;
import com.tz.utilView.http.util.SubmitConactBookHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditContactBookActivity extends BaseActivity {
	private MyAdapter adapter;
	private ArrayList<ConactBookInfo> dataList;
	private EditText teacher2ParentEdit;
	private Button okBtn;
	private RelativeLayout backLayout;
	private TextView titleView;
	private ListView listView;
	/**
	 * These defaults are replaced in onCreate by getStringExtra, which yields null when the
	 * launching intent lacks the extra.
	 */
	private String studentId="";
	private String studentName="";
	private TextView nextTextView;
	private RelativeLayout nextLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_contact_book);
		studentId=getIntent().getStringExtra("student_id");
		studentName=getIntent().getStringExtra("student_name");
		backLayout=(RelativeLayout)findViewById(R.id.title_exit_layout);
		titleView=(TextView)findViewById(R.id.title_text);
		listView=(ListView)findViewById(R.id.activity_edit_contact_book_listview);
		nextTextView=(TextView)findViewById(R.id.title_next_text);
		nextLayout=(RelativeLayout)findViewById(R.id.title_next_layout);
		ImageView rightImage = (ImageView) findViewById(R.id.title_next_image);
		nextTextView.setText("历史记录");
		nextLayout.setVisibility(View.VISIBLE);
		nextTextView.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.GONE);
		// Loaded before the adapter is attached, because getCount reads dataList directly.
		dataList=ConactBookInfo.read();
		adapter=new MyAdapter();
		listView.setAdapter(adapter);
		// getBottomView also assigns okBtn and teacher2ParentEdit, which upDataStudentData reads
		// when the footer button is pressed.
		listView.addFooterView(getBottomView());
		titleView.setText(studentName+"-联系册");
		Tools.setTextViewBold(titleView);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		nextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();
				intent.putExtra("student_id",studentId);
				intent.putExtra("student_name",studentName);
				goOtherActivity(ContactBookStudentHistoryActivity.class,intent);
			}
		});
	}
	/**
	 * Caches a row's views so recycled rows skip findViewById. descriptionWatcher is kept so the
	 * watcher bound for an earlier position can be removed on rebind.
	 */
	class ViewHolder {
		protected TextView name;
		protected EditText	description;
		protected RatingBar ratingBar;
		protected TextView grid;
		protected View view;
		protected CheckBox checkBox1;
		protected CheckBox checkBox2;
		protected LinearLayout checkBoxLayout;
		protected TextView typeTextView;
		protected TextWatcher descriptionWatcher;
	}
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter() {
			mInflater = LayoutInflater.from(EditContactBookActivity.this);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read their item from dataList by position rather than through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listview_edit_contact_book_item, null);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.listview_edit_contact_book_item_ratingbar); 
				holder.name=(TextView) convertView.findViewById(R.id.listview_edit_contact_book_item_name);
				holder.grid=(TextView) convertView.findViewById(R.id.listview_edit_contact_book_item_grid);
				holder.description=(EditText) convertView.findViewById(R.id.listview_edit_contact_book_item_description);
				holder.checkBoxLayout=(LinearLayout) convertView.findViewById(R.id.listview_edit_contact_book_item_checkbox_layout);
				holder.checkBox1=(CheckBox) convertView.findViewById(R.id.listview_edit_contact_book_item_ratingbar_check1);
				holder.checkBox2=(CheckBox) convertView.findViewById(R.id.listview_edit_contact_book_item_ratingbar_check2);
				holder.view=convertView.findViewById(R.id.listview_edit_contact_book_item_view);
				holder.typeTextView=(TextView) convertView.findViewById(R.id.listview_edit_contact_book_item_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The description field is hidden on every row, yet its watcher below still copies any
			// text into the item.
			holder.description.setVisibility(View.GONE);
			// A row gets a group header only when it is the first item with its parentType. For
			// parentTypes A, A, B, position 1 resolves to 0 (no header), while position 2 resolves
			// to 2 (header).
			int section = getPositionForSection(position);
			// The first item of each group shows the group header
			if (position == section) {
				// The very first header uses the no_back colour, and later headers use line_gray
				// as a separator above their group.
				if(position==0){
					holder.view.setBackgroundColor(EditContactBookActivity.this.getResources().getColor(R.color.no_back));
				}else{
					holder.view.setBackgroundColor(EditContactBookActivity.this.getResources().getColor(R.color.line_gray));
					
				}
				holder.view.setVisibility(View.VISIBLE);
				holder.typeTextView.setText(dataList.get(position).parentType);
				holder.typeTextView.setVisibility(View.VISIBLE);
			} else {
				holder.view.setVisibility(View.GONE);
				holder.typeTextView.setVisibility(View.GONE);
			}
			holder.name.setText(dataList.get(position).name);
			// Clearing the listener before setRating keeps the recycled row's old listener from
			// writing this rating into another item's star.
			holder.ratingBar.setOnRatingBarChangeListener(null);
			holder.ratingBar.setRating(dataList.get(position).star);
			holder.grid.setText(getStr(dataList.get(position).star));
			// Type 0 is a star-rated item, and any other type shows the two checkboxes instead.
			if(dataList.get(position).type==0){
				holder.checkBoxLayout.setVisibility(View.GONE);
				holder.ratingBar.setVisibility(View.VISIBLE);
				holder.grid.setVisibility(View.VISIBLE);
			}else{
				holder.checkBoxLayout.setVisibility(View.VISIBLE);
				holder.ratingBar.setVisibility(View.GONE);
				holder.grid.setVisibility(View.GONE);
			}
			// These listeners are attached before the setChecked calls below, so those calls can
			// fire them with the item's own current state.
			holder.checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					// Unchecking box 1 leaves Switch as it was, and only checking it sets Switch
					// to 0.
					if (arg1) {
						dataList.get(position).Switch=0;
					}
					adapter.notifyDataSetChanged();
				}
			});
			holder.checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					// Box 2 alone sets Switch both ways: 1 when checked, 0 when unchecked.
					if (arg1) {
						dataList.get(position).Switch=1;
					}else{
						dataList.get(position).Switch=0;
					}
					adapter.notifyDataSetChanged();
				}
			});
			// Switch 0 checks box 1, and any other value checks box 2.
			if(dataList.get(position).Switch==0){
				holder.checkBox1.setChecked(true);
				holder.checkBox2.setChecked(false);
			}else{
				holder.checkBox1.setChecked(false);
				holder.checkBox2.setChecked(true);
			}
			holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					// The rating is truncated to an int, so 3.5 stores 3. The refresh then redraws
					// the grid label from the new star through getStr.
					dataList.get(position).star=(int)rating;
					adapter.notifyDataSetChanged();
				}
			});
			// Without removing the previous watcher, a recycled EditText would keep writing text
			// into the item of its earlier position.
			if (holder.descriptionWatcher != null) {
				holder.description.removeTextChangedListener(holder.descriptionWatcher);
			}
			holder.descriptionWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// position is captured per bind, so the text lands in the item this row
					// currently shows.
					dataList.get(position).description=s.toString();
				}
			};
			holder.description.addTextChangedListener(holder.descriptionWatcher);
			return convertView;
		}

		/**
		 * Despite its parameter name, this takes a row position and returns the first index
		 * sharing that row's parentType, found by a linear scan. For a valid position the scan at
		 * worst stops at the position itself.
		 */
		public int getPositionForSection(int section) {
			String str = getSectionForPosition(section);
			for (int i = 0; i < getCount(); i++) {
				String sortStr = dataList.get(i).parentType;
				if (str.equals(sortStr)) {
					return i;
				}
			}
			return -1;
		}

		public String getSectionForPosition(int position) {
			return dataList.get(position).parentType;
		}
		/**
		 * Maps a star count to a label. Stars 0–1 and 2–3 share a label each, and 4 and 5 have
		 * their own. Any other value keeps the initial label.
		 */
		private String getStr(int i) {
			String str = "一般";
			switch (i) {
			case 0:
				str = "一般";
				break;
			case 1:
				str = "一般";
				break;
			case 2:
				str = "不错";
				break;
			case 3:
				str = "不错";
				break;
			case 4:
				str = "很好";
				break;
			case 5:
				str = "非常好";
				break;
			default:
				break;
			}
			return str;
		}
	}
	/**
	 * Each item's parentType is sent under both GroupType and ContactGroupType, and ParentSay is
	 * always empty. If a put throws, the exception is swallowed and whatever was added before it
	 * is still submitted.
	 */
	private void upDataStudentData(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("TeacherSay", teacher2ParentEdit.getText().toString());
			jsonObject.put("ParentSay", "");
			JSONArray jsonArray=new JSONArray();
			for(ConactBookInfo info:dataList){
				JSONObject contactJson=new JSONObject();
				contactJson.put("ContactName", info.name);
				contactJson.put("ContactType", info.type);
				contactJson.put("ContactRatNum", info.star);
				contactJson.put("ContactSwitch",info.Switch);
				contactJson.put("ContactContent", info.description);
				contactJson.put("GroupType", info.parentType);
				contactJson.put("ContactGroupType", info.parentType);
				jsonArray.put(contactJson);
			}
			jsonObject.put("ContactList", jsonArray);
		} catch (JSONException e) {
		}
		// On success the screen is closed through onBackPressed. On failure the server's message
		// is shown and the edits stay in place.
		SubmitConactBookHttp.submitConactBook(studentId, jsonObject.toString(), new SubmitConactBookHttp.IHttpListener() {
			@Override
			public void success(String result) {
				onBackPressed();
			}
			@Override
			public void fail(String message) {
				showToast(message);
			}
		});
	}
	/**
	 * The footer is inflated without a parent, and pressing its button submits the current state
	 * of dataList.
	 */
	private View getBottomView() {
		View view = LayoutInflater.from(this).inflate(R.layout.listview_bottom_edit_contact_book, null);
		okBtn=(Button) view.findViewById(R.id.activity_edit_contact_book_ok_btn);
		teacher2ParentEdit=(EditText) view.findViewById(R.id.activity_edit_contact_book_teacher2parents);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				upDataStudentData();
			}
		});
		return view;
	}
}
