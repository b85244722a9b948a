/*
 * Shows one class's per-student leave statistics for a chosen month. onCreate reads the class id,
 * month, class name, leave JSON and organization id from the intent, and fills in missing values
 * with the current month, the user's organization and the teacher's own class. If leave JSON
 * arrived in the intent, setListData parses it directly. Otherwise getHttpData requests it by
 * month and class id and parses the first returned entry. A month picked in the popup comes back
 * through chooseMonthListener into getHttpData. setListData refills the list that MyAdapter reads
 * by position and rewrites the title.
 */
package com.tz.utilView.actView.stas;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.dialog.popupwindow.ChooseMonthPopWindow;
import com.tz.utilView.http.util.GeSchoolLeaveHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个班级的请假统计
 */
public class LeaveClassStatisticsActivity
        extends BaseActivity
        implements ChooseMonthPopWindow.IChooseMonthListener {

    private RelativeLayout backLayout, nextLayout;

    private TextView titleView;

    private ImageView nextImg;

    private MyAdapter adapter;

    private ListView listView;

    /**
     * LeaveStudents is the raw JSON array text of student rows; month is the month text whose
     * hyphen is turned into 年 for the title.
     */
    private String LeaveStudents, className, month;

    //这个类对应的班级id
    private int classId;

    public static final String CLASS_ID_TYPE = "class_id";

    //这个班级对应的名称 标题 通过intent 传递过来
    public static final String CLASS_NAME = "class_name";

    //班级的请假学生信息
    public static final String LEAVE_STUDENTS = "leave_students";

    //需要获取那个月的信息
    public static final String TIME_TYPE = "time";

    //机构id
    private int OrganizationId;

    /**
     * Rows built by setListData and read by MyAdapter by position; cleared and refilled on every
     * parse.
     */
    private ArrayList<StudentsMap> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.leave_class_statistics_activity);

        // -1 marks an absent class id, so the check below falls back to the teacher's own class.
        classId = getIntent().getIntExtra(CLASS_ID_TYPE, -1);
        month = getIntent().getStringExtra(TIME_TYPE);
        className = getIntent().getStringExtra(CLASS_NAME);

        LeaveStudents = getIntent().getStringExtra(LEAVE_STUDENTS);

        // 0 marks an absent organization id and is replaced with the logged-in user's organization
        // below.
        OrganizationId = getIntent().getIntExtra("org_id", 0);

        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        nextImg = (ImageView) findViewById(R.id.title_next_image);
        nextImg.setImageResource(R.drawable.title_data_icon);
        listView = (ListView) findViewById(R.id.leave_class_statistics_activity_listview);

        // The list and adapter must exist before setListData or a network callback runs, since
        // both write to them.
        list = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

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
                // Without cached semester months the popup is not opened; the click only shows a
                // toast and calls SemesterMonthHttp.getSemesterMon, so the user has to tap again.
                if (SemesterMonthInfo.read() == null) {
                    showToast("没有可以选择的月份");
                    SemesterMonthHttp.getSemesterMon();
                    return;
                }
                ChooseMonthPopWindow chooseMonthPopWindow = new ChooseMonthPopWindow(LeaveClassStatisticsActivity.this);
                // Registering this activity means the chosen month returns through
                // chooseMonthListener and reloads the list.
                chooseMonthPopWindow.setChooseMonthListener(LeaveClassStatisticsActivity.this);

                chooseMonthPopWindow.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
            }
        });

        if (TextUtils.isEmpty(month))
            month = Tools.getNowTimeMonth2();

        if (OrganizationId == 0)
            OrganizationId = UserData.getInstance().getUserInfo().OrganizationId;

        //如果没有传递classId那么就是用户的
        if (classId < 1)
            classId = UserInfo.read().TeacherClassId;

        // If neither the intent nor the teacher record gives a positive class id, nothing is
        // loaded: the list stays empty and the title keeps its layout text.
        if (classId < 1) {
            return;
        }

        // Leave JSON passed in the intent skips the network request entirely; an empty or absent
        // value forces a fetch.
        if (TextUtils.isEmpty(LeaveStudents)) {
            getHttpData(month);
        } else {
            setListData(LeaveStudents);
        }
    }

    /**
     * Stores the month before requesting so setListData builds the title from it. On success only
     * the first returned entry is parsed. An empty result leaves the old rows and title in place.
     */
    protected void getHttpData(String month) {
        if (TextUtils.isEmpty(month))
            month = Tools.getNowTimeMonth2();

        // Concatenating a null className would put the text "null" into the title, so it is
        // normalised to an empty string.
        if (TextUtils.isEmpty(className))
            className = "";

        this.month = month;
        progressDialog.show();

        GeSchoolLeaveHttp http = new GeSchoolLeaveHttp();
        http.getSchoolLeave(month, classId, new GeSchoolLeaveHttp.IGetLaveHttpListener() {
            @Override
            public void success(ArrayList<GeSchoolLeaveHttp.SchoolLeaveDataMap> data) {
                progressDialog.dismiss();
                if (data.isEmpty()) {
                    return;
                }

                // Only the first entry is used, because the request is filtered by this class id.
                setListData(data.get(0).LeaveStudents);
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
     * Clears and rebuilds the rows from a JSON array string, then updates the title and refreshes
     * the adapter. If parsing throws, any rows added before the error remain and the title is
     * still set.
     */
    private void setListData(String leaveStudents) {
        list.clear();

        try {
            JSONArray array = new JSONArray(leaveStudents);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);

                StudentsMap studentsMap = new StudentsMap();
                // Missing keys yield empty strings through optString, so a row with no LeaveDays
                // shows a blank column rather than failing.
                studentsMap.data = jsonObject.optString("LeaveDays");
                studentsMap.leaveTimes = jsonObject.optString("Leaves");
                studentsMap.name = jsonObject.optString("StudentName");

                list.add(studentsMap);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For a month of the form YYYY-MM and class name C, the title reads YYYY年MM月C请假统计.
        titleView.setText(month.replace("-", "年") + "月" + className + "请假统计");
        adapter.notifyDataSetChanged();
    }

    /**
     * One student row: data holds LeaveDays, leaveTimes holds Leaves, and name holds StudentName.
     */
    class StudentsMap {
        private String data;
        private String leaveTimes;
        private String name;
    }

    /**
     * getItem returns null, so callers must index list by position instead of using the adapter's
     * items.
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

            // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = LayoutInflater.from(LeaveClassStatisticsActivity.this).inflate(R.layout.leave_class_statistics_listview_item, null);

                holder.name = (TextView) convertView.findViewById(R.id.leave_class_statistics_listview_item_name);
                holder.times = (TextView) convertView.findViewById(R.id.leave_class_statistics_listview_item_times);
                holder.data = (TextView) convertView.findViewById(R.id.leave_class_statistics_listview_item_data);

                convertView.setTag(holder);//绑定ViewHolder对象

            } else {

                holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象

            }

            holder.name.setText(list.get(position).name);
            holder.times.setText(list.get(position).leaveTimes);
            holder.data.setText(list.get(position).data);

            return convertView;
        }

        class ViewHolder {
            private TextView name, times, data;
        }
    }

}
