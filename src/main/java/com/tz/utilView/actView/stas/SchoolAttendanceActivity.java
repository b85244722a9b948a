/*
 * Shows each class's attendance rate within one school for a month and opens a class's details on
 * tap. onCreate reads the month, school name and organization id from the intent and supplies
 * defaults for any missing value. getHttpData then loads the rows through GeSchoolAttendanceHttp
 * into the list that SchoolAttendanceListViewAdapter displays. Choosing a month in the popup
 * reloads through chooseMonthListener, and tapping a row passes that class and the current month
 * to ClassAttendanceActivity.
 */
package com.tz.utilView.actView.stas;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.SchoolAttendanceListViewAdapter;
import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.dialog.popupwindow.ChooseMonthPopWindow;
import com.tz.utilView.http.util.GeSchoolAttendanceHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * 学校出勤统计
 */
public class SchoolAttendanceActivity extends BaseActivity implements ChooseMonthPopWindow.IChooseMonthListener {
    /**
     * Extra keys that SchoolsAttendanceActivity uses when it opens this screen for a chosen
     * school.
     */
    public static final String MONTH = "month";
    public static final String SCHOOL_NAME = "school_name";
    public static final String ORG_ID = "org_id";

    private RelativeLayout backLayout;
    private TextView titleView;
    private RelativeLayout nextLayout;
    private ImageView nextImg;
    private ListView listView;

    /**
     * This is the same list object given to the adapter, so it is changed in place with clear and
     * addAll; replacing it would leave the adapter showing the old list.
     */
    private ArrayList<GeSchoolAttendanceHttp.SchoolAttendanceDataMap> list;
    private SchoolAttendanceListViewAdapter adapter;

    private String month;
    private String schoolName;
    private int OrganizationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_attendance_activity);
        month = getIntent().getStringExtra(MONTH);
        schoolName = getIntent().getStringExtra(SCHOOL_NAME);
        OrganizationId = getIntent().getIntExtra(ORG_ID, 0);

        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        nextImg = (ImageView) findViewById(R.id.title_next_image);
        nextImg.setImageResource(R.drawable.title_data_icon);
        listView = (ListView) findViewById(R.id.attendance_activity_listview);

        list = new ArrayList<>();
        adapter = new SchoolAttendanceListViewAdapter(SchoolAttendanceActivity.this, list);
        listView.setAdapter(adapter);

        // Placeholder title, overwritten by getHttpData at the end of onCreate.
        titleView.setText("出勤率统计");
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        nextLayout.setVisibility(View.VISIBLE);
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no cached semester months the popup is not shown; a fetch is started
                // instead and the user has to tap again.
                if (SemesterMonthInfo.read() == null) {
                    showToast("没有可以选择的月份");
                    SemesterMonthHttp.getSemesterMon();
                    return;
                }
                ChooseMonthPopWindow chooseMonth = new ChooseMonthPopWindow(SchoolAttendanceActivity.this);
                chooseMonth.setChooseMonthListener(SchoolAttendanceActivity.this);
                chooseMonth.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The keys are written as literals and must match what ClassAttendanceActivity
                // reads. month is the field, so the detail screen opens on the month last chosen
                // here.
                Intent intent = new Intent();
                intent.putExtra("class_id", list.get(i).classId);
                intent.putExtra("time", month);
                intent.putExtra("class_name", list.get(i).className);
                intent.putExtra("org_id", OrganizationId);
                goOtherActivity(ClassAttendanceActivity.class, intent);
            }
        });

        if (TextUtils.isEmpty(month)) {
            month = Tools.getNowTimeMonth2();
        }
        // An empty name keeps the title concatenation from printing "null".
        if (TextUtils.isEmpty(schoolName)) {
            schoolName = "";
        }
        // 0 is the getIntExtra default, so a missing id falls back to the logged-in user's
        // organization.
        if (OrganizationId == 0) {
            OrganizationId = UserData.getInstance().getUserInfo().OrganizationId;
        }

        getHttpData(month);
    }

    protected void getHttpData(String time) {
        month = time;
        // Each '-' in the month becomes 年 and the school name goes between 月 and 出勤率.
        titleView.setText(month.replace("-", "年") + "月" + schoolName + "出勤率");
        progressDialog.show();
        new GeSchoolAttendanceHttp().geSchoolAttendance(month, OrganizationId, new GeSchoolAttendanceHttp.IGeSchoolAttendanceHttpListener() {
            @Override
            public void success(ArrayList<GeSchoolAttendanceHttp.SchoolAttendanceDataMap> m) {
                // The parsed rows replace the old ones; an empty result still clears the list and
                // shows a "no data" toast.
                progressDialog.dismiss();
                list.clear();
                list.addAll(m);
                if (list.isEmpty()) {
                    showToast("没有数据");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String data) {
                // On failure the previous month's rows stay on screen and the server message is
                // shown.
                progressDialog.dismiss();
                showToast(data);
            }
        });
    }

    @Override
    public void chooseMonthListener(String month) {
        getHttpData(month);
    }


}
