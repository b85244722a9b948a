/*
 * Shows one approval request, fetched by the "NUMBER" extra, and lets the logged-in teacher
 * approve or reject it. onCreate binds the views, reads the extra and starts the detail request.
 * The success callback fills the text fields, stores Id and a derived applyType, and decides from
 * the Result entries whether to show the comment box and buttons. The two buttons call
 * setApproval, which sends the stored Id and applyType with the typed comment. Id and applyType
 * keep their default 0 until the detail callback has run.
 */
package com.tz.utilView.actView.Approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.ApprovalHttp;
import com.tz.utilView.http.util.FeeApplicationListDetailHttp;
import com.tz.utilView.util.Tools.DateUtil;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalDetailActivity extends BaseActivity {

    /**
     * Request key taken from the launching intent; it is passed unchanged to the detail request.
     */
    private String number;
    private RelativeLayout exitLayout;
    private TextView titleTextView;
    private TextView nameTextView,causeTextView,amountTextView,timeTextView,descriptionTextView;
    private LinearLayout editLayout,btnLayout;
    private EditText editText;
    private Button okbtn,noBtn;
    /**
     * Record id from the detail response's "Id"; optInt gives 0 if the key is absent.
     */
    private int Id;
    /**
     * Derived from the response Status and sent with the approval; statuses outside 0 to 6 leave
     * the previous value.
     */
    private int applyType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_detail);

        nameTextView = (TextView)findViewById(R.id.activity_approval_detail_name);
        causeTextView = (TextView)findViewById(R.id.activity_approval_detail_cause);
        amountTextView = (TextView)findViewById(R.id.activity_approval_detail_amount);
        timeTextView = (TextView)findViewById(R.id.activity_approval_detail_time);
        descriptionTextView = (TextView)findViewById(R.id.activity_approval_detail_description);
        editLayout = (LinearLayout)findViewById(R.id.activity_approval_detail_approval_edit_layout);
        editText = (EditText)findViewById(R.id.activity_approval_detail_approval_edit);
        btnLayout =(LinearLayout)findViewById(R.id.activity_approval_detail_approval_btn_layout);
        okbtn = (Button)findViewById(R.id.activity_approval_detail_ok_btn);
        noBtn = (Button)findViewById(R.id.activity_approval_detail_no_btn);

        titleTextView = (TextView)findViewById(R.id.title_text);
        exitLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
        exitLayout.setVisibility(View.VISIBLE);
        titleTextView.setText("详情");

        Intent it =getIntent();
        // getStringExtra returns null when the extra is missing, and that null is what the detail
        // request receives.
        number = it.getStringExtra("NUMBER");
        // The request starts before the click listeners are set, and its callback runs later.
        getApprovalDetailHttp();

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setApproval(1);
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setApproval(2);
            }
        });

    }
    /**
     * 获取审核详情
     */
    protected void getApprovalDetailHttp() {
        // The dialog is dismissed in both success and fail, so every request path closes it.
        progressDialog.show();
        FeeApplicationListDetailHttp.getInstance().setDate(number, new FeeApplicationListDetailHttp.IHttpListener() {
            @Override
            public void success(String json) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(json);
                    nameTextView.setText(object.optString("Name"));
                    causeTextView.setText(object.optString("Cause"));
                    amountTextView.setText(object.optString("Amount"));
                    String createTime = object.optString("CreateTime");
                    // CreateTime is reformatted by DateUtil.stringToString before display.
                    createTime = DateUtil.stringToString(createTime);
                    timeTextView.setText(createTime);
                    // optString turns a JSON null into the text "null". The replace blanks it, but
                    // it also deletes "null" anywhere inside real text.
                    descriptionTextView.setText(object.optString("Description").replace("null",""));
                    Id = object.optInt("Id");

                    int status = object.optInt("Status");
                    // Statuses 0 and 1 map to 1, status 4 maps to 2, and statuses 2, 3, 5 and 6
                    // map to 0. For example, Status 4 sends applyType 2.
                    switch (status){
                        case 0:
                            applyType = 1;
                            break;
                        case 1:
                            applyType = 1;
                            break;
                        case 2:
                            applyType = 0;
                            break;
                        case 3:
                            applyType = 0;
                            break;
                        case 4:
                            applyType = 2;
                            break;
                        case 5:
                            applyType = 0;
                            break;
                        case 6:
                            applyType = 0;
                            break;
                    }

                    // Result holds per-auditor entries. The null check in the loop means a missing
                    // array skips it, leaving the layouts as the XML sets them.
                    JSONArray array = object.optJSONArray("Result");
                    // Only the entry whose AuditorId equals this teacher's id changes visibility.
                    // If several match, the last one wins.
                    int teacherId = UserData.getInstance().getUserInfo().teacherId;
                    for (int i=0;array != null && i<array.length();i++){
                        int state = array.optJSONObject(i).optInt("Status");
                        if (teacherId == array.optJSONObject(i).optInt("AuditorId")){
                            // Statuses 0, 1 and 4, the ones that give a non-zero applyType, show
                            // the controls only while this auditor's own entry has state 0. For
                            // example, status 1 with state 0 shows them, status 1 with state 2
                            // hides them, and status 3 always hides them.
                            if (status == 0){
                                if (state ==0){
                                    editLayout.setVisibility(View.VISIBLE);
                                    btnLayout.setVisibility(View.VISIBLE);
                                }else {
                                    editLayout.setVisibility(View.GONE);
                                    btnLayout.setVisibility(View.GONE);
                                }
                            }else if (status ==1){
                                if (state == 0){
                                    editLayout.setVisibility(View.VISIBLE);
                                    btnLayout.setVisibility(View.VISIBLE);
                                }else {
                                    editLayout.setVisibility(View.GONE);
                                    btnLayout.setVisibility(View.GONE);
                                }
                            }else if (status == 4){
                                if (state == 0){
                                    editLayout.setVisibility(View.VISIBLE);
                                    btnLayout.setVisibility(View.VISIBLE);
                                }else {
                                    editLayout.setVisibility(View.GONE);
                                    btnLayout.setVisibility(View.GONE);
                                }
                            }else {
                                editLayout.setVisibility(View.GONE);
                                btnLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                } catch (JSONException e) {
                    // Only the JSONObject constructor can throw here, so a body that cannot be
                    // parsed shows this toast and leaves the views unfilled.
                    showToast("数据错误");
                }
            }

            @Override
            public void fail(String json) {
                progressDialog.dismiss();
                // The failure message from the helper is shown directly as the toast text.
                showToast(json);
            }
        });
    }

    /**
     * type is 1 from the approve button and 2 from the reject button. It is sent with Id, the
     * comment text and applyType from the last detail load.
     */
    private void setApproval(int type){
        progressDialog.show();
        ApprovalHttp.getInstance().setDate(type, Id,editText.getText().toString(), applyType, new ApprovalHttp.IHttpListener() {
            @Override
            public void success(String json) {
                progressDialog.dismiss();
                // After a successful submission the screen closes rather than reloading the
                // detail.
                onBackPressed();
            }

            @Override
            public void fail(String json) {
                progressDialog.dismiss();
                // On failure the screen stays open with the comment kept, so the user can retry.
                showToast(json);
            }
        });
    }

}
