/*
 * Runs the school-bus home screen: it shows the bus, driver, line, student count, latest log entry
 * and the count of locally stored attendance records, and opens the line, line-change and record
 * screens. onCreate wires the views, registers this activity as the SubmitDatatUserData listener,
 * starts an upload and starts a repeating 30-second timer. onResume reloads the stored teacher
 * record and jumps to the line-change screen while no line is set. The timer, the upload callback
 * and the sync button refresh their counts by re-reading the local store, and onDestroy stops
 * location, cancels the timer and clears the listener.
 */
package com.tz.utilView.actView.subCad;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.NpApplication;
import com.tz.utilView.db.util.SchoolBusCreditCardStudentsInfo;
import com.tz.utilView.db.util.SchoolBusLog;
import com.tz.utilView.db.util.SchoolBusStudentsInfo;
import com.tz.utilView.db.util.SchoolBusTeacherDataInfo;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.http.SubmitDatatUserData;
import com.tz.utilView.http.util.GetSchoolBusLineStudentsHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * Acts as the SubmitDatatUserData callback so a finished upload can refresh the pending-record
 * count on screen.
 */
public class SchoolBusActivity extends BaseActivity implements SubmitDatatUserData.ISubmitStudentData {
    private ImageView headImg;
    private TextView driverTextView;
    private TextView carNum;
    private TextView busLineTextView;
    private TextView numTextView;
    private TextView studentsInCarNum;
    private Button upDateBtn;
    private LinearLayout busLineLayout;
    private LinearLayout creditCardLayout;
    private LinearLayout attendanceRecordLayout;
    private LinearLayout upDateLayout;
    private LinearLayout modifyLineLayout;
    private LinearLayout departureRecordLayout;
    /**
     * Repeating 30-second timer; its onFinish restarts this same instance, so it must be cancelled
     * in onDestroy.
     */
    private TimeCount time;
    private TextView BDLocationTextView;
    private TextView noticeMsg;
    private TextView noticeTime;
    private TextView titleText;

    /**
     * Starts empty and is replaced by the stored student list in onResume and after a successful
     * sync.
     */
    private ArrayList<SchoolBusStudentsInfo> list;
    /**
     * Filled in onResume; busLineStudent reads carLineId from it, so a sync tap relies on onResume
     * having run first.
     */
    private SchoolBusTeacherDataInfo teacherSchoolBusInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_bus_activity);
        RelativeLayout header = (RelativeLayout) findViewById(R.id.title_exit_layout);
        header.setVisibility(View.VISIBLE);
        headImg = (ImageView) findViewById(R.id.school_bus_activity_headimg);
        driverTextView = (TextView) findViewById(R.id.school_bus_activity_driver_name);
        carNum = (TextView) findViewById(R.id.school_bus_activity_bus_num);
        busLineTextView = (TextView) findViewById(R.id.school_bus_activity_bus_line);
        attendanceRecordLayout = (LinearLayout)
                findViewById(R.id.school_bus_notice_attendance_record);
        departureRecordLayout = (LinearLayout)
                findViewById(R.id.school_bus_notice_departure_record);
        numTextView = (TextView) findViewById(R.id.school_bus_students_no_up_num);
        studentsInCarNum = (TextView) findViewById(R.id.school_bus_students_incar_num);
        upDateBtn = (Button) findViewById(R.id.school_bus_students_up_date_students);
        creditCardLayout = (LinearLayout) findViewById(R.id.school_bus_activity_credit_card_layout);
        busLineLayout = (LinearLayout) findViewById(R.id.school_bus_activity_bus_line_layout);
        modifyLineLayout = (LinearLayout) findViewById(R.id.school_bus_activity_modify_line_layout);
        BDLocationTextView = (TextView) findViewById(R.id.school_bus_baidu_start_station_textview);
        upDateLayout = (LinearLayout) findViewById(R.id.school_bus_students_btn);
        noticeMsg = (TextView) findViewById(R.id.school_bus_notice_one);
        noticeTime = (TextView) findViewById(R.id.school_bus_notice_one_time);
        titleText = (TextView) findViewById(R.id.title_text);
        list = new ArrayList<>();
        titleText.setText("校车");
        // Decides whether the title bar shows its text button before any data is loaded.
        setTeacherStudents();
        // The listener is set before submitData so that an upload finishing early still reaches
        // submitStudentDataListener.
        SubmitDatatUserData.getInstance().setListener(this);
        SubmitDatatUserData.getInstance().submitData();
        // 30000 ms total with 1000 ms ticks; only onFinish does work, so the effect is one refresh
        // every 30 seconds.
        time = new TimeCount(30000, 1000);
        time.start();
        upDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                busLineStudent();
            }
        });
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        busLineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goOtherActivity(SchoolBusLineForStudentsActivity.class);
            }
        });
        modifyLineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goOtherActivity(SchoolBusModifyLineActivity.class);
            }
        });
        attendanceRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goOtherActivity(AttendanceRecordActivity.class);
            }
        });
        departureRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goOtherActivity(SchoolBusRecordActivity.class);
            }
        });
        upDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts an upload; the count is refreshed later through submitStudentDataListener
                // rather than here.
                SubmitDatatUserData.getInstance().submitData();
            }
        });
    }

    /**
     * Shows the right-hand title button as a text label with its image hidden. It does this only
     * when StudentSInfo.readStudent() returns a non-empty result; with an empty result the button
     * keeps its layout default.
     */
    protected void setTeacherStudents() {
        if (StudentSInfo.readStudent().isEmpty()) {
            return;
        }
        RelativeLayout nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        ImageView nextImageView = (ImageView) findViewById(R.id.title_next_image);
        nextImageView.setVisibility(View.GONE);
        TextView nextTextView = (TextView) findViewById(R.id.title_next_text);
        nextTextView.setText("地图");
        nextTextView.setVisibility(View.VISIBLE);
        nextLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location is restarted on every resume; onDestroy is the matching stop.
        NpApplication.startBDlocation();
        SchoolBusLog schoolBusLog = SchoolBusLog.read();
        // Shows the most recently stored log entry as line name plus message, with its time on the
        // next view.
        noticeMsg.setText(schoolBusLog.lineName + " " + schoolBusLog.msg);
        noticeTime.setText(schoolBusLog.dateTime);
        teacherSchoolBusInfo = SchoolBusTeacherDataInfo.read();
        // The count is the size of the stored attendance list, e.g. 5 stored entries give the
        // label with 5 in it.
        numTextView.setText("同步考勤数据" + SchoolBusCreditCardStudentsInfo.read().size() + "条");
        // A record with an empty line name or line id 0 counts as "no line chosen", and the screen
        // sends the user to pick one. The return skips filling the bus fields with empty values.
        if (TextUtils.isEmpty(teacherSchoolBusInfo.carLineName) || teacherSchoolBusInfo.carLineId == 0) {
            goOtherActivity(SchoolBusModifyLineActivity.class);
            return;
        }
        ImageLoader.getInstance().
                displayImage(userInfo.HeadPortrait, headImg,
                        ImageLoaderOptions.getHeadImgOptions());
        if (TextUtils.isEmpty(teacherSchoolBusInfo.driverName)) {
            // Only the in-memory copy gets the placeholder driver name; nothing here writes it
            // back.
            teacherSchoolBusInfo.driverName = "未知";
        }
        // Reads the student list again so returning from the line screens shows the current count.
        list = SchoolBusStudentsInfo.read();
        driverTextView.setText("司机：" + teacherSchoolBusInfo.driverName);
        carNum.setText("车牌：" + teacherSchoolBusInfo.carNum);
        busLineTextView.setText("线路：" + teacherSchoolBusInfo.carLineName);
        studentsInCarNum.setText("共" + list.size() + "人");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs before onResume, so the record is read afresh here: a line saved on the
        // modify-line screen counts. If the line is still unset, leave this screen.
        teacherSchoolBusInfo = SchoolBusTeacherDataInfo.read();
        if (TextUtils.isEmpty(teacherSchoolBusInfo.carLineName) || teacherSchoolBusInfo.carLineId == 0) {
            onBackPressed();
        }
    }

    /**
     * Fetches the students for the current line id, then re-reads them from the local store rather
     * than using a returned list. On success it also writes a log entry and shows it.
     */
    private void busLineStudent() {
        GetSchoolBusLineStudentsHttp.getInstance().getAllStudents(teacherSchoolBusInfo.carLineId,
                new GetSchoolBusLineStudentsHttp.IHttpListener() {
                    @Override
                    public void success() {
                        list = SchoolBusStudentsInfo.read();
                        studentsInCarNum.setText("共" + list.size() + "人");
                        showToast("同步完成");
                        // Builds a log entry from the current bus record. Its message includes the
                        // new student count, e.g. 12 students gives a count of 12 in the text.
                        SchoolBusLog schoolBusLog = new SchoolBusLog();
                        schoolBusLog.carNum = teacherSchoolBusInfo.carNum;
                        schoolBusLog.msg = "同步校车学生" + list.size() + "人";
                        schoolBusLog.lineId = teacherSchoolBusInfo.carLineId;
                        schoolBusLog.lineName = teacherSchoolBusInfo.carLineName;
                        SchoolBusLog.insert(schoolBusLog);
                        noticeMsg.setText(schoolBusLog.lineName + " " + schoolBusLog.msg);
                        // dateTime is not set in this method; the view shows whatever value the
                        // entry holds after insert.
                        noticeTime.setText(schoolBusLog.dateTime);
                    }
                    @Override
                    public void fail(String msg) {
                        // On failure only the message is shown; the list, count and log stay as
                        // they were.
                        showToast(msg);
                    }
                });
    }

    /**
     * Inner class, so onFinish can update this activity's views and restart the outer time field.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The label reflects the location state once per cycle. A start is retried only while
            // no fix is reported.
            if (NpApplication.isBDlocation()) {
                BDLocationTextView.setText("已定位");
            } else {
                BDLocationTextView.setText("未定位");
                NpApplication.startBDlocation();
            }
            // The count is re-read from the store before the upload, so it shows records still
            // waiting at that moment.
            numTextView.setText("同步考勤数据" + SchoolBusCreditCardStudentsInfo.read().size() + "条");
            SubmitDatatUserData.getInstance().submitData();
            // Restarting from onFinish makes the timer loop until time.cancel() in onDestroy.
            time.start();
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-right transition on every back navigation, including the one triggered
        // from onRestart.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy. Clearing the listener stops SubmitDatatUserData
        // from calling back into a destroyed activity.
        NpApplication.stopBDlocation();
        time.cancel();
        SubmitDatatUserData.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void submitStudentDataListener() {
        numTextView.setText("同步考勤数据" + SchoolBusCreditCardStudentsInfo.read().size() + "条");
    }
}
