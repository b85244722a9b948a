/*
 * Shows the current week's class timetable: it inflates a layout that holds seven copies of one
 * day row, labels each row with its weekday, and keeps references to each row's morning and
 * afternoon text views. onCreateView collects all view references first and only then calls
 * setDataTime, which writes the Sunday and Saturday of the current week into the start and end
 * labels as month.day. goOtherActivity starts another activity with a slide transition and needs
 * the fragment to be attached.
 */
package com.tz.utilView.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.huanling.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ClassScheduleFragment  extends Fragment {
    //日期一星期的日期跨度
    private TextView startTextView,endTextView;
    //周一 周二 周三 周四 周五 周六 周日
    private View mondayView,tuesdayView,wednesdayView,thursdayView,fridayView,saturdayView,sundayView;
    //周 上午 下午
    private TextView mondayViewWeek,tuesdayViewWeek,wednesdayViewWeek,thursdayViewWeek,fridayViewWeek,saturdayViewWeek,sundayViewWeek;
    /**
     * Morning and afternoon slot labels, one pair per day, each found inside its own day row under
     * the same shared ids.
     */
    private TextView mondayViewMoroming,tuesdayViewMoroming,wednesdayViewMoroming,thursdayViewMoroming,fridayViewMoroming,saturdayViewMoroming,sundayViewMoroming;
    private TextView mondayViewAfternoon,tuesdayViewAfternoon,wednesdayViewAfternoon,thursdayViewAfternoon,fridayViewAfternoon,saturdayViewAfternoon,sundayViewAfternoon;
    private LinearLayout imgLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        View view = inflater.inflate(R.layout.fragment_class_schedule, container, false);
        startTextView = (TextView) view.findViewById(R.id.fragment_class_schedule_start);
        endTextView = (TextView) view.findViewById(R.id.fragment_class_schedule_end);
        // The seven days reuse one row layout, so the row ids below repeat, and each child must be
        // searched inside its own day view rather than the fragment root, where only one of the
        // duplicates would be found.
        mondayView = view.findViewById(R.id.fragment_class_schedule_monday);//周一
        tuesdayView = view.findViewById(R.id.fragment_class_schedule_tuesday);//周二
        wednesdayView = view.findViewById(R.id.fragment_class_schedule_wednesday);//周三
        thursdayView = view.findViewById(R.id.fragment_class_schedule_thursday);//周四
        fridayView = view.findViewById(R.id.fragment_class_schedule_friday);//周五
        saturdayView = view.findViewById(R.id.fragment_class_schedule_saturday);//周六
        sundayView = view.findViewById(R.id.fragment_class_schedule_sunday);//周日
        imgLayout = (LinearLayout) view.findViewById(R.id.fragment_class_schedule_img_layout);//更变图片
        //周一
        mondayViewWeek = (TextView) mondayView.findViewById(R.id.view_class_schedule_week);
        //周二
        tuesdayViewWeek = (TextView) tuesdayView.findViewById(R.id.view_class_schedule_week);
        //周三
        wednesdayViewWeek = (TextView) wednesdayView.findViewById(R.id.view_class_schedule_week);
        //周四
        thursdayViewWeek = (TextView) thursdayView.findViewById(R.id.view_class_schedule_week);
        //周五
        fridayViewWeek = (TextView) fridayView.findViewById(R.id.view_class_schedule_week);
        //周六
        saturdayViewWeek = (TextView) saturdayView.findViewById(R.id.view_class_schedule_week);
        //周日
        sundayViewWeek = (TextView) sundayView.findViewById(R.id.view_class_schedule_week);

        // The weekday names are set in code because every row comes from the same layout and has
        // no label of its own.
        mondayViewWeek.setText("周一");
        tuesdayViewWeek.setText("周二");
        wednesdayViewWeek.setText("周三");
        thursdayViewWeek.setText("周四");
        fridayViewWeek.setText("周五");
        saturdayViewWeek.setText("周六");
        sundayViewWeek.setText("周日");

        //上午
        //周一
        mondayViewMoroming = (TextView) mondayView.findViewById(R.id.view_class_schedule_moroming);
        //周二
        tuesdayViewMoroming = (TextView) tuesdayView.findViewById(R.id.view_class_schedule_moroming);
        //周三
        wednesdayViewMoroming = (TextView) wednesdayView.findViewById(R.id.view_class_schedule_moroming);
        //周四
        thursdayViewMoroming = (TextView) thursdayView.findViewById(R.id.view_class_schedule_moroming);
        //周五
        fridayViewMoroming = (TextView) fridayView.findViewById(R.id.view_class_schedule_moroming);
        //周六
        saturdayViewMoroming = (TextView) saturdayView.findViewById(R.id.view_class_schedule_moroming);
        //周日
        sundayViewMoroming = (TextView) sundayView.findViewById(R.id.view_class_schedule_moroming);

        //下午
        //周一
        mondayViewAfternoon = (TextView) mondayView.findViewById(R.id.view_class_schedule_afternoon);
        //周二
        tuesdayViewAfternoon = (TextView) tuesdayView.findViewById(R.id.view_class_schedule_afternoon);
        //周三
        wednesdayViewAfternoon = (TextView) wednesdayView.findViewById(R.id.view_class_schedule_afternoon);
        //周四
        thursdayViewAfternoon = (TextView) thursdayView.findViewById(R.id.view_class_schedule_afternoon);
        //周五
        fridayViewAfternoon = (TextView) fridayView.findViewById(R.id.view_class_schedule_afternoon);
        //周六
        saturdayViewAfternoon = (TextView) saturdayView.findViewById(R.id.view_class_schedule_afternoon);
        //周日
        sundayViewAfternoon = (TextView) sundayView.findViewById(R.id.view_class_schedule_afternoon);

        // Must run after startTextView and endTextView are assigned above, or it fails with a
        // NullPointerException.
        setDataTime();
        return view;
    }

    /**
     * Sets the target class on the caller's intent, so any extras already on it travel along;
     * overridePendingTransition takes effect only when called right after startActivity, and
     * getActivity() returns null if the fragment is detached.
     */
    private void goOtherActivity(Class<?> cls,Intent intent){
        intent.setClass(getActivity(),cls);
        startActivity(intent);
        //设置切换动画
        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    private void setDataTime(){
        // Uses the default locale and shows month and day only, for example "03.09", with no year.
        SimpleDateFormat date = new SimpleDateFormat("MM.dd");
        //取出当前时间
        Calendar c=Calendar.getInstance();
        //设置为本周的周日
        c.set(Calendar.DAY_OF_WEEK , Calendar.SUNDAY);
        Date d = c.getTime();
        startTextView.setText(date.format(d));
        //设置一周的最后一天为周六
        c.set(Calendar.DAY_OF_WEEK, c.getActualMaximum(Calendar.DAY_OF_WEEK));
        d=c.getTime();
        endTextView.setText(date.format(d));
    }
}
