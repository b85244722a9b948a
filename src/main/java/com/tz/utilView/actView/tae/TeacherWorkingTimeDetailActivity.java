/*
 * Shows one teacher's name, card number, class, working time and head image, all taken from the
 * Intent extras set by TeacherWorkingTimeActivity, with no network request. Tapping the
 * working-time layout opens SetTeacherWorkingTimeActivity with the teacher id and closes this
 * screen.
 */
package com.tz.utilView.actView.tae;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.factory.headImg.HeadimgFactory;
import com.tz.utilView.util.ImageLoaderOptions;
import com.obrotia.huanling.R;

public class TeacherWorkingTimeDetailActivity extends BaseActivity
{
	private RelativeLayout backLayout, workTimeLayout;
	private TextView titleView;
	private TextView nameTextView, cardNumTextView, calssNameTextView,
			workTimeTextView;

	private ImageView headImageView;

	private String teacherName, headImg, cardNum, className, workTime, sex;
	public String teacherId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_working_time_detail);
		// Each getStringExtra returns null if the launcher did not set that key; for cardNum the
		// concatenation would then display "null" after the label.
		teacherName = getIntent().getStringExtra("teacher_name");
		headImg = getIntent().getStringExtra("head_url");
		cardNum = getIntent().getStringExtra("card_num");
		className = getIntent().getStringExtra("class_name");
		workTime = getIntent().getStringExtra("work_time");
		sex = getIntent().getStringExtra("sex");
		teacherId = getIntent().getStringExtra("teacher_id");
		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleView = (TextView) findViewById(R.id.title_text);
		nameTextView = (TextView) findViewById(R.id.activity_teacher_working_time_detail_name);
		cardNumTextView = (TextView) findViewById(R.id.activity_teacher_working_time_detail_card);
		calssNameTextView = (TextView) findViewById(R.id.activity_teacher_working_time_detail_class_name);
		workTimeTextView = (TextView) findViewById(R.id.activity_teacher_working_time_detail_class_work_time);
		headImageView = (ImageView) findViewById(R.id.activity_teacher_working_time_detail_head);
		workTimeLayout = (RelativeLayout) findViewById(R.id.activity_teacher_working_time_detail_class_work_time_layout);

		cardNumTextView.setText("员工卡号：" + cardNum);
		nameTextView.setText(teacherName);
		calssNameTextView.setText(className);
		workTimeTextView.setText(workTime);
		// HeadimgFactory for the "teacher" type picks the image to load from sex and the head URL.
		ImageLoader.getInstance().displayImage(
				HeadimgFactory.getHeadImg("teacher").getHeadImg(sex, headImg),
				headImageView, ImageLoaderOptions.getHeadImgOptions());
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		workTimeLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("teacher_id", teacherId);
				goOtherActivity(SetTeacherWorkingTimeActivity.class, intent);
				// Finishing this screen means back from the setting screen returns to the list,
				// whose onResume refetches the data.
				finish();
			}
		});
	}
}
