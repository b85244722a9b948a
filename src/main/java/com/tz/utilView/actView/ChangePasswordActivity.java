/*
 * Lets the signed-in user change their password. onCreate sets up the shared title bar so its
 * right-hand button acts as a save action. The save click validates the three fields before
 * changePasswordHttp posts the old and new passwords to the server. Checks run in a fixed order:
 * emptiness of the new password, then the confirmation, then the old password, then equality, then
 * length; only the first failing check is reported. The request uses BaseActivity's progressDialog
 * and userInfo. The server's reply chooses between a success dialog that leaves the screen and a
 * failure dialog that keeps it open.
 */
package com.tz.utilView.actView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.http.util.GetHttpRequestJson;
import com.obrotia.huanling.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {

    private TextView titleTextView;
    private RelativeLayout saveLayout;
    private RelativeLayout exitLayout;

    private EditText newPasswordOne;
    private EditText newPasswordTwo;
    private EditText oldPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_activity);
        // context is inherited from BaseActivity and is assigned here, before any listener can
        // fire.
        context = this;

        exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        newPasswordOne = (EditText) findViewById(R.id.change_password_edit_one);
        newPasswordTwo = (EditText) findViewById(R.id.change_password_edit_two);
        oldPassword = (EditText) findViewById(R.id.change_password_edit_old);

        saveLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        titleTextView = (TextView) findViewById(R.id.title_text);

        // The title bar layout is shared by several screens, so both side buttons are switched on
        // here. The right one shows the text label and hides its image.
        saveLayout.setVisibility(View.VISIBLE);
        exitLayout.setVisibility(View.VISIBLE);
        titleTextView.setText("密码修改");

        TextView saveTextView = (TextView) findViewById(R.id.title_next_text);
        saveTextView.setText("保存");
        saveTextView.setVisibility(View.VISIBLE);
        ImageView saveImageView = (ImageView) findViewById(R.id.title_next_image);
        saveImageView.setVisibility(View.GONE);

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPasswordOneSrc = newPasswordOne.getText().toString();
                String newPasswordTwoSrc = newPasswordTwo.getText().toString();
                String oldPasswordSrc = oldPassword.getText().toString();

                // Each check returns on failure, so a user who leaves all three fields blank sees
                // only the new-password prompt.
                if (TextUtils.isEmpty(newPasswordOneSrc)) {
                    ChangePasswordActivity.this.showToast("请输入新密码");
                    return;
                }

                if (TextUtils.isEmpty(newPasswordTwoSrc)) {
                    Toast.makeText(ChangePasswordActivity.this.getApplicationContext(), "请确认新密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(oldPasswordSrc)) {
                    Toast.makeText(ChangePasswordActivity.this.getApplicationContext(), "请输入旧密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Equality is tested before length, so "ab" against "abc" reports a mismatch
                // rather than a bad length.
                if (newPasswordOneSrc.equals(newPasswordTwoSrc)) {
                    if (isNewPassword(newPasswordOneSrc)) {
                        // The user id comes from the userInfo held by BaseActivity.
                        changePasswordHttp(userInfo.UserId, oldPasswordSrc, newPasswordOneSrc);
                    } else {
                        Toast.makeText(ChangePasswordActivity.this.getApplicationContext(), "输入密码长度不正确", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ChangePasswordActivity.this.getApplicationContext(), "密码输入不一致", Toast.LENGTH_SHORT).show();
                }

            }
        });
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.onBackPressed();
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

    /**
     * Accepts lengths 3 through 12 inclusive, counted in Java chars. For example, "abc" passes,
     * while "ab" and any 13-char string fail. Content is not checked.
     */
    protected boolean isNewPassword(String newPasswordSrc) {
        if (newPasswordSrc.length() < 3) {
            return false;
        } else if (newPasswordSrc.length() > 12) {
            return false;
        }
        return true;
    }

    /**
     * Starts from the common fields built by GetHttpRequestJson. It adds the user id from
     * userInfo, the old and new passwords and an EncryptionType of "1". The progress dialog shown
     * here is dismissed in both callbacks.
     */
    protected void changePasswordHttp(String userId, String oldPassword, String newPassword) {
        progressDialog.show();
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("UserId", userInfo.UserId);
            json.put("PassWord", oldPassword);
            json.put("NewPassWord", newPassword);
            json.put("EncryptionType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post("http://api.app.example/api/user/UpDateUserPassWord", json, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String result) {
                progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    // Only a Code equal to the string "200" counts as success. Any other value,
                    // including a missing Code, shows the failure dialog.
                    if (json.optString("Code").equals("200")) {
                        // Both the ok and cancel callbacks leave the screen, so the user cannot
                        // stay after a successful change.
                        MyDialog dialog = new MyDialog(ChangePasswordActivity.this, "温馨提示", "修改成功", new MyDialog.Dialogcallback() {
                            @Override
                            public void ok() {
                                onBackPressed();
                            }

                            @Override
                            public void cancel() {
                                onBackPressed();
                            }
                        }, false);
                        dialog.show();
                    } else {
                        MyDialog dialog = new MyDialog(ChangePasswordActivity.this, "温馨提示", "修改失败");
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void HttpRequestFailListener(String errorResult) {
                progressDialog.dismiss();
                // The error text from the request layer is shown unchanged in a dialog.
                MyDialog dialog = new MyDialog(ChangePasswordActivity.this, "温馨提示", errorResult);
                dialog.show();
            }
        });
    }

}
