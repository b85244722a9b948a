/*
 * Lists per-class leave summaries for one month and lets the user open any class's detail screen.
 * onCreate reads the month, school name and organization id from the intent, fills in defaults and
 * calls getHttpData. getHttpData sets the title, requests leave data with class id 0, and replaces
 * the list that MyAdapter renders. Picking another month in the popup routes through
 * chooseMonthListener back into getHttpData. Tapping a row passes that row's class id, name and
 * raw LeaveStudents JSON to LeaveClassStatisticsActivity, which can then build its list without a
 * request of its own.
 */
package com.tz.utilView.actView.stas;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.dialog.popupwindow.ChooseMonthPopWindow;
import com.tz.utilView.http.util.GeSchoolLeaveHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * 请假统计界面
 */
public class LeaveStatisticsActivity
        extends BaseActivity
        implements ChooseMonthPopWindow.IChooseMonthListener {
    private RelativeLayout backLayout, nextLayout;

    /**
     * Rows from the last successful request. They are replaced wholesale on each success and are
     * also the source of the extras sent on item click.
     */
    private ArrayList<GeSchoolLeaveHttp.SchoolLeaveDataMap> list;

    private TextView titleView;

    private ImageView nextImg;

    private MyAdapter adapter;

    private ListView listView;

    /**
     * month is the last requested month and is reused as the month extra when a row is tapped.
     */
    private String month, schoolName;

    public static final String MONTH = "month";

    public static final String SCHOOL_NAME = "school_name";

    /**
     * ORG_ID has the same value as the literal key that LeaveClassStatisticsActivity reads.
     */
    public static final String ORG_ID = "org_id";

    //当前的机构ID
    private int OrganizationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.leave_statistics_activity);

        month = getIntent().getStringExtra(MONTH);
        schoolName = getIntent().getStringExtra(SCHOOL_NAME);

        OrganizationId = getIntent().getIntExtra(ORG_ID, 0);

        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        nextImg = (ImageView) findViewById(R.id.title_next_image);
        nextImg.setImageResource(R.drawable.title_data_icon);
        listView = (ListView) findViewById(R.id.leave_statistics_activity_listview);

        list = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        // Placeholder title; getHttpData overwrites it before the first request.
        titleView.setText("请假统计");

        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nextLayout.setVisibility(View.VISIBLE);
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without cached semester months the popup stays closed; the click only shows a
                // toast and calls SemesterMonthHttp.getSemesterMon, so a second tap is needed.
                if (SemesterMonthInfo.read() == null) {
                    showToast("没有可以选择的月份");
                    SemesterMonthHttp.getSemesterMon();
                    return;
                }

                ChooseMonthPopWindow chooseMonthPopWindow = new ChooseMonthPopWindow(LeaveStatisticsActivity.this);
                chooseMonthPopWindow.setChooseMonthListener(LeaveStatisticsActivity.this);

                chooseMonthPopWindow.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A non-empty LeaveStudents extra lets the detail screen skip its own request and
                // parse this row's JSON directly.
                Intent intent = new Intent();
                intent.putExtra(LeaveClassStatisticsActivity.CLASS_ID_TYPE, list.get(position).classId);
                intent.putExtra(LeaveClassStatisticsActivity.TIME_TYPE, month);
                intent.putExtra(LeaveClassStatisticsActivity.CLASS_NAME, list.get(position).className);

                intent.putExtra(LeaveClassStatisticsActivity.LEAVE_STUDENTS, list.get(position).LeaveStudents);
                intent.putExtra("org_id", OrganizationId);

                goOtherActivity(LeaveClassStatisticsActivity.class, intent);
            }
        });

        // getHttpData calls replace on the month, so it must not be null before the first call.
        if (TextUtils.isEmpty(month))
            month = Tools.getNowTimeMonth2();

        // A null schoolName would appear as "null" in the title built by getHttpData.
        if (TextUtils.isEmpty(schoolName))
            schoolName = "";

        // 0 means no organization was passed; the user's own organization is used instead.
        if (OrganizationId == 0)
            OrganizationId = UserData.getInstance().getUserInfo().OrganizationId;

        getHttpData(month);
    }


    /**
     * The title is set before the request, so it shows the new month even if the request then
     * fails and the list still holds the previous month's rows.
     */
    protected void getHttpData(String month) {
        this.month = month;
        titleView.setText(this.month.replace("-", "年") + "月" + schoolName + "请假统计");

        progressDialog.show();
        GeSchoolLeaveHttp http = new GeSchoolLeaveHttp();
        // Passes 0 as the class id, unlike the detail screen, which passes a real class id. Each
        // returned entry becomes one row labelled with its class name.
        http.getSchoolLeave(month, 0, new GeSchoolLeaveHttp.IGetLaveHttpListener() {
            @Override
            public void success(ArrayList<GeSchoolLeaveHttp.SchoolLeaveDataMap> data) {
                progressDialog.dismiss();
                // Clear then addAll replaces the rows. On an empty result the toast appears and
                // notifying the adapter still removes the old rows.
                list.clear();
                list.addAll(data);
                if (list.isEmpty()) showToast("没有数据");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String msg) {
                progressDialog.dismiss();
                showToast(msg);
            }
        });
    }

    @Override
    public void chooseMonthListener(String month) {
        getHttpData(month);
    }

    /**
     * getItem returns null, so row data is read from list by position, as the item click handler
     * does.
     */
    public class MyAdapter extends BaseAdapter {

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

            ViewHolder holder;

            // New rows store their ViewHolder in the view tag; recycled rows reuse it and skip
            // findViewById.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = LayoutInflater.from(LeaveStatisticsActivity.this).inflate(R.layout.school_leave_listview_item, null);

                holder.className = (TextView) convertView.findViewById(R.id.school_leave_listview_item_class_name);
                holder.teacherName = (TextView) convertView.findViewById(R.id.school_leave_listview_item_teacher_name);
                holder.RegisteredNumber = (TextView) convertView.findViewById(R.id.school_leave_listview_item_RegisteredNumber);
                holder.LeaveNumber = (TextView) convertView.findViewById(R.id.school_leave_listview_item_LeaveNumber);
                holder.Attendancedays = (TextView) convertView.findViewById(R.id.school_leave_listview_item_attendance);
                holder.LeaveDayNumber = (TextView) convertView.findViewById(R.id.school_leave_listview_item_LeaveDayNumber);

                convertView.setTag(holder);//绑定ViewHolder对象

            } else {

                holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象

            }

            holder.className.setText(list.get(position).className);
            holder.teacherName.setText(list.get(position).teacherName);
            // Each count is prefixed with its label, for example 在册人数： followed by the
            // RegisteredNumber value.
            holder.RegisteredNumber.setText("在册人数：" + list.get(position).RegisteredNumber);
            holder.Attendancedays.setText("应出勤天数：" + list.get(position).Attendancedays);
            holder.LeaveNumber.setText("请假人数：" + list.get(position).LeaveNumber);
            holder.LeaveDayNumber.setText("请假天数：" + list.get(position).LeaveDayNumber);

            return convertView;
        }

        class ViewHolder {
            private TextView className, teacherName, RegisteredNumber, LeaveNumber, Attendancedays, LeaveDayNumber;
        }
    }

}
