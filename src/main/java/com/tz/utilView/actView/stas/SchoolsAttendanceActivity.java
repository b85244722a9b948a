/*
 * Lists attendance summaries for every school for a month and opens one school's class breakdown
 * on tap. The screen reads no intent extras and always starts with the current month. getHttpData
 * parses the SchoolAttendList array into dataList, which MyAdapter renders and the row-click
 * handler indexes by position. Choosing a month in the popup calls getHttpData again, and the
 * tapped school's month, organization id and name are passed to SchoolAttendanceActivity through
 * its key constants.
 */
package com.tz.utilView.actView.stas;

import android.content.Intent;
import android.os.Bundle;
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
import com.tz.utilView.http.util.SchoolStudentAttendanceListHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolsAttendanceActivity extends BaseActivity implements ChooseMonthPopWindow.IChooseMonthListener {

    private RelativeLayout backLayout;
    private TextView titleView;
    private RelativeLayout nextLayout;
    private ImageView nextImg;
    private ListView listView;

    /**
     * Shared by the parser, the adapter and the click handler; adapter positions map one to one
     * onto this list, so index i in the click handler finds the tapped school.
     */
    private ArrayList<SchoolsAttendanceMap> dataList;
    private MyAdapter adapter;
    private String month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schools_attendance_activity);

        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        nextImg = (ImageView) findViewById(R.id.title_next_image);
        nextImg.setImageResource(R.drawable.title_data_icon);
        listView = (ListView) findViewById(R.id.schools_attendance_activity_listview);

        dataList = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        // Placeholder title, replaced by getHttpData at the end of onCreate.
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
                // Without cached semester months no popup opens; a fetch is started and the user
                // must tap again.
                if (SemesterMonthInfo.read()==null){
                    showToast("没有可以选择的月份");
                    SemesterMonthHttp.getSemesterMon();
                    return;
                }
                ChooseMonthPopWindow chooseMonth = new ChooseMonthPopWindow(SchoolsAttendanceActivity.this);
                chooseMonth.setChooseMonthListener(SchoolsAttendanceActivity.this);
                chooseMonth.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent();
                // Uses SchoolAttendanceActivity's own key constants so the two screens stay in
                // agreement. month is the field, so after a month change the detail screen opens
                // on that month.
                intent.putExtra(SchoolAttendanceActivity.MONTH,month);
                intent.putExtra(SchoolAttendanceActivity.ORG_ID,dataList.get(i).orgId);
                intent.putExtra(SchoolAttendanceActivity.SCHOOL_NAME,dataList.get(i).schoolName);
                goOtherActivity(SchoolAttendanceActivity.class,intent);
            }
        });

        // Always loads the current month first, since nothing is read from the intent.
        getHttpData(Tools.getNowTimeMonth2());
    }

    /**
     * Stores time in month before the request, so the title, later reloads and row taps all use
     * the chosen month.
     */
    protected void getHttpData(String time){
        month = time;
        titleView.setText(month.replace("-","年")+"月考勤统计");
        progressDialog.show();
        SchoolStudentAttendanceListHttp.schoolStudentAttendanceList(month, new SchoolStudentAttendanceListHttp.IHttpListener() {
            @Override
            public void success(String data) {
                try {
                    JSONObject object =new JSONObject(data);
                    // A missing or non-array SchoolAttendList gives null, the loop runs zero times
                    // and the empty-list toast follows.
                    JSONArray array=object.optJSONArray("SchoolAttendList");
                    dataList.clear();
                    for (int i=0;array!=null&&i<array.length();i++){
                        SchoolsAttendanceMap map=new SchoolsAttendanceMap();
                        map.schoolName=array.optJSONObject(i).optString("Name");
                        map.haveAttendance=array.optJSONObject(i).optString("HaveAttend");
                        map.realAttendance=array.optJSONObject(i).optString("RealAttend");
                        map.attendance=array.optJSONObject(i).optString("Attendance");
                        // Id is the organization id forwarded on tap. optInt gives 0 when it is
                        // absent, and SchoolAttendanceActivity then falls back to the logged-in
                        // user's organization.
                        map.orgId=array.optJSONObject(i).optInt("Id");
                        dataList.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (dataList.isEmpty()){
                    showToast("没有数据");
                }
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }

            @Override
            public void fail(String data) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void chooseMonthListener(String month) {
        getHttpData(month);
    }


    /**
     * Row model; every value except orgId is kept as the string received and shown without
     * conversion.
     */
    private class SchoolsAttendanceMap {
        public int orgId;
        public String schoolName;
        public String haveAttendance;
        public String realAttendance;
        public String attendance;
    }


    /**
     * getCount follows dataList. getItem always returns null, so callers must use dataList by
     * position.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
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
            // A fresh row is inflated on every call; convertView is not reused.
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(SchoolsAttendanceActivity.this).inflate(R.layout.schools_attendance_activity_listview_item, null);
            holder.schoolName = (TextView) convertView.findViewById(R.id.schools_attendance_activity_listview_item_name);
            holder.haveAttendance = (TextView) convertView.findViewById(R.id.schools_attendance_activity_listview_item_have);
            holder.realAttendance = (TextView) convertView.findViewById(R.id.schools_attendance_activity_listview_item_real);
            holder.attendance = (TextView) convertView.findViewById(R.id.schools_attendance_activity_listview_item_attendance);

            holder.schoolName.setText(dataList.get(position).schoolName);
            // Labels wrap the raw strings, so a HaveAttend of "20" shows as 应出勤：20天, and a missing
            // key shows as 应出勤：天.
            holder.haveAttendance.setText("应出勤："+dataList.get(position).haveAttendance+"天");
            holder.realAttendance.setText("实出勤："+dataList.get(position).realAttendance+"天");
            // No unit is added to the rate; it shows exactly the Attendance string from the
            // response.
            holder.attendance.setText("出勤率："+dataList.get(position).attendance);

            return convertView;
        }

        class ViewHolder {
            protected TextView schoolName; //学校名称
            protected TextView haveAttendance;//应出勤天数
            protected TextView realAttendance;//实际出勤天数
            protected TextView attendance;//出勤率
        }
    }
}
