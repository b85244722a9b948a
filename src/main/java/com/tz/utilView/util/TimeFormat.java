/*
 * Turns a millisecond timestamp into a short, chat-style label relative to the current clock. Both
 * the stored timestamp and the current time are printed with the same resource pattern. Each
 * string is then sliced at fixed character positions into year, month, day, hour and minute, and
 * the two sets of fields are compared. getTime returns only the day label, with the clock time
 * only for today, while getDetailTime runs the same comparison but adds the hour and minute to
 * every label. The static format helper does the printing for both.
 */
package com.tz.utilView.util;

import android.content.Context;

import com.obrotia.huanling.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class TimeFormat {

    /**
     * Epoch milliseconds to describe, fixed at construction. The current time is read fresh on
     * every call, so the same object can give different labels later.
     */
    private long mTimeStamp;
    /**
     * Used only to resolve string resources: the date pattern and the weekday names.
     */
    private Context mContext;


    public TimeFormat(Context context, long timeStamp){
        this.mContext = context;
        this.mTimeStamp = timeStamp;
    }

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
     * callers. Output follows the default locale and time zone.
     */
    public static String format(Date date, String Format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Format);
        return simpleDateFormat.format(date);
    }

    public String getTime(){
        String TimeStamp;
        Date tempDate = new Date(mTimeStamp);
        // The substring offsets below assume the pattern puts a four-digit year at 0–3, month at
        // 5–6, day at 8–9, hour at 11–12 and minute at 14–15. Any other layout mis-slices the
        // fields or makes parseInt throw.
        TimeStamp = format(tempDate, mContext.getString(R.string.jmui_time_format_accuracy));
        String Year = TimeStamp.substring(0,4);
        // Month and day are parsed to int, so leading zeros vanish from the labels: "03" and "05"
        // come out as 3-5, while hour and minute stay zero-padded text.
        int Month = Integer.parseInt(TimeStamp.substring(5,7));
        int Day = Integer.parseInt(TimeStamp.substring(8,10));
        String Hour = TimeStamp.substring(11,13);
        String Minute = TimeStamp.substring(14,16);
        String dailyPass;

        //获取当前时间
        long dateMillSecond = System.currentTimeMillis();    //毫秒
        Date dateNowDate = new Date(dateMillSecond);
        String dateNow = format(dateNowDate, mContext.getString(R.string.jmui_time_format_accuracy));
        String YearNew = dateNow.substring(0,4);
        int MonthNew = Integer.parseInt(dateNow.substring(5,7));
        int DayNew = Integer.parseInt(dateNow.substring(8,10));
        String HourNew = dateNow.substring(11,13);
        String MinuteNew = dateNow.substring(14,16);

        long dateMili = dateMillSecond - mTimeStamp;
        long mDays = dateMili / (1000 * 60 * 60 * 24);
        long mHours = dateMili / (1000 * 60 * 60);
        long mMinutes = dateMili / (1000 * 60);
        long mSeconds = dateMili / 1000;

        // The year is compared as text. Any year change goes to the full-date branch, so a
        // timestamp from the last day of one year, viewed on the first day of the next, shows
        // year-month-day rather than the one-day-back label.
        if (Year.equals(YearNew)){
            if (Month == MonthNew){
                if (Day == DayNew){
                    // Same calendar day: only the clock time, e.g. 09:05.
                    dailyPass = Hour +":"+ Minute;
                }else if (DayNew - Day == 1){
                    dailyPass = "昨天";
                }else if (DayNew - Day == 2){
                    dailyPass = "前天";
                }else if (DayNew - Day > 2 && (DayNew - Day)<8){
                    // Reached when today's day of month is 3 to 7 ahead. A stored 3rd viewed on
                    // the 10th gives 7 and lands here; the 11th gives 8 and falls through to
                    // month-day. getDay returns 0 for Sunday through 6 for Saturday in the local
                    // zone, so 0 is the case the final else takes.
                    int i = tempDate.getDay();
                    if (i==1)        dailyPass = mContext.getString(R.string.jmui_monday);
                    else if(i==2){dailyPass = mContext.getString(R.string.jmui_tuesday);}
                    else if(i==3)    dailyPass = mContext.getString(R.string.jmui_wednesday);
                    else if(i==4)    dailyPass = mContext.getString(R.string.jmui_thursday);
                    else if(i==5)    dailyPass = mContext.getString(R.string.jmui_friday);
                    else if(i==6)    dailyPass = mContext.getString(R.string.jmui_saturday);
                    else dailyPass = mContext.getString(R.string.jmui_sunday);
                }else{
                    // More than a week back, or a later day in the same month (a negative
                    // difference), prints month-day such as 3-5.
                    dailyPass = Month +"-"+ Day ;
                }
            }else if(Month == 1 || Month == 3 || Month == 5 || Month == 7 || Month == 8 || Month == 10 || Month == 12){
                // Month boundary for 31-day months: the 31st viewed on the 1st of the next month
                // is one day back, and 30th→1st or 31st→2nd is two days back. The MonthNew - Month
                // == 1 test keeps this within one year.
                if (MonthNew - Month == 1 && ((Day == 30 && DayNew == 1) || (Day == 31 && DayNew == 2))){
                    dailyPass = "前天";
                }else if (MonthNew - Month == 1 && Day == 31 && DayNew == 1){
                    dailyPass = "昨天";
                }else{
                    // Any other cross-month gap prints month-day even when only a few days have
                    // passed, e.g. the 28th viewed on the 2nd.
                    dailyPass = Month +"-"+ Day ;
                }
            }else if(Month == 4 || Month == 6 || Month == 9 || Month == 11){
                // Same rule as for 31-day months, shifted by one day: 30th→1st is one day back,
                // and 29th→1st or 30th→2nd is two days back.
                if (MonthNew - Month == 1 && ((Day == 29 && DayNew == 1) || (Day == 30 && DayNew == 2))){
                    dailyPass = "前天";
                }else if (MonthNew - Month == 1 && Day == 30 && DayNew == 1){
                    dailyPass = "昨天";
                }else{
                    dailyPass = Month +"-"+ Day ;
                }
            }else if(Month == 2){
                // Gregorian leap rule: a year divisible by 4, and not by 100 unless also by 400,
                // gets 29 days. For example, a year divisible by 100 but not by 400 gets 28.
                int FebLast = Integer.parseInt(Year) % 4 == 0 && (Integer.parseInt(Year) % 100 != 0 || Integer.parseInt(Year) % 400 == 0) ? 29 : 28;
                // With FebLast 28, the 27th viewed on the 1st of March, or the 28th viewed on the
                // 2nd, is two days back. Checking MonthNew alone is enough because the enclosing
                // test already fixed the same year.
                if (MonthNew == 3 && ((Day == FebLast - 1 && DayNew == 1) || (Day == FebLast && DayNew == 2))){
                    dailyPass = "前天";
                }else if (MonthNew == 3 && Day == FebLast && DayNew == 1){
                    dailyPass = "昨天";
                }else{
                    dailyPass = Month +"-"+ Day ;
                }
            }else{
                dailyPass = "";
            }
        }else{
            // Different year: four-digit year, then unpadded month and day, with no clock time.
            dailyPass = Year +"-"+ Month +"-"+ Day ;
        }
        return dailyPass;
    }
    /**
     * Same decision tree as getTime with the year test moved first. Every label except today's
     * also carries " HH:mm": one day back at 09:05 becomes "昨天 09:05", and another year gives
     * year-month-day plus the time.
     */
    public String getDetailTime(){
        Date date = new Date(mTimeStamp);
        String timestamp = format(date, mContext.getString(R.string.jmui_time_format_accuracy));
        String Year = timestamp.substring(0,4);
        int Month = Integer.parseInt(timestamp.substring(5,7));
        int Day = Integer.parseInt(timestamp.substring(8,10));
        String Hour = timestamp.substring(11,13);
        String Minute = timestamp.substring(14,16);
        String dailyPass;

        //获取当前时间
        long dateMillSecond = System.currentTimeMillis();    //毫秒
        Date dateNowDate = new Date(dateMillSecond);
        String dateNow = format(dateNowDate, mContext.getString(R.string.jmui_time_format_accuracy));
        String YearNew = dateNow.substring(0,4);
        int MonthNew = Integer.parseInt(dateNow.substring(5,7));
        int DayNew = Integer.parseInt(dateNow.substring(8,10));
        String HourNew = dateNow.substring(11,13);
        String MinuteNew = dateNow.substring(14,16);

        long dateMili = dateMillSecond - mTimeStamp;
        long mDays = dateMili / (1000 * 60 * 60 * 24);
        long mHours = dateMili / (1000 * 60 * 60);
        long mMinutes = dateMili / (1000 * 60);
        long mSeconds = dateMili / 1000;

        if (!Year.equals(YearNew)){
            dailyPass = Year +"-"+ Month +"-"+ Day + " " + Hour +":"+ Minute;
        }else if (Month == MonthNew){
            if (Day == DayNew){
                dailyPass = Hour +":"+ Minute;
            }else if (DayNew - Day == 1){
                dailyPass = "昨天" + " "+ Hour +":"+ Minute;
            }else if (DayNew - Day == 2){
                dailyPass = "前天" + " "+ Hour +":"+ Minute;
            }else if (DayNew - Day > 2 && (DayNew - Day)<8){
                // Weekday comes from the local Date built from mTimeStamp, with the same 0 =
                // Sunday mapping as getTime.
                int i = date.getDay();
                if (i==1)        dailyPass = mContext.getString(R.string.jmui_monday) + " "+ Hour +":"+ Minute;
                else if(i==2){dailyPass = mContext.getString(R.string.jmui_tuesday) + " "+ Hour +":"+ Minute;}
                else if(i==3)    dailyPass = mContext.getString(R.string.jmui_wednesday) + " "+ Hour +":"+ Minute;
                else if(i==4)    dailyPass = mContext.getString(R.string.jmui_thursday) + " "+ Hour +":"+ Minute;
                else if(i==5)    dailyPass = mContext.getString(R.string.jmui_friday) + " "+ Hour +":"+ Minute;
                else if(i==6)    dailyPass = mContext.getString(R.string.jmui_saturday) + " "+ Hour +":"+ Minute;
                else dailyPass = mContext.getString(R.string.jmui_sunday) + " "+ Hour +":"+ Minute;
            }else{
                dailyPass = Month +"-"+ Day + " " + Hour +":"+ Minute;
            }
        }else if(Month == 1 || Month == 3 || Month == 5 || Month == 7 || Month == 8 || Month == 10 || Month == 12){
            if (MonthNew - Month == 1 && ((Day == 30 && DayNew == 1) || (Day == 31 && DayNew == 2))){
                dailyPass = "前天" + " "+ Hour +":"+ Minute;
            }else if (MonthNew - Month == 1 && Day == 31 && DayNew == 1){
                dailyPass = "昨天" + " "+ Hour +":"+ Minute;
            }else{
                dailyPass = Month +"-"+ Day + " " + Hour +":"+ Minute;
            }
        }else if(Month == 4 || Month == 6 || Month == 9 || Month == 11){
            if (MonthNew - Month == 1 && ((Day == 29 && DayNew == 1) || (Day == 30 && DayNew == 2))){
                dailyPass = "前天" + " "+ Hour +":"+ Minute;
            }else if (MonthNew - Month == 1 && Day == 30 && DayNew == 1){
                dailyPass = "昨天" + " "+ Hour +":"+ Minute;
            }else{
                dailyPass = Month +"-"+ Day + " " + Hour +":"+ Minute;
            }
        }else if(Month == 2){
            // Same leap-year rule as getTime. The year used is the timestamp's, which equals the
            // current year on this branch.
            int FebLast = Integer.parseInt(Year) % 4 == 0 && (Integer.parseInt(Year) % 100 != 0 || Integer.parseInt(Year) % 400 == 0) ? 29 : 28;
            if (MonthNew == 3 && ((Day == FebLast - 1 && DayNew == 1) || (Day == FebLast && DayNew == 2))){
                dailyPass = "前天" + " "+ Hour +":"+ Minute;
            }else if (MonthNew == 3 && Day == FebLast && DayNew == 1){
                dailyPass = "昨天" + " "+ Hour +":"+ Minute;
            }else{
                dailyPass = Month +"-"+ Day + " " + Hour +":"+ Minute;
            }
        }else{
            dailyPass = "";
        }
        return dailyPass;
    }
}
