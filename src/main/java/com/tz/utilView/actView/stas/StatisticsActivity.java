/*
 * Builds a statistics menu screen in which each row is shown or hidden by a permission flag from
 * the UserData singleton, and each row opens a detail screen through BaseActivity's
 * goOtherActivity. Row visibility is decided once, in onCreate. For rows with several detail
 * screens, the target is chosen at click time. It depends on whether the user is an investor, a
 * principal or a class teacher, on the Role string read from UserInfo, or on the school type. The
 * title-bar back row simply calls onBackPressed.
 */
package com.tz.utilView.actView.stas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

public class StatisticsActivity extends BaseActivity {
	/**
	 * Menu rows, one per statistic. Each is looked up by id in onCreate and set to GONE when its
	 * flag is off, so the layout closes up instead of leaving an empty gap.
	 */
	private RelativeLayout messageayout;
	private RelativeLayout activeLayout;
	private RelativeLayout AttendanceLayout;
	private RelativeLayout teacherAttendanceLayout;
	private RelativeLayout financialStatementsLayout;
	private RelativeLayout paymentLayout;
	private RelativeLayout expenditureLayout;
	private RelativeLayout warningLayout;
	private RelativeLayout backLayout;
	private RelativeLayout homeCricleLayout;
	private RelativeLayout leaveStatistics;
	private TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics_activity);
		// The lookups must follow setContentView; before it, findViewById finds nothing, and the
		// setText and setVisibility calls below would fail on null.
		messageayout = (RelativeLayout)findViewById(R.id.message_statistics_activity);
		homeCricleLayout = (RelativeLayout)findViewById(R.id.homecricle_statistics_activity);
		activeLayout = (RelativeLayout)findViewById(R.id.active_statistics_activity);
		AttendanceLayout = (RelativeLayout)findViewById(R.id.attendance_statistics_activity);
		teacherAttendanceLayout = (RelativeLayout)findViewById(R.id.teacher_attendance_statistics_activity);
		financialStatementsLayout = (RelativeLayout)findViewById(R.id.financial_statements_statistics_activity);
		paymentLayout = (RelativeLayout)findViewById(R.id.payment_statistics_activity);
		expenditureLayout = (RelativeLayout)findViewById(R.id.expenditure_statistics_activity);
		warningLayout = (RelativeLayout)findViewById(R.id.warning_statistics_activity);
		leaveStatistics = (RelativeLayout)findViewById(R.id.leave_statistics_activity);
		backLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
		titleView = (TextView)findViewById(R.id.title_text);
		titleView.setText("数据统计");
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Visibility is fixed here; if the flags change while the screen is open, the rows do not
		// update until the activity is recreated.
		if(UserData.getInstance().isShowTeacherAttendStatisics()){
			teacherAttendanceLayout.setVisibility(View.VISIBLE);
		}else{
			teacherAttendanceLayout.setVisibility(View.GONE);
		}
		teacherAttendanceLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Investor accounts get the multi-school teacher attendance view; every other user
				// gets the single-organization view, which falls back to the user's own
				// OrganizationId when no id is passed.
				if(UserData.getInstance().isInvestors()){
					goOtherActivity(SchoolsTeacherAttendanceActivity.class);
				}else{
					goOtherActivity(TeacherAttendanceActivity.class);
				}
			}
		});
		if(UserData.getInstance().isFinancialStatements()){
			financialStatementsLayout.setVisibility(View.VISIBLE);
		}else{
			financialStatementsLayout.setVisibility(View.GONE);
		}
		financialStatementsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goOtherActivity(FinancialStatementsActivity.class);
			}
		});

		if(UserData.getInstance().isShowPayMent()){
			paymentLayout.setVisibility(View.VISIBLE);
		}else{
			paymentLayout.setVisibility(View.GONE);
		}
		paymentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Investor status is checked before Role. So an investor always reaches
				// SchoolsPaymentActivity, whatever its role. Otherwise Role "1" opens
				// PaymentActivity, "2" opens PaymentClassActivity, and any other value also falls
				// back to SchoolsPaymentActivity.
				if(UserData.getInstance().isInvestors()){
					goOtherActivity(SchoolsPaymentActivity.class);
				}else if(UserInfo.read().Role.equals("1")){
					goOtherActivity(PaymentActivity.class);
				}else if(UserInfo.read().Role.equals("2")){
					goOtherActivity(PaymentClassActivity.class);
				}else {
					goOtherActivity(SchoolsPaymentActivity.class);
				}
			}
		});
		if(UserData.getInstance().isShowExpenditure()){
			expenditureLayout.setVisibility(View.VISIBLE);
		}else{
			expenditureLayout.setVisibility(View.GONE);
		}
		expenditureLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				goOtherActivity(ExpenditureActivity.class);
			}
		});
		if(UserData.getInstance().isShowMsgStatistics()){
			messageayout.setVisibility(View.VISIBLE);
		}else{
			messageayout.setVisibility(View.GONE);
		}
		messageayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goOtherActivity(MessageDataActivity.class);
			}
		});
		if(UserData.getInstance().isShowHomeCricleStatistics()){
			homeCricleLayout.setVisibility(View.VISIBLE);
		}else{
			homeCricleLayout.setVisibility(View.GONE);
		}
		homeCricleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goOtherActivity(HomeCricleStatisticsActivity.class);
			}
		});
		// The order of checks matters. An investor account hides the row even if isPrincipal or
		// isactive would also be true. Otherwise any one of principal, class teacher or isactive
		// shows it.
		if(UserData.getInstance().isInvestors()){
			activeLayout.setVisibility(View.GONE);
		}else if(UserData.getInstance().isPrincipal()){
			activeLayout.setVisibility(View.VISIBLE);
		}else if(UserData.getInstance().isTeacherInClass()){
			activeLayout.setVisibility(View.VISIBLE);
		}else if(UserData.getInstance().isactive()){
			activeLayout.setVisibility(View.VISIBLE);
		}else{
			activeLayout.setVisibility(View.GONE);
		}
		activeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goOtherActivity(ActiveDataActivity.class);
			}
		});
		if(UserData.getInstance().isShowWarning()){
			warningLayout.setVisibility(View.VISIBLE);
		}else{
			warningLayout.setVisibility(View.GONE);
		}
		warningLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same dispatch shape as payment: investors go to WarningActivity, Role "1" to
				// WarningClassActivity, Role "2" to WarningStudentsActivity. Any other role also
				// lands on WarningClassActivity.
				if(UserData.getInstance().isInvestors()){
					goOtherActivity(WarningActivity.class);
				}else if(UserInfo.read().Role.equals("1")){
					goOtherActivity(WarningClassActivity.class);
				}else if(UserInfo.read().Role.equals("2")){
					goOtherActivity(WarningStudentsActivity.class);
				}else{
					goOtherActivity(WarningClassActivity.class);
				}
			}
		});
		if(UserData.getInstance().isShowAttendStatisics()){
			AttendanceLayout.setVisibility(View.VISIBLE);
		}else{
			AttendanceLayout.setVisibility(View.GONE);
		}
		AttendanceLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the class-teacher branch passes a "class_id" extra, taken from the stored
				// TeacherClassId, so the class screen knows which class to load. The principal
				// branch and the fallback both open the school-wide SchoolAttendanceActivity.
				if(UserData.getInstance().isInvestors()){
					goOtherActivity(SchoolsAttendanceActivity.class);
				}else if(UserData.getInstance().isPrincipal()){
					goOtherActivity(SchoolAttendanceActivity.class);
				}else if(UserData.getInstance().isTeacherInClass()){
					Intent intent = new Intent();
					intent.putExtra("class_id", UserInfo.read().TeacherClassId);
					goOtherActivity(ClassAttendanceActivity.class,intent);
				}else{
					goOtherActivity(SchoolAttendanceActivity.class);
				}
			}
		});

		if(UserData.getInstance().isShowLeaveStatisics()){
			leaveStatistics.setVisibility(View.VISIBLE);
		}else{
			leaveStatistics.setVisibility(View.GONE);
		}
		leaveStatistics.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// School type 1 is tested before any role, so every user of such a school,
				// principals included, gets TrainingInstitoutionStudentsLeaveActivity with an
				// Intent carrying no extras. Other schools dispatch by role, as the attendance row
				// does, with class teachers passing "class_id".
				if(UserData.getInstance().getUserInfo().schoolType==1){
					Intent intent = new Intent();
					goOtherActivity(TrainingInstitoutionStudentsLeaveActivity.class,intent);
				}else if(UserData.getInstance().isPrincipal()){
					goOtherActivity(LeaveStatisticsActivity.class);
				}else if(UserData.getInstance().isTeacherInClass()){
					Intent intent = new Intent();
					intent.putExtra("class_id", UserInfo.read().TeacherClassId);
					goOtherActivity(LeaveClassStatisticsActivity.class,intent);
				}else{
					goOtherActivity(LeaveStatisticsActivity.class);
				}
			}
		});


	}
}
