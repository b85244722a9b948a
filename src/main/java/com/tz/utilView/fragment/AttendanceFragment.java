/*
 * Shows one student's attendance for one month as a calendar grid with summary counts. When the
 * fragment lazily loads, it rebuilds a list of day cells (blank cells first, then one cell per
 * day) and posts the month and student id to the parent attendance endpoint while a progress
 * dialog shows. A response with code 200 marks the matching cells with their state and fills in
 * the expected, attended and absent totals. The studentId and mouth fields are read when loading
 * runs, so the setters take effect for the next load.
 */
package com.tz.utilView.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tz.utilView.adapter.AttendanceAdapter;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.dialog.CustomProgressDialog;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.http.util.GetHttpRequestJson;
import com.tz.utilView.util.AttendanceMap;
import com.tz.utilView.util.GetWeek;
import com.obrotia.huanling.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceFragment extends BaseFragment {

    private TextView yingAttendanceText;
    private TextView attendanceText;
    private TextView noAttendanceText;
    private TextView dataText;
    int days; // 应出勤天数
    private GridView gridView;
    private AttendanceAdapter adapter;
    private int studentId = 0; // 学生ID
    private int mouth = 0; // 0-当前月 1-上一个月 2-上上个月
    /**
     * Shared by the adapter, lazyLoad and setData, so it is cleared and refilled in place rather
     * than replaced; blank cells carry day 0.
     */
    private ArrayList<AttendanceMap> list;
    private CustomProgressDialog dialog;

    /**
     * 设置学生ID和月份
     */
    public void setStudentData(int studentId, int mouth) {
        this.mouth = mouth;
        this.studentId = studentId;
    }

    /**
     * 设置学生ID
     */
    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);
        yingAttendanceText = (TextView) view.findViewById(R.id.attendance_activity_ying);
        attendanceText = (TextView) view.findViewById(R.id.attendance_activity_yes);
        noAttendanceText = (TextView) view.findViewById(R.id.attendance_activity_no);
        dataText = (TextView) view.findViewById(R.id.attendance_activity_data_text);
        gridView = (GridView) view.findViewById(R.id.attendance_fragment_gridview);
        // The existing list is reused if present, keeping the adapter bound to the same instance
        // that lazyLoad and setData change.
        if (list == null) {
            list = new ArrayList<AttendanceMap>();
        }
        adapter = new AttendanceAdapter(getActivity(), list);
        gridView.setAdapter(adapter);

        // Only the hyphen becomes the year character; no month suffix is added to the month
        // number.
        dataText.setText(getMonth(mouth).replace("-", "年"));
        return view;
    }

    /**
     * 获取考勤信息
     */
    private void getAttendInfo() {
        String month = getMonth(mouth);
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        UserInfo userInfo = UserInfo.read();
        try {
            json.put("Month", month);
            json.put("StudentId", studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog is created in lazyLoad before this method is called from there.
        dialog.show();
        HttpRequestPost.getRequest().post(userInfo.WebUrl + "/api/Parent/AttendanceTwo", json, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("Code");
                    switch (code) {
                        case 200:
                            setData(result);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void HttpRequestFailListener(String result) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 显示数据
     */
    protected void setData(String jsonStr) {
        int attend = 0; // 出勤
        int noAttend = 0; // 缺勤
        // Resetting every cell first keeps marks from an earlier response from carrying over.
        for (AttendanceMap map : list) {
            map.setState(0);
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray array = json.optJSONArray("Attendance");
            days = json.optInt("days");
            // Days the response omits stay at state 0; a Day with no matching cell is ignored.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject arrayObj = array.optJSONObject(i);
                int day = arrayObj.optInt("Day");
                int state = arrayObj.optInt("State");
                for (AttendanceMap map : list) {
                    if (map.getDay() == day) {
                        map.setState(state);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // State 1 counts as attended, state 0 on a real day counts as absent, and other states
        // count as neither. For example, a 30-day month with 20 records of state 1 and 2 of state
        // 2 gives 20 attended and 8 absent.
        for (AttendanceMap map: list) {
            if (map.getState() == 1) {
                attend ++;
            }else if(map.getState() == 0 && map.getDay() != 0) {
                noAttend ++;
            }
        }
        adapter.notifyDataSetChanged();
        dialog.dismiss();


        yingAttendanceText.setText("应出勤" + days);
        attendanceText.setText("出勤" + "  " + attend);
        noAttendanceText.setText("缺勤" + "  " + noAttend);
    }

    /**
     * 获取月份，格式为 年-月
     */
    private String getMonth(int mouth) {
        Calendar calendar = Calendar.getInstance();
        Date d = new Date();
        calendar.setTime(d); // 把当前时间赋给日历
        // Calendar.add crosses year boundaries, so mouth 2 in January yields November of the
        // previous year.
        calendar.add(Calendar.MONTH, -mouth);// 向前推 mouth 个月
        // For example, Calendar.MONTH 0 is reported as month 1, so the string has no leading zero.
        int month = calendar.get(Calendar.MONTH) + 1; // Calendar 的月份从 0 开始
        int year = calendar.get(Calendar.YEAR); // 获取年
        return year + "-" + month;
    }

    /**
     * 懒加载
     */
    @Override
    protected void lazyLoad() {
        if (list == null) {
            list = new ArrayList<AttendanceMap>();
        }
        dialog = CustomProgressDialog.createDialog(getActivity());
        // Clearing lets a repeated load rebuild the grid instead of appending a second month.
        list.clear();
        int week = GetWeek.getWeek(mouth);
        int allDay = GetWeek.getCurrentMonthDay(mouth);
        // week - 1 blank cells come before day 1, so a week value of 3 yields two blank cells.
        for (int i = 0; i < week - 1; i++) {
            AttendanceMap map = new AttendanceMap();
            map.day = 0;
            map.setState(0);
            list.add(map);
        }
        for (int j = 0; j < allDay; j++) {
            AttendanceMap map = new AttendanceMap();
            map.day = j + 1;
            map.setState(0);
            list.add(map);
        }
        // The request is sent only after the cells exist, because setData matches response days
        // against this list.
        getAttendInfo();
    }
}
