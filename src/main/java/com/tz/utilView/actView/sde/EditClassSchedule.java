/*
 * Shows a weekly class schedule as fourteen text fields, a morning and an afternoon one for each
 * day, plus a grid of images, and sends it to the server. onCreate binds the views, labels the
 * current Monday-to-Sunday range and pre-fills the fields and images from the "httpResult" JSON
 * passed in the intent. Sending runs in a fixed order: fetch an upload token if there are any
 * images, upload each image not yet uploaded one at a time, join the image URLs, then post the
 * fields with AddClassScheduleHttp. pathList and imgList are kept parallel by index, so every add,
 * clear and removal touches both.
 */
package com.tz.utilView.actView.sde;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.EditClassScheduleGridViewAdapter;
import com.tz.utilView.http.QiNiuUpLoad;
import com.tz.utilView.http.util.AddClassScheduleHttp;
import com.tz.utilView.http.util.GetQiNiuTokenHttp;
import com.tz.utilView.util.GalleryGridView;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑课程表
 */
public class EditClassSchedule extends BaseActivity implements EditClassScheduleGridViewAdapter.IListRemoveListener {

    private TextView titleTextView, nextTextView;
    private TextView startTextView, endTextView;
    private RelativeLayout nextLayout, backLayout;
    private GalleryGridView gridView;
    private View mondayView, tuesdayView, wednesdayView, thursdayView, fridayView, saturdayView, sundayView;
    private LinearLayout imgLayout, delLayout;

    private TextView mondayViewWeek, tuesdayViewWeek, wednesdayViewWeek, thursdayViewWeek, fridayViewWeek, saturdayViewWeek, sundayViewWeek;
    private EditText mondayViewMoroming, tuesdayViewMoroming, wednesdayViewMoroming, thursdayViewMoroming, fridayViewMoroming, saturdayViewMoroming, sundayViewMoroming;
    private EditText mondayViewAfternoon, tuesdayViewAfternoon, wednesdayViewAfternoon, thursdayViewAfternoon, fridayViewAfternoon, saturdayViewAfternoon, sundayViewAfternoon;

    /**
     * The list handed to the grid adapter: a local file path for a newly picked photo, or the
     * remote URL for an image loaded from an earlier schedule.
     */
    private ArrayList<String> pathList;
    /**
     * Same length and order as pathList. Each entry pairs the path with its uploaded URL, and an
     * empty url marks an image that still has to be uploaded.
     */
    private ArrayList<ImgMap> imgList;
    private EditClassScheduleGridViewAdapter adapter;
    /**
     * Rebuilt from scratch in AddClassSchedule on every send as the comma-joined image URLs.
     */
    private String ImageUrl = "";
    private String classId;
    private String className;
    /**
     * Raw JSON of an existing schedule; when it is empty, setEditTextData leaves the form blank.
     */
    private String httpResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_class_schedule);

        classId = getIntent().getStringExtra("class_id");
        className = getIntent().getStringExtra("class_name");
        httpResult = getIntent().getStringExtra("httpResult");

        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        titleTextView = (TextView) findViewById(R.id.title_text);
        nextTextView = (TextView) findViewById(R.id.title_next_text);
        ImageView nextImage = (ImageView) findViewById(R.id.title_next_image);

        nextLayout.setVisibility(View.VISIBLE);
        nextTextView.setVisibility(View.VISIBLE);
        nextImage.setVisibility(View.GONE);

        titleTextView.setText("课程表");
        nextTextView.setText("发送");

        startTextView = (TextView) findViewById(R.id.activity_edit_class_schedule_start);
        endTextView = (TextView) findViewById(R.id.activity_edit_class_schedule_end);
        mondayView = findViewById(R.id.activity_edit_class_schedule_monday);
        tuesdayView = findViewById(R.id.activity_edit_class_schedule_tuesday);
        wednesdayView = findViewById(R.id.activity_edit_class_schedule_wednesday);
        thursdayView = findViewById(R.id.activity_edit_class_schedule_thursday);
        fridayView = findViewById(R.id.activity_edit_class_schedule_friday);
        saturdayView = findViewById(R.id.activity_edit_class_schedule_saturday);
        sundayView = findViewById(R.id.activity_edit_class_schedule_sunday);
        imgLayout = (LinearLayout) findViewById(R.id.activity_edit_class_schedule_img_layout);
        delLayout = (LinearLayout) findViewById(R.id.activity_edit_class_schedule_del_layout);
        gridView = (GalleryGridView) findViewById(R.id.activity_edit_class_schedule_gridview);

        // Each day view includes the same row layout, so the same child ids are looked up inside
        // each day's container to get that day's label and two inputs.
        mondayViewWeek = (TextView) mondayView.findViewById(R.id.view_edit_class_schedule_week);
        tuesdayViewWeek = (TextView) tuesdayView.findViewById(R.id.view_edit_class_schedule_week);
        wednesdayViewWeek = (TextView) wednesdayView.findViewById(R.id.view_edit_class_schedule_week);
        thursdayViewWeek = (TextView) thursdayView.findViewById(R.id.view_edit_class_schedule_week);
        fridayViewWeek = (TextView) fridayView.findViewById(R.id.view_edit_class_schedule_week);
        saturdayViewWeek = (TextView) saturdayView.findViewById(R.id.view_edit_class_schedule_week);
        sundayViewWeek = (TextView) sundayView.findViewById(R.id.view_edit_class_schedule_week);

        mondayViewWeek.setText("周一");
        tuesdayViewWeek.setText("周二");
        wednesdayViewWeek.setText("周三");
        thursdayViewWeek.setText("周四");
        fridayViewWeek.setText("周五");
        saturdayViewWeek.setText("周六");
        sundayViewWeek.setText("周日");

        mondayViewMoroming = (EditText) mondayView.findViewById(R.id.view_edit_class_schedule_moroming);
        tuesdayViewMoroming = (EditText) tuesdayView.findViewById(R.id.view_edit_class_schedule_moroming);
        wednesdayViewMoroming = (EditText) wednesdayView.findViewById(R.id.view_edit_class_schedule_moroming);
        thursdayViewMoroming = (EditText) thursdayView.findViewById(R.id.view_edit_class_schedule_moroming);
        fridayViewMoroming = (EditText) fridayView.findViewById(R.id.view_edit_class_schedule_moroming);
        saturdayViewMoroming = (EditText) saturdayView.findViewById(R.id.view_edit_class_schedule_moroming);
        sundayViewMoroming = (EditText) sundayView.findViewById(R.id.view_edit_class_schedule_moroming);

        mondayViewAfternoon = (EditText) mondayView.findViewById(R.id.view_edit_class_schedule_afternoon);
        tuesdayViewAfternoon = (EditText) tuesdayView.findViewById(R.id.view_edit_class_schedule_afternoon);
        wednesdayViewAfternoon = (EditText) wednesdayView.findViewById(R.id.view_edit_class_schedule_afternoon);
        thursdayViewAfternoon = (EditText) thursdayView.findViewById(R.id.view_edit_class_schedule_afternoon);
        fridayViewAfternoon = (EditText) fridayView.findViewById(R.id.view_edit_class_schedule_afternoon);
        saturdayViewAfternoon = (EditText) saturdayView.findViewById(R.id.view_edit_class_schedule_afternoon);
        sundayViewAfternoon = (EditText) sundayView.findViewById(R.id.view_edit_class_schedule_afternoon);

        // Runs before the lists and adapter exist; it only needs the start and end text views
        // bound just above.
        setDataTime();

        imgList = new ArrayList<>();
        pathList = new ArrayList<>();

        // Both lists must be created before setEditTextData fills them at the end of onCreate.
        adapter = new EditClassScheduleGridViewAdapter(this, pathList);
        adapter.setRemoveListener(this);
        gridView.setAdapter(adapter);

        if (TextUtils.isEmpty(classId)) {
            // With no class id in the intent, the teacher's own class id from the stored user info
            // is used, turned into a string by the + "".
            classId = UserData.getInstance().getUserInfo().TeacherClassId + "";
        }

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
                upClassSchedule();
            }
        });
        // Resets the whole form: all fourteen inputs and both image lists, cleared together so
        // indexes stay aligned.
        delLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mondayViewMoroming.setText("");
                tuesdayViewMoroming.setText("");
                wednesdayViewMoroming.setText("");
                thursdayViewMoroming.setText("");
                fridayViewMoroming.setText("");
                saturdayViewMoroming.setText("");
                sundayViewMoroming.setText("");

                mondayViewAfternoon.setText("");
                tuesdayViewAfternoon.setText("");
                wednesdayViewAfternoon.setText("");
                thursdayViewAfternoon.setText("");
                fridayViewAfternoon.setText("");
                saturdayViewAfternoon.setText("");
                sundayViewAfternoon.setText("");

                imgList.clear();
                pathList.clear();
                adapter.notifyDataSetChanged();
            }
        });
        setEditTextData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photos picked through the add cell (result 2) join both lists, still to be uploaded.
        if (resultCode == 2) {
            for (String path : data.getStringArrayListExtra("path_list")) {
                pathList.add(path);
                ImgMap imgMap = new ImgMap();
                imgMap.path = path;
                imgMap.url = "";
                imgList.add(imgMap);
            }
        }
        // Runs for every result, not only result 2, so the grid is redrawn either way.
        adapter.notifyDataSetChanged();
    }

    // method 设置开始时间与结束时间
    private void setDataTime() {
        // Labels the current week from Monday to Sunday, matching the day columns. The week
        // containing today starts on Monday, and the end date is six days after it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
        Calendar date = Calendar.getInstance();
        date.setFirstDayOfWeek(Calendar.MONDAY);
        // Because the first day of the week is Monday, a Sunday counts as the last day of its
        // week, so on a Sunday this moves back six days rather than forward one.
        date.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // "MM.dd" gives two-digit month and day, so month 3 day 5 prints as "03.05".
        startTextView.setText(dateFormat.format(date.getTime()));
        date.add(Calendar.DAY_OF_MONTH, 6);
        endTextView.setText(dateFormat.format(date.getTime()));
    }

    /**
     * Entry point of the send button. The progress dialog shown here is dismissed on every failure
     * path and when the final post finishes. A non-empty imgList fetches a token even when every
     * image already has a URL; upDataImg then finds nothing to upload and posts right away.
     */
    public void upClassSchedule() {
        progressDialog.show();
        if (imgList.isEmpty()) {
            AddClassSchedule();
        } else {
            GetQiNiuTokenHttp.getToken(new GetQiNiuTokenHttp.IGetQiNiuTokenHttpListener() {
                @Override
                public void success(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String token = json.optString("token");
                        upDataImg(token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(String errorMsg) {
                    progressDialog.dismiss();
                    showToast("更新失败");
                }
            });
        }
    }

    /**
     * Uploads images one per call: it finds the first entry with no URL, starts its upload and
     * returns. The upload's success callback stores the URL and calls back in, so uploads run in
     * list order until none is left, and only then is the schedule posted. With three images where
     * the first came from the server, this makes two uploads and then one post. After a failure,
     * URLs already stored stay in imgList, so the next send uploads only the rest.
     */
    private void upDataImg(String token) {
        for (ImgMap map : imgList) {
            if (TextUtils.isEmpty(map.url)) {
                upImg(map, token);
                return;
            }
        }
        AddClassSchedule();
    }

    // method 切换输入法窗口的显示
    private void popupInputMethodWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The final fields let the anonymous listener reach the entry and the token. The stored URL is
     * the image API base from user info, a slash, then the key the upload returns.
     */
    private void upImg(final ImgMap map, final String token) {
        QiNiuUpLoad.getInstance(new QiNiuUpLoad.IUpLoadListener() {
            @Override
            public void success(String key) {
                map.url = UserData.getInstance().getUserInfo().ImgApiUrl + "/" + key;
                upDataImg(token);
            }

            @Override
            public void fail(String error) {
                progressDialog.dismiss();
                showToast("更新失败");
            }
        }).upLoad(map.path, token);
    }

    /**
     * Every text is read once here for the emptiness check, then read again from the views while
     * building the JSON.
     */
    private void AddClassSchedule() {
        String mondayViewMoromingStr = mondayViewMoroming.getText().toString();
        String tuesdayViewMoromingStr = tuesdayViewMoroming.getText().toString();
        String wednesdayViewMoromingStr = wednesdayViewMoroming.getText().toString();
        String thursdayViewMoromingStr = thursdayViewMoroming.getText().toString();
        String fridayViewMoromingStr = fridayViewMoroming.getText().toString();
        String saturdayViewMoromingStr = saturdayViewMoroming.getText().toString();
        String sundayViewMoromingStr = sundayViewMoroming.getText().toString();
        String mondayViewAfternoonStr = mondayViewAfternoon.getText().toString();
        String tuesdayViewAfternoonStr = tuesdayViewAfternoon.getText().toString();
        String wednesdayViewAfternoonStr = wednesdayViewAfternoon.getText().toString();
        String thursdayViewAfternoonStr = thursdayViewAfternoon.getText().toString();
        String fridayViewAfternoonStr = fridayViewAfternoon.getText().toString();
        String saturdayViewAfternoonStr = saturdayViewAfternoon.getText().toString();
        String sundayViewAfternoonStr = sundayViewAfternoon.getText().toString();

        // Refuses to send only when all fourteen fields are empty and there are no images, so
        // images alone or a single filled field is enough.
        if (TextUtils.isEmpty(mondayViewMoromingStr) &&
                TextUtils.isEmpty(mondayViewAfternoonStr) &&
                TextUtils.isEmpty(tuesdayViewMoromingStr) &&
                TextUtils.isEmpty(tuesdayViewAfternoonStr) &&
                TextUtils.isEmpty(wednesdayViewMoromingStr) &&
                TextUtils.isEmpty(wednesdayViewAfternoonStr) &&
                TextUtils.isEmpty(thursdayViewMoromingStr) &&
                TextUtils.isEmpty(thursdayViewAfternoonStr) &&
                TextUtils.isEmpty(fridayViewMoromingStr) &&
                TextUtils.isEmpty(fridayViewAfternoonStr) &&
                TextUtils.isEmpty(saturdayViewMoromingStr) &&
                TextUtils.isEmpty(saturdayViewAfternoonStr) &&
                TextUtils.isEmpty(sundayViewMoromingStr) &&
                TextUtils.isEmpty(sundayViewAfternoonStr) &&
                imgList.isEmpty()) {
            progressDialog.dismiss();
            showToast("请填写课程表");
            return;
        }

        // Reset first because the field may still hold the result of an earlier send.
        ImageUrl = "";
        if (!imgList.isEmpty()) {
            for (ImgMap map : imgList) {
                // A space goes in front of each URL, the outer spaces are trimmed, and the
                // remaining spaces become commas. For URLs a and b: " a b" turns into "a b", then
                // "a,b". With no images the result is "".
                ImageUrl += " " + map.url;
            }
        }
        ImageUrl = ImageUrl.trim();
        ImageUrl = ImageUrl.replaceAll(" ", ",");
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            // These keys, including the spelling "SaturDay" and "SunDay", are the same ones
            // setEditTextData reads back, so changing one side breaks the round trip.
            json.put("MondayAM", mondayViewMoroming.getText().toString());
            json.put("TuesdayAM", tuesdayViewMoroming.getText().toString());
            json.put("WednesdayAM", wednesdayViewMoroming.getText().toString());
            json.put("ThursdayAM", thursdayViewMoroming.getText().toString());
            json.put("FridayAM", fridayViewMoroming.getText().toString());
            json.put("SaturDayAM", saturdayViewMoroming.getText().toString());
            json.put("SunDayAM", sundayViewMoroming.getText().toString());
            json.put("MondayPM", mondayViewAfternoon.getText().toString());
            json.put("TuesdayPM", tuesdayViewAfternoon.getText().toString());
            json.put("WednesdayPM", wednesdayViewAfternoon.getText().toString());
            json.put("ThursdayPM", thursdayViewAfternoon.getText().toString());
            json.put("FridayPM", fridayViewAfternoon.getText().toString());
            json.put("SaturDayPM", saturdayViewAfternoon.getText().toString());
            json.put("SunDayPM", sundayViewAfternoon.getText().toString());
        } catch (JSONException e) {

        }

        // The server takes an array, and this code always sends exactly one schedule object in it.
        jsonArray.put(json);

        AddClassScheduleHttp.getInstance().setDate(ImageUrl, classId, jsonArray, new AddClassScheduleHttp.IHttpListener() {
            @Override
            public void success(String result) {
                progressDialog.dismiss();
                // Success closes the screen; a failure keeps it open with the server's message so
                // the user can retry.
                finish();
            }

            @Override
            public void fail(String errorMsg) {
                progressDialog.dismiss();
                showToast(errorMsg);
            }
        });
    }

    // method 填充数据
    private void setEditTextData() {
        if (TextUtils.isEmpty(httpResult)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(httpResult);
            JSONObject syllabus = json.optJSONObject("Syllabuseses");
            if (syllabus == null) {
                return;
            }
            boolean isEmpty = syllabus.optBoolean("IsEmpty");
            // This local variable hides the ImageUrl field; the field itself is rebuilt only when
            // sending.
            String ImageUrl = syllabus.optString("ImageUrl");

            // When "IsEmpty" is true the texts are skipped, but the images below are still loaded.
            if (!isEmpty) {
                mondayViewMoroming.setText(syllabus.optString("MondayAM"));
                mondayViewAfternoon.setText(syllabus.optString("MondayPM"));
                tuesdayViewMoroming.setText(syllabus.optString("TuesdayAM"));
                tuesdayViewAfternoon.setText(syllabus.optString("TuesdayPM"));
                wednesdayViewMoroming.setText(syllabus.optString("WednesdayAM"));
                wednesdayViewAfternoon.setText(syllabus.optString("WednesdayPM"));
                thursdayViewMoroming.setText(syllabus.optString("ThursdayAM"));
                thursdayViewAfternoon.setText(syllabus.optString("ThursdayPM"));
                fridayViewMoroming.setText(syllabus.optString("FridayAM"));
                fridayViewAfternoon.setText(syllabus.optString("FridayPM"));
                saturdayViewMoroming.setText(syllabus.optString("SaturDayAM"));
                saturdayViewAfternoon.setText(syllabus.optString("SaturDayPM"));
                sundayViewMoroming.setText(syllabus.optString("SunDayAM"));
                sundayViewAfternoon.setText(syllabus.optString("SunDayPM"));
            }
            // Each URL goes into pathList for display and into imgList with its url already set
            // and no path, so upDataImg counts it as uploaded and includes it again in the next
            // send.
            if (!TextUtils.isEmpty(ImageUrl)) {
                String[] s = ImageUrl.split(",");
                for (String str : s) {
                    pathList.add(str);
                    ImgMap imgMap = new ImgMap();
                    imgMap.path = "";
                    imgMap.url = str;
                    imgList.add(imgMap);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void remove(int id) {
        pathList.remove(id);
        imgList.remove(id);
        adapter.notifyDataSetChanged();
    }

    /**
     * Links one grid image to its upload state: path is the local file for a picked photo, and url
     * is empty until an upload succeeds or the image came from the server.
     */
    public class ImgMap {
        public String path;
        public String url;

    }
}
