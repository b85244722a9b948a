/*
 * Lets a teacher view and mark sign-in attendance for a delayed class on a chosen date. onCreate
 * defaults to the first class in UserData.delayedClassesInfos and to today's date, then
 * getDataFromTime stores the date and calls getDelayedClassAttendance, which parses the server
 * reply into the unsigned and signed lists shown in two grids. Tapping an unsigned student,
 * tapping a signed student, or pressing the sign-all button goes through dayAttendanceStudent,
 * which only posts when the stored date is today and refetches both lists on success. Choosing
 * another class in the popup updates delayClassId and refetches for the same date.
 */
package com.tz.utilView.actView.statted;

import android.view.Gravity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.ClassNameInfo;
import com.tz.utilView.db.util.DelayedClassesInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.dialog.popupwindow.ChooseClassPopWindow;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.http.util.GetDelayedClassStudentAttendanceHttp;
import com.tz.utilView.http.util.GetHttpRequestJson;
import com.tz.utilView.util.MyGridView;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.tz.utilView.util.wheel.DateChooseWheelViewDialog;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 延时班学生考勤
 *
 */
public class DelayedClassAttendanceActivity extends BaseActivity implements ChooseClassPopWindow.IChooseClassListener {

    private RelativeLayout exitLayout,nextLayout;
    private Button signBtn;
    private TextView titleTextView,noSignNumText,beenSignedNumText,delayedClassName;
    /**
     * time holds the viewed date in the same string form Tools.getNowTimeToday returns, so
     * equality with it means the date is today; delayClassId is the selected class id as text.
     */
    private String time,delayClassId;
    /**
     * Sizes of the two arrays from the last successful fetch, shown as the counts beside each
     * grid.
     */
    private int noSignNum,hasSignNum;
    private MyGridView noSignGridView,beenSignedGridView;
    private MyAdapter noAdapter,hasAdapter;
    /**
     * Each list is shared with the matching adapter and refilled in place by
     * getDelayedClassAttendance; the click handlers index into them by grid position.
     */
    private ArrayList<StudentsMap> noSignList,hasSignList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_delayed_class);
        exitLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
        titleTextView = (TextView)findViewById(R.id.title_text);
        nextLayout = (RelativeLayout)findViewById(R.id.title_next_layout);
        time = Tools.getNowTimeToday();
        noSignGridView = (MyGridView)findViewById(R.id.activity_attendance_delayed_class_listview_one);
        beenSignedGridView = (MyGridView)findViewById(R.id.activity_attendance_delayed_class_listview_two);
        noSignNumText = (TextView)findViewById(R.id.activity_attendance_delayed_class_no_sgin_num);
        beenSignedNumText = (TextView)findViewById(R.id.activity_attendance_delayed_class_has_sgin_num);
        signBtn = (Button)findViewById(R.id.activity_attendance_delayed_class_sign_btn);
        delayedClassName = (TextView)findViewById(R.id.activity_attendance_delayed_class_name_text);
        titleTextView.setText(time+"考勤");
        findViewById(R.id.title_sanjiao).setVisibility(View.VISIBLE);
        noSignList = new ArrayList<>();
        hasSignList = new ArrayList<>();
        noAdapter= new MyAdapter(noSignList);
        hasAdapter = new MyAdapter(hasSignList);
        noSignGridView.setAdapter(noAdapter);
        beenSignedGridView.setAdapter(hasAdapter);
        nextLayout.setVisibility(View.VISIBLE);
        exitLayout.setVisibility(View.VISIBLE);
        UserData.getInstance();
        // The first delayed class is the default selection; its id is kept as a string because it
        // is sent as-is in requests and replaced by ClassNameInfo.id on switching.
        delayClassId = UserData.delayedClassesInfos.get(0).TeacherClassId+"";
        UserData.getInstance();
        delayedClassName.setText("延时班名称："+UserData.delayedClassesInfos.get(0).TeacherClassName);
        TextView textView = (TextView)findViewById(R.id.title_next_text);
        textView.setText("切换");
        textView.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) findViewById(R.id.title_next_image);
        imageView.setVisibility(View.GONE);
        // Loads today's lists and shows the sign-all button, since time equals today at this
        // point.
        getDataFromTime(time);
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        UserData.getInstance();
        // The switch control only appears when there is more than one delayed class, which
        // overrides the earlier VISIBLE setting.
        if (UserData.delayedClassesInfos.size()>1) nextLayout.setVisibility(View.VISIBLE);
        else nextLayout.setVisibility(View.GONE);
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the popup's entries from every delayed class, copying name and id into
                // ClassNameInfo; the selection comes back through chooseClassListener.
                ArrayList<ClassNameInfo> dataList = new ArrayList<>();
                UserData.getInstance();
                for (DelayedClassesInfo info : UserData.delayedClassesInfos){
                    ClassNameInfo nameInfo = new ClassNameInfo();
                    nameInfo.className = info.TeacherClassName;
                    nameInfo.id = info.TeacherClassId+"";
                    dataList.add(nameInfo);
                }
                ChooseClassPopWindow popWindow = new ChooseClassPopWindow(context,dataList);
                popWindow.setChooseClassListener(DelayedClassAttendanceActivity.this);
                // Measuring with unspecified constraints computes the content size before the
                // popup is shown.
                popWindow.getContentView().measure(0,0);
                // Anchored below the switch control and aligned to its right edge.
                popWindow.showAsDropDown(nextLayout,0,0,Gravity.RIGHT);
            }
        });

        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseWheelViewDialog dateChooseWheelViewDialog = new DateChooseWheelViewDialog(context,
                        new DateChooseWheelViewDialog.DateChooseInterface() {
                    @Override
                    public void getDateTime(String time, boolean longtimeFlag) {
                        titleTextView.setText(time+"考勤");
                        getDataFromTime(time);
                    }
                });
                dateChooseWheelViewDialog.setDateDialogTitle("开始时间");
                dateChooseWheelViewDialog.setTimePickerGone(true);
                dateChooseWheelViewDialog.showDateChooseDialog();
            }
        });

        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer sb = new StringBuffer();
                // With nobody left unsigned there is nothing to send, so no request is made.
                if (noSignList.isEmpty()){
                    Toast.makeText(context, "没有未签数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (int i=0;i<noSignList.size();i++){
                    sb.append(" "+noSignList.get(i).studentId);
                }
                // Joins the ids with commas: for ids 3, 7 and 9 the buffer holds " 3 7 9", trim
                // gives "3 7 9" and the replacement gives "3,7,9", which is sent in one request.
                String ids = sb.toString().trim().replaceAll(" ",",");
                dayAttendanceStudent(ids,String.valueOf(1));
            }
        });

        noSignGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //1-签到，2-取消签到
                dayAttendanceStudent(noSignList.get(position).studentId+"",String.valueOf(1));
            }
        });

        beenSignedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 2 cancels the sign-in of the tapped student; position matches hasSignList
                // because that list backs this grid's adapter.
                dayAttendanceStudent(hasSignList.get(position).studentId+"",String.valueOf(2));
            }
        });
    }

    /**
     * Stores the date, shows the sign-all button only when that date is today, and reloads both
     * lists for the current class.
     */
    public void getDataFromTime(String time){
        this.time = time;
        if (Tools.getNowTimeToday().equals(this.time)){
            signBtn.setVisibility(View.VISIBLE);
        }else {
            signBtn.setVisibility(View.GONE);
        }
        getDelayedClassAttendance();
    }
    /**
     * 获取延时班学生考勤数据
     */
    private void getDelayedClassAttendance() {
        // The reply must contain both NoSignList and HaveSignList arrays; if either is missing
        // getJSONArray throws, the catch shows a toast and the lists stay as they were.
        GetDelayedClassStudentAttendanceHttp.getInstance().setDate(delayClassId,time,new GetDelayedClassStudentAttendanceHttp.IHttpListener() {
            @Override
            public void success(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONArray noArray = object.getJSONArray("NoSignList");
                    JSONArray hasArray = object.getJSONArray("HaveSignList");
                    noSignNum = noArray.length();
                    hasSignNum = hasArray.length();
                    // Cleared only after both arrays were found, so rows from the previous date or
                    // class are replaced rather than appended to.
                    noSignList.clear();
                    hasSignList.clear();
                    for (int i=0;i<noArray.length();i++){
                        JSONObject noObject = noArray.getJSONObject(i);
                        StudentsMap noStudentsMap = new StudentsMap();
                        // optInt yields 0 and optString an empty string when a key is absent, so
                        // an incomplete entry still becomes a row.
                        noStudentsMap.studentId = noObject.optInt("StudentId");
                        noStudentsMap.studentName = noObject.optString("StudentName");
                        noStudentsMap.attendState = noObject.optString("AttendState");
                        noSignList.add(noStudentsMap);
                    }
                    for (int i=0;i<hasArray.length();i++){
                        JSONObject hasObject = hasArray.getJSONObject(i);
                        StudentsMap hasStudentsMap = new StudentsMap();
                        hasStudentsMap.studentId = hasObject.optInt("StudentId");
                        hasStudentsMap.studentName = hasObject.optString("StudentName");
                        hasStudentsMap.attendState = hasObject.optString("AttendState");
                        hasSignList.add(hasStudentsMap);
                    }
                    // The adapters hold these same list objects, so notifying them is enough to
                    // redraw both grids.
                    hasAdapter.notifyDataSetChanged();
                    noAdapter.notifyDataSetChanged();

                    noSignNumText.setText(noSignNum+"人");
                    beenSignedNumText.setText(hasSignNum+"人");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("获取数据失败");
                }
            }

            @Override
            public void fail(String result) {
                // Lists and counts keep their previous values; only the message is shown.
                showToast(result);
            }
        });
    }

    /**
     * 学生考勤(签到)
     */
    private void dayAttendanceStudent(String id,String type) {
        // Every sign or cancel request is refused unless the viewed date is today, matching the
        // sign-all button being hidden on other dates.
        if (!time.equals(Tools.getNowTimeToday())){
            Toast.makeText(context, "只能补签当天考勤", Toast.LENGTH_SHORT).show();
            return;
        }
        //1-签到，2-取消签到
        UserInfo info = UserInfo.read();
        // Starts from the shared user id and sign JSON and adds the attendance fields; a failing
        // put is only logged and the request is still sent.
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            // StudentId is either a single id or the comma-joined list from the sign-all button.
            object.put("StudentId",id);
            object.put("Type",type);
            object.put("State",0);
            object.put("DelayClassId",delayClassId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(info.WebUrl + "/api/Teacher/DayAttentenceStudent", object, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String result) {
              // Refetches both lists so the student moves to the other grid and the counts update.
              getDelayedClassAttendance();
            }

            @Override
            public void HttpRequestFailListener(String result) {
                // Failures are shown in a dialog with the server's message, leaving the grids
                // unchanged.
                MyDialog dialog = new MyDialog(context,"温馨提示",result);
                dialog.show();
            }
        });
    }

    /**
     * One row of either list: the numeric id sent in requests, the name shown in the grid, and the
     * reported attendance state, which is stored but not displayed here.
     */
    public class StudentsMap{
        public int studentId;
        public String studentName,attendState;
    }

    /**
     * Grid adapter over a list it shares with the activity; getItem returns null, so callers read
     * rows from the list by position instead.
     */
    public class MyAdapter extends BaseAdapter{
        private ArrayList<StudentsMap> list;
        private LayoutInflater mInflater;
        public MyAdapter(ArrayList<StudentsMap> list){
            this.list = list;
            mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and ignores convertView, and the holder is used only
            // within this call.
            ViewHolder viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.attendance_retroactive_listview_item,null);
            viewHolder.name = (TextView)convertView.findViewById(R.id.attendance_retroactive_listview_item_textview);
            viewHolder.name.setText(list.get(position).studentName);
            return convertView;
        }
        class ViewHolder{
            protected TextView name;
        }
    }

    @Override
    public void chooseClassListener(ClassNameInfo info) {
        // Keeps the current date, so switching class reloads that class's lists for the date
        // already shown.
        delayClassId = info.id;
        delayedClassName.setText("延时班名称："+info.className);
        getDelayedClassAttendance();
    }
}
