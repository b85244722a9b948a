/*
 * Shows the logged-in teacher's school bus departure records for one month in a list. onCreate
 * sets up the title bar and adapter, then loads the current month. Tapping the title's right
 * button opens a month-picker popup, which calls back into chooseMonthListener to replace the
 * month and reload. getListDate shows a progress dialog and sends the request. On success it
 * rebuilds the shared recordList from the JSON response and tells MyAdapter to redraw each row
 * from that list by position.
 */
package com.tz.utilView.actView.subCad;

import android.os.Bundle;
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
import com.tz.utilView.db.util.SchoolBusTeacherDataInfo;
import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.dialog.popupwindow.ChooseMonthPopWindow;
import com.tz.utilView.http.util.RequestSchoolBusRecordHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the popup's listener so the month picker can hand the chosen month straight back to
 * this activity.
 */
public class SchoolBusRecordActivity extends BaseActivity implements ChooseMonthPopWindow.IChooseMonthListener {
    private ListView recordListView;
    private ArrayList<RecordMap> recordList;
    private SchoolBusTeacherDataInfo teacherDataInfo;
    private MyAdapter adapter;
    private TextView titleText;
    private RelativeLayout backLayout,nextLayout;
    private ImageView nextImg;
    private int teacherId;
    /**
     * Month sent with the request: starts as the value from Tools.getNowTimeMonth2 and is later
     * replaced by the popup's choice.
     */
    private String month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_bus_bus_line_record_activity);
        teacherDataInfo = SchoolBusTeacherDataInfo.read();

        titleText = (TextView) findViewById(R.id.title_text);
        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        recordListView = (ListView) findViewById(R.id.school_bus_bus_line_record_activity_listview);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        nextImg = (ImageView) findViewById(R.id.title_next_image);

        titleText.setText("发车记录");
        backLayout.setVisibility(View.VISIBLE);
        nextLayout.setVisibility(View.VISIBLE);
        nextImg.setImageResource(R.drawable.title_data_icon);

        // The list must exist before the adapter is attached, because getCount reads
        // recordList.size() as soon as the ListView lays out.
        recordList = new ArrayList<>();
        adapter = new MyAdapter();
        recordListView.setAdapter(adapter);

        // teacherId and month must be set before getListDate runs, since the request reads both
        // fields.
        teacherId = userInfo.teacherId;
        month = Tools.getNowTimeMonth2();
        getListDate();

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cached semester months the popup has nothing to offer, so this shows a
                // toast and starts a fetch of the months instead; a later tap can then open the
                // picker.
                if(SemesterMonthInfo.read() == null){
                    showToast("没有可以选择的月份");
                    SemesterMonthHttp.getSemesterMon();
                    return;
                }

                ChooseMonthPopWindow chooseMonthPopWindow = new ChooseMonthPopWindow(SchoolBusRecordActivity.this);
                chooseMonthPopWindow.setChooseMonthListener(SchoolBusRecordActivity.this);
                // The popup is anchored to the title view, with bottom gravity and no offset.
                chooseMonthPopWindow.showAtLocation(titleText, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    @Override
    public void chooseMonthListener(String month) {
        // Only the month changes; teacherId stays the same, so the reload asks for the same
        // teacher's records in the new month.
        this.month = month;
        getListDate();
    }

    private void getListDate() {
        // The success and fail callbacks both dismiss this dialog, so every request closes it.
        progressDialog.show();
        RequestSchoolBusRecordHttp.getInstance().setDate(teacherId, month, new RequestSchoolBusRecordHttp.IHttpListener() {
            @Override
            public void success(String result) {
                // Clearing first stops rows from a previously shown month staying in the list. If
                // parsing throws, the rows added before the error are still shown.
                recordList.clear();
                JSONArray array = null;
                try {
                    array = new JSONObject(result).optJSONArray("AttendHistoryResponseList");
                    // The null check in the loop condition means a response without
                    // "AttendHistoryResponseList" gives zero rows and an empty list.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        RecordMap recordMap = new RecordMap();
                        recordMap.driverName = array.optJSONObject(i).optString("Name");
                        recordMap.carNum = array.optJSONObject(i).optString("BusName");
                        recordMap.time = array.optJSONObject(i).optString("time");
                        // The teacher name comes from the logged-in user, not from the response,
                        // so every row shows the same name.
                        recordMap.teacher = userInfo.NickName;
                        recordMap.lineName = array.optJSONObject(i).optString("SchoolLine");
                        // The "Remark" field supplies the passenger count that getView puts in
                        // brackets after the bus name.
                        recordMap.peopleNum = array.optJSONObject(i).optString("Remark");
                        recordList.add(recordMap);
                    }
                } catch (JSONException e) {
                }

                progressDialog.dismiss();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String status) {
                progressDialog.dismiss();
                showToast(status);
            }
        });
    }

    /**
     * Holds the display strings for one record row.
     */
    private class RecordMap {
        public String time;
        public String lineName;
        public String carNum;
        public String driverName;
        public String teacher;
        public String peopleNum;
    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;


        public MyAdapter() {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return recordList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null; getView reads recordList directly by position instead of going through
            // this method.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are inflated and looked up only when no recycled view is passed in; a recycled
            // view gets its cached holder back from its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.school_bus_car_record_listview_item, null);
                holder = new ViewHolder();
                holder.time = (TextView) convertView.findViewById
                        (R.id.school_bus_car_record_listview_item_time);

                holder.driverName = (TextView) convertView.findViewById
                        (R.id.school_bus_car_record_listview_item_driver_name);
                holder.carNum = (TextView) convertView.findViewById
                        (R.id.school_bus_car_record_listview_item_carnum);
                holder.teacherTextView = (TextView) convertView.findViewById
                        (R.id.school_bus_car_record_listview_item_teacher_name);
                holder.busLine = (TextView) convertView.findViewById
                        (R.id.school_bus_car_record_listview_item_line_name);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.driverName.setText(recordList.get(position).driverName);
            // Builds the bus label with the count, e.g. carNum "Bus 3" and peopleNum "25" give
            // "Bus 3(25人）".
            holder.carNum.setText(recordList.get(position).carNum+"("+recordList.get(position).peopleNum+"人）");
            holder.teacherTextView.setText(recordList.get(position).teacher);
            holder.busLine.setText(recordList.get(position).lineName);
            holder.time.setText(recordList.get(position).time);
            return convertView;
        }

        /**
         * Caches the row's five TextViews so a recycled row skips findViewById.
         */
        class ViewHolder {
            protected TextView time, driverName, carNum, teacherTextView, busLine;
        }
    }
}
