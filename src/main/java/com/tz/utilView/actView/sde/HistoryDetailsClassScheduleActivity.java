/*
 * Shows the timetable of one past week: a Monday-to-Sunday date range, a morning and an afternoon
 * entry for each of the seven days, and a grid of timetable images. onCreate reads the schedule id
 * and a reference date from the launching intent. It binds the shared day-row layout seven times,
 * attaches the image adapter to imgList and fills the date range once from the reference date.
 * onResume then requests the schedule by id each time the screen comes to the front, and the
 * callback writes the day entries and refills imgList, which the grid adapter reads. The progress
 * dialog and showToast are inherited from BaseFragmentActivity.
 */
package com.tz.utilView.actView.sde;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseFragmentActivity;
import com.tz.utilView.adapter.ClassScheduleGridViewAdapter;
import com.tz.utilView.http.util.GetClassScheduleHistoryDetailsHttp;
import com.tz.utilView.util.GalleryGridView;
import com.obrotia.huanling.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史课程详情
 */
public class HistoryDetailsClassScheduleActivity extends BaseFragmentActivity {

    private RelativeLayout backLayout;
    private TextView titleTextView;
    // 课程时间段开始时间
    private TextView startTextView;
    // 课程时间段结束时间
    private TextView endTextView;

    // 课程
    private LinearLayout scheduleLayout;

    // 周一
    private View mondayView;
    // 周二
    private View tuesdayView;
    // 周三
    private View wednesdayView;
    // 周四
    private View thursdayView;
    // 周五
    private View fridayView;
    // 周六
    private View saturdayView;
    // 周日
    private View sundayView;

    // 周一
    private TextView mondayViewWeek;
    private TextView mondayViewMoroming;
    private TextView mondayViewAfternoon;
    // 周二
    private TextView tuesdayViewWeek;
    private TextView tuesdayViewMoroming;
    private TextView tuesdayViewAfternoon;
    // 周三
    private TextView wednesdayViewWeek;
    private TextView wednesdayViewMoroming;
    private TextView wednesdayViewAfternoon;
    // 周四
    private TextView thursdayViewWeek;
    private TextView thursdayViewMoroming;
    private TextView thursdayViewAfternoon;
    // 周五
    private TextView fridayViewWeek;
    private TextView fridayViewMoroming;
    private TextView fridayViewAfternoon;
    // 周六
    private TextView saturdayViewWeek;
    private TextView saturdayViewMoroming;
    private TextView saturdayViewAfternoon;
    // 周日
    private TextView sundayViewWeek;
    private TextView sundayViewMoroming;
    private TextView sundayViewAfternoon;

    // 课程图片
    private LinearLayout imgLayout;
    private GalleryGridView gridView;
    private ClassScheduleGridViewAdapter adapter;

    /**
     * Image URLs taken from the comma-separated ImageUrl value; the grid adapter holds this same
     * list, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<String> imgList;

    private String classId;
    private String className;
    private String classScheduleId;
    private String classScheduleTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_details_class_schedule);
        // The request uses class_schedule_id and the week range uses class_schedule_time, which
        // setDataTime expects in yyyy-MM-dd form.
        classId = getIntent().getStringExtra("class_id");
        className = getIntent().getStringExtra("class_name");
        classScheduleId = getIntent().getStringExtra("class_schedule_id");
        classScheduleTime = getIntent().getStringExtra("class_schedule_time");
        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        scheduleLayout = (LinearLayout) findViewById(R.id.activity_history_details_class_schedule_layout);
        titleTextView = (TextView) findViewById(R.id.title_text);
        startTextView = (TextView) findViewById(R.id.activity_history_details_class_schedule_start);
        endTextView = (TextView) findViewById(R.id.activity_history_details_class_schedule_end);

        mondayView = findViewById(R.id.activity_history_details_class_schedule_monday);
        tuesdayView = findViewById(R.id.activity_history_details_class_schedule_tuesday);
        wednesdayView = findViewById(R.id.activity_history_details_class_schedule_wednesday);
        thursdayView = findViewById(R.id.activity_history_details_class_schedule_thursday);
        fridayView = findViewById(R.id.activity_history_details_class_schedule_friday);
        saturdayView = findViewById(R.id.activity_history_details_class_schedule_saturday);
        sundayView = findViewById(R.id.activity_history_details_class_schedule_sunday);

        imgLayout = (LinearLayout) findViewById(R.id.activity_history_details_class_schedule_img_layout);
        gridView = (GalleryGridView) findViewById(R.id.activity_history_details_class_schedule_gridview);

        // Every day view is the same included layout, so the same child ids are looked up inside
        // each day's own view rather than through the activity.
        mondayViewWeek = (TextView) mondayView.findViewById(R.id.view_class_schedule_week);
        tuesdayViewWeek = (TextView) tuesdayView.findViewById(R.id.view_class_schedule_week);
        wednesdayViewWeek = (TextView) wednesdayView.findViewById(R.id.view_class_schedule_week);
        thursdayViewWeek = (TextView) thursdayView.findViewById(R.id.view_class_schedule_week);
        fridayViewWeek = (TextView) fridayView.findViewById(R.id.view_class_schedule_week);
        saturdayViewWeek = (TextView) saturdayView.findViewById(R.id.view_class_schedule_week);
        sundayViewWeek = (TextView) sundayView.findViewById(R.id.view_class_schedule_week);

        mondayViewWeek.setText("周一");
        tuesdayViewWeek.setText("周二");
        wednesdayViewWeek.setText("周三");
        thursdayViewWeek.setText("周四");
        fridayViewWeek.setText("周五");
        saturdayViewWeek.setText("周六");
        sundayViewWeek.setText("周日");

        mondayViewMoroming = (TextView) mondayView.findViewById(R.id.view_class_schedule_moroming);
        tuesdayViewMoroming = (TextView) tuesdayView.findViewById(R.id.view_class_schedule_moroming);
        wednesdayViewMoroming = (TextView) wednesdayView.findViewById(R.id.view_class_schedule_moroming);
        thursdayViewMoroming = (TextView) thursdayView.findViewById(R.id.view_class_schedule_moroming);
        fridayViewMoroming = (TextView) fridayView.findViewById(R.id.view_class_schedule_moroming);
        saturdayViewMoroming = (TextView) saturdayView.findViewById(R.id.view_class_schedule_moroming);
        sundayViewMoroming = (TextView) sundayView.findViewById(R.id.view_class_schedule_moroming);

        mondayViewAfternoon = (TextView) mondayView.findViewById(R.id.view_class_schedule_afternoon);
        tuesdayViewAfternoon = (TextView) tuesdayView.findViewById(R.id.view_class_schedule_afternoon);
        wednesdayViewAfternoon = (TextView) wednesdayView.findViewById(R.id.view_class_schedule_afternoon);
        thursdayViewAfternoon = (TextView) thursdayView.findViewById(R.id.view_class_schedule_afternoon);
        fridayViewAfternoon = (TextView) fridayView.findViewById(R.id.view_class_schedule_afternoon);
        saturdayViewAfternoon = (TextView) saturdayView.findViewById(R.id.view_class_schedule_afternoon);
        sundayViewAfternoon = (TextView) sundayView.findViewById(R.id.view_class_schedule_afternoon);

        imgList = new ArrayList<>();
        // The adapter keeps a reference to imgList, so later changes to that list reach the grid
        // once notifyDataSetChanged is called.
        adapter = new ClassScheduleGridViewAdapter(HistoryDetailsClassScheduleActivity.this, imgList);
        gridView.setAdapter(adapter);

        // The week range depends only on the intent, so it is computed once here rather than on
        // every resume.
        setDataTime();

        titleTextView.setText("课程表");
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen refetches the schedule and
        // rebuilds the image list.
        getClassSchedule();
    }

    /**
     * 获取班级课程表
     */
    private void getClassSchedule() {
        progressDialog.show();
        GetClassScheduleHistoryDetailsHttp.getClassScheduleHistoryDetails(classScheduleId, new GetClassScheduleHistoryDetailsHttp.IHttpListener() {
            @Override
            public void success(String json) {
                progressDialog.dismiss();
                // Cleared before parsing so that a refetch replaces the previous images instead of
                // appending them a second time.
                imgList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject scheduleObject = jsonObject.optJSONObject("Syllabuseses");
                    // Without the Syllabuseses object nothing on screen is changed and the adapter
                    // is not notified.
                    if (null == scheduleObject) {
                        return;
                    }
                    // optBoolean gives false when IsEmpty is missing, so the day rows are shown
                    // unless the server sets it true; optString gives an empty string for missing
                    // keys, so absent slots show as blank text.
                    boolean isEmpty = scheduleObject.optBoolean("IsEmpty");
                    String img = scheduleObject.optString("ImageUrl");
                    if (isEmpty) {
                        scheduleLayout.setVisibility(View.GONE);
                    } else {
                        scheduleLayout.setVisibility(View.VISIBLE);
                        // 1周一
                        String mondayMoroming = scheduleObject.optString("MondayAM");
                        mondayViewMoroming.setText(mondayMoroming);// 早上
                        String mondayAfernoon = scheduleObject.optString("MondayPM");
                        mondayViewAfternoon.setText(mondayAfernoon);// 下午
                        // 2周二
                        String tuesdayMoroming = scheduleObject.optString("TuesdayAM");
                        tuesdayViewMoroming.setText(tuesdayMoroming);// 早上
                        String tuesdayAfernoon = scheduleObject.optString("TuesdayPM");
                        tuesdayViewAfternoon.setText(tuesdayAfernoon);// 下午
                        // 3周三
                        String wednesdayMoroming = scheduleObject.optString("WednesdayAM");
                        wednesdayViewMoroming.setText(wednesdayMoroming);// 早上
                        String wednesdayAfernoon = scheduleObject.optString("WednesdayPM");
                        wednesdayViewAfternoon.setText(wednesdayAfernoon);// 下午
                        // 4周四
                        String thursdayMoroming = scheduleObject.optString("ThursdayAM");
                        thursdayViewMoroming.setText(thursdayMoroming);// 早上
                        String thursdayAfernoon = scheduleObject.optString("ThursdayPM");
                        thursdayViewAfternoon.setText(thursdayAfernoon);// 下午
                        // 5周五
                        String fridayMoroming = scheduleObject.optString("FridayAM");
                        fridayViewMoroming.setText(fridayMoroming);// 早上
                        String fridayAfernoon = scheduleObject.optString("FridayPM");
                        fridayViewAfternoon.setText(fridayAfernoon);// 下午
                        // 6周六
                        String saturdayMoroming = scheduleObject.optString("SaturDayAM");
                        saturdayViewMoroming.setText(saturdayMoroming);// 早上
                        String saturdayAfernoon = scheduleObject.optString("SaturDayPM");
                        saturdayViewAfternoon.setText(saturdayAfernoon);// 下午
                        // 7周日
                        String sundayMoroming = scheduleObject.optString("SunDayAM");
                        sundayViewMoroming.setText(sundayMoroming);// 早上
                        String sundayAfernoon = scheduleObject.optString("SunDayPM");
                        sundayViewAfternoon.setText(sundayAfernoon);// 下午
                    }
                    // An empty ImageUrl hides the image area, and the image list stays empty from
                    // the clear above.
                    if (TextUtils.isEmpty(img)) {
                        imgLayout.setVisibility(View.GONE);
                    } else {
                        // Splits on commas with no trimming, e.g. "a.jpg,b.jpg" gives two grid
                        // items; String.split drops trailing empty pieces, so a trailing comma
                        // adds no item.
                        String[] imgs = img.split(",");
                        for (String s : imgs) {
                            imgList.add(s);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response leaves whatever views were already set and skips the
                    // adapter refresh.
                    return;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String message) {
                // The dialog is dismissed on both paths so a failed request does not leave it
                // showing.
                progressDialog.dismiss();
                showToast(message);
            }
        });
    }

    /**
     * 设置开始时间和结束时间
     */
    private void setDataTime() {
        // Without a reference date both range labels keep their layout text.
        if (TextUtils.isEmpty(classScheduleTime)) {
            return;
        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd");
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(simpleDate.parse(classScheduleTime));
            // A Sunday is moved back to Saturday so it counts as the last day of its Monday-based
            // week; left as Sunday (DAY_OF_WEEK 1), the offset below would be 2 - 1 = +1 and jump
            // forward to the next Monday.
            if (Calendar.SUNDAY == cal.get(Calendar.DAY_OF_WEEK)) {
                cal.add(Calendar.DATE, -1);
            }
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            int weekDay = cal.get(Calendar.DAY_OF_WEEK);
            // Steps back to Monday: Calendar.MONDAY is 2, so a Wednesday (4) gives 2 - 4 = -2, a
            // Saturday (7) gives -5 and a Monday gives 0.
            int offSet = cal.getFirstDayOfWeek() - weekDay;
            cal.add(Calendar.DATE, offSet);
            startTextView.setText(simpleDateFormat.format(cal.getTime()));

            // Monday plus six days is the Sunday that closes the same week.
            cal.add(Calendar.DAY_OF_YEAR, 6);
            endTextView.setText(simpleDateFormat.format(cal.getTime()));
        } catch (ParseException e) {
            // An unparsable date leaves both labels unchanged.
            return;

        }
    }
}
