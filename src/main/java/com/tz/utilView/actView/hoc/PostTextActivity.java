/*
 * Shows an editor for a text post and sends it to one class or home through
 * PostNewHomeCricleRequest, then closes with result code 11. Tapping post validates the trimmed
 * text and the inherited classList. Depending on role and list size, it either sends straight away
 * or opens ChooseClassPopWindow, whose choice returns through chooseClassListener. Both paths
 * converge on sendMsg, which reads the checkbox and date rows at that moment. Back and the title
 * exit button share one exit path that asks for confirmation whenever unsent text remains.
 */
package com.tz.utilView.actView.hoc;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.ClassNameInfo;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.dialog.popupwindow.ChooseClassPopWindow;
import com.tz.utilView.http.util.PostNewHomeCricleRequest;
import com.tz.utilView.util.UserData;
import com.tz.utilView.util.wheel.DateChooseWheelViewDialog;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class PostTextActivity extends BaseActivity implements ChooseClassPopWindow.IChooseClassListener{

    private EditText editText;
    /**
     * Starts as the "msg" intent extra, which is null when absent, and is overwritten with the
     * trimmed editor text on every post or back press; sendMsg sends this field, not the editor
     * contents.
     */
    private String msg;
    private RelativeLayout exitButton;
    private RelativeLayout postButton;
    private TextView titleTextView;
    private Context context;
    private RelativeLayout kqjLayout;
    private CheckBox kqjCheckBox;
    private RelativeLayout kqjTimeCheckLayout;
    private CheckBox kqjTimeCheckBox;
    private RelativeLayout kqjTimeLayout;
    private TextView kqjStartTime;
    private TextView kqjEndTime;
    /**
     * startTime and endTime are refreshed from the kqj date TextViews inside sendMsg, so they only
     * hold values during and after a send.
     */
    private String startTime;
    private String endTime;
    private RelativeLayout toTopLayout;
    private CheckBox toTopCheckBox;
    /**
     * Only ever 0 or 1, recomputed from kqjCheckBox on each send; the initial 0 matters only
     * before the first send.
     */
    private int SyncAttendMachine = 0;	//默认不同步考勤机
    private RelativeLayout fixedTimeLayout;
    private CheckBox fixedTimeCheckBox;
    private TextView fixedTimeTextView;
    /**
     * Taken from the "homeCricleId" extra and passed unchanged as the last argument of the post
     * request.
     */
    private String holeCricleId;
    /**
     * Same 0/1 scheme as SyncAttendMachine, driven by toTopCheckBox in sendMsg.
     */
    private int toTop = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_text_activity);
        context = PostTextActivity.this;
        msg = getIntent().getStringExtra("msg");
        holeCricleId = getIntent().getStringExtra("homeCricleId");

        exitButton = (RelativeLayout) findViewById(R.id.title_exit_layout);
        postButton = (RelativeLayout) findViewById(R.id.title_next_layout);
        titleTextView = (TextView) findViewById(R.id.title_text);
        editText = (EditText) findViewById(R.id.post_edittext);
        ImageView nextImageView = (ImageView) findViewById(R.id.title_next_image);
        TextView nextTextView = (TextView) findViewById(R.id.title_next_text);

        toTopLayout = (RelativeLayout) findViewById(R.id.post_text_activity_top_layout);
        toTopCheckBox = (CheckBox) findViewById(R.id.post_text_activity_top_checkBox);
        kqjLayout = (RelativeLayout) findViewById(R.id.post_text_activity_kqj_layout);
        kqjCheckBox = (CheckBox) findViewById(R.id.post_text_activity_kqj_checkBox);
        kqjTimeCheckLayout = (RelativeLayout) findViewById(R.id.post_text_activity_kqj_time_layout);
        kqjTimeCheckBox = (CheckBox) findViewById(R.id.post_text_activity_kqj_time_checkBox);
        kqjTimeLayout = (RelativeLayout) findViewById(R.id.post_text_activity_kqj_set_time_layout);
        kqjStartTime = (TextView) findViewById(R.id.post_text_activity_kqj_set_start_time);
        kqjEndTime = (TextView) findViewById(R.id.post_text_activity_kqj_set_end_time);
        fixedTimeLayout = (RelativeLayout) findViewById(R.id.post_text_activity_fixedTime_layout);
        fixedTimeCheckBox = (CheckBox) findViewById(R.id.post_text_activity_fixedTime_checkBox);
        fixedTimeTextView = (TextView) findViewById(R.id.post_text_activity_fixedTime_time);

        editText.setText(msg);
        postButton.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.VISIBLE);
        nextTextView.setText("发布");
        nextTextView.setVisibility(View.VISIBLE);
        nextImageView.setVisibility(View.GONE);
        titleTextView.setText("与朋友分享");
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PostTextActivity.this.onBackPressed();
            }
        });

        // Appends an entry with id "-1" and the teacher's home and photo ids to the inherited
        // classList. A list that already held one class now holds two, so the post button takes
        // the popup branch instead of sending directly.
        if(UserData.getInstance().isSendAllPark()){
            ClassNameInfo item = new ClassNameInfo();
            item.id = "-1";
            item.className = "";
            item.homeId = userInfo.teacherHomeId+"";
            item.photoId = userInfo.teacherPhotoId+"";
            classList.add(item);
        }

        postButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Storing the trimmed text in msg is what sendMsg later sends; whitespace-only
                // input counts as empty and is rejected.
                msg = editText.getText().toString().trim();
                if(TextUtils.isEmpty(msg)){
                    showToast("请填写发布内容");
                }else{
                    if(classList.isEmpty()){
                        showToast("读取用户信息失败");
                    }else{
                        // Role "1" or a list of zero or one entries sends without asking; the
                        // empty case is already handled above. For example, role "2" with one
                        // class uses entry 0, while role "2" with two classes opens the chooser.
                        if(userInfo.Role.equals("1") || classList.size() <=1){
                            String Class_id = classList.get(0).id;
                            String studentId = classList.get(0).studentId;
                            // For role "1" the class and student ids are replaced, but homeId
                            // still comes from entry 0.
                            if(userInfo.Role.equals("1"))	//角色为1时默认发布到整个家园
                            {
                                Class_id = "-1";
                                studentId = "0";
                            }
                            // Null or empty student ids become "0", so the role "-1" check below
                            // sees a single sentinel value.
                            if (TextUtils.isEmpty(studentId)) {
                                studentId = "0";
                            }
                            // Role "-1" needs a real student id; a "0", whether from the data or
                            // from the default above, stops the send with a toast.
                            if (userInfo.Role.equals("-1")&&studentId.equals("0")) {
                                showToast("studentId找不到");
                                return ;
                            }
                            String homeId = classList.get(0).homeId;
                            sendMsg(Class_id,homeId,studentId);
                        }else{
                            // The popup is anchored under the post button; nothing is sent until
                            // the listener callback fires.
                            ChooseClassPopWindow window = new ChooseClassPopWindow(PostTextActivity.this, classList);
                            window.setChooseClassListener(PostTextActivity.this);
                            window.showAsDropDown(postButton);
                        }
                    }
                }

            }
        });
        // Must run after the views are looked up, since it only toggles the visibility of those
        // fields based on UserData flags.
        setPowerView();
        toTopLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toTopCheckBox.setChecked(!toTopCheckBox.isChecked());

            }
        });
        kqjLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                kqjCheckBox.setChecked(!kqjCheckBox.isChecked());
            }
        });
        kqjTimeCheckLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                kqjTimeCheckBox.setChecked(!kqjTimeCheckBox.isChecked());
            }
        });
        // The date range row follows this checkbox; its starting visibility comes from the layout
        // until the first change.
        kqjTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
                if(ischecked){
                    kqjTimeLayout.setVisibility(android.view.View.VISIBLE);
                }else{
                    kqjTimeLayout.setVisibility(android.view.View.GONE);
                }
            }
        });
        kqjStartTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker always opens at the constant date passed below, not at the date
                // already shown in the TextView.
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT
                        , new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int dayOfMonth) {
                        //这里就是你选择的日期的回调
                        //下面是替你将日期信息传递给TextView
                        String mdate = year + "-";
                        // DatePicker months are zero-based, hence the +1. Month index 2 and day 5
                        // produce "-03-05", zero-padded to two digits each.
                        if(month+1 < 10){
                            mdate += "0" + (month + 1) + "-";
                        }else{
                            mdate += (month + 1) + "-";
                        }

                        if(dayOfMonth < 10){
                            mdate += "0"+dayOfMonth;
                        }else{
                            mdate += dayOfMonth;
                        }
                        kqjStartTime.setText(mdate);
                    }
                }, 2018, 0, 1);
                datePickerDialog.setTitle("时间选择");
                datePickerDialog.show();
            }
        });
        // Same formatting as the start picker, written to the end field; the two dates are stored
        // independently.
        kqjEndTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT
                        , new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int dayOfMonth) {
                        //这里就是你选择的日期的回调
                        //下面是替你将日期信息传递给TextView
                        String mdate = year + "-";
                        if(month+1 < 10){
                            mdate += "0" + (month + 1) + "-";
                        }else{
                            mdate += (month + 1) + "-";
                        }

                        if(dayOfMonth < 10){
                            mdate += "0"+dayOfMonth;
                        }else{
                            mdate += dayOfMonth;
                        }
                        kqjEndTime.setText(mdate);
                    }
                }, 2018, 0, 1);
                datePickerDialog.setTitle("时间选择");
                datePickerDialog.show();
            }
        });
        // The fixed-time row is shown only for accounts where isTimePark is true. Its checkbox
        // still decides in sendMsg whether a time is sent.
        if (UserData.getInstance().isTimePark()) {
            fixedTimeLayout.setVisibility(View.VISIBLE);
        }else{
            fixedTimeLayout.setVisibility(View.GONE);
        }
        fixedTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fixedTimeCheckBox.setChecked(!fixedTimeCheckBox.isChecked());
            }
        });
        // The time text is hidden while unchecked, but sendMsg reads it only when the box is
        // checked.
        fixedTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
                if(ischecked){
                    fixedTimeTextView.setVisibility(android.view.View.VISIBLE);
                }else{
                    fixedTimeTextView.setVisibility(android.view.View.GONE);
                }
            }
        });
        fixedTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen time string replaces the TextView text as given by the dialog, and
                // that text is sent as the fixed time.
                DateChooseWheelViewDialog dateDialog = new DateChooseWheelViewDialog(context,
                        new DateChooseWheelViewDialog.DateChooseInterface() {

                            @Override
                            public void getDateTime(String time, boolean longTimeChecked) {
                                fixedTimeTextView.setText(time);
                            }
                        });
                dateDialog.setDateDialogTitle("开始时间");
                dateDialog.setTimePickerGone(false);
                dateDialog.showDateChooseDialog();
            }
        });

    }

    /**
     * Hides the to-top row and both kqj rows when UserData does not grant them. Hidden checkboxes
     * keep their state, so sendMsg still reads them.
     */
    private void setPowerView() {
        if(UserData.getInstance().isHomeCricleToTop2()){
            toTopLayout.setVisibility(android.view.View.VISIBLE);
        }else{
            toTopLayout.setVisibility(android.view.View.GONE);
        }
        if(UserData.getInstance().isHomeCricleToKqj()){
            kqjLayout.setVisibility(android.view.View.VISIBLE);
            kqjTimeCheckLayout.setVisibility(android.view.View.VISIBLE);
        }else{
            kqjLayout.setVisibility(android.view.View.GONE);
            kqjTimeCheckLayout.setVisibility(android.view.View.GONE);
            // Hiding the date range row here stops it from staying visible when its toggle row is
            // hidden.
            kqjTimeLayout.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        msg = editText.getText().toString().trim();
        if(TextUtils.isEmpty(msg)){
            super.onBackPressed();
        }else{
            MyDialog dialog = new MyDialog(context, "温馨提示", "要放弃发布动态么？", new MyDialog.Dialogcallback() {

                @Override
                public void ok() {
                    finish();
                    PostTextActivity.this.overridePendingTransition(R.anim.slide_right_in,  R.anim.slide_right_out);
                }

                @Override
                public void cancel() {
                }
            });
            dialog.show();
        }
    }

    /**
     * Rejects an empty or null class id or homeId with a re-login toast and stays on screen.
     * Otherwise it turns the checkboxes into 0/1 flags, sends msg with an empty photo list, sets
     * result 11 and closes.
     */
    protected void sendMsg(String Class_id, String homeId,String studentId) {
        if(TextUtils.isEmpty(Class_id)){
            showToast("账号信息错误，，请重新登录。");
        }else if(TextUtils.isEmpty(homeId)){
            showToast("账号信息错误，，请重新登录。");
        }else{
            if(toTopCheckBox.isChecked()){
                toTop = 1;
            }else{
                toTop = 0;
            }
            if(kqjCheckBox.isChecked()){
                SyncAttendMachine = 1;
            }else{
                SyncAttendMachine = 0;
            }
            // Null means no fixed time; a value is passed only when the fixed-time box is checked.
            String isfixedTime=null;
            if (fixedTimeCheckBox.isChecked()) {
                isfixedTime = fixedTimeTextView.getText().toString();
            }
            // Both date texts are read even when the kqj rows are hidden or the range box is
            // unchecked, so the layout's default text may be sent.
            startTime = kqjStartTime.getText().toString();
            endTime = kqjEndTime.getText().toString();
            new PostNewHomeCricleRequest(Class_id,homeId,studentId,isfixedTime).sendPhoto(new ArrayList<>()
                    , msg, toTop, SyncAttendMachine, startTime, endTime, holeCricleId);
            // The result must be set before closing so the caller receives code 11.
            setResult(11);
            // Calling super skips this class's onBackPressed, so the discard prompt never appears
            // after a send, even though the editor still holds text.
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_right_in,  R.anim.slide_right_out);
        }
    }

    @Override
    public void chooseClassListener(ClassNameInfo item) {
        // The studentId from the chosen item gets the same empty-to-"0" default and role "-1"
        // check as the direct path.
        String studentId = item.studentId;
        if (TextUtils.isEmpty(studentId)) {
            studentId = "0";
        }
        if (userInfo.Role.equals("-1")&&studentId.equals("0")) {
            showToast("studentId找不到");
            return ;
        }
        // item.id and item.homeId are passed as chosen. Role "1" never reaches this path, because
        // the post button sends directly for that role.
        sendMsg(item.id,item.homeId,studentId);
    }
}
