/*
 * Shows a progress dialog, asks GetConactbookHistoryHttp for the student's contact books, and
 * fills two parallel lists from the reply: ids for navigation and dates for display. The
 * ArrayAdapter is built on dateList itself, so clearing and refilling that list and then calling
 * notifyDataSetChanged redraws the rows. A tap passes the student and the tapped row's id and date
 * on to the detail screen.
 */
package com.tz.utilView.actView.Book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.GetConactbookHistoryHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contact books sent for one student ("student_id", "student_name"), newest as the server
 * orders them, by date. A tap opens that contact book in ContactBookHistoryActivity.
 */
public class ContactBookStudentHistoryActivity extends BaseActivity {
	private String studentId;
	private String studentName;
	/**
	 * idList and dateList stay index-aligned, because entry i of both comes from the same array
	 * element. The list shows no header, so a row's position indexes both lists.
	 */
	private ArrayList<String> idList = new ArrayList<String>();
	private ArrayList<String> dateList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_book_student_history);
		studentId = getIntent().getStringExtra("student_id");
		studentName = getIntent().getStringExtra("student_name");
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		TextView titleView = (TextView) findViewById(R.id.title_text);
		ListView listView = (ListView) findViewById(R.id.activity_contact_book_student_history_listview);
		titleView.setText(studentName + "-历史记录");
		Tools.setTextViewBold(titleView);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		adapter = new ArrayAdapter<String>(this, R.layout.listview_contact_book_student_history_item, dateList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("student_id", studentId);
				intent.putExtra("student_name", studentName);
				intent.putExtra("contact_id", idList.get(position));
				intent.putExtra("date", dateList.get(position));
				goOtherActivity(ContactBookHistoryActivity.class, intent);
			}
		});
		progressDialog.show();
		GetConactbookHistoryHttp.getConactbookHistory(studentId, new GetConactbookHistoryHttp.IHttpListener() {
			@Override
			public void success(String strJson) {
				// Both callbacks dismiss the dialog shown before the request. The lists are
				// cleared first, so a reply replaces the earlier rows instead of adding to them.
				progressDialog.dismiss();
				idList.clear();
				dateList.clear();
				try {
					// Example: {"contactBooks":[{"Id":"7","ContactBookDate":"d"}]} gives idList
					// ["7"] and dateList ["d"]. A missing array yields no rows, and missing fields
					// become empty strings.
					JSONArray array = new JSONObject(strJson).optJSONArray("contactBooks");
					for (int i = 0; array != null && i < array.length(); i++) {
						idList.add(array.optJSONObject(i).optString("Id"));
						dateList.add(array.optJSONObject(i).optString("ContactBookDate"));
					}
				} catch (JSONException e) {
				}
				// Unparseable JSON is swallowed and leaves the lists empty, so it ends in the same
				// no-data toast as an empty reply.
				if (dateList.isEmpty()) {
					showToast("暂无数据");
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void fail(String error) {
				progressDialog.dismiss();
				showToast(error);
			}
		});
	}
}
