/*
 * Lists the logged-in teacher's school bus attendance uploads for one month, each row giving
 * boarding and alighting card and make-up counts. onCreate starts with the current month and the
 * teacher id from userInfo, then calls getListDate. getListDate replaces recordList from the
 * reply's AttendHistoryResponseList and redraws MyAdapter. The title bar's next button opens a
 * month chooser, whose choice updates month and fetches again. Tapping a row opens
 * AttendanceRecordInfoActivity with that row's time and line id.
 */
package com.tz.utilView.actView.subCad;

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
import com.tz.utilView.http.util.RequestSchoolBusInfoRecordHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceRecordActivity extends BaseActivity implements ChooseMonthPopWindow.IChooseMonthListener {

    private TextView titleText;
    private RelativeLayout backLayout, nextLayout;
    private ListView recordListView;
    private MyAdapter adapter;
    /**
     * Rows that MyAdapter reads directly by position, so the list is only ever cleared and
     * refilled in place.
     */
    private ArrayList<RecordMap> recordList;
    /**
     * Month sent with each request. It starts as the current month and changes only through
     * chooseMonthListener.
     */
    private String month;
    private ImageView nextImg;
    /**
     * Read once in onCreate from userInfo and sent with every request.
     */
    private int teacherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_record_activity);
        titleText = (TextView) findViewById(R.id.title_text);
        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        recordListView = (ListView) findViewById(R.id.attendance_record_activity_listview);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        nextImg = (ImageView) findViewById(R.id.title_next_image);
        titleText.setText("考勤记录");
        backLayout.setVisibility(View.VISIBLE);
        nextLayout.setVisibility(View.VISIBLE);
        nextImg.setImageResource(R.drawable.title_data_icon);
        recordList = new ArrayList<>();
        adapter = new MyAdapter();
        recordListView.setAdapter(adapter);
        month = Tools.getNowTimeMonth2();
        teacherId = userInfo.teacherId;
        getListDate();

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no cached semester months the chooser has nothing to list, so a fetch is
                // started and a later tap can open it.
                if (SemesterMonthInfo.read() == null) {
                    showToast("没有可以选择的月份");
                    SemesterMonthHttp.getSemesterMon();
                } else {
                    ChooseMonthPopWindow chooseMonthPopWindow = new ChooseMonthPopWindow(AttendanceRecordActivity.this);
                    chooseMonthPopWindow.setChooseMonthListener(AttendanceRecordActivity.this);
                    chooseMonthPopWindow.showAtLocation(titleText, Gravity.BOTTOM, 0, 0);
                }
            }
        });

        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // The row's own time is passed on as month, not the month field, together with the
                // row's LineId.
                intent.putExtra("month", recordList.get(i).time);
                intent.putExtra("lineId", recordList.get(i).lineId);
                goOtherActivity(AttendanceRecordInfoActivity.class, intent);
            }
        });

    }

    /**
     * One upload record built from the reply. Missing JSON fields read as 0 for numbers and as an
     * empty string for time.
     */
    private class RecordMap {
        public String time;     //所查询时间
        /**
         * Sum of the reply's boarding and alighting totals; for example, AllInStudentNum 30 and
         * AllDownStudentNum 28 give 58.
         */
        public int allNum;      //合计
        public int inNum;      //上车刷卡
        public int inSginNum;  //上车补签
        public int downNum;    //下车刷卡
        public int downSginNum;//下车补签
        public int lineId;
    }

    private void getListDate() {
        progressDialog.show();
        // The request uses the month field as it is at call time, so the field must be set before
        // calling, as chooseMonthListener does.
        RequestSchoolBusInfoRecordHttp.getInstance().setDate(teacherId, month, new RequestSchoolBusInfoRecordHttp.IHttpListener() {
            @Override
            public void success(String data) {
                // Old rows are dropped only once a reply arrives. On failure the rows already
                // shown stay on screen.
                recordList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.optJSONArray("AttendHistoryResponseList");
                    // A missing list counts as no rows, so recordList stays empty.
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        RecordMap map = new RecordMap();
                        map.time = jsonArray.optJSONObject(i).optString("time");
                        map.allNum = jsonArray.optJSONObject(i).optInt("AllInStudentNum") + jsonArray.optJSONObject(i).optInt("AllDownStudentNum");
                        map.inNum = jsonArray.optJSONObject(i).optInt("UpBusCardNum");
                        map.inSginNum = jsonArray.optJSONObject(i).optInt("UpBusFillNum");
                        map.downNum = jsonArray.optJSONObject(i).optInt("DownBusCardNum");
                        map.downSginNum = jsonArray.optJSONObject(i).optInt("DownBusFillNum");
                        map.lineId = jsonArray.optJSONObject(i).optInt("LineId");
                        recordList.add(map);
                    }
                } catch (JSONException e) {
                }
                progressDialog.dismiss();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String errorMsg) {
                progressDialog.dismiss();
                showToast(errorMsg);
            }
        });
    }

    @Override
    public void chooseMonthListener(String month) {
        // Storing the month first is what makes getListDate request the chosen month.
        this.month = month;
        getListDate();
    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter() {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count tracks recordList, so notifyDataSetChanged after a refill is enough to
            // redraw.
            return recordList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, which matches how onItemClick indexes recordList.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.attendance_record_activity_listview_item, null);
                holder.time = (TextView) convertView.findViewById(R.id.attendance_record_activity_listview_item_time);
                holder.allNum = (TextView) convertView.findViewById(R.id.attendance_record_activity_listview_item_time_all_num);
                holder.inNum = (TextView) convertView.findViewById(R.id.attendance_record_activity_listview_item_time_in_num);
                holder.inSginNum = (TextView) convertView.findViewById(R.id.attendance_record_activity_listview_item_time_in_sgin_num);
                holder.downNum = (TextView) convertView.findViewById(R.id.attendance_record_activity_listview_item_time_down_num);
                holder.downSginNum = (TextView) convertView.findViewById(R.id.attendance_record_activity_listview_item_time_down_sgin_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every text is set on each call because a recycled row still shows the previous
            // record's values.
            holder.time.setText(recordList.get(position).time + " 考勤上传");
            holder.allNum.setText("合计：" + recordList.get(position).allNum + "人");
            holder.inNum.setText("上车刷卡：" + recordList.get(position).inNum + "人");
            holder.inSginNum.setText("上车补签：" + recordList.get(position).inSginNum + "人");
            holder.downNum.setText("下车刷卡" + recordList.get(position).downNum + "人");
            holder.downSginNum.setText("下车补签" + recordList.get(position).downSginNum + "人");


            return convertView;
        }

        /**
         * Caches a row's six text views so getView can reuse them.
         */
        class ViewHolder {
            protected TextView time;//所查询时间
            protected TextView allNum;//合计
            protected TextView inNum;//上车刷卡
            protected TextView inSginNum;//上车补签
            protected TextView downNum;//下车刷卡
            protected TextView downSginNum;//下车补签
        }
    }
}
