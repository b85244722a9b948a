/*
 * Changes the phone number stored as the user's login name in two steps. The get-code button sends
 * the typed number to the server, whose reply carries a verification code. The done button then
 * checks the typed code against that reply before ChangeTelNumHttp submits the change. The
 * phoneNum and resultCode fields carry state between the two steps, so the done button can pass
 * its checks only after a successful code request. A TimeCount countdown locks the phone field and
 * the code button while it runs. On success the new number is written into userInfo and the
 * UserData singleton, and saved through UserInfo, before the screen closes.
 */
package com.tz.utilView.actView;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.http.util.ChangeTelNumHttp;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeTelNumActivity extends BaseActivity {

    private EditText phoneEditText;
    private EditText codeEditText;
    private RelativeLayout nextLayout;
    private RelativeLayout exitLayout;

    private TextView titleTextView;
    private TextView codeTextView;

    private String phoneNum;
    private String code;
    private String resultCode;
    /**
     * Assigned in onCreate and used as the owner of dialogs opened from listeners and callbacks.
     */
    private Context context;

    /**
     * Built once in onCreate, started after each successful code request and cancelled in
     * onDestroy.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_tel_num);
        context = this;
        // 5 * 60 * 1000 gives 300000 ms in total, with a tick every 1000 ms.
        time = new TimeCount(5 * 60 * 1000, 1000);
        phoneEditText = (EditText) findViewById(R.id.activity_change_tel_num_edit);
        codeEditText = (EditText) findViewById(R.id.activity_change_tel_num_code_edit);
        exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        codeTextView = (TextView) findViewById(R.id.activity_change_tel_num_get_code);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        titleTextView = (TextView) findViewById(R.id.title_text);
        TextView nextText = (TextView) findViewById(R.id.title_next_text);
        nextText.setText("完成");
        nextText.setVisibility(View.VISIBLE);

        ImageView nextImage = (ImageView) findViewById(R.id.title_next_image);
        nextImage.setVisibility(View.GONE);

        titleTextView.setText("设置新手机号");
        nextLayout.setVisibility(View.VISIBLE);
        exitLayout.setVisibility(View.VISIBLE);

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeTelNumActivity.this.onBackPressed();
            }
        });

        codeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is kept in a field because the done step submits this value, not
                // whatever the phone field holds later.
                phoneNum = phoneEditText.getText().toString();

                if (isPhoneNum(phoneNum)) {
                    getUserCode(phoneNum);
                } else {
                    MyDialog dialog = new MyDialog(context, "温馨提示", "请输入正确手机号");
                    dialog.show();
                }
            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three checks run in order: the code is non-empty, it is exactly six characters,
                // and it equals resultCode. Before any successful code request resultCode is null,
                // so equals is false and the mismatch toast is shown.
                code = codeEditText.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(ChangeTelNumActivity.this.getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (code.length() != 6) {
                    Toast.makeText(ChangeTelNumActivity.this.getApplicationContext(), "验证码长度不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!code.equals(resultCode)) {
                    Toast.makeText(ChangeTelNumActivity.this.getApplicationContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Passes the number saved when the code was requested.
                upDateTelNum(phoneNum);

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before teardown stops ticks that would otherwise update views of a destroyed
        // activity.
        time.cancel();
        super.onDestroy();
    }

    private void getUserCode(String phoneNum) {
        progressDialog.show();

        JSONObject json = new JSONObject();
        try {
            json.put("UserName", phoneNum);
            json.put("Type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final HttpRequestPost request = HttpRequestPost.getRequest();
        request.post("http://api.app.example/api/user/SendPhoneCode", json, new HttpRequestPost.HttpRequestListener() {

            @Override
            public void HttpRequestSuccessListener(String result) {
                try {
                    // The dialog is dismissed and the timer started before the reply is parsed. A
                    // reply that fails to parse therefore still starts the countdown, then shows
                    // the failure toast instead of the dialog.
                    ChangeTelNumActivity.this.progressDialog.dismiss();
                    ChangeTelNumActivity.this.time.start();
                    JSONObject resultJson = new JSONObject(result);
                    MyDialog alertView = new MyDialog(ChangeTelNumActivity.this.context, "验证码请求成功,请耐心等待", "120秒后可重新获取验证码");
                    alertView.show();
                    // resultCode is set last, so on a JSONException it keeps its earlier value.
                    ChangeTelNumActivity.this.resultCode = resultJson.optString("VerificationCode");
                } catch (JSONException e) {
                    Toast.makeText(ChangeTelNumActivity.this.getApplicationContext(), "获取短信失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void HttpRequestFailListener(String errorResult) {
                progressDialog.dismiss();
                Toast.makeText(ChangeTelNumActivity.this.getApplicationContext(), errorResult, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the new number and the resultCode from the last code request. On success the user name
     * is updated in userInfo and in UserData's copy, so the two stay in step.
     */
    protected void upDateTelNum(final String phone) {
        progressDialog.show();
        ChangeTelNumHttp request = ChangeTelNumHttp.getInstance();
        request.setDate(phone, resultCode, new ChangeTelNumHttp.IHttpListener() {
            @Override
            public void success(String result) {
                progressDialog.dismiss();
                userInfo.UserName = phone;
                UserData.getInstance().getUserInfo().UserName = phone;
                // Saves the updated record before the screen closes.
                UserInfo.insert(userInfo);
                ChangeTelNumActivity.this.onBackPressed();
            }

            @Override
            public void fail(String result) {
                progressDialog.dismiss();
                // showToast comes from BaseActivity and shows the failure text returned by
                // ChangeTelNumHttp.
                showToast(result);
            }
        });
    }

    /**
     * Trims, then accepts any non-empty string longer than 10 chars. An 11-char entry passes and a
     * 10-char one fails; digits are not checked.
     */
    protected boolean isPhoneNum(String phoneNum) {
        phoneNum = phoneNum.trim();
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        if (phoneNum.length() > 10) {
            return true;
        }
        return false;
    }

    /**
     * Inner class, so its callbacks can reach the activity's code button and phone field directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When time runs out, the code button becomes clickable again and the phone field is
            // editable again.
            codeTextView.setText("重新验证");
            codeTextView.setClickable(true);
            phoneEditText.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick reapplies the lock and shows whole seconds left using integer division.
            // For example, 299500 ms becomes 299.
            codeTextView.setClickable(false);
            phoneEditText.setEnabled(false);
            codeTextView.setText(millisUntilFinished / 1000 + "秒");

        }
    }

}
