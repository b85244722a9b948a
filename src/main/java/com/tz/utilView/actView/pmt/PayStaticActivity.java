/*
 * Lets a user choose which of a student's fees to pay now and how much, then opens a web payment
 * page. onCreate reads studentId and studentName from the intent, fetches the payment channels
 * with GetPayInfoHttp, and only after that succeeds loads the fee rows with GetPayStaticHttp into
 * dataList. The select-all box, row taps and amount edits change the shared rows in place, and
 * each of them then calls setPayInfo. setPayInfo rebuilds payDataList, money and the strings for
 * the query. The pay button hands this state to goToPay, which builds the first channel's URL.
 */
package com.tz.utilView.actView.pmt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.PayWebViewActivity;
import com.tz.utilView.http.util.GetPayInfoHttp;
import com.tz.utilView.http.util.GetPayStaticHttp;
import com.tz.utilView.util.CashierInputFilter;
import com.obrotia.huanling.R;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 缴费
 */
public class PayStaticActivity extends BaseActivity {

    /**
     * Read from the intent with a default of 0; a value of 0 stops onCreate before any request is
     * made or any click handler is set up.
     */
    private int studentId;
    private String studentName;
    private ListView listView;
    /**
     * Rows shown by the adapter; the list handlers edit each row's isCheck and actuallyPaid in
     * place.
     */
    private ArrayList<GetPayStaticHttp.PayStaticMap> dataList;
    private MyAdapter adapter;
    private RelativeLayout backLayout;
    private TextView titleView;
    private Button payBtn;
    private TextView payMoneyTextView;
    /**
     * Checked subset of dataList, rebuilt by setPayInfo; the pay button does nothing while it is
     * empty.
     */
    private ArrayList<GetPayStaticHttp.PayStaticMap> payDataList;
    private CheckBox checkBox;
    /**
     * Sum of actuallyPaid over the checked rows, set by setPayInfo; goToPay returns early when it
     * is 0 or less.
     */
    private double money = 0.00;
    private String descript = "";// 费用备注
    private String chargeids = "";// 费用编号，多个，以空格隔开
    private String PayAmounts = "";// 字符串：支付金额
    /**
     * Payment channels from GetPayInfoHttp; it stays null until that request succeeds, and goToPay
     * reads the entry at the index it is given.
     */
    private ArrayList<GetPayInfoHttp.PayInfo> payInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_static);

        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        listView = (ListView) findViewById(R.id.payment_students_activity_listView);
        payBtn = (Button) findViewById(R.id.payment_students_activity_pay_btn);
        checkBox = (CheckBox) findViewById(R.id.payment_students_activity_pay_all_check);
        payMoneyTextView = (TextView) findViewById(R.id.payment_students_activity_pay_money_textview);
        studentId = getIntent().getIntExtra("studentId", 0);
        studentName = getIntent().getStringExtra("studentName");
        dataList = new ArrayList<>();
        payDataList = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        // Falls back to the generic title when the caller passed no name.
        if (TextUtils.isEmpty(studentName)) {
            studentName = "缴费";
        }
        titleView.setText(studentName);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Returning here leaves the select-all box and the pay button without listeners and skips
        // both requests, so the screen shows only the title.
        if (studentId == 0) {
            showToast("找不到学生数据");
            return;
        }


        // Sets isCheck on every row to the box's state, redraws the list, then recomputes the
        // totals through setPayInfo.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).isCheck = true;
                    }
                } else {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).isCheck = false;
                    }
                }
                adapter.notifyDataSetChanged();
                setPayInfo();
            }
        });


        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is selected, so there is nothing to send.
                if (payDataList.isEmpty()) {
                    return;
                }

                // With one or more channels the first one (index 0) is used; with none, nothing
                // happens.
                switch (payInfoList.size()) {
                    case 0:
                        break;
                    case 1:
                        goToPay(0);
                        break;
                    default:
                        goToPay(0);
                }

            }
        });


        // The fee list is requested only after the channels arrive, so payInfoList is filled
        // before any row can be selected; if this call fails, the list is never loaded and only
        // the error is shown.
        GetPayInfoHttp.getInstance().setDate(userInfo.UserId, "学费", new GetPayInfoHttp.IHttpListener() {
            @Override
            public void success(ArrayList<GetPayInfoHttp.PayInfo> payInfoList) {
                PayStaticActivity.this.payInfoList = payInfoList;
                getPayStatic();
            }

            @Override
            public void fail(String errorMsg) {
                showToast(errorMsg);
            }
        });


    }

    private void getPayStatic() {

        // Replaces dataList wholesale with the server rows; money and payDataList are not touched
        // here.
        GetPayStaticHttp.getInstance().setDate(studentId, new GetPayStaticHttp.IHttpListener() {
            @Override
            public void success(ArrayList<GetPayStaticHttp.PayStaticMap> data) {
                dataList.clear();
                dataList.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String errorMsg) {
                showToast(errorMsg);
            }
        });

    }

    /**
     * Turns the space-joined strings from setPayInfo into comma lists, e.g. chargeids " 11 12"
     * becomes "11,12" and PayAmounts " 50.0 30.5" becomes "50.0,30.5". It then appends them,
     * together with studentId, descript and money, as query parameters to the chosen channel's
     * URL. flag indexes payInfoList, and a total of 0 or less returns before anything is built.
     */
    private void goToPay(int flag) {
        if (money <= 0) {
            return;
        }

        Intent intent = new Intent();

        descript = descript.trim();
        chargeids = chargeids.trim().replaceAll(" ", ",");
        PayAmounts = PayAmounts.trim().replaceAll(" ", ",");
        // The payment page of the chosen way to pay gets the student, the charges and the amounts.
        GetPayInfoHttp.PayInfo payInfo = payInfoList.get(flag);
        intent.putExtra(PayWebViewActivity.TITLE_TYPE, payInfo.name);
        intent.putExtra("url", Uri.parse(payInfo.url).buildUpon()
                .appendQueryParameter("studentId", String.valueOf(studentId))
                .appendQueryParameter("chargeids", chargeids)
                .appendQueryParameter("PayAmounts", PayAmounts)
                .appendQueryParameter("descript", descript)
                .appendQueryParameter("money", String.valueOf(money)).toString());

        // The built intent goes to goOtherActivity for PayWebViewActivity, and onBackPressed then
        // closes this screen.
        goOtherActivity(PayWebViewActivity.class, intent);

        onBackPressed();
    }


    /**
     * Binds dataList rows to list items; every handler it installs writes into the row at its own
     * position and then calls setPayInfo, so the total follows the edits.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局


        /**
         * 构造函数
         */
        public MyAdapter() {
            this.mInflater = LayoutInflater.from(PayStaticActivity.this.getApplicationContext());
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
        public View getView(final int position, View convertView, ViewGroup arg2) {
            // Each call inflates a new row instead of reusing convertView, so every EditText gets
            // exactly one TextWatcher, tied to its own position.
            ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pay_static_listview_item, null);

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.pay_static_listview_item_check_box);
            holder.description = (TextView) convertView.findViewById(R.id.pay_static_listview_item_description_textview);
            holder.totalMoney = (TextView) convertView.findViewById(R.id.pay_static_listview_item_total_money_textview);
            holder.paidMoney = (TextView) convertView.findViewById(R.id.pay_static_listview_item_paid_money_textview);
            holder.shouldpay = (EditText) convertView.findViewById(R.id.pay_static_listview_item_shouldpay_textview);

            holder.checkBox.setChecked(dataList.get(position).isCheck);
            holder.description.setText(dataList.get(position).description);
            holder.totalMoney.setText("总费用(元)：" + dataList.get(position).totalMoney);
            holder.paidMoney.setText("已缴(元)：" + dataList.get(position).paidMoney);
            // The amount field starts with the row's actuallyPaid.
            holder.shouldpay.setText(String.valueOf(dataList.get(position).actuallyPaid));

            final  InputFilter [] filters =new InputFilter[]{new CashierInputFilter()};
            // Input to the amount field passes through CashierInputFilter.
            holder.shouldpay.setFilters(filters);

            // Tapping the row flips its isCheck; the redraw then lets the row's checkbox show the
            // new state.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean b = dataList.get(position).isCheck;
                    dataList.get(position).isCheck = !b;
                    adapter.notifyDataSetChanged();
                    setPayInfo();
                }
            });

            holder.shouldpay.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An emptied field counts as 0.0.
                    if (TextUtils.isEmpty(s.toString())) {
                        dataList.get(position).actuallyPaid = 0.0;
                    } else {
                        dataList.get(position).actuallyPaid = Double.parseDouble(s.toString());
                    }

                    // Caps the amount at shouldPay, e.g. typing 120 when shouldPay is 100 stores
                    // 100; only the stored value is capped, and the field keeps the typed text.
                    if (dataList.get(position).actuallyPaid > dataList.get(position).shouldPay) {
                        dataList.get(position).actuallyPaid = dataList.get(position).shouldPay;
                    }

                    // Recomputes even for unchecked rows; a row's amount only counts once that row
                    // is checked.
                    setPayInfo();

                }
            });


            return convertView;
        }

        /**
         * Holds the views of one inflated row while getView binds them.
         */
        class ViewHolder {
            protected CheckBox checkBox;
            protected TextView description;
            protected TextView totalMoney;
            protected TextView paidMoney;
            protected EditText shouldpay;
        }

    }


    /**
     * Rebuilds the selection, total, the comma-joined descriptions and the two space-joined
     * strings from dataList, in list order.
     */
    private void setPayInfo() {
        // Everything is reset first so that unchecked or replaced rows drop out of the totals.
        payDataList.clear();
        money = 0.00;
        descript = "";
        chargeids = "";
        PayAmounts = "";
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isCheck) {
                payDataList.add(dataList.get(i));
            }
        }

        // Example: checked rows with actuallyPaid 50.0 and 30.5, chargeNo 11 and 12, and
        // descriptions A and B give money 80.5, descript "A,B", chargeids " 11 12" and PayAmounts
        // " 50.0 30.5"; goToPay strips the leading spaces later.
        for (int i = 0; i < payDataList.size(); i++) {
            money = add(payDataList.get(i).actuallyPaid, money);
            // A comma goes before every description except the first.
            descript += (descript.isEmpty() ? "" : ",") + payDataList.get(i).description;
            chargeids += " " + payDataList.get(i).chargeNo;
            PayAmounts += " " + payDataList.get(i).actuallyPaid;
        }
        payMoneyTextView.setText(String.valueOf(money));

    }

    /**
     * Adds through BigDecimal values built from each number's string form, so 0.1 plus 0.2 gives
     * 0.3 rather than the 0.30000000000000004 that plain double addition gives.
     */
    public static Double add(Double f1, Double f2) {
        BigDecimal b1 = new BigDecimal(f1.toString());
        BigDecimal b2 = new BigDecimal(f2.toString());
        return new Double(b1.add(b2).doubleValue());
    }

}
