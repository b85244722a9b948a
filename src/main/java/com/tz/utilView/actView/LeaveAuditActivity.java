/*
 * Shows one leave note and lets the user confirm it. The note comes either from the JSON intent
 * extra or, when that is empty, from StudentAskForLeaveHttp using the id extra. Both paths go
 * through setViewData, which fills the views, replaces id and state, and enables or disables the
 * confirm button. Confirming sends id to OkStudentAskForLeaveHttp, and on success sets dataChange
 * to 1. onBackPressed then returns dataChange as the result code, so the caller can tell whether a
 * confirmation happened.
 */
package com.tz.utilView.actView;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.OkStudentAskForLeaveHttp;
import com.tz.utilView.http.util.StudentAskForLeaveHttp;
import com.obrotia.huanling.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveAuditActivity extends BaseActivity {
	public static final String JSON = "json";
	private RelativeLayout exitLayout;
	private TextView titleText;

	private String jsonData;
	private TextView nameText;
	private TextView fTelText;
	private TextView mTelText;
	private TextView fNameTelText;
	private TextView mNameTelText;
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView typeText;
	private TextView contentText;
	private TextView auditText;
	private Button okButton;
	private int state;
	private int id;
	/**
	 * Result code reported on leaving: 0 unless a confirmation succeeded on this screen.
	 */
	private int dataChange=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_audit_activity);

		jsonData = getIntent().getStringExtra(JSON);
		// Defaults to 0 when the extra is missing. setViewData later overwrites it with the JSON
		// "Id".
		id = getIntent().getIntExtra("id", 0);
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleText = (TextView) findViewById(R.id.title_text);
		nameText = (TextView) findViewById(R.id.leave_audit_activity_name);
		fTelText = (TextView) findViewById(R.id.leave_audit_activity_f_tel);
		mTelText = (TextView) findViewById(R.id.leave_audit_activity_m_tel);
		fNameTelText = (TextView) findViewById(R.id.leave_audit_activity_f_tel_name);
		mNameTelText = (TextView) findViewById(R.id.leave_audit_activity_m_tel_name);
		startTimeText = (TextView) findViewById(R.id.leave_audit_activity_start_time);
		endTimeText = (TextView) findViewById(R.id.leave_audit_activity_end_time);
		typeText = (TextView) findViewById(R.id.leave_audit_activity_type);
		contentText = (TextView) findViewById(R.id.leave_audit_activity_content);
		auditText = (TextView) findViewById(R.id.leave_audit_activity_audit_time);
		okButton = (Button) findViewById(R.id.leave_audit_activity_audit_btn);

		titleText.setText("请假条");
		exitLayout.setVisibility(View.VISIBLE);
		exitLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		fTelText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = fTelText.getText().toString();
				if(TextUtils.isEmpty(phone)){
					return ;
				}
				// ACTION_CALL places the call directly instead of opening the dialer. An empty
				// number, for example when no contact was loaded, is skipped.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				startActivity(intent);
			}
		});
		mTelText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = mTelText.getText().toString();
				if(TextUtils.isEmpty(phone)){
					return ;
				}
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				startActivity(intent);
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.show();
				// Uses the current id, which setViewData may already have replaced with the JSON
				// value.
				OkStudentAskForLeaveHttp.okStudentAskForLeave(id, new OkStudentAskForLeaveHttp.IHttpListener() {

					@Override
					public void success(String msg) {
						dataChange=1;
						progressDialog.dismiss();
						okButton.setText("已确认");
						okButton.setBackgroundColor(getResources().getColor(
								R.color.ba_state_gray));
						okButton.setEnabled(false);
					}

					@Override
					public void fail(String msg) {
						progressDialog.dismiss();
						showToast(msg);
					}
				});
			}
		});

		// without passed-in data, load the leave details by id
		if (TextUtils.isEmpty(jsonData)) {
			progressDialog.show();
			StudentAskForLeaveHttp.studentAskForLeaveStatil(id,
					new StudentAskForLeaveHttp.IStudentAskForLeaveStatilHttpListener() {

						@Override
						public void success(String json) {
							progressDialog.dismiss();
							setViewData(json);

						}

						@Override
						public void fail(String msg) {
							progressDialog.dismiss();
							showToast(msg);
						}
					});
		} else {
			setViewData(jsonData);
		}
	}

	

	@Override
	public void onBackPressed() {
		// The result is set before super finishes the activity. The title exit button also goes
		// through here, so both ways out report it.
		setResult(dataChange);
		super.onBackPressed();
	}



	private void setViewData(String json) {
		try {
			JSONObject jso = new JSONObject(json);
			nameText.setText(jso.optString("StudentName"));
			startTimeText.setText(jso.optString("LeaveStartTime"));
			endTimeText.setText(jso.optString("LeaveEndTime"));
			typeText.setText(jso.optString("LeaveType"));
			// Every letter T is removed, so a value of a date part, "T", then a time part is shown
			// as the two joined with no separator.
			auditText.setText(jso.optString("LeaveStartTime")
					.replaceAll("T", ""));
			contentText.setText(jso.optString("LeaveContent"));
			// optInt returns 0 when "Status" is missing, which leaves the confirm button enabled.
			state = jso.optInt("Status");
			// The first contact fills the f rows and the second fills the m rows; any further
			// contacts are ignored. A missing array leaves both rows empty. Each entry must be a
			// JSON object, because the chained optString is called on it directly.
			JSONArray ja = jso.optJSONArray("ParentContact");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				if (i == 0) {
					fNameTelText.setText(ja.optJSONObject(i).optString(
							"Relation")
							+ ":");
					fTelText.setText(ja.optJSONObject(i).optString("Telephone"));
				} else if (i == 1) {
					mNameTelText.setText(ja.optJSONObject(i).optString(
							"Relation")
							+ ":");
					mTelText.setText(ja.optJSONObject(i).optString("Telephone"));
				}
			}
			id = jso.optInt("Id");
			if (state == 0) {
				okButton.setText("确认");
				okButton.setBackgroundColor(getResources().getColor(
						R.color.title_bg));
				okButton.setEnabled(true);

			} else {
				okButton.setText("已确认");
				okButton.setBackgroundColor(getResources().getColor(
						R.color.ba_state_gray));
				okButton.setEnabled(false);
			}
		} catch (JSONException e) {
			// Only a JSON parse failure lands here. The views then keep whatever the layout
			// showed, and the button keeps its layout state.
			e.printStackTrace();
		}
	}

}
