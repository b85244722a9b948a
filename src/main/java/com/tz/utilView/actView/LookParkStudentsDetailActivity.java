/*
 * Shows a read-only detail screen for one student. onCreate reads up to eight string extras from
 * the launching Intent, using the public key constants, and copies each one into its own TextView.
 * A caller must put the values under those keys. Any key it leaves out arrives as null and is
 * turned into an empty string by nullToEmpty before display. The title-bar back area is made
 * visible and routed to onBackPressed.
 */
package com.tz.utilView.actView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.obrotia.huanling.R;

/**
 * 学生详情
 */
public class LookParkStudentsDetailActivity extends BaseActivity {
	/** 姓名 */
	public static final String NAME = "NAME";
	/** 性别 */
	public static final String SEX = "SEX";
	/** 出生日期 */
	public static final String BRITHDAY = "BRITHDAY";
	/** 母亲联系方式 */
	public static final String MOTHER_TEL = "MOTHER_TEL";
	/** 父亲联系方式 */
	public static final String FATHER_TEL = "FATHER_TEL";
	/** 二维码 */
	public static final String ERWEIMA = "ERWEIMA";
	/** 地址 */
	public static final String ADDRESS = "ADDRESS";
	/** 推荐人 */
	public static final String RECOMMENDER = "RECOMMENDER";

	/**
	 * Title-bar views from the shared header part of the layout; the remaining TextViews each show
	 * one student attribute.
	 */
	private TextView titleView;
	private RelativeLayout backLayout;

	private TextView nameTextView;
	private TextView sexTextView;
	private TextView brithdayTextView;
	private TextView motherTelTextView;
	private TextView fatherTelTextView;
	private TextView erweimaTextView;
	private TextView addressTextView;
	private TextView recommenderTextView;

	/**
	 * Raw extra values exactly as received, possibly null; only the displayed copies are
	 * normalised.
	 */
	private String name;
	private String sex;
	private String brithday;
	private String motherTel;
	private String fatherTel;
	private String address;
	private String recommender;
	private String erweima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_park_students_detail_activity);
		titleView = (TextView) findViewById(R.id.title_text);
		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);

		// These lookups must follow setContentView, because findViewById searches the inflated
		// layout and would return null before it.
		nameTextView = (TextView) findViewById(R.id.look_park_students_detail_activity_name);
		erweimaTextView = (TextView) findViewById(R.id.look_park_students_detail_activity_erweima);
		sexTextView = (TextView) findViewById(R.id.look_park_students_detail_activity_sex);
		brithdayTextView = (TextView) findViewById(R.id.look_park_students_detail_activity_birthday);
		motherTelTextView = (TextView) findViewById(R.id.look_park_students_detail_activity_m_tel);
		fatherTelTextView = (TextView) findViewById(R.id.look_park_students_detail_activity_f_tel);
		addressTextView = (TextView) findViewById(R.id.look_park_students_detail_activity_address);
		recommenderTextView = (TextView) findViewById(R.id.look_park_students_detail_activity_recommender);
		// getStringExtra returns null for any key the caller did not put into the Intent.
		name = getIntent().getStringExtra(NAME);
		sex = getIntent().getStringExtra(SEX);
		brithday = getIntent().getStringExtra(BRITHDAY);
		motherTel = getIntent().getStringExtra(MOTHER_TEL);
		fatherTel = getIntent().getStringExtra(FATHER_TEL);
		address = getIntent().getStringExtra(ADDRESS);
		recommender = getIntent().getStringExtra(RECOMMENDER);
		erweima = getIntent().getStringExtra(ERWEIMA);

		titleView.setText("信息详情");
		// Every value goes through nullToEmpty, so a missing extra and an empty one both show as a
		// blank field.
		nameTextView.setText(nullToEmpty(name));
		sexTextView.setText(nullToEmpty(sex));
		brithdayTextView.setText(nullToEmpty(brithday));
		motherTelTextView.setText(nullToEmpty(motherTel));
		fatherTelTextView.setText(nullToEmpty(fatherTel));
		addressTextView.setText(nullToEmpty(address));
		recommenderTextView.setText(nullToEmpty(recommender));
		erweimaTextView.setText(nullToEmpty(erweima));

		// The back area is shown explicitly here and its click is routed through onBackPressed.
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Returns value unchanged unless TextUtils.isEmpty is true for it, that is null or length
	 * zero, in which case it returns "". For example, null gives "", "" gives "" and "Li" gives
	 * "Li".
	 */
	protected String nullToEmpty(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		return value;
	}
}
