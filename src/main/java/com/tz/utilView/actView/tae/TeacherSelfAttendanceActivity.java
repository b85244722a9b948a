/*
 * Shows a month of one teacher's attendance as a calendar grid, with summary counts above it.
 * initListData rebuilds the list of day cells for the month chosen by monthOffset, refreshes the
 * grid, and then calls getAttendanceHttp for that month. The response fills the summary views and
 * merges each logged day's status, holiday flag and detail array into the matching cells.
 * MyAdapter draws the cells from the shared list. Arrow icons shift monthOffset. The title action
 * and the two record rows open other screens with the teacher id and month.
 */
package com.tz.utilView.actView.tae;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.tlf.TeacherLeaveActivity;
import com.tz.utilView.actView.tlf.TeacherLeaveRecordActivity;
import com.tz.utilView.dialog.popupwindow.TeacherTodayAttendanceDetailPopWindow;
import com.tz.utilView.http.util.GetTeacherSelfAttendanceHttp;
import com.tz.utilView.util.GetWeek;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity reads teacher_id, teacher_name and sex from its intent, falling back to the
 * logged-in user when they are missing.
 */
public class TeacherSelfAttendanceActivity extends BaseActivity {

    private LinearLayout teacherAttendanceTimeLayout;

    private RelativeLayout backLayout;
    private TextView titleView;
    private RelativeLayout nextLayout;
    private ImageView nextImg;
    private TextView nextText;

    private GridView gridView;
    /**
     * Grid cells in display order: blank padding cells first, then one cell per day of the month.
     * It is shared by the adapter, the click handler and the HTTP callback.
     */
    private ArrayList<TeacherMap> list;
    private MyAdapter adapter;

    private int teacherId;
    /**
     * Counts months back from the current one: 0 is this month and 2 is two months ago. It never
     * goes below 0, because the forward arrow is hidden at 0.
     */
    private int monthOffset = 0;

    private ImageView backTimeIcon;
    private ImageView nextTimeIcon;

    private TextView monthTextView;
    /**
     * Holds the "yyyy-MM" month string that initListData last built, and is passed on to the
     * detail screen.
     */
    private String month = Tools.getNowTimeMonth2();
    private TextView attendanceDays;
    private TextView lateDays;
    private TextView noAttendanceDays;
    private TextView workTime;

    private String sex;
    private String teacherName;
    private LinearLayout teacherLeaveLayout;
    private TextView teacherLeaveTextview;
    private ImageView teacherLeaveImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_self_attendance);
        // A missing extra gives 0, which is replaced below by the logged-in teacher's id.
        teacherId = getIntent().getIntExtra("teacher_id", 0);
        teacherName = getIntent().getStringExtra("teacher_name");
        sex = getIntent().getStringExtra("sex");

        teacherAttendanceTimeLayout = (LinearLayout) findViewById(R.id.activity_teacher_self_attendance_records_layout);

        teacherLeaveLayout = (LinearLayout) findViewById(R.id.activity_teacher_self_attendance_leave_records_layout);
        teacherLeaveTextview = (TextView) findViewById(R.id.activity_teacher_self_attendance_leave_records_text);
        teacherLeaveImg = (ImageView) findViewById(R.id.activity_teacher_self_attendance_leave_records_img);

        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        nextImg = (ImageView) findViewById(R.id.title_next_image);
        nextText = (TextView) findViewById(R.id.title_next_text);

        gridView = findViewById(R.id.activity_teacher_self_attendance_gridview);

        attendanceDays = findViewById(R.id.activity_teacher_self_attendance_days);
        lateDays = findViewById(R.id.activity_teacher_self_attendance_late_days);
        noAttendanceDays = findViewById(R.id.activity_teacher_self_attendance_no_days);
        workTime = findViewById(R.id.activity_teacher_self_attendance_work_time);

        backTimeIcon = findViewById(R.id.activity_teacher_self_attendance_back_icon);
        nextTimeIcon = findViewById(R.id.activity_teacher_self_attendance_next_icon);
        monthTextView = findViewById(R.id.activity_teacher_self_attendance_month);

        backLayout.setVisibility(View.VISIBLE);
        nextImg.setVisibility(View.GONE);
        nextText.setText("请假");
        nextText.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        list = new ArrayList<TeacherMap>();
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);

        if (teacherId == 0) {
            teacherId = userInfo.teacherId;
        }
        // The leave action in the title bar is shown only when the screen shows the user's own
        // attendance, and then the title uses the first-person name.
        if (teacherId == userInfo.teacherId) {
            nextLayout.setVisibility(View.VISIBLE);
            teacherName = "我";
        } else {
            nextLayout.setVisibility(View.GONE);
        }
        // teacherName is still empty here only for another teacher opened without a name extra, so
        // the title falls back to the first-person name.
        if (TextUtils.isEmpty(teacherName)) {
            teacherName = "我";
        }
        if (TextUtils.isEmpty(sex)) {
            sex = userInfo.sex;
        }

        titleView.setText(teacherName + "的考勤");
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goOtherActivity(TeacherLeaveActivity.class);
            }
        });


        // Passes the currently displayed month, so the detail screen follows the arrow navigation
        // rather than always showing the current month.
        teacherAttendanceTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("teacher_id", teacherId);
                intent.putExtra("month", month);
                intent.putExtra("sex", sex);
                goOtherActivity(TeacherSelfAttendanceDetailActivity.class, intent);
            }
        });

        // The label and icon of the leave row depend on whether this user may approve leave; both
        // branches open the same record screen.
        if (UserData.getInstance().isAllowApprovalTeacherLeave()) {
            teacherLeaveTextview.setText("请假/审批记录");
            teacherLeaveImg.setImageResource(R.drawable.teacher_leave_icon3);
        } else {
            teacherLeaveImg.setImageResource(R.drawable.teacher_leave_icon2);
            teacherLeaveTextview.setText("请假记录");
        }
        teacherLeaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("teacher_id", teacherId);
                goOtherActivity(TeacherLeaveRecordActivity.class, intent);
            }
        });

        // The back arrow moves one month into the past by raising the offset, and the forward
        // arrow lowers it. Each rebuilds the grid and fetches again.
        backTimeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthOffset++;
                initListData(monthOffset);
            }
        });
        nextTimeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthOffset--;
                initListData(monthOffset);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes list directly. Padding cells and days with no log keep a null
                // array, so a tap on them shows the no-data toast.
                JSONArray arrendanceArray = list.get(i).arrendanceArray;
                if (arrendanceArray != null && arrendanceArray.length() != 0) {
                    // The popup is anchored to the title-bar action view, which stays in the
                    // layout even when it is hidden.
                    TeacherTodayAttendanceDetailPopWindow popWindow = new TeacherTodayAttendanceDetailPopWindow(context);
                    popWindow.setData(arrendanceArray);
                    popWindow.showPopupWindow(nextLayout);
                } else {
                    showToast("当天没有出勤数据");
                }
            }
        });

        initListData(monthOffset);
    }

    /**
     * The progress dialog is dismissed on both success and fail, so every call that shows it is
     * closed by the callback.
     */
    private void getAttendanceHttp(String month) {
        progressDialog.show();
        GetTeacherSelfAttendanceHttp.getTeacherSelfAttendance(month, teacherId, new GetTeacherSelfAttendanceHttp.IHttpListener() {
            @Override
            public void success(String result) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString yields an empty string for a missing key, so an absent count shows
                    // as an empty number inside the label rather than throwing.
                    attendanceDays.setText(jsonObject.optString("AttendanceDays"));
                    lateDays.setText("迟到早退：" + jsonObject.optString("LateTimes") + "天");
                    noAttendanceDays.setText("缺勤：" + jsonObject.optString("AbsentAttendance") + "天");
                    workTime.setText("上班时间段：" + jsonObject.optString("OfficeHours"));

                    // Each log entry carries a day number, and it is applied to every cell whose
                    // day matches. Days without an entry keep the defaults set by initListData.
                    JSONArray jsonArray = jsonObject.optJSONArray("AttendanceLogs");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            int day = jsonArray.optJSONObject(i).optInt("day");
                            // This is a linear scan per log entry, so the merge is about entries ×
                            // cells, with at most 31 days plus padding cells.
                            for (TeacherMap teacherMap : list) {
                                if (teacherMap.day == day) {
                                    teacherMap.arrendanceArray=jsonArray.optJSONObject(i).optJSONArray("dayAttendanceStates");
                                    teacherMap.isHolidays=jsonArray.optJSONObject(i).optBoolean("isHolidays");
                                    teacherMap.attendanceState=jsonArray.optJSONObject(i).optInt("Status");//-1无考勤，1正常，0缺勤
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                }
                // This runs even after a JSONException, so any cells merged before the failure are
                // still redrawn.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String errorMsg) {
                progressDialog.dismiss();
                showToast(errorMsg);
            }
        });
    }

    /**
     * Rebuilds the grid for the month monthOffset months back from now, then requests that month's
     * data. The grid appears first with default states and is redrawn when the response arrives.
     */
    protected void initListData(int monthOffset) {
        if (monthOffset <= 0) {
            nextTimeIcon.setVisibility(View.GONE);
        } else {
            nextTimeIcon.setVisibility(View.VISIBLE);
        }

        // The month string is built here and is used for the header, for the request and for the
        // detail screen.
        month = getMonth(monthOffset);
        // For example, "YYYY-MM" is shown as "YYYY年MM月", because the dash is replaced and the
        // suffix is appended.
        monthTextView.setText(month.replace("-", "年") + "月");
        list.clear();
        int nowWeek = GetWeek.getWeek(monthOffset);
        int nowMonthday = GetWeek.getCurrentMonthDay(monthOffset);
        int todayNum = GetWeek.getTodayNum();

        // Adds nowWeek − 1 blank cells before day 1. For example, nowWeek 3 gives two blank cells,
        // so day 1 lands in the third column. Blank cells have day 0, which the adapter leaves
        // unlabelled.
        for (int i = 0; i < nowWeek - 1; i++) {
            TeacherMap teacherMap = new TeacherMap();
            teacherMap.day = 0;
            teacherMap.state = 0;
            teacherMap.attendanceState=-1;
            list.add(teacherMap);
        }

        // Day cells start as absent (0) and default state. Only in the current month are today and
        // later days treated differently.
        for (int i = 0; i < nowMonthday; i++) {
            TeacherMap teacherMap = new TeacherMap();
            teacherMap.day = i + 1;
            teacherMap.state = 0;
            teacherMap.attendanceState=0;
            // In the current month, today gets state 1, which the adapter marks with a highlight.
            // Later days get state 2, shown grey, and attendanceState −1, so no icon is drawn. In
            // past months every day stays at state 0 and attendanceState 0.
            if (monthOffset == 0 && i + 1 == todayNum) {
                teacherMap.state = 1;
            } else if (monthOffset == 0 && i + 1 > todayNum) {
                teacherMap.attendanceState=-1;
                teacherMap.state = 2;
            } else {
                teacherMap.state = 0;
            }
            list.add(teacherMap);
        }

        adapter.notifyDataSetChanged();
        // The request goes out after the grid is cleared and rebuilt, so the response merges into
        // this month's cells.
        getAttendanceHttp(month);
    }

    /**
     * Returns the month i months before now as "yyyy-MM". Calendar.add rolls over the year, so
     * January with i = 1 gives December of the previous year.
     */
    private String getMonth(int i) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Subtracting rather than adding makes a positive offset point into the past, matching the
        // back arrow's increment.
        calendar.add(Calendar.MONTH, -i);

        // Calendar.MONTH is zero-based, so 1 is added; for example, March is 2 and becomes 3.
        int month = (calendar.get(Calendar.MONTH) + 1);
        int year = calendar.get(Calendar.YEAR);
        // Pads single-digit months, so 3 becomes "-03" and 11 stays "-11".
        if (month < 10) {
            return year + "-0" + month;
        }
        return year + "-" + month;
    }

    //state,0普通，1今天，2今天之后
    protected class TeacherMap {
        public int id;
        public int day;
        /**
         * Affects only how the day label is drawn; the attendance icon comes from attendanceState.
         */
        public int state;
        public int attendanceState;//state“-1”无考勤，"0"缺勤，"1"已考勤
        /**
         * Holds the per-day detail entries for the popup. It is null until a response supplies the
         * day.
         */
        public JSONArray arrendanceArray;
        /**
         * When true, the adapter skips the attendance icon for this cell.
         */
        public boolean isHolidays;
    }

    /**
     * Draws each cell from list by position. The day label, the today highlight and the text
     * colour come from state, and the icon comes from attendanceState.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter() {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new item view and looks up its children, so every cell is built
            // from scratch from its TeacherMap.
            ViewHolder holder = new ViewHolder();
            convertView = mInflater
                    .inflate(
                            R.layout.gridview_teacher_self_attendance_item, null);
            holder.day = convertView
                    .findViewById(R.id.gridview_teacher_self_attendance_item_day);
            holder.icon = convertView
                    .findViewById(R.id.gridview_teacher_self_attendance_item_icon);
            holder.dayBg = convertView
                    .findViewById(R.id.gridview_teacher_self_attendance_item_day_bg);

            // Padding cells (day 0) keep the layout's default text.
            if (list.get(position).day != 0) {
                holder.day.setText(list.get(position).day + "");
            }

            // For today, the highlight background is shown and the number is replaced with "今" in
            // white text.
            if (list.get(position).state == 1) {
                holder.dayBg.setVisibility(View.VISIBLE);
                holder.day.setTextColor(context.getResources().getColor(
                        R.color.color_ffffff));
                holder.day.setText("今");
            } else if (list.get(position).state == 2) {
                holder.dayBg.setVisibility(View.GONE);
                holder.day.setTextColor(context.getResources().getColor(
                        R.color.text_gray));
            } else {
                holder.dayBg.setVisibility(View.GONE);
                holder.day.setTextColor(context.getResources().getColor(
                        R.color.text_dark));
            }

            // Holidays return before the icon is set, so they show whatever icon the item layout
            // defines by default.
            if (list.get(position).isHolidays){
                return convertView;
            }
            // −1 and any unknown value clear the icon; 0 shows the red marker and 1 the green one.
            switch (list.get(position).attendanceState) {
                case -1:
                    holder.icon.setImageResource(R.color.no_back);
                    break;
                case 0:
                    holder.icon.setImageResource(R.drawable.red_icon);
                    break;
                case 1:
                    holder.icon.setImageResource(R.drawable.green_icon);
                    break;
                default:
                    holder.icon.setImageResource(R.color.no_back);
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            protected TextView day;
            protected ImageView icon;
            protected ImageView dayBg;
        }
    }

}
