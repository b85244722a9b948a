/*
 * Builds a bottom date/time picker in code: a bar with cancel, a title and OK, then year, month,
 * day, hour and minute WheelViews set to the current time. Year and month changes rebuild the day
 * wheel for the new month length. setTimePickerGone hides the hour and minute wheels. OK closes
 * the dialog and formats the wheel positions into a string for DateChooseInterface.
 * showDateChooseDialog opens it and places the window at the bottom at full width.
 */
package com.tz.utilView.util.wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.huanling.R;
import com.tz.utilView.util.wheel.adapters.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom dialog with year / month / day wheels, and hour / minute wheels unless the time picker
 * is gone. It starts at now; OK hands "yyyy-MM-dd" (or "yyyy-MM-dd HH:mm") to the interface.
 */
public class DateChooseWheelViewDialog extends Dialog implements OnWheelChangedListener {

    /**
     * The year wheel holds 21 years, from this year minus 10 to this year plus 10, starting at
     * index 10, which is this year.
     */
    private static final int YEARS_AROUND = 10;

    private final DateChooseInterface dateChooseInterface;
    private final String[] units;
    private final TextView titleView;
    private final WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
    private final int firstYear;

    public DateChooseWheelViewDialog(Context context, DateChooseInterface dateChooseInterface) {
        super(context);
        this.dateChooseInterface = dateChooseInterface;
        // Must come before setContentView, because window features are fixed once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Suffixes for year, month, day, hour and minute, read by index 0 to 4, so the array needs
        // those five in that order.
        units = context.getResources().getStringArray(R.array.commons_views_date_units);
        Calendar now = Calendar.getInstance();
        firstYear = now.get(Calendar.YEAR) - YEARS_AROUND;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(R.string.commons_views_cancel);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        Button ok = new Button(context);
        ok.setText(R.string.commons_views_ok);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(ok);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(context);
        root.addView(wheels);

        yearWheel = addWheel(wheels, numbers(firstYear, 2 * YEARS_AROUND + 1, units[0]), YEARS_AROUND);
        // Calendar.MONTH counts from 0, which matches the wheel index of the items 01 to 12.
        monthWheel = addWheel(wheels, numbers(1, 12, units[1]), now.get(Calendar.MONTH));
        // The day wheel starts with this month's length, at index day minus 1.
        dayWheel = addWheel(wheels, numbers(1, now.getActualMaximum(Calendar.DAY_OF_MONTH), units[2]),
                now.get(Calendar.DAY_OF_MONTH) - 1);
        hourWheel = addWheel(wheels, numbers(0, 24, units[3]), now.get(Calendar.HOUR_OF_DAY));
        minuteWheel = addWheel(wheels, numbers(0, 60, units[4]), now.get(Calendar.MINUTE));
        // Only year and month change how many days a month has, so only they trigger onChanged.
        yearWheel.addChangingListener(this);
        monthWheel.addChangingListener(this);
        setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indexes become values: year index 10, month index 1 and day index 4 give this
                // year followed by -02-05.
                String time = String.format(Locale.US, "%d-%02d-%02d", firstYear + yearWheel.getCurrentItem(),
                        monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
                if (hourWheel.getVisibility() == View.VISIBLE) {
                    time += String.format(Locale.US, " %02d:%02d", hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
                }
                dismiss();
                // The second argument is always false here.
                DateChooseWheelViewDialog.this.dateChooseInterface.getDateTime(time, false);
            }
        });
    }

    private static String[] numbers(int first, int count, String unit) {
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            // %02d pads to two digits, so numbers(1, 3, u) gives 01u, 02u and 03u, while years
            // keep all four digits.
            items[i] = String.format(Locale.US, "%02d", first + i) + unit;
        }
        return items;
    }

    private WheelView addWheel(LinearLayout parent, String[] items, int current) {
        WheelView wheel = new WheelView(getContext());
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), items));
        // The adapter is set first because setCurrentItem does nothing without one.
        wheel.setCurrentItem(current);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** The day wheel follows the chosen year and month (the day is kept, within the month). */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time so only the year, month and day 1 remain, and
        // getActualMaximum then gives that month's length, for example 29 for February in a leap
        // year.
        c.clear();
        c.set(firstYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        // setViewAdapter clamps the kept day index, so day 31 becomes 30 when a 30-day month is
        // chosen.
        dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(),
                numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), units[2])));
    }

    public void setDateDialogTitle(String title) {
        titleView.setText(title);
    }

    /** true hides the hour and minute wheels: the result is a date only. */
    public void setTimePickerGone(boolean gone) {
        hourWheel.setVisibility(gone ? View.GONE : View.VISIBLE);
        minuteWheel.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void showDateChooseDialog() {
        show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface DateChooseInterface {
        void getDateTime(String time, boolean longTimeChecked);
    }
}
