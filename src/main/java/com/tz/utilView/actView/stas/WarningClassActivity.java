/*
 * Shows one month's charge warnings for an organization: a header row with the organization's
 * totals and one row per class below it. onCreate reads the month, a name and the organization id
 * from the launching intent, sets up the title buttons and the list, then calls getHttpData. Its
 * success callback fills the totals fields and dataList, and MyAdapter draws one row per class
 * from dataList. Choosing a month in ChooseMonthPopWindow calls chooseMonthListener, which runs
 * getHttpData again. Tapping a class row opens WarningStudentsActivity with that row's id and
 * figures.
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
import com.tz.utilView.http.util.ClassWringListHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IChooseMonthListener so the month popup can call back into this activity and reload
 * the data for the chosen month.
 */
public class WarningClassActivity extends BaseActivity implements ChooseMonthPopWindow.IChooseMonthListener {

    /**
     * Intent extra keys read in onCreate. A caller may put a month string, a display name and an
     * int organization id under them.
     */
    public static final String MONTH = "month";
    public static final String SCHOOL_NAME = "school_name";
    public static final String ORG_ID = "OrganizationId";
    /**
     * The month sent with every request and forwarded to the student screen. getHttpData
     * overwrites it, so it always holds the month last requested.
     */
    private String month;
    /**
     * 0 means no id came with the intent. onCreate then replaces it with the logged-in user's
     * organization id.
     */
    private int OrganizationId;

    private RelativeLayout backLayout;
    private TextView titleView;
    private RelativeLayout nextLayout;
    private ImageView nextImg;
    private ListView listView;

    /**
     * Rows parsed from ChargeWarningList. The adapter and the item click handler both index this
     * same instance, so each reload clears and refills it in place instead of assigning a new
     * list.
     */
    private ArrayList<ClassMap> dataList;
    private MyAdapter adapter;

    /**
     * Header TextViews, looked up once in setListViewHead and rewritten after every successful
     * response.
     */
    private TextView listViewHeadTitleView;
    private TextView listViewHeadNextMonthNoCharge;
    private TextView listViewHeadNextMonthNoChargeMoney;
    private TextView listViewHeadAttendanceNoCharge;
    private TextView listViewHeadAttendanceNoChargeMoney;
    private TextView listViewHeadNoAttendanceCharge;
    private TextView listViewHeadNoAttendanceChargeMoney;
    private TextView listViewHeadNoAttendanceNoCharge;
    private TextView listViewHeadNoAttendanceNoChargeMoney;
    private TextView listViewHeadExitKindergarten;
    private TextView listViewHeadExitKindergartenMoney;

    /**
     * One class row. The counts and money values stay as the raw strings from the JSON, and they
     * are forwarded unchanged as intent extras when the row is tapped.
     */
    private class ClassMap{
        public String className;
        protected int classId;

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

    }

    /**
     * Organization-wide totals shown in the header. className first holds the SCHOOL_NAME extra
     * and is then replaced by the response's "Name". optString gives "" for a missing key, so an
     * absent total shows as an empty number between its label and unit.
     */
    protected String className;
    protected  String NextMonthNoCharge;
    protected  String NextMonthNoChargeMoney;
    protected  String AttendanceNoCharge;
    protected  String AttendanceNoChargeMoney;
    protected  String NoAttendanceCharge;
    protected  String NoAttendanceChargeMoney;
    protected  String NoAttendanceNoCharge;
    protected  String NoAttendanceNoChargeMoney;
    protected  String ExitKindergarten;
    protected  String ExitKindergartenMoney;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warming_class_activity);

        month = getIntent().getStringExtra(MONTH);
        className = getIntent().getStringExtra(SCHOOL_NAME);
        // getIntExtra returns 0 when the extra is absent, which triggers the fallback further
        // down.
        OrganizationId = getIntent().getIntExtra(ORG_ID, 0);

        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        nextImg = (ImageView) findViewById(R.id.title_next_image);
        // The right-hand title button gets an icon and opens the month picker.
        nextImg.setImageResource(R.drawable.title_data_icon);

        listView = (ListView) findViewById(R.id.warming_activity_listview);
        dataList = new ArrayList<ClassMap>();
        adapter = new MyAdapter();
        // The header is added before setAdapter because older Android ListView versions reject
        // addHeaderView after an adapter is set. The header also takes list position 0, which
        // shifts every row by one.
        setListViewHead(listView);
        listView.setAdapter(adapter);

        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        nextLayout.setVisibility(View.VISIBLE);
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A null result means no semester months are stored yet. The click then shows a
                // toast, starts fetching them so a later tap can find them, and returns without
                // opening the popup.
                ArrayList<SemesterMonthInfo> info = SemesterMonthInfo.read();
                if(info==null){
                    showToast("没有可以选择的月份");
                    SemesterMonthHttp.getSemesterMon();
                    return;
                }
                ChooseMonthPopWindow monthPop = new ChooseMonthPopWindow(WarningClassActivity.this);
                monthPop.setChooseMonthListener(WarningClassActivity.this);
                // The popup is anchored to the title view. The chosen month comes back through
                // chooseMonthListener.
                monthPop.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position 0 is the list header
                int posi = position - 1;
                // A click on the header gives -1 and is ignored. For example, list position 3 maps
                // to dataList index 2.
                if(posi < 0){
                    return;
                }
                Intent intent = new Intent();
                // WarningStudentsActivity must read these key names. month and OrganizationId hold
                // the values after the fallbacks and after any month the user picked.
                intent.putExtra("class_id", dataList.get(posi).classId);
                intent.putExtra("month",month);
                intent.putExtra("OrganizationId",OrganizationId);
                intent.putExtra("school_name",dataList.get(posi).className);
                intent.putExtra("NextMonthNoCharge", dataList.get(posi).NextMonthNoCharge);
                intent.putExtra("NextMonthNoChargeMoney", dataList.get(posi).NextMonthNoChargeMoney);
                intent.putExtra("AttendanceNoCharge", dataList.get(posi).AttendanceNoCharge);
                intent.putExtra("AttendanceNoChargeMoney", dataList.get(posi).AttendanceNoChargeMoney);
                intent.putExtra("NoAttendanceCharge", dataList.get(posi).NoAttendanceCharge);
                intent.putExtra("NoAttendanceChargeMoney", dataList.get(posi).NoAttendanceChargeMoney);
                intent.putExtra("NoAttendanceNoCharge", dataList.get(posi).NoAttendanceNoCharge);
                intent.putExtra("NoAttendanceNoChargeMoney", dataList.get(posi).NoAttendanceNoChargeMoney);
                intent.putExtra("ExitKindergarten", dataList.get(posi).ExitKindergarten);
                intent.putExtra("ExitKindergartenMoney", dataList.get(posi).ExitKindergartenMoney);
                goOtherActivity(WarningStudentsActivity.class, intent);
            }
        });

        // The fallbacks run after the listeners are set but before the first request, so
        // getHttpData never gets an empty month or an organization id of 0 from the intent.
        if (TextUtils.isEmpty(month)) {
            month = Tools.getNowTimeMonth2();
        }
        if (OrganizationId == 0) {
            OrganizationId = UserData.getInstance().getUserInfo().OrganizationId;
        }

        getHttpData(month);

    }
    // 设置 listview 的head
    protected void setListViewHead(ListView listView) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View headview = inflater.inflate(R.layout.warming_listview_head, null);
        // Each header view goes into a field so the success callback can refill it on every
        // reload, including a reload after choosing a month.
        listViewHeadNextMonthNoCharge = (TextView) headview.findViewById(R.id.warming_class_activity_NextMonthNoCharge);
        listViewHeadTitleView = (TextView) headview.findViewById(R.id.warming_class_activity_title);
        listViewHeadNextMonthNoChargeMoney = (TextView) headview.findViewById(R.id.warming_class_activity_NextMonthNoChargeMoney);
        listViewHeadAttendanceNoCharge = (TextView) headview.findViewById(R.id.warming_class_activity_AttendanceNoCharge);
        listViewHeadAttendanceNoChargeMoney = (TextView) headview.findViewById(R.id.warming_class_activity_AttendanceNoChargeMoney);
        listViewHeadNoAttendanceCharge = (TextView) headview.findViewById(R.id.warming_class_activity_NoAttendanceNoCharge);
        listViewHeadNoAttendanceChargeMoney = (TextView) headview.findViewById(R.id.warming_class_activity_NoAttendanceNoChargeMoney);
        listViewHeadNoAttendanceNoCharge = (TextView) headview.findViewById(R.id.warming_class_activity_NoAttendanceCharge);
        listViewHeadNoAttendanceNoChargeMoney = (TextView) headview.findViewById(R.id.warming_class_activity_NoAttendanceChargeMoney);
        listViewHeadExitKindergarten = (TextView) headview.findViewById(R.id.warming_class_activity_ExitKindergarten);
        listViewHeadExitKindergartenMoney = (TextView) headview.findViewById(R.id.warming_class_activity_ExitKindergartenMoney);
        listView.addHeaderView(headview);
    }

    /**
     * Stores the month, shows the progress dialog, sets the title, and then requests the warnings.
     * The header and the list change only in the callbacks, and each callback dismisses the
     * dialog.
     */
    protected void getHttpData(String month) {
        this.month = month;
        progressDialog.show();
        // Each "-" in the month becomes "年", then "月收费预警" is appended. A value of the form
        // year-month therefore reads as year年month月收费预警.
        titleView.setText(this.month.replace("-", "年") + "月收费预警");
        ClassWringListHttp.classWringList(this.month, OrganizationId, new ClassWringListHttp.IHttpListener() {
            @Override
            public void success(String str) {
                JSONObject jsb = null;
                try {
                    // Only this constructor can throw here. The opt* calls below return defaults
                    // instead of throwing, so malformed top-level text skips all assignments and
                    // goes straight to the catch.
                    jsb = new JSONObject(str);
                    className= jsb.optString("Name");
                    NextMonthNoCharge= jsb.optString("NextMonthNoCharge");
                    NextMonthNoChargeMoney= jsb.optString("NextMonthNoChargeMoney");
                    AttendanceNoCharge= jsb.optString("AttendanceNoCharge");
                    AttendanceNoChargeMoney= jsb.optString("AttendanceNoChargeMoney");
                    NoAttendanceCharge= jsb.optString("NoAttendanceCharge");
                    NoAttendanceChargeMoney= jsb.optString("NoAttendanceChargeMoney");
                    NoAttendanceNoCharge= jsb.optString("NoAttendanceNoCharge");
                    NoAttendanceNoChargeMoney= jsb.optString("NoAttendanceNoChargeMoney");
                    ExitKindergarten= jsb.optString("ExitKindergarten");
                    ExitKindergartenMoney= jsb.optString("ExitKindergartenMoney");
                    // optJSONArray returns null when the key is missing or is not an array. The
                    // loop condition checks for null, which leaves dataList empty and leads to the
                    // "没有数据" toast.
                    JSONArray array = jsb.optJSONArray("ChargeWarningList");
                    // The list is cleared only after the top-level object has parsed. Old rows are
                    // therefore dropped on every parsed response, even one that has no list.
                    dataList.clear();
                    for (int x = 0; array != null && x < array.length(); x++) {
                        ClassMap map = new ClassMap();
                        map.className = array.optJSONObject(x).optString("Name");
                        // optInt gives 0 when "Id" is missing. That 0 is passed on as class_id.
                        map.classId = array.optJSONObject(x).optInt("Id");
                        map.NextMonthNoCharge = array.optJSONObject(x).optString("NextMonthNoCharge");
                        map.NextMonthNoChargeMoney = array.optJSONObject(x).optString("NextMonthNoChargeMoney");
                        map.AttendanceNoCharge = array.optJSONObject(x).optString("AttendanceNoCharge");
                        map.AttendanceNoChargeMoney = array.optJSONObject(x).optString("AttendanceNoChargeMoney");
                        map.NoAttendanceCharge = array.optJSONObject(x).optString("NoAttendanceCharge");
                        map.NoAttendanceChargeMoney = array.optJSONObject(x).optString("NoAttendanceChargeMoney");
                        map.NoAttendanceNoCharge = array.optJSONObject(x).optString("NoAttendanceNoCharge");
                        map.NoAttendanceNoChargeMoney = array.optJSONObject(x).optString("NoAttendanceNoChargeMoney");
                        map.ExitKindergarten = array.optJSONObject(x).optString("ExitKindergarten");
                        map.ExitKindergartenMoney = array.optJSONObject(x).optString("ExitKindergartenMoney");

                        dataList.add(map);
                    }
                } catch (JSONException e) {
                    // When parsing fails, dataList and the totals keep their values from the
                    // previous response, and the header and list below are redrawn with them.
                    e.printStackTrace();
                }
                if (dataList.isEmpty()) {
                    showToast("没有数据");
                }
                // The header shows each count with a "人" suffix and each amount as "≈" plus the
                // value plus "元". These formats match the item rows in MyAdapter.
                listViewHeadTitleView.setText(className);
                listViewHeadNextMonthNoCharge.setText("下月无费："+NextMonthNoCharge+"人");
                listViewHeadNextMonthNoChargeMoney.setText("≈"+NextMonthNoChargeMoney+"元");
                listViewHeadAttendanceNoCharge.setText("有勤无费："+AttendanceNoCharge+"人");
                listViewHeadAttendanceNoChargeMoney.setText("≈"+AttendanceNoChargeMoney+"元");
                listViewHeadNoAttendanceCharge.setText("无勤有费："+NoAttendanceCharge+"人");
                listViewHeadNoAttendanceChargeMoney.setText("≈"+NoAttendanceChargeMoney+"元");
                listViewHeadNoAttendanceNoCharge.setText("无勤无费："+NoAttendanceNoCharge+"人");
                listViewHeadNoAttendanceNoChargeMoney.setText("≈"+NoAttendanceNoChargeMoney+"元");
                listViewHeadExitKindergarten.setText("离        ："+ExitKindergarten+"人");
                listViewHeadExitKindergartenMoney.setText("≈"+ExitKindergartenMoney+"元");

                // The list is refreshed after the header fields are set, and the progress dialog
                // is dismissed last on the success path.
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }

            @Override
            public void fail(String str) {
                // A failure keeps the current header and rows and shows the message string the
                // HTTP helper passed in.
                progressDialog.dismiss();
                showToast(str);
            }
        });
    }

    @Override
    public void chooseMonthListener(String month) {
        // Reloads with the picked month. getHttpData stores it, so later row taps pass the new
        // month to the student screen.
        getHttpData(month);
    }

    /**
     * Reads dataList directly. ListView adds the header itself, so the positions here start at 0
     * for the first class and do not include the header.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter() {
            // Inflates with the application context, so item views are not tied to this activity's
            // theme.
            mInflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            // Counts only class rows. The header is added by ListView, not by this adapter.
            return dataList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position in dataList.
            return position;
        }

        @Override
        public View getView(int posi, View convertView, ViewGroup arg2) {
            ViewHolder holder = new ViewHolder();
            // 进行item的布局
            convertView = mInflater.inflate(R.layout.warming_class_activity_listview_item, null);
            holder.className=(TextView) convertView.findViewById(R.id.warming_class_activity_listview_item_name);

            holder.NextMonthNoCharge = (TextView) convertView.findViewById(R.id.warming_class_activity_listview_item_NextMonthNoCharge);
            holder.NextMonthNoChargeMoney = (TextView) convertView.findViewById(R.id.warming_class_activity_listview_item_NextMonthNoChargeMoney);
            holder.AttendanceNoCharge = (TextView) convertView.findViewById(R.id.warming_class_activity_listview_item_AttendanceNoCharge);
            holder.AttendanceNoChargeMoney = (TextView) convertView.findViewById(R.id.warming_class_activity_listview_item_AttendanceNoChargeMoney);

            holder.NoAttendanceCharge = (TextView) convertView.findViewById(R.id.warming_class_activity_listview_item_NoAttendanceCharge);
            holder.NoAttendanceChargeMoney = (TextView) convertView.findViewById(R.id.warming_class_activity_listview_item_NoAttendanceChargeMoney);
            holder.NoAttendanceNoCharge = (TextView) convertView.findViewById(R.id.warming_class_activity_listview_item_NoAttendanceNoCharge);
            holder.NoAttendanceNoChargeMoney = (TextView) convertView.findViewById(R.id.warming_class_activity_listview_item_NoAttendanceNoChargeMoney);

            holder.ExitKindergarten = (TextView) convertView.findViewById(R.id.warming_class_activity_listview_item_ExitKindergarten);
            holder.ExitKindergartenMoney = (TextView) convertView.findViewById(R.id.warming_class_activity_listview_item_ExitKindergartenMoney);

            // Labels use the same wording and the "人" and "≈ … 元" formats as the header, applied
            // to the class at posi.
            holder.className.setText(dataList.get(posi).className);
            holder.NextMonthNoCharge.setText("下月无费："+dataList.get(posi).NextMonthNoCharge+"人");
            holder.NextMonthNoChargeMoney.setText("≈"+dataList.get(posi).NextMonthNoChargeMoney+"元");
            holder.AttendanceNoCharge.setText("有勤无费："+dataList.get(posi).AttendanceNoCharge+"人");
            holder.AttendanceNoChargeMoney.setText("≈"+dataList.get(posi).AttendanceNoChargeMoney+"元");
            holder.NoAttendanceCharge.setText("无勤有费："+dataList.get(posi).NoAttendanceCharge+"人");
            holder.NoAttendanceChargeMoney.setText("≈"+dataList.get(posi).NoAttendanceChargeMoney+"元");
            holder.NoAttendanceNoCharge.setText("无勤无费："+dataList.get(posi).NoAttendanceNoCharge+"人");
            holder.NoAttendanceNoChargeMoney.setText("≈"+dataList.get(posi).NoAttendanceNoChargeMoney+"元");
            holder.ExitKindergarten.setText("离       ："+dataList.get(posi).ExitKindergarten+"人");
            holder.ExitKindergartenMoney.setText("≈"+dataList.get(posi).ExitKindergartenMoney+"元");

            return convertView;
        }

        /**
         * Groups one item's TextViews while getView fills them.
         */
        class ViewHolder {
            protected TextView className;
            protected TextView NextMonthNoCharge;
            protected TextView NextMonthNoChargeMoney;
            protected TextView AttendanceNoCharge;
            protected TextView AttendanceNoChargeMoney;
            protected TextView NoAttendanceCharge;
            protected TextView NoAttendanceChargeMoney;
            protected TextView NoAttendanceNoCharge;
            protected TextView NoAttendanceNoChargeMoney;
            protected TextView ExitKindergarten;
            protected TextView ExitKindergartenMoney;
        }

    }

}
