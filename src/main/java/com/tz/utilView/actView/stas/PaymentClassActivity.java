/*
 * Shows one class's fee breakdown for a month: one row per student, plus a fixed summary header
 * above the list. onCreate reads the month, school id, class id and class name from the intent and
 * fills any missing value from the current month or the logged-in user's data. It then calls
 * getHttpData, which fetches the month's charges, splits them into list rows and header totals,
 * and refreshes MyAdapter. Picking a month in the popup calls getHttpData again through
 * chooseMonthListener. dataList is shared by the parse step and MyAdapter, which reads it on every
 * redraw.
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
import com.tz.utilView.dialog.popupwindow.ChooseMonthPopWindow;
import com.tz.utilView.http.util.SchoolStudentSftjHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 幼儿经费的班级列表
 */
public class PaymentClassActivity extends BaseActivity implements ChooseMonthPopWindow.IChooseMonthListener {
    /**
     * Intent extra keys for callers opening this screen; the month value has each '-' turned into
     * 年 and 月 appended when it becomes the title.
     */
    public static final String MONTH = "month";

    /**
     * The id extras are read with getIntExtra and a default of 0, and onCreate treats 0 as absent.
     */
    public static final String SHCOOL_ID = "OrganizationId";
    public static final String CLASS_ID = "class_id";
    public static final String CLASS_NAME = "class_name";

    private RelativeLayout backLayout;
    private TextView titleView;
    private RelativeLayout nextLayout;
    private ImageView nextImg;
    private ListView listView;

    private TextView totalName;
    private TextView totalTrust;
    private TextView totalFood;
    private TextView totalChange;

    private ArrayList<PayMentMap> dataList;
    private MyAdapter adapter;
    private String month;

    /**
     * Zero after the intent is read means no id was passed, and onCreate then takes the id from
     * UserData.
     */
    private int OrganizationId; //学校id
    private int classId;    //班级id
    private String className;   //班级名称

    /**
     * Serves both as the label in the header name view and as the Name value that marks the
     * summary row in the response, so changing it changes both.
     */
    private String totalStr = "合计";
    /**
     * Header totals copied from the summary row; each successful parse resets them to null so the
     * header never shows figures from an earlier month.
     */
    private String trust;
    private String food;
    private String change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity);
        month = getIntent().getStringExtra(MONTH);
        OrganizationId = getIntent().getIntExtra(SHCOOL_ID, 0);  //学校id
        classId=getIntent().getIntExtra(CLASS_ID,0);
        className=getIntent().getStringExtra(CLASS_NAME);

        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        nextImg = (ImageView) findViewById(R.id.title_next_image);
        nextImg.setImageResource(R.drawable.title_data_icon);
        listView = (ListView) findViewById(R.id.payment_activity_listview);

        totalName = (TextView) findViewById(R.id.payment_activity_item_name);
        totalTrust = (TextView) findViewById(R.id.payment_activity_trust_charge);
        totalFood = (TextView) findViewById(R.id.payment_activity_food_charge);
        totalChange = (TextView) findViewById(R.id.payment_activity_total_change);

        // The adapter is bound to the still-empty list, so nothing shows until getHttpData fills
        // dataList and notifies.
        dataList = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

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
                // Month choices come from cached semester months. If none are cached, a toast is
                // shown, SemesterMonthHttp is asked to fetch them and the method returns, so no
                // popup opens on this tap.
                if (SemesterMonthInfo.read() == null) {
                    showToast("没有可以选择的月份");
                    SemesterMonthHttp.getSemesterMon();
                    return;
                }
                ChooseMonthPopWindow chooseMonth = new ChooseMonthPopWindow(PaymentClassActivity.this);
                chooseMonth.setChooseMonthListener(PaymentClassActivity.this);
                chooseMonth.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
            }
        });

        // These fallbacks must run before getHttpData, because the request reads month,
        // OrganizationId and classId from the fields.
        if (TextUtils.isEmpty(month)) {
            month = Tools.getNowTimeMonth2();
        }
        // A missing school or class id in the intent falls back to the logged-in user's
        // organization and teacher class.
        if(OrganizationId==0){
            OrganizationId=UserData.getInstance().getUserInfo().OrganizationId;
        }
        if(classId==0){
            classId=UserData.getInstance().getUserInfo().TeacherClassId;
        }
        if(TextUtils.isEmpty(className)){
            className=UserData.getInstance().getUserInfo().TeacherClassName;
        }

        // Initial load with the resolved month.
        getHttpData(month);
    }

    /**
     * Stores time in month first, so the field always matches the data on screen and the month
     * shown in the title. The progress dialog opened here is dismissed in both callbacks.
     */
    protected void getHttpData(String time) {
        month = time;
        // month is non-empty here because onCreate substitutes the current month.
        titleView.setText(month.replace("-", "年")+"月学费");
        progressDialog.show();
        SchoolStudentSftjHttp.schoolStudentSftj(month, OrganizationId, classId, new SchoolStudentSftjHttp.IHttpListener() {
            @Override
            public void success(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // optJSONArray returns null when the key is missing or is not an array; the
                    // loop guard then produces an empty list.
                    JSONArray array = object.optJSONArray("SchoolStudentChargeResponse");
                    // Clearing before filling makes a repeat call replace the rows instead of
                    // appending to them.
                    dataList.clear();
                    trust = null;
                    food = null;
                    change = null;
                    for (int i = 0; array != null && i < array.length(); i++) {
                        PayMentMap payMentMap = new PayMentMap();
                        // optString yields an empty string for a missing Name, which never equals
                        // totalStr, so such a row is treated as a student row.
                        payMentMap.name = array.optJSONObject(i).optString("Name");
                        // The row named totalStr is the summary row. Its charges fill the fixed
                        // header views and it is kept out of dataList, so the list holds only
                        // per-student rows. If a response has no such row, the header stays empty.
                        if (payMentMap.name.equals(totalStr)) {
                            trust = array.optJSONObject(i).optString("TrustCharge");
                            food = array.optJSONObject(i).optString("FoodCharge");
                            change = array.optJSONObject(i).optString("TotalCharge");
                        } else {
                            // The response key is the lowercase studentid; optInt gives 0 when it
                            // is absent.
                            payMentMap.studentId = array.optJSONObject(i).optInt("studentid");
                            payMentMap.trustCharge = array.optJSONObject(i).optString("TrustCharge");
                            payMentMap.foodCharge = array.optJSONObject(i).optString("FoodCharge");
                            payMentMap.totalChange = array.optJSONObject(i).optString("TotalCharge");
                            dataList.add(payMentMap);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both the parse and the catch, so the header and list are refreshed
                // and the dialog closed on every success callback.
                totalName.setText(totalStr);
                totalTrust.setText(trust);
                totalFood.setText(food);
                totalChange.setText(change);
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }

            @Override
            public void fail(String data) {
                progressDialog.dismiss();
                showToast(data);
            }
        });
    }

    /**
     * 获取月份
     */
    @Override
    public void chooseMonthListener(String month) {
        // Reloads for the month picked in the popup, which also updates the title and the month
        // field.
        getHttpData(month);
    }


    /**
     * One response row: name holds a student's name or, for the summary row, totalStr. Charges are
     * kept as the strings received and shown unchanged.
     */
    protected class PayMentMap {
        protected String name;// name 学生名称或者合计
        protected int studentId;
        protected String trustCharge;   //托育费
        protected String foodCharge;    //餐费
        protected String totalChange;   //合计费用
    }

    /**
     * Reads the outer dataList directly, so getCount tracks that list. getItem always returns
     * null, so rows can only be reached through dataList by position.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        public MyAdapter() {
            //上下文
            this.mInflater = LayoutInflater.from(getApplicationContext());
        }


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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and the passed-in convertView is not reused, so
            // the holder lives only for this call.
            ViewHolder holder = new ViewHolder();
            // 获得view实例
            convertView = mInflater.inflate(R.layout.payment_activity_listview_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.payment_activity_activity_listview_item_name);
            holder.trustCharge = (TextView) convertView.findViewById(R.id.payment_activity_activity_listview_item_trust_charge);
            holder.foodCharge = (TextView) convertView.findViewById(R.id.payment_activity_activity_listview_item_food_charge);
            holder.totalChange = (TextView) convertView.findViewById(R.id.payment_activity_activity_listview_item_total_change);

            // position indexes dataList directly, which matches because getCount returns
            // dataList.size().
            holder.name.setText(dataList.get(position).name);
            holder.trustCharge.setText(dataList.get(position).trustCharge);
            holder.foodCharge.setText(dataList.get(position).foodCharge);
            holder.totalChange.setText(dataList.get(position).totalChange);


            return convertView;
        }

        class ViewHolder {
            protected TextView name;  //幼儿园人的名字
            protected TextView trustCharge;         //托育费
            protected TextView foodCharge;          //伙食费
            protected TextView totalChange;         //合计费用
        }
    }
}
