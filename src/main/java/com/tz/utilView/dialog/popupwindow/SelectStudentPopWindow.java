package com.tz.utilView.dialog.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tz.utilView.db.util.StudentSInfo;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * List of the parent's children (the stored students), under an optional title. A tap closes it
 * and hands that child to the listener.
 */
public class SelectStudentPopWindow extends PopupWindow {

	public SelectStudentPopWindow(Context context, String title, final IChooseStudentListener listener) {
		super(context);
		View conentView = LayoutInflater.from(context).inflate(R.layout.pop_select_student, null);
		TextView titleView = (TextView) conentView.findViewById(R.id.pop_select_student_title);
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		final ArrayList<StudentSInfo> students = StudentSInfo.readStudent();
		ArrayList<String> names = new ArrayList<String>();
		for (StudentSInfo info : students) {
			names.add(info.StudentName);
		}
		ListView listView = (ListView) conentView.findViewById(R.id.pop_select_student_listview);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.pop_choose_list_item, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				listener.onChooseStudent(students.get(position));
			}
		});
		this.setContentView(conentView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public interface IChooseStudentListener {
		public void onChooseStudent(StudentSInfo info);
	}
}
