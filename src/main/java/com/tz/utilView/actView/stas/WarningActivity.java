/*
 * Shows, for one month, a list of organizations with the charge-warning head counts and amounts
 * the server returns for each. onCreate wires the title bar, list and adapter, then loads the
 * current month through getHttpData. The title-bar next button opens a ChooseMonthPopWindow with
 * this activity as its listener, and chooseMonthListener reloads with the month it receives.
 * getHttpData stores the month, turns the "ChargeWarningList" JSON array into SchoolMap rows in
 * dataList, and MyAdapter reads those rows by position. Tapping a row passes that row's fields and
 * the current month to WarningClassActivity as intent extras.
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
import com.tz.utilView.http.util.OrganizationWringListHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarningActivity extends BaseActivity implements ChooseMonthPopWindow.IChooseMonthListener {

    private RelativeLayout backLayout;
    private TextView titleView;
    private RelativeLayout nextLayout;
    private ImageView nextImg;
    private ListView listView;
    private MyAdapter adapter;
    /**
     * Shared by the adapter, the row-click handler and the HTTP success callback; each successful
     * parse clears and refills it, and list positions index straight into it.
     */
    private ArrayList<SchoolMap> dataList;//数据集合

    /**
     * Set at the start of every getHttpData call, before the response arrives, and sent with each
     * row tap as the "month" extra.
     */
    private String month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warming_activity);
        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        nextImg = (ImageView) findViewById(R.id.title_next_image);
        // Swaps the next button's image for the data icon; the button itself opens the month
        // picker.
        nextImg.setImageResource(R.drawable.title_data_icon);

        listView = (ListView) findViewById(R.id.warming_activity_listview);
        dataList = new ArrayList<SchoolMap>();
        adapter = new MyAdapter();
        // The adapter is attached while dataList is empty, so the list shows no rows until the
        // first successful response.
        listView.setAdapter(adapter);

        //初始化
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
                // With no stored semester-month info there is nothing to pick: the tap shows a
                // toast, fires the semester-month request and returns, so the user has to tap
                // again for the picker.
                if (SemesterMonthInfo.read() == null) {
                    showToast("没有可以选择的月份");
                    SemesterMonthHttp.getSemesterMon();
                    return;
                }
                ChooseMonthPopWindow chooseMonthPopWindow = new ChooseMonthPopWindow(WarningActivity.this);
                // The activity itself receives the picked month through chooseMonthListener, which
                // reloads the list.
                chooseMonthPopWindow.setChooseMonthListener(WarningActivity.this);

                // Shown against the title view with bottom gravity and no offset.
                chooseMonthPopWindow.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each extra uses the SchoolMap field name as its key, except schoolName, which
                // goes under "school_name"; the month is the one last requested, not read from the
                // row.
                Intent intent = new Intent();
                intent.putExtra("month", month);
                intent.putExtra("school_name", dataList.get(position).schoolName);
                intent.putExtra("OrganizationId", dataList.get(position).OrganizationId);
                intent.putExtra("NextMonthNoCharge", dataList.get(position).NextMonthNoCharge);
                intent.putExtra("NextMonthNoChargeMoney", dataList.get(position).NextMonthNoChargeMoney);
                intent.putExtra("AttendanceNoCharge", dataList.get(position).AttendanceNoCharge);
                intent.putExtra("AttendanceNoChargeMoney", dataList.get(position).AttendanceNoChargeMoney);
                intent.putExtra("NoAttendanceCharge", dataList.get(position).NoAttendanceCharge);
                intent.putExtra("NoAttendanceChargeMoney", dataList.get(position).NoAttendanceChargeMoney);
                intent.putExtra("NoAttendanceNoCharge", dataList.get(position).NoAttendanceNoCharge);
                intent.putExtra("NoAttendanceNoChargeMoney", dataList.get(position).NoAttendanceNoChargeMoney);
                intent.putExtra("ExitKindergarten", dataList.get(position).ExitKindergarten);
                intent.putExtra("ExitKindergartenMoney", dataList.get(position).ExitKindergartenMoney);
                // The target screen is given by class; the intent here carries only the extras.
                goOtherActivity(WarningClassActivity.class, intent);
            }
        });

        // First load uses the month from Tools.getNowTimeMonth2; getHttpData expects a
        // hyphen-separated year and month because it builds the title from it.
        getHttpData(Tools.getNowTimeMonth2());
    }

    //获取网络数据
    protected void getHttpData(String month) {
        this.month = month;
        // Every hyphen becomes 年 and 月收费预警 is appended, so a year-hyphen-month string reads as
        // year 年 month 月收费预警.
        titleView.setText(this.month.replace("-", "年") + "月收费预警");
        // The dialog comes from BaseActivity and is dismissed on both the success and the fail
        // path.
        progressDialog.show();
        OrganizationWringListHttp.organizationWring(this.month, new OrganizationWringListHttp.IHttpListener() {
            @Override
            public void success(String obj) {
                try {
                    // If obj cannot be parsed as a JSON object the exception is thrown before
                    // clear, so the previous rows stay and are shown again; a missing or non-array
                    // key gives null, which the loop condition treats as zero entries.
                    JSONArray jsonArray = new JSONObject(obj).optJSONArray("ChargeWarningList");
                    dataList.clear();
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        SchoolMap schoolMap = new SchoolMap();
                        schoolMap.schoolName = jsonArray.optJSONObject(i).optString("Name");
                        // optInt gives 0 when "Id" is absent or not numeric; the optString calls
                        // give an empty string for absent keys, so a row can show just "人" or "元".
                        schoolMap.OrganizationId = jsonArray.optJSONObject(i).optInt("Id");
                        schoolMap.NextMonthNoCharge = jsonArray.optJSONObject(i).optString("NextMonthNoCharge");
                        schoolMap.NextMonthNoChargeMoney = jsonArray.optJSONObject(i).optString("NextMonthNoChargeMoney");
                        schoolMap.AttendanceNoCharge = jsonArray.optJSONObject(i).optString("AttendanceNoCharge");
                        schoolMap.AttendanceNoChargeMoney = jsonArray.optJSONObject(i).optString("AttendanceNoChargeMoney");
                        schoolMap.NoAttendanceCharge = jsonArray.optJSONObject(i).optString("NoAttendanceCharge");
                        schoolMap.NoAttendanceChargeMoney = jsonArray.optJSONObject(i).optString("NoAttendanceChargeMoney");
                        schoolMap.NoAttendanceNoCharge = jsonArray.optJSONObject(i).optString("NoAttendanceNoCharge");
                        schoolMap.NoAttendanceNoChargeMoney = jsonArray.optJSONObject(i).optString("NoAttendanceNoChargeMoney");
                        schoolMap.ExitKindergarten = jsonArray.optJSONObject(i).optString("ExitKindergarten");
                        schoolMap.ExitKindergartenMoney = jsonArray.optJSONObject(i).optString("ExitKindergartenMoney");
                        dataList.add(schoolMap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty result still falls through to notifyDataSetChanged, so stale rows are
                // removed from the list as well as a toast being shown.
                if (dataList.isEmpty()) {
                    showToast("没有数据");
                }
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }

            @Override
            public void fail(String obj) {
                // On failure dataList is left as it was, and the server's message string is shown
                // as the toast.
                progressDialog.dismiss();
                showToast(obj);
            }
        });
    }

    @Override
    public void chooseMonthListener(String month) {
        getHttpData(month);
    }

    //ViewHolder静态类
    static class ViewHolder {
        TextView schoolName;
        TextView NextMonthNoCharge;
        TextView NextMonthNoChargeMoney;
        TextView AttendanceNoCharge;
        TextView AttendanceNoChargeMoney;
        TextView NoAttendanceCharge;
        TextView NoAttendanceChargeMoney;
        TextView NoAttendanceNoCharge;
        TextView NoAttendanceNoChargeMoney;
        TextView ExitKindergarten;
        TextView ExitKindergartenMoney;
    }

    /**
     * Reads the outer dataList directly, so its count and rows change whenever getHttpData refills
     * the list.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter() {
            // Inflates with the application context rather than the activity.
            mInflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are reached through dataList by position, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, so the id passed to onItemClick matches the index into
            // dataList.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            // A new row is inflated on every call and convertView is replaced, so the holder
            // fields are looked up each time.
            convertView = mInflater.inflate(R.layout.warming_activity_listview_item, null);
            holder.schoolName = (TextView) convertView.findViewById(R.id.warming_activity_listview_item_name);
            holder.NextMonthNoCharge = (TextView) convertView.findViewById(R.id.warming_activity_listview_item_NextMonthNoCharge);
            holder.NextMonthNoChargeMoney = (TextView) convertView.findViewById(R.id.warming_activity_listview_item_NextMonthNoChargeMoney);
            holder.AttendanceNoCharge = (TextView) convertView.findViewById(R.id.warming_activity_listview_item_AttendanceNoCharge);
            holder.AttendanceNoChargeMoney = (TextView) convertView.findViewById(R.id.warming_activity_listview_item_AttendanceNoChargeMoney);
            holder.NoAttendanceCharge = (TextView) convertView.findViewById(R.id.warming_activity_listview_item_NoAttendanceCharge);
            holder.NoAttendanceChargeMoney = (TextView) convertView.findViewById(R.id.warming_activity_listview_item_NoAttendanceChargeMoney);
            holder.NoAttendanceNoCharge = (TextView) convertView.findViewById(R.id.warming_activity_listview_item_NoAttendanceNoCharge);
            holder.NoAttendanceNoChargeMoney = (TextView) convertView.findViewById(R.id.warming_activity_listview_item_NoAttendanceNoChargeMoney);
            holder.ExitKindergarten = (TextView) convertView.findViewById(R.id.warming_activity_listview_item_ExitKindergarten);
            holder.ExitKindergartenMoney = (TextView) convertView.findViewById(R.id.warming_activity_listview_item_ExitKindergartenMoney);

            holder.schoolName.setText(dataList.get(position).schoolName);
            // Counts get a label before them and 人 after; amounts get ≈ before and 元 after. For
            // example, NextMonthNoCharge "3" shows as 下月无费：3人.
            holder.NextMonthNoCharge.setText("下月无费：" + dataList.get(position).NextMonthNoCharge + "人");
            holder.NextMonthNoChargeMoney.setText("≈" + dataList.get(position).NextMonthNoChargeMoney + "元");
            holder.AttendanceNoCharge.setText("有勤无费：" + dataList.get(position).AttendanceNoCharge + "人");
            holder.AttendanceNoChargeMoney.setText("≈" + dataList.get(position).AttendanceNoChargeMoney + "元");
            holder.NoAttendanceCharge.setText("无勤有费：" + dataList.get(position).NoAttendanceCharge + "人");
            holder.NoAttendanceChargeMoney.setText("≈" + dataList.get(position).NoAttendanceChargeMoney + "元");
            holder.NoAttendanceNoCharge.setText("无勤无费：" + dataList.get(position).NoAttendanceNoCharge + "人");
            holder.NoAttendanceNoChargeMoney.setText("≈" + dataList.get(position).NoAttendanceNoChargeMoney + "元");
            // The label is padded with spaces, which keeps its colon lined up with the
            // four-character labels above.
            holder.ExitKindergarten.setText("离        ：" + dataList.get(position).ExitKindergarten + "人");
            holder.ExitKindergartenMoney.setText("≈" + dataList.get(position).ExitKindergartenMoney + "元");
            return convertView;
        }
    }

    //list的数据
    private class SchoolMap {
        public String schoolName;
        protected String NextMonthNoCharge;
        protected String NextMonthNoChargeMoney;
        protected String AttendanceNoCharge;
        protected String AttendanceNoChargeMoney;
        protected String NoAttendanceCharge;
        protected String NoAttendanceChargeMoney;
        protected String NoAttendanceNoCharge;
        protected String NoAttendanceNoChargeMoney;
        protected String ExitKindergarten;
        protected String ExitKindergartenMoney;
        protected int OrganizationId;
    }
}
