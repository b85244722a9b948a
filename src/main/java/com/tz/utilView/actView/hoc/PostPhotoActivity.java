/*
 * Lets the user compose a post from text plus a list of image paths and submit it through
 * PostNewHomeCricleRequest. onCreate builds the path list from saved state or the intent, drops
 * entries that are neither http URLs nor existing files, starts an early upload through
 * AddImageListHttp, and wires up the grid, checkboxes and date pickers. The path list is the
 * shared state: drag swaps, the enlarged-image screen's result and state restore all rewrite it,
 * followed by the same filter and an adapter refresh. Posting always ends in sendMsg, called
 * either directly or from chooseClassListener after a class is picked in ChooseClassPopWindow.
 */
package com.tz.utilView.actView.hoc;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.ImageToBigActivity;
import com.tz.utilView.adapter.PostPhotoActivityGridViewAdapter;
import com.tz.utilView.db.util.ClassNameInfo;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.dialog.popupwindow.ChooseClassPopWindow;
import com.tz.utilView.http.util.AddImageListHttp;
import com.tz.utilView.http.util.PostNewHomeCricleRequest;
import com.tz.utilView.util.DragGridView;
import com.tz.utilView.util.UserData;
import com.tz.utilView.util.wheel.DateChooseWheelViewDialog;
import com.obrotia.huanling.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostPhotoActivity extends BaseActivity implements ChooseClassPopWindow.IChooseClassListener {

    private RelativeLayout exitButton, postButton;
    private PostPhotoActivityGridViewAdapter adapter;
    private TextView titleTextView;

    private DragGridView gridView;
    private String msg;
    private EditText editText;
    /**
     * Image entries, each either an http URL or a local file path; the grid adapter, the upload
     * helper and the post request all receive this same list object.
     */
    private ArrayList<String> pathList;
    private CheckBox toTopCheckBox, kqjCheckBox, kqjTimeCheckBox,fixedTimeCheckBox;
    private RelativeLayout toTopLayout, kqjTimeLayout, kqjTimeCheckLayout,
            kqjLayout, fixedTimeLayout;
    /**
     * Both are set to 1 or 0 from their checkboxes in sendMsg just before posting, so their
     * initial values are never sent.
     */
    private int SyncAttendMachine = 0, toTop = 0;

    //考勤机开始和结束时间
    private TextView kqjStartTime, kqjEndTime,fixedTimeTextView;

    private String startTime, endTime;

    /**
     * Read from the "homeCricleId" intent extra and passed unchanged as the last argument of
     * sendPhoto; it may be null when the extra is absent.
     */
    private String holeCricleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_photo);
        // The list comes from the first source that yields non-null: saved state under "pathList",
        // then the "path_list" intent extra, then a new empty list.
        if (savedInstanceState != null)
            pathList = savedInstanceState.getStringArrayList("pathList");
        if (pathList == null)
            pathList = getIntent().getStringArrayListExtra("path_list");
        if (pathList == null)
            pathList = new ArrayList<String>();
        List<String> del = new ArrayList<String>();
        for (String s : pathList) {
            if (!(s.startsWith("http") || new File(s).exists())) {
                del.add(s);
            }
        }
        pathList.removeAll(del);
        msg = getIntent().getStringExtra("msg");
        holeCricleId = getIntent().getStringExtra("homeCricleId");
        exitButton = (RelativeLayout) findViewById(R.id.title_exit_layout);
        postButton = (RelativeLayout) findViewById(R.id.title_next_layout);
        titleTextView = (TextView) findViewById(R.id.title_text);
        gridView = (DragGridView) findViewById(R.id.activity_post_photo_gridview);
        editText = (EditText) findViewById(R.id.post_edittext);

        toTopLayout = (RelativeLayout) findViewById(R.id.activity_post_photo_top_layout);
        toTopCheckBox = (CheckBox) findViewById(R.id.activity_post_photo_top_checkBox);
        kqjLayout = (RelativeLayout) findViewById(R.id.activity_post_photo_kqj_layout);
        kqjCheckBox = (CheckBox) findViewById(R.id.activity_post_photo_kqj_checkBox);
        kqjTimeCheckLayout = (RelativeLayout) findViewById(R.id.activity_post_photo_kqj_time_layout);
        kqjTimeCheckBox = (CheckBox) findViewById(R.id.activity_post_photo_kqj_time_checkBox);

        kqjTimeLayout = (RelativeLayout) findViewById(R.id.activity_post_photo_kqj_set_time_layout);
        kqjStartTime = (TextView) findViewById(R.id.activity_post_photo_kqj_set_start_time);
        kqjEndTime = (TextView) findViewById(R.id.activity_post_photo_kqj_set_end_time);

        fixedTimeLayout=(RelativeLayout)findViewById(R.id.activity_post_photo_fixedTime_layout);
        fixedTimeCheckBox=(CheckBox)findViewById(R.id.activity_post_photo_fixedTime_checkBox);
        fixedTimeTextView=(TextView)findViewById(R.id.activity_post_photo_fixedTime_time);

        // The adapter gets the same list object, so later changes to pathList only appear on
        // screen after notifyDataSetChanged.
        adapter = new PostPhotoActivityGridViewAdapter(context, pathList);
        gridView.setAdapter(adapter);
        postButton.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.VISIBLE);

        //预先上传图片
        AddImageListHttp.getInstance(pathList).setDate();

        ((TextView) findViewById(R.id.title_next_text)).setText("发布");
        ((TextView) findViewById(R.id.title_next_text))
                .setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.title_next_image))
                .setVisibility(View.GONE);

        titleTextView.setText("与朋友分享");

        if (!TextUtils.isEmpty(msg))
            editText.setText(msg);

        // classList, userInfo and context are inherited from BaseActivity. This extra entry with
        // id "-1" adds one more choice to classList, so a parent with one real class then sees the
        // class picker instead of a direct post.
        if (UserData.getInstance().isSendAllPark()) {
            ClassNameInfo classNameInfo = new ClassNameInfo();
            classNameInfo.id = "-1";
            classNameInfo.className = "";
            classNameInfo.homeId = "" + userInfo.teacherHomeId;
            classNameInfo.photoId = "" + userInfo.teacherPhotoId;
            classList.add(classNameInfo);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the position equal to pathList.size(), one past the last path, are
                // ignored because there is no path there to enlarge; result code 10010 is handled
                // in onActivityResult.
                if (position != pathList.size()) {
                    Intent intent = new Intent();
                    intent.putExtra("path", pathList);
                    intent.putExtra("position", position);
                    intent.putExtra("isShowDel", true);
                    goOtherActivityForResult(ImageToBigActivity.class, 10010, intent);
                }
            }
        });
        gridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                // A drag from beyond the last path is ignored, and a drop beyond it is clamped to
                // the last index. The two items are swapped rather than shifted: with [a, b, c],
                // from 0 to 5 clamps to 2 and gives [c, b, a].
                if (from >= pathList.size())
                    return;
                if (to >= pathList.size())
                    to = pathList.size() - 1;
                String fromVal = pathList.get(from);
                String toVal = pathList.get(to);
                pathList.set(to, fromVal);
                pathList.set(from, toVal);
                adapter.notifyDataSetChanged();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msg = editText.getText().toString().trim();
                final String Role = userInfo.Role;

                // Shows the toast only when the trimmed text and the image list are both empty;
                // text alone or images alone are enough to post.
                if (!(!TextUtils.isEmpty(msg) || !pathList.isEmpty())) {
                    showToast("请选择发布内容");
                } else {
                    // Role "1" posts at once with class "-1", the teacher's home id and student
                    // "0", without looking at classList.
                    if (Role.equals("1")) {
                        //老师
                        sendMsg("-1", userInfo.teacherHomeId + "", "0");
                    } else {
                        //家长
                        if (classList.isEmpty()) {
                            showToast("读取用户信息失败");
                            return;
                        }
                        // With more than one class the post waits for a pick in the popup, which
                        // calls chooseClassListener; with exactly one it posts at once, using "0"
                        // when the student id is empty.
                        if (classList.size() > 1) {
                            ChooseClassPopWindow chooseClassPopWindow = new ChooseClassPopWindow(PostPhotoActivity.this, classList);
                            chooseClassPopWindow.setChooseClassListener(PostPhotoActivity.this);
                            chooseClassPopWindow.showAsDropDown(postButton);
                        } else {
                            String classId, homeId, StudentId;
                            classId = classList.get(0).id;
                            StudentId = classList.get(0).studentId;
                            if (TextUtils.isEmpty(StudentId)) {
                                StudentId = "0";
                            }
                            homeId = classList.get(0).homeId;
                            sendMsg(classId, homeId, StudentId);
                        }
                    }
                }
            }
        });

        // Runs before the click and checked-change listeners below are attached, so it sets only
        // the starting visibility.
        setPowerView();

        // Each row layout flips its checkbox, so a tap anywhere on the row acts like a tap on the
        // box.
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

        if (UserData.getInstance().isTimePark()) {
            fixedTimeLayout.setVisibility(View.VISIBLE);
        } else {
            fixedTimeLayout.setVisibility(View.GONE);
        }

        fixedTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fixedTimeCheckBox.setChecked(!fixedTimeCheckBox.isChecked());
            }
        });

        // The start and end date row is shown only while this box is checked, but sendMsg reads
        // both date texts whatever the box state.
        kqjTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    kqjTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    kqjTimeLayout.setVisibility(View.GONE);
                }
            }
        });

        // The fixed-time text is visible only while checked; sendMsg sends its text only in that
        // state and sends null otherwise.
        fixedTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fixedTimeTextView.setVisibility(View.VISIBLE);
                } else {
                    fixedTimeTextView.setVisibility(View.GONE);
                }
            }
        });

        kqjStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog builder =
                        new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // DatePicker months are zero-based, so one is added, and month and
                                // day are zero-padded to two digits: month 2 and day 7 become year
                                // + "-03-07".
                                String textTime = "";
                                textTime += year + "-";
                                if (month + 1 < 10) {
                                    textTime += "0" + (month + 1) + "-";
                                } else {
                                    textTime += (month + 1) + "-";
                                }

                                if (dayOfMonth < 10) {
                                    textTime += "0" + dayOfMonth;
                                } else {
                                    textTime += dayOfMonth + "";
                                }
                                kqjStartTime.setText(textTime);
                            }
                        }, 2018, 0, 1);
                builder.setTitle("时间选择");
                builder.show();
            }
        });

        fixedTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen time string is written into fixedTimeTextView as given, and sendMsg
                // later reads it back from there; the longTimeChecked flag is ignored.
                final DateChooseWheelViewDialog dateChooseDialog = new DateChooseWheelViewDialog(context, new DateChooseWheelViewDialog.DateChooseInterface() {
                    @Override
                    public void getDateTime(String time, boolean longTimeChecked) {
                        fixedTimeTextView.setText(time);
                    }
                });

                //弹出时间选择器dialog
                dateChooseDialog.setDateDialogTitle("开始时间");
                dateChooseDialog.setTimePickerGone(false);       // 显示时间
                dateChooseDialog.showDateChooseDialog();
            }
        });

        kqjEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog builder =
                        new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // Same formatting as the start-date picker, written to kqjEndTime
                                // instead.
                                String textTime = "";
                                textTime += year + "-";
                                if (month + 1 < 10) {
                                    textTime += "0" + (month + 1) + "-";
                                } else {
                                    textTime += (month + 1) + "-";
                                }

                                if (dayOfMonth < 10) {
                                    textTime += "0" + dayOfMonth;
                                } else {
                                    textTime += dayOfMonth + "";
                                }
                                kqjEndTime.setText(textTime);
                            }
                        }, 2018, 0, 1);
                builder.setTitle("时间选择");
                builder.show();
            }
        });
    }

    /**
     * Visibility is driven by UserData permission flags. When the backup option is off, the date
     * row is hidden as well; when it is on, the date row is left to the time checkbox listener.
     */
    private void setPowerView() {
        //是否置顶
        if (UserData.getInstance().isHomeCricleToTop2()) {
            toTopLayout.setVisibility(View.VISIBLE);
        } else {
            toTopLayout.setVisibility(View.GONE);
        }

        //是否备份到考勤机
        if (UserData.getInstance().isHomeCricleToKqj()) {
            kqjLayout.setVisibility(View.VISIBLE);
            kqjTimeCheckLayout.setVisibility(View.VISIBLE);
        } else {
            kqjLayout.setVisibility(View.GONE);
            kqjTimeCheckLayout.setVisibility(View.GONE);
            kqjTimeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        //清空待上传的图片列表
        ArrayList<String> list = new ArrayList<String>();
        AddImageListHttp.getInstance(list).clearList();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // With no images the screen closes at once, even if text was typed; otherwise the user
        // must confirm in a dialog before the post is discarded.
        if (pathList.isEmpty()) {
            super.onBackPressed();
        } else {
            MyDialog dialog = new MyDialog(context, "温馨提示",
                    "要放弃发布动态么？", new MyDialog.Dialogcallback() {
                @Override
                public void ok() {
                    PostPhotoActivity.this.finish();
                    overridePendingTransition(R.anim.slide_right_in,
                            R.anim.slide_right_out);
                }

                @Override
                public void cancel() {
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same "pathList" key that onCreate and onRestoreInstanceState read back.
        outState.putStringArrayList("pathList", pathList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the field with the saved list, then filters it and refreshes the adapter.
        pathList = savedInstanceState.getStringArrayList("pathList");
        ecistsFileList();
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps only http URLs and paths that still exist on disk. It changes pathList in place with
     * clear and addAll rather than assigning a new list, so every holder of that list object sees
     * the result.
     */
    protected void ecistsFileList() {
        List<String> fileFilter = new ArrayList<String>();
        fileFilter.clear();
        for (String s : pathList) {
            if (s.startsWith("http") || new File(s).exists()) {
                fileFilter.add(s);
            }
        }
        pathList.clear();
        pathList.addAll(fileFilter);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For 10010 the list returned by the enlarged-image screen, which may have had deletions,
        // replaces the current contents. A null intent or a null list returns early, which also
        // skips the filter, refresh and upload below.
        if (requestCode == 10010) {
            if (data == null)
                return;
            List<String> newPathList = (List<String>) data
                    .getStringArrayListExtra("path");
            if (newPathList == null)
                return;
            pathList.clear();
            pathList.addAll(newPathList);
        }
        // Any other request code still runs the filter, the adapter refresh and a new upload on
        // the unchanged list.
        ecistsFileList();
        adapter.notifyDataSetChanged();
        //上传修改后的图片
        AddImageListHttp.getInstance(pathList).setDate();
    }


    /**
     * Every posting path ends here. An empty class id or home id shows a toast and stops, leaving
     * the screen open.
     */
    protected void sendMsg(String classId, String homeId, String StudentId) {
        if (TextUtils.isEmpty(classId)) {
            showToast("账号信息错误，，请重新登录。");
            return;
        }

        if (TextUtils.isEmpty(homeId)) {
            showToast("账号信息错误，，请重新登录。");
            return;
        }

        if (toTopCheckBox.isChecked()) {
            toTop = 1;
        } else {
            toTop = 0;
        }

        if (kqjCheckBox.isChecked()) {
            SyncAttendMachine = 1;
        } else {
            SyncAttendMachine = 0;
        }

        String fixedTime=null;
        if(fixedTimeCheckBox.isChecked()){
            fixedTime=fixedTimeTextView.getText().toString();
        }

        // Both dates are read as displayed, so they are sent even when the date row is hidden or
        // no date was picked.
        startTime = kqjStartTime.getText().toString();
        endTime = kqjEndTime.getText().toString();
        // The request gets the full path list, the trimmed message and the option values. The
        // activity then returns result code 22 with an empty intent and closes, without waiting
        // for the request to finish.
        new PostNewHomeCricleRequest(classId, homeId, StudentId,fixedTime).sendPhoto(pathList, msg, toTop, SyncAttendMachine, startTime
                , endTime, holeCricleId);
        setResult(22, new Intent());
        finish();
        overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_right_out);
    }

    @Override
    public void chooseClassListener(ClassNameInfo info) {
        // An empty student id becomes "0", matching the single-class branch in the post button
        // handler.
        sendMsg(info.id, info.homeId, TextUtils.isEmpty(info.studentId) ? "0" : info.studentId);
    }
}
