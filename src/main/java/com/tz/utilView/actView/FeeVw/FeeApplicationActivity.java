/*
 * Builds an expense application screen where the user enters an amount, a reason and optional
 * remarks, picks a date (today by default) and chooses up to five approvers, then submits it all
 * through CostBudgetAddHttp. The approvers live in receiveNameList, which the grid adapter holds
 * by reference, so edits from onActivityResult or from tapping an approver appear after
 * notifyDataSetChanged. The grid's trailing cell launches ChooseApprovalersActivity with request
 * code 3, and the id, head and name lists it returns replace the current approvers. Submitting
 * checks the fields, joins the approver ids with commas and leaves the screen on success.
 */
package com.tz.utilView.actView.FeeVw;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.CostBudgetAddHttp;
import com.tz.utilView.util.CashierInputFilter;
import com.tz.utilView.util.GalleryGridView;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FeeApplicationActivity extends BaseActivity {
    private TextView titleTextView;
    private RelativeLayout exitLayout;
    private EditText moneyEdit;
    private TextView dateTextView;
    private EditText remarksEdit;
    private Button saveBtn;
    private GalleryGridView receiveNameGridView;
    /**
     * Shared with the adapter as the same list object, so changes here drive the grid directly.
     */
    private ArrayList<FeeDateMap> receiveNameList;
    private MyAdapter adapter;
    public static final String HEAD_LIST = "head_list";
    public static final String ID_LIST = "id_list";
    public static final String NAME_LIST = "name_list";
    private EditText causeEdit;

    /**
     * Holds the date sent with the request as yyyy-MM-dd text; it starts as today and is replaced
     * whenever the picker sets a date.
     */
    private String dateStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_application);
        titleTextView = (TextView) findViewById(R.id.title_text);
        exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        moneyEdit = (EditText) findViewById(R.id.activity_fee_application_money_edit);
        dateTextView = (TextView) findViewById(R.id.activity_fee_application_date_textview);
        remarksEdit = (EditText) findViewById(R.id.activity_fee_application_remarks_edit);
        saveBtn = (Button) findViewById(R.id.activity_fee_application_save_btn);
        receiveNameGridView = (GalleryGridView) findViewById(R.id.activity_fee_application_gridview);
        causeEdit = ((EditText) findViewById(R.id.activity_fee_application_cause_edit));


        // The list must exist before the adapter is built, because the adapter keeps this
        // reference rather than a copy.
        receiveNameList = new ArrayList<>();
        adapter = new MyAdapter(this, receiveNameList);
        receiveNameGridView.setAdapter(adapter);
        date = Calendar.getInstance(Locale.CHINA);
        exitLayout.setVisibility(View.VISIBLE);
        titleTextView.setText("费用申请");

        dateStr = Tools.getNowTimeToday();


        /**
         * 退出当前页面
         */
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        /**
         * 设置日期
         */
        dateTextView.setText(dateStr);
        /**
         * 日期
         */
        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datepickerDlg = new DatePickerDialog(context,
                        DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    String date;
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // DatePicker months are zero-based, hence the +1; single digits get a
                        // leading zero, so monthOfYear 2 and dayOfMonth 7 produce the suffix
                        // "-03-07".
                        if ((monthOfYear + 1) < 10) {
                            date = year + "-" + "0" + (monthOfYear + 1) + "-";
                        } else {
                            date = year + "-" + (monthOfYear + 1) + "-";
                        }
                        if (dayOfMonth < 10) {
                            date = date + "0" + dayOfMonth;
                        } else {
                            date = date + dayOfMonth;
                        }
                        // dateStr is updated together with the label so that the submitted date
                        // matches what is shown.
                        dateStr=date;
                        dateTextView.setText(date);
                    }
                }, year, month, day);
                datepickerDlg.setTitle("时间选择");
                datepickerDlg.show();
            }
        });
        /**
         * 提交申请
         */
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These fields are filled here, right before costBudgetAdd reads them, so they
                // always reflect the text at the moment of the tap.
                cause=causeEdit.getText().toString();
                remarks=remarksEdit.getText().toString();
                money=moneyEdit.getText().toString();

                // Checks run in order (amount, then reason, then at least one approver) and stop
                // at the first failure; remarks may be empty.
                if (TextUtils.isEmpty(money)){
                    showToast("请填写金额");
                    return;
                }
                if (TextUtils.isEmpty(cause)){
                    showToast("请填写事由");
                    return;
                }
                if (receiveNameList.isEmpty()){
                    showToast("请选择审批人");
                    return;
                }
                costBudgetAdd();
            }
        });

        /**
         * 金钱过滤
         */
        InputFilter[] filters = new InputFilter[1];
        // CashierInputFilter is the only filter on the amount field and shapes what can be typed
        // into it.
        CashierInputFilter cashier=new CashierInputFilter();
        filters[0] = cashier;
        moneyEdit.setFilters(filters);
    }
    private String cause;
    private String remarks;
    private String money;
    /**
     * 申请
     */
    protected void costBudgetAdd() {
        // Builds a comma-separated id string: ids "12" and "34" give " 12 34", trimming gives "12
        // 34", and replacing spaces gives "12,34".
        String idstr="";
        for (FeeDateMap map:receiveNameList){
            idstr=idstr+" "+map.Id;
        }
        idstr = idstr.trim();
        idstr=idstr.replaceAll(" ",",");

        // The dialog is dismissed in both callbacks, so it does not stay up after the request ends
        // either way.
        progressDialog.show();
        CostBudgetAddHttp.getInstance().setDate(dateStr, cause, remarks, idstr, money, new CostBudgetAddHttp.IHttpListener() {
            @Override
            public void success(String result) {
                progressDialog.dismiss();
                showToast("申请成功");
                // Leaving the screen only on success keeps the entered data in place so a failed
                // request can be retried.
                onBackPressed();
            }

            @Override
            public void fail(String error) {
                progressDialog.dismiss();
                showToast(error);
            }
        });
    }

    /**
     * One chosen approver: id, display name and head value, as returned by the picker screen.
     */
    public class FeeDateMap {
        public boolean isCheck;
        public String name;
        public String Id;
        public String head;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 matches the one the adapter's add cell passes to startActivityForResult.
        if (requestCode == 3) {
            if (data != null) {
                ArrayList<String> idlist = data.getStringArrayListExtra(ID_LIST);
                ArrayList<String> headlist = data.getStringArrayListExtra(HEAD_LIST);
                ArrayList<String> namelist = data.getStringArrayListExtra(NAME_LIST);
                // The returned selection replaces the previous approvers rather than adding to
                // them.
                receiveNameList.clear();
                // The three extras are read as parallel lists indexed by i, and the loop stops
                // once five approvers are stored, which matches the grid's five-cell limit.
                for (int i = 0; i < idlist.size(); i++) {
                    FeeDateMap map = new FeeDateMap();
                    map.Id = idlist.get(i);
                    map.head = headlist.get(i);
                    map.name = namelist.get(i);
                    receiveNameList.add(map);
                    if (receiveNameList.size() == 5) {
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public class MyAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;
        private ArrayList<FeeDateMap> userIdList;

        public MyAdapter(Context context, ArrayList<FeeDateMap> list) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
            this.userIdList = list;
        }

        @Override
        public int getCount() {
            // Below five approvers one extra cell is added for "add": 3 approvers give 4 cells,
            // with position 3 as the add cell. At 5 approvers there is no add cell.
            if (userIdList.size() >= 5) {
                return 5;
            }
            return userIdList.size() + 1;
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
            ViewHolder holder;
            // Rows are inflated once and then reused through the ViewHolder stored in the view's
            // tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.write_logbook_activity_receive_name_gridview_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.write_logbook_activity_receive_name_gridview_item_name);
                holder.headImg = (ImageView) convertView.findViewById(R.id.write_logbook_activity_receive_name_gridview_item_headimg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position equal to the list size can only exist when fewer than five approvers
            // are present, and it is the add cell.
            if (position == userIdList.size()) {
                holder.name.setText("添加");

            } else {
                holder.name.setText(userIdList.get(position).name);
            }
            // The listener is set again on every call because a recycled view would otherwise keep
            // the position it was first bound to.
            holder.headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == userIdList.size()) {
                        // The adapter's context is the activity that created it, so the cast lets
                        // the result come back to onActivityResult with code 3.
                        Intent intent = new Intent(context, ChooseApprovalersActivity.class);
                        ((Activity) context).startActivityForResult(intent, 3);

                    } else {
                        // Tapping an approver removes it; the refresh then shifts later approvers
                        // down and brings the add cell back if the list drops below five.
                        userIdList.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            protected TextView name;
            protected ImageView headImg;
        }

    }
}
