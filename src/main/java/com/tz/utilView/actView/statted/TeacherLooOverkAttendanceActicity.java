/*
 * Shows one student's attendance for a month as a calendar grid, with expected, present and absent
 * totals. The student name, starting month and student id arrive as intent extras. getAttendInfo
 * rebuilds the grid for a month, sets the title and posts the month and id; on a 200 reply,
 * setData marks each day's state and fills in the totals. The list is shared with the adapter, so
 * each rebuild changes it in place, and the notify call in setData is what redraws the grid.
 * Tapping the title opens a month chooser, and the chosen month goes back through getAttendInfo.
 */
package com.tz.utilView.actView.statted;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.utilView.actView.BactView.BaseFragmentActivity;
import com.tz.utilView.adapter.AttendanceAdapter;
import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.dialog.popupwindow.ChooseMonthPopWindow;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.http.util.GetHttpRequestJson;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.AttendanceMap;
import com.tz.utilView.util.GetWeek;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherLooOverkAttendanceActicity extends BaseFragmentActivity implements ChooseMonthPopWindow.IChooseMonthListener {
    private RelativeLayout exitLayout;
    private TextView titleTextView, yingAttendanceText, attendanceText, noAttendanceText;
    private GridView gridView;
    /**
     * Holds the leading blank cells and then one cell per day. The adapter holds this same
     * instance, so it is cleared and refilled, never replaced.
     */
    private ArrayList<AttendanceMap> list;
    private AttendanceAdapter adapter;
    private Context context;
    /**
     * Month taken from the intent. It may be null or empty, in which case getAttendInfo falls back
     * to the current month.
     */
    private String month;
    public static final String STUDENT_NAME = "student_name";
    public static final String STUDENT_TIME = "student_time";
    public static final String STUDENT_ID = "student_id";
    private String studentName;
    private int studentId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_look_over_attendance_activity);
        studentName = getIntent().getStringExtra(STUDENT_NAME);
        month = getIntent().getStringExtra(STUDENT_TIME);
        // Becomes -1 when the extra is absent, and that value is still sent as StudentId.
        studentId = getIntent().getIntExtra(STUDENT_ID, -1);
        context = this;
        exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.getPaint().setFakeBoldText(true); //字体加粗
        exitLayout.setVisibility(View.VISIBLE);
        yingAttendanceText = (TextView) findViewById(R.id.teacher_look_over_attendance_activity_ying);
        attendanceText = (TextView) findViewById(R.id.teacher_look_over_attendance_activity_yes);
        noAttendanceText = (TextView) findViewById(R.id.teacher_look_over_attendance_activity_no);
        gridView = (GridView) findViewById(R.id.attendance_fragment_gridview);
        list = new ArrayList<>();
        // Gives the adapter cells for the current month before any request. getAttendInfo rebuilds
        // them for the requested month straight after.
        initListData(0);
        adapter = new AttendanceAdapter(this, list);
        gridView.setAdapter(adapter);

        getAttendInfo(month);

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no cached semester months the chooser has nothing to list, so the user is
                // told and a fetch is started; a later tap can then open the chooser.
                if (SemesterMonthInfo.read() == null) {
                    Toast.makeText(context, "没有可以选择的月份", Toast.LENGTH_SHORT).show();
                    SemesterMonthHttp.getSemesterMon();
                } else {
                    ChooseMonthPopWindow chooseMonthPopWindow = new ChooseMonthPopWindow(TeacherLooOverkAttendanceActicity.this);
                    chooseMonthPopWindow.setChooseMonthListener(TeacherLooOverkAttendanceActicity.this);
                    chooseMonthPopWindow.showAtLocation(titleTextView, Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    /**
     * monthsBack is how many months back from now the grid shows. For example,
     * week 3 and 30 days give 2 blank cells (day 0) followed by days 1 to 30. A week of 1 or less
     * adds no blanks.
     */
    protected void initListData(int monthsBack) {
        // Clearing instead of creating a new list keeps the adapter pointing at the data it
        // renders.
        list.clear();
        int week = GetWeek.getWeek(monthsBack);
        int mCurrentMonthDay = GetWeek.getCurrentMonthDay(monthsBack);
        // leading empty cells before the first day of the month
        for (int i = 0; i < week - 1; i++) {
            AttendanceMap map = new AttendanceMap();
            map.day = 0;
            map.state = 0;
            list.add(map);
        }
        // Day cells are numbered from 1, which matches the Day values that setData looks up.
        for (int i = 0; i < mCurrentMonthDay; i++) {
            AttendanceMap map = new AttendanceMap();
            map.day = i + 1;
            map.state = 0;
            list.add(map);
        }
    }

    private void getAttendInfo(String date) {
        // A null or empty date is replaced by the current month, so the grid, title and request
        // always have a month.
        if (TextUtils.isEmpty(date)) {
            date = Tools.getNowTimeMonth2();
        }
        // The grid is rebuilt for the month in the title, counted back from the current month.
        initListData(GetWeek.monthsAgo(date));
        // Each hyphen in the date becomes 年, and 月考勤 is appended after the student name, so a
        // year-hyphen-month string reads as name, year 年, month 月考勤.
        titleTextView.setText(studentName + date.replace("-", "年") + "月考勤");
        JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        UserInfo userInfo = UserInfo.read();
        try {
            jsonObject.put("Month", date);
            jsonObject.put("StudentId", studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog.show();
        // Only a reply with Code 200 reaches setData. Any other code shows the server's Msg text
        // instead.
        HttpRequestPost.getRequest().post(userInfo.WebUrl + "/api/Parent/AttendanceTwo", jsonObject, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String s) {
                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    int code = jsonObject1.optInt("Code");
                    if (code == 200) {
                        setData(s);
                    } else {
                        Toast.makeText(context, jsonObject1.optString("Msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void HttpRequestFailListener(String errorMsg) {
                progressDialog.dismiss();
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void setData(String jsonStr) {
        // Every state is reset first, so a day absent from the reply shows state 0 rather than a
        // mark left from an earlier reply.
        for (AttendanceMap map : list) {
            map.setState(0);
        }
        JSONObject jsonObject;
        int number = 0;
        try {
            jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.optJSONArray("Attendance");
            // Expected days come from the reply's days field, not from the grid size; a missing
            // field gives 0.
            number = jsonObject.optInt("days");
            if (jsonArray == null) jsonArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                int day = jsonObject1.optInt("Day");
                int state = jsonObject1.optInt("State");
                // Marks the first cell with this day and stops. A day outside the month matches
                // nothing and is dropped, and a repeated day keeps its last state. A record with
                // no Day reads as 0 and lands on the first blank leading cell, if there is one.
                for (AttendanceMap map : list) {
                    if (map.getDay() == day) {
                        map.setState(state);
                        break;
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Only state 1 counts as present; every other state is left out of the count.
        int yes = 0;
        for (AttendanceMap map : list) {
            if (map.getState() == 1) {
                yes++;
            }
        }
        adapter.notifyDataSetChanged();
        progressDialog.dismiss();
        yingAttendanceText.setText("应出勤" + number);
        attendanceText.setText("出勤  " + yes);
        // Absent is expected minus present; for example, days 22 with 20 cells at state 1 shows 缺勤
        // 2.
        noAttendanceText.setText("缺勤  " + (number - yes));
    }

    @Override
    public void chooseMonthListener(String month) {
        // Reloads the grid, title and totals for the picked month.
        getAttendInfo(month);
    }
}
