/*
 * Shows and edits the settings and live status of up to three attendance machines, polling the
 * server about every six seconds while the screen is visible. onCreate binds the views, wires two
 * tabs, speed up/down buttons and a submit button, then calls getKqjInfo(0) to load the data.
 * getKqjInfo is the one path by which server data reaches the screen: mode 0 also fills the
 * editable fields and leaves the screen on failure, while mode 1 only refreshes counts and machine
 * status. The TimeCount timer calls getKqjInfo(1) and restarts itself; onStop cancels it and
 * onRestart starts it again.
 */
package com.tz.utilView.actView.kqm;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.AttendanceManagementChangeHttp;
import com.tz.utilView.http.util.DayKqjAttendInfoHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceManagementActivity extends BaseActivity {

    private RelativeLayout exitLayout, nextLayout;
    private TextView titleTextView, attendNumTextView, speedTextView, imgUploadNumTextView,
            kqjTextView, imgTextView, macOneTextView,
            macOneTimeTextView,
            macOneOnlineTextView,
            macTwoTextView,
            macTwoTimeTextView,
            macTwoOnlineTextView,
            macThreeTextView,
            macThreeTimeTextView,
            macThreeOnlineTextView;

    private LinearLayout kqjLayout, imgLayout;
    private RelativeLayout kqjKLayout, imgKLayout;
    private Button upImgBtn, upBtn, downBtn, okBtn;
    /**
     * Speed shown in speedTextView; loaded from "AttendSpeed" and kept between 1 and 2.5 by the
     * up/down buttons.
     */
    private double attendSpeed;
    private EditText stuMorningEdit, stuAfternoonEdit, teaMorningEdit, teaAfternoonEdit;
    /**
     * Last loaded schedule strings with "$N$" removed; they are copied into the edit fields only
     * when getKqjInfo runs in mode 0.
     */
    private String stuMorning, stuAfternoon, teaMorning, teaAfternoon;
    /**
     * Counters from the last successful load; optInt yields 0 for a missing key, so the summary
     * labels show 0 rather than failing.
     */
    private int attendNum, imgNoUpNum,imgTotalNum;
    private View kqjLineView, imgLineView;

    /**
     * Single polling timer shared by the lifecycle callbacks and by TimeCount.onFinish, which
     * restarts this same instance.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_management);

        context = this;

        time = new TimeCount(1000 * 6, 1000);//6s进行一次考勤机状态校验
        // Started before the views are bound, but its first tick with work comes only after six
        // seconds, by which time onCreate has finished.
        time.start();

        exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        titleTextView = (TextView) findViewById(R.id.title_text);
        TextView nextTextView = (TextView) findViewById(R.id.title_next_text);

        attendNumTextView = (TextView) findViewById(R.id.activity_attendance_management_total_num);
        imgUploadNumTextView = (TextView) findViewById(R.id.activity_attendance_management_img_num);
        speedTextView = (TextView) findViewById(R.id.activity_attendance_management_speed);

        kqjLayout = (LinearLayout) findViewById(R.id.activity_attendance_management_kqj_layout);
        imgLayout = (LinearLayout) findViewById(R.id.activity_attendance_management_img_layout);

        kqjKLayout = (RelativeLayout) findViewById(R.id.activity_attendance_management_kqj_k_layout);
        imgKLayout = (RelativeLayout) findViewById(R.id.activity_attendance_management_img_k_layout);

        macOneTextView=(TextView)findViewById(R.id.activity_attendance_management_mac_one);
        macOneTimeTextView=(TextView)findViewById(R.id.activity_attendance_management_mac_one_time);
        macOneOnlineTextView=(TextView)findViewById(R.id.activity_attendance_management_mac_one_online);
        macTwoTextView=(TextView)findViewById(R.id.activity_attendance_management_mac_two);
        macTwoTimeTextView=(TextView)findViewById(R.id.activity_attendance_management_mac_two_time);
        macTwoOnlineTextView=(TextView)findViewById(R.id.activity_attendance_management_mac_two_online);
        macThreeTextView=(TextView)findViewById(R.id.activity_attendance_management_mac_three);
        macThreeTimeTextView=(TextView)findViewById(R.id.activity_attendance_management_mac_three_time);
        macThreeOnlineTextView=(TextView)findViewById(R.id.activity_attendance_management_mac_three_online);

        upImgBtn = (Button) findViewById(R.id.activity_attendance_management_up_img_btn);
        upBtn = (Button) findViewById(R.id.activity_attendance_management_speed_up_btn);
        downBtn = (Button) findViewById(R.id.activity_attendance_management_speed_down_btn);
        okBtn = (Button) findViewById(R.id.activity_attendance_management_ok_btn);
        stuMorningEdit = (EditText) findViewById(R.id.activity_attendance_management_stu_m_edit);
        stuAfternoonEdit = (EditText) findViewById(R.id.activity_attendance_management_stu_a_edit);
        teaMorningEdit = (EditText) findViewById(R.id.activity_attendance_management_tea_m_edit);
        teaAfternoonEdit = (EditText) findViewById(R.id.activity_attendance_management_tea_a_edit);

        kqjLineView = findViewById(R.id.activity_attendance_management_kqj_k_line_view);
        imgLineView = findViewById(R.id.activity_attendance_management_img_k_line_view);
        kqjTextView = (TextView) findViewById(R.id.activity_attendance_management_kqj_k_textview);
        imgTextView = (TextView) findViewById(R.id.activity_attendance_management_img_k_textview);

        // The title bar's right-hand area shows text instead of its image and opens the help
        // screen.
        nextTextView.setText("帮助");
        nextTextView.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.title_next_image)).setVisibility(View.GONE);

        titleTextView.setText("考勤机管理");
        nextLayout.setVisibility(View.VISIBLE);
        exitLayout.setVisibility(View.VISIBLE);

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOtherActivity(AttendanceManagementHelpActivity.class);
            }
        });

        // The two tab headers work as a pair: each click shows its own panel, hides the other, and
        // swaps the underline and text colours, so the two listeners must stay mirror images.
        kqjKLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kqjLayout.setVisibility(View.VISIBLE);
                imgLayout.setVisibility(View.GONE);
                kqjLineView.setBackgroundColor(getResources().getColor(R.color.title_bg));
                imgLineView.setBackgroundColor(getResources().getColor(R.color.line_gray));
                kqjTextView.setTextColor(getResources().getColor(R.color.title_bg));
                imgTextView.setTextColor(getResources().getColor(R.color.text_gray));
            }
        });

        imgKLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kqjLayout.setVisibility(View.GONE);
                imgLayout.setVisibility(View.VISIBLE);
                kqjLineView.setBackgroundColor(getResources().getColor(R.color.line_gray));
                imgLineView.setBackgroundColor(getResources().getColor(R.color.title_bg));
                kqjTextView.setTextColor(getResources().getColor(R.color.text_gray));
                imgTextView.setTextColor(getResources().getColor(R.color.title_bg));
            }
        });

        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds 0.1 and clamps at 2.5; DecimalFormat("0.0") rounds the displayed value, so
                // floating error such as 1.2000000000000002 is shown as "1.2".
                attendSpeed += 0.1;
                if (attendSpeed > 2.5) {
                    attendSpeed = 2.5;
                }
                speedTextView.setText(String.valueOf(new DecimalFormat("0.0").format(attendSpeed)));
            }
        });

        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtracts 0.1 and clamps at 1, for example 1.05 becomes 0.95 and is raised to 1,
                // shown as "1.0".
                attendSpeed -= 0.1;
                if (attendSpeed < 1) {
                    attendSpeed = 1;
                }
                speedTextView.setText(String.valueOf(new DecimalFormat("0.0").format(attendSpeed)));
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the speed as the text on screen, not the attendSpeed double, so what the
                // user sees is exactly what is submitted.
                String attendSpeedString = speedTextView.getText().toString();
                String stuM = stuMorningEdit.getText().toString();
                String stuA = stuAfternoonEdit.getText().toString();
                String teaM = teaMorningEdit.getText().toString();
                String teaA = teaAfternoonEdit.getText().toString();

                progressDialog.show();
                AttendanceManagementChangeHttp.getInstance().setDate(
                        attendSpeedString,
                        stuM,
                        stuA,
                        teaM,
                        teaA,
                        new AttendanceManagementChangeHttp.IHttpListener() {
                            @Override
                            public void success(String data) {
                                progressDialog.dismiss();
                                // Reloads in mode 0 after a successful update, so the edit fields
                                // are overwritten with what the server now holds.
                                getKqjInfo(0);
                                showToast("更新完成");
                            }

                            @Override
                            public void fail(String errorStr) {
                                progressDialog.dismiss();
                                // A failed update leaves the screen, matching how a failed initial
                                // load is handled.
                                onBackPressed();
                                showToast(errorStr);
                            }
                        });
            }
        });

        upImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOtherActivity(UpDateKqjImgsActivity.class);
            }
        });

        // 获取考勤机信息
        progressDialog.show();
        getKqjInfo(0);

    }

    /**
     * Stops polling when the screen is no longer visible, so no requests or view updates run in
     * the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        time.cancel();
    }

    @Override
    protected void onRestart() {
        // Restarts the cancelled timer on return; the first poll after coming back is again six
        // seconds away.
        super.onRestart();
        time.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 获取考勤机状态
     *
     * @param i 0 设置考勤机信息 ;  1 刷新考勤机状态
     */
    private void getKqjInfo(final int i) {

        DayKqjAttendInfoHttp.getInstance().setDate(new DayKqjAttendInfoHttp.IHttpListener() {

            @Override
            public void success(String data) {
                // Dismissed on every result, including timer refreshes where it was never shown.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optDouble gives NaN when the key is absent, which mode 0 would then display
                    // as "NaN" in the speed field.
                    attendSpeed = jsonObject.optDouble("AttendSpeed");
                    // optString yields an empty string for a missing key, so the replace calls
                    // never see null.
                    stuMorning = jsonObject.optString("StuMorning").replace("$N$", "");
                    stuAfternoon = jsonObject.optString("StuAfternoon").replace("$N$", "");
                    teaMorning = jsonObject.optString("TeaMorning").replace("$N$", "");
                    teaAfternoon = jsonObject.optString("TeaAfternoon").replace("$N$", "");

                    attendNum = jsonObject.optInt("TodayAttendNum");
                    imgTotalNum = jsonObject.optInt("TAttendImgTotalNum");
                    imgNoUpNum = jsonObject.optInt("TAttendImgNUploadNum");

                    JSONArray macAttendList = jsonObject.optJSONArray("MacAttendList");

                    // The null check covers a missing "MacAttendList"; only the first three
                    // entries get views, and any further entries are looped over but ignored.
                    for (int j = 0; macAttendList != null && j < macAttendList.length(); j++) {
                        switch (j) {
                            case 0:
                                // Machine views become visible here and nothing in this class
                                // hides them again, so a machine that drops out of a later
                                // response keeps its old row.
                                macOneTextView.setVisibility(View.VISIBLE);
                                macOneTimeTextView.setVisibility(View.VISIBLE);
                                macOneOnlineTextView.setVisibility(View.VISIBLE);
                                // Rewrites a date with 年 and 月 as '-' and drops 日, e.g. "2020年5月3日
                                // 08:00" becomes "2020-5-3 08:00", which is both shown and passed
                                // to Tools.getTimeD.
                                String time0 = macAttendList.optJSONObject(j).optString("MacTime").replace("年","-").replace("月","-").replace("日","");
                                macOneTextView.setText("考勤机一");
                                macOneTimeTextView.setText(time0);
                                // The cast applies to getTimeD's result before the integer
                                // division by 60; with results of 359 and 360 this gives 5
                                // (online) and 6 (offline), since only values above 5 count as
                                // offline.
                                int min0 = (int) Tools.getTimeD(time0) / 60 ;
                                if (min0 > 5) {
                                    macOneOnlineTextView.setText("离线");
                                    macOneOnlineTextView.setTextColor(getResources().getColor(R.color.ba_state_red));
                                }else {
                                    macOneOnlineTextView.setText("在线");
                                    macOneOnlineTextView.setTextColor(getResources().getColor(R.color.ba_state_green));
                                }
                                break;
                            case 1:
                                // Same handling as the first machine, writing to the second row's
                                // views.
                                macTwoTextView.setVisibility(View.VISIBLE);
                                macTwoTimeTextView.setVisibility(View.VISIBLE);
                                macTwoOnlineTextView.setVisibility(View.VISIBLE);
                                String time1 = macAttendList.optJSONObject(j).optString("MacTime").replace("年","-").replace("月","-").replace("日","");
                                macTwoTextView.setText("考勤机二");
                                macTwoTimeTextView.setText(time1);
                                int min1 = (int) Tools.getTimeD(time1) / 60 ;

                                if (min1 > 5) {
                                    macTwoOnlineTextView.setText("离线");
                                    macTwoOnlineTextView.setTextColor(getResources().getColor(R.color.ba_state_red));
                                }else {
                                    macTwoOnlineTextView.setText("在线");
                                    macTwoOnlineTextView.setTextColor(getResources().getColor(R.color.ba_state_green));
                                }
                                break;
                            case 2:
                                // Same handling as the first machine, writing to the third row's
                                // views.
                                macThreeTextView.setVisibility(View.VISIBLE);
                                macThreeTimeTextView.setVisibility(View.VISIBLE);
                                macThreeOnlineTextView.setVisibility(View.VISIBLE);
                                String time2 = macAttendList.optJSONObject(j).optString("MacTime").replace("年","-").replace("月","-").replace("日","");
                                macThreeTextView.setText("考勤机三");
                                macThreeTimeTextView.setText(time2);
                                int min2 = (int) Tools.getTimeD(time2) / 60 ;

                                if (min2 > 5) {
                                    macThreeOnlineTextView.setText("离线");
                                    macThreeOnlineTextView.setTextColor(getResources().getColor(R.color.ba_state_red));
                                }else {
                                    macThreeOnlineTextView.setText("在线");
                                    macThreeOnlineTextView.setTextColor(getResources().getColor(R.color.ba_state_green));
                                }
                                break;
                        }

                    }

                } catch (JSONException e) {
                }
                // Also runs when parsing threw, so mode 0 then writes the previously held values
                // into the fields.
                if (i == 0) {
                    speedTextView.setText(String.valueOf(attendSpeed));
                    stuMorningEdit.setText(stuMorning);
                    stuAfternoonEdit.setText(stuAfternoon);
                    teaMorningEdit.setText(teaMorning);
                    teaAfternoonEdit.setText(teaAfternoon);
                    // Focus goes to the last schedule field.
                    teaAfternoonEdit.requestFocus();
                    // This puts the cursor at the end of the last field; it uses the length of the
                    // text now in that field.
                    teaAfternoonEdit.setSelection(teaAfternoonEdit.getText().length());
                }

                // Updated in both modes and even after a parse error, using whatever counter
                // values the fields hold.
                attendNumTextView.setText("当日打卡：" + attendNum + "人");
                imgUploadNumTextView.setText("未上传照片：" + imgNoUpNum + "/"+imgTotalNum+"张");
            }

            @Override
            public void fail(String errorStr) {
                // A failed timer refresh only shows the error; a failed mode 0 load leaves the
                // screen because there is nothing to edit.
                progressDialog.dismiss();
                showToast(errorStr);
                if (i == 0) {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Inner class so onFinish can reach getKqjInfo and the outer time field; polling repeats by
     * chaining full countdowns rather than through onTick.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Each finish triggers a status refresh and immediately restarts, so requests go out
            // about every six seconds regardless of whether the previous one has answered.
            getKqjInfo(1);
            time.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
