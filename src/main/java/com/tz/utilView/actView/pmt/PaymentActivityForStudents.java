/*
 * Shows a student's fee notice: month groups of charge items, the paid and total amounts, and a
 * scheme message from the server, plus a button that moves to PayStaticActivity. onCreate reads
 * the stored students, shows the first one, and offers a picker in the title bar when there are
 * several. It asks GetPayInfoHttp for channels only to show or hide the pay button; whether that
 * call succeeds or fails, it then loads the orders with PaymentHttp. getPaymentOrderList flattens
 * the JSON into one PaymentMap per charge item, and the adapter draws a month header only on the
 * first row of each month.
 */
package com.tz.utilView.actView.pmt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.dialog.popupwindow.SelectStudentPopWindow;
import com.tz.utilView.http.util.GetPayInfoHttp;
import com.tz.utilView.http.util.PaymentHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费(学生)
 */
public class PaymentActivityForStudents extends BaseActivity {

    private RelativeLayout backLayout;
    private TextView titleView;
    private TextView nameTextView;
    /**
     * Id used by every order request and passed on to PayStaticActivity; it is set from the first
     * stored student and changed by the picker.
     */
    private int studentId;
    private TextView totalTextView;
    private TextView alreadyTextView;
    private TextView msgOne;
    private ListView listView;
    /**
     * Flat list of charge items, one per row; each item carries its month's title and total so the
     * adapter can draw the headers.
     */
    private ArrayList<PaymentMap> dataList;
    private MyAdapter adapter;
    private Button payBtn;
    private RelativeLayout nextLayout;
    private ImageView nextImg;
    /**
     * Students read from local storage through StudentSInfo.readStudent.
     */
    private ArrayList<StudentSInfo> studentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_students_activity);

        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        nameTextView = (TextView) findViewById(R.id.payment_students_activity_name);
        totalTextView = (TextView) findViewById(R.id.payment_students_activity_total_rmb);
        alreadyTextView = (TextView) findViewById(R.id.payment_students_activity_already_rmb);
        msgOne = (TextView) findViewById(R.id.payment_students_activity_msg1);
        nextImg = (ImageView) findViewById(R.id.title_next_image);
        nextImg.setImageResource(R.drawable.title_students_icon);
        listView = (ListView) findViewById(R.id.payment_students_activity_listView);
        payBtn = (Button) findViewById(R.id.payment_students_activity_pay_btn);
        dataList = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        titleView.setText("缴费通知单");
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a student sets the name with " >" appended and updates the id, then
                // reloads the orders for that student.
                SelectStudentPopWindow pop = new SelectStudentPopWindow(
                        PaymentActivityForStudents.this, null,
                        new SelectStudentPopWindow.IChooseStudentListener() {
                            @Override
                            public void onChooseStudent(StudentSInfo student) {
                                nameTextView.setText(student.StudentName + " >");
                                studentId = student.StudentId;
                                getPaymentOrderList();
                            }
                        });
                pop.showAtLocation(nextLayout, Gravity.CENTER, 0, 0);
            }
        });


        studentList = StudentSInfo.readStudent();
        // With no stored student the screen stops here: no name is set, no pay listener is added
        // and no request is made.
        if (studentList.isEmpty()) {
            return;
        }

        // The picker is offered only when there is more than one student to switch between.
        if(studentList.size()>1){
            nextLayout.setVisibility(View.VISIBLE);
        }else{
            nextLayout.setVisibility(View.GONE);
        }

        nameTextView.setText(studentList.get(0).StudentName);
        studentId = studentList.get(0).StudentId;

        // Hands studentId and the shown name to PayStaticActivity, then closes this screen with
        // onBackPressed.
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("studentId", studentId);
                intent.putExtra("studentName", nameTextView.getText());
                goOtherActivity(PayStaticActivity.class, intent);
                onBackPressed();
            }
        });


        // The channel list is not kept; it only decides whether paying is offered. Orders load on
        // success and on failure alike.
        GetPayInfoHttp.getInstance().setDate(userInfo.UserId, "学费", new GetPayInfoHttp.IHttpListener() {
            @Override
            public void success(ArrayList<GetPayInfoHttp.PayInfo> payInfoList) {

                if (payInfoList == null || payInfoList.isEmpty()) {
                    payBtn.setVisibility(View.GONE);
                } else {
                    payBtn.setVisibility(View.VISIBLE);
                }

                getPaymentOrderList();
            }

            @Override
            public void fail(String errorMsg) {
                getPaymentOrderList();
            }
        });
    }

    private void getPaymentOrderList() {
        // The dialog is dismissed in both success and fail, so it covers exactly one request.
        progressDialog.show();
        PaymentHttp.paymentHttp(studentId, new PaymentHttp.IHttpListener() {
            @Override
            public void success(String json) {

                progressDialog.dismiss();
                // Cleared before parsing, so a reload for another student replaces the rows rather
                // than appending to them.
                dataList.clear();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    msgOne.setText(jsonObject.optString("Title"));
                    // optString shows the already-paid amount as the server wrote it, and an empty
                    // string when the key is missing.
                    alreadyTextView.setText("已缴："
                            + jsonObject.optString("AlreadyChargeMoney") + "元");
                    // optDouble formats the total as a double, so 1200 shows as "总额：1200.0元", and
                    // a missing key gives NaN.
                    totalTextView.setText("总额："
                            + jsonObject.optDouble("TotalMoney") + "元");
                    String chargeScheme = jsonObject.optString("ChargeScheme");
                    JSONArray jsonArray = jsonObject
                            .optJSONArray("PaymentOrderApiResponses");

                    // The null checks let a missing array simply add no rows. Example: two months
                    // with 2 and 3 charge items give 5 rows; the first two are tagged with month
                    // one and the last three with month two.
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject paymentOrder = jsonArray.optJSONObject(i);
                        String Month = paymentOrder.optString("Month");
                        String TotalMoney = paymentOrder
                                .optString("TotalMoney");
                        JSONArray chargeItemApiResponses = paymentOrder
                                .optJSONArray("ChargeItemApiResponses");
                        for (int j = 0; chargeItemApiResponses != null && j < chargeItemApiResponses.length(); j++) {
                            PaymentMap paymentMap = new PaymentMap();
                            // Every item of a month repeats that month's name and total; a month
                            // with no items adds no row, so its header never appears.
                            paymentMap.title = Month;
                            paymentMap.totalMoney = TotalMoney;
                            paymentMap.chargeItem = chargeItemApiResponses
                                    .optJSONObject(j).optString("ChargeItem");
                            paymentMap.shouldReceiveMoney = chargeItemApiResponses
                                    .optJSONObject(j).optString(
                                            "ShouldReceiveMoney");
                            dataList.add(paymentMap);

                        }

                    }
                    adapter.notifyDataSetChanged();
                    // A non-empty ChargeScheme is passed to showDialog after the list is
                    // refreshed.
                    if (!TextUtils.isEmpty(chargeScheme)) {
                        showDialog(chargeScheme);
                    }

                } catch (JSONException e) {
                    // A JSON error is only printed; no message is shown to the user.
                    e.printStackTrace();
                }

            }

            @Override
            public void fail(String errorMsg) {
                progressDialog.dismiss();
                showToast(errorMsg);
            }
        });

    }

    /**
     * One list row: a charge item with its due amount, plus the month title and month total of its
     * group.
     */
    public class PaymentMap {
        public String title;
        public String totalMoney;
        public String chargeItem;
        public String shouldReceiveMoney;
    }

    /**
     * Draws rows from dataList; a row shows its month header when it is the first row carrying
     * that title.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;


        public MyAdapter() {
            this.mInflater = LayoutInflater.from(PaymentActivityForStudents.this.getApplicationContext());
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // A new row view is inflated on each call, so the header's visibility is set fresh
            // every time.
            ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.payment_for_student_activity_listview_item, null);

            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.payment_for_student_activity_listview_item_title_layout);
            holder.title = (TextView) convertView.findViewById(R.id.payment_for_student_activity_listview_item_title);
            holder.totalRmb = (TextView) convertView.findViewById(R.id.payment_for_student_activity_listview_item_total);
            holder.name = (TextView) convertView.findViewById(R.id.payment_for_student_activity_listview_item_name);
            holder.charge = (TextView) convertView.findViewById(R.id.payment_for_student_activity_listview_item_charge);

            // Show the month header only on the first item of each month
            String section = getSectionForPosition(position);
            // Example: titles A, A, B give headers at positions 0 and 2. Because the search finds
            // the first match in the whole list, a title that comes back after another month gets
            // no second header.
            if (getPositionForSection(section) == position) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.title.setText(dataList.get(position).title);
                holder.totalRmb.setText(dataList.get(position).totalMoney);
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }

            holder.name.setText(dataList.get(position).chargeItem);
            holder.charge.setText(dataList.get(position).shouldReceiveMoney);
            return convertView;
        }

        /**
         * The month title serves as the section key.
         */
        public String getSectionForPosition(int position) {
            return dataList.get(position).title;
        }

        /**
         * Scans from the start, so each row costs up to dataList.size() comparisons; returns -1
         * when no row has the title. Titles come from optString and are never null.
         */
        public int getPositionForSection(String section) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).title.equals(section)) {
                    return i;
                }
            }
            return -1;
        }

        class ViewHolder {
            /**
             * Header views (titleLayout, title, totalRmb) and item views (name, charge) of one
             * row.
             */
            protected RelativeLayout titleLayout;
            protected TextView title;
            protected TextView totalRmb;
            protected TextView name;
            protected TextView charge;
        }

    }
}
