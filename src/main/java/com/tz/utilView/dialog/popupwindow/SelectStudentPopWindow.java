package com.tz.utilView.dialog.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tz.utilView.db.util.StudentSInfo;
import com.obrotia.huanling.R;

/**
 * List of the parent's children (the stored students), under an optional title. A tap closes it
 * and hands that child to the listener.
 */
public class SelectStudentPopWindow extends ChooseListPopWindow<StudentSInfo> {

	private final IChooseStudentListener listener;

	public SelectStudentPopWindow(Context context, String title, IChooseStudentListener listener) {
		super(context, R.layout.pop_select_student, R.id.pop_select_student_listview, R.layout.pop_choose_list_item,
				StudentSInfo.readStudent());
		this.listener = listener;
		TextView titleView = (TextView) getContentView().findViewById(R.id.pop_select_student_title);
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	@Override
	protected String name(StudentSInfo info) {
		return info.StudentName;
	}

	@Override
	protected void onChoose(StudentSInfo info) {
		listener.onChooseStudent(info);
	}

	public interface IChooseStudentListener {
		public void onChooseStudent(StudentSInfo info);
	}
}
