/*
 * Shows a per-class leave and make-up summary for one month, with a student breakdown under each
 * class that can be expanded. onCreate wires the title bar and calls getHttpData once with no
 * month, so the current month is used. Picking a month in ChooseMonthPopWindow calls back into
 * chooseMonthListener, which runs getHttpData again. getHttpData fills the shared list from the
 * server's ClassesList and rebinds the class adapter. The class adapter gives each row a nested
 * MyChernAdapter over that class's students, and tapping a student opens the per-student detail
 * screen.
 */
package com.tz.utilView.actView.stas;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.dialog.popupwindow.ChooseMonthPopWindow;
import com.tz.utilView.http.util.GetTrainingInstitoutionStudentsLeaveHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计中的请假/补课统计页面
 */

public class TrainingInstitoutionStudentsLeaveActivity extends BaseActivity implements ChooseMonthPopWindow.IChooseMonthListener {
    private RelativeLayout backLayout;
    private TextView titleView;
    private RelativeLayout nextLayout;
    private ImageView nextImg;
    private ListView listView;
    private MyAdapter adapter;
    /**
     * One entry per class, in server order, rebuilt on each successful response; both adapters
     * read from it.
     */
    private ArrayList<ClassMap> list;
    /**
     * Month of the latest request, stored before the response arrives; student taps put it into
     * the detail intent.
     */
    private String month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_institoution_students_leave);

        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        nextImg = (ImageView) findViewById(R.id.title_next_image);
        nextImg.setImageResource(R.drawable.title_data_icon);

        listView = (ListView) findViewById(R.id.activity_training_institoution_class_attendance_listview);
        list = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nextLayout.setVisibility(View.VISIBLE);
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no semester month data there is nothing to offer in the picker, so the
                // month fetch is started again and the popup is skipped; a later tap can then
                // succeed.
                if (SemesterMonthInfo.read() == null) {
                    showToast("没有可以选择的月份");
                    SemesterMonthHttp.getSemesterMon();
                    return;
                }
                ChooseMonthPopWindow window = new ChooseMonthPopWindow(TrainingInstitoutionStudentsLeaveActivity.this);
                // This activity is the listener, so a chosen month comes back through
                // chooseMonthListener.
                window.setChooseMonthListener(TrainingInstitoutionStudentsLeaveActivity.this);
                window.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
            }
        });
        // month is still null here, so getHttpData falls back to the current month.
        getHttpData(month);
    }

    /**
     * Row icons are picked by position % 7, so they cycle in this order: row 0 gets icon07, row 1
     * gets icon01, and row 7 gets icon07 again.
     */
    protected int[] iconArray = {R.drawable.listview_chasses_schedule_activity_item_class_icon07,
            R.drawable.listview_chasses_schedule_activity_item_class_icon01,
            R.drawable.listview_chasses_schedule_activity_item_class_icon02,
            R.drawable.listview_chasses_schedule_activity_item_class_icon03,
            R.drawable.listview_chasses_schedule_activity_item_class_icon04,
            R.drawable.listview_chasses_schedule_activity_item_class_icon05,
            R.drawable.listview_chasses_schedule_activity_item_class_icon06,
    };

    /**
     * An empty or null month means the current month. The title replaces every hyphen with 年 and
     * adds 月, so a year-month value with one hyphen reads as year年month月. The progress dialog is
     * dismissed in both callbacks.
     */
    protected void getHttpData(String month) {
        if (TextUtils.isEmpty(month))
            month = Tools.getNowTimeMonth2();
        this.month = month;
        titleView.setText(this.month.replace("-", "年") + "月 请假/补课统计");
        progressDialog.show();
        GetTrainingInstitoutionStudentsLeaveHttp.getInstance().setDate(month, new GetTrainingInstitoutionStudentsLeaveHttp.IHttpListener() {
            @Override
            public void success(String returnStr) {
                progressDialog.dismiss();
                // Old rows are dropped before parsing, so a failed parse never mixes months. Rows
                // parsed before a JSONException stay in the list, and the adapter is notified
                // either way.
                list.clear();
                try {
                    JSONObject serverJson = new JSONObject(returnStr);
                    // A missing ClassesList gives null, which the loop test treats as zero
                    // classes, so the list ends up empty.
                    JSONArray data = serverJson.optJSONArray("ClassesList");
                    for(int i = 0 ; data != null && i < data.length() ; i++){
                        JSONObject classMapJson = data.optJSONObject(i);
                        JSONArray studentsJsonArray = classMapJson.optJSONArray("Students");
                        ClassMap map = new ClassMap();
                        // The opt getters do not throw on missing keys: an absent string becomes
                        // empty text and an absent number becomes 0.
                        map.className = classMapJson.optString("ClassName");
                        map.classId = classMapJson.optInt("ClassId");
                        map.classTeacherName = classMapJson.optString("ClassTeacher");
                        map.makeNum = classMapJson.optInt("MakeUpNum");
                        map.leaveNum = classMapJson.optInt("LeaveNum");
                        // Every class starts collapsed after a reload, so earlier expand states
                        // are not carried over.
                        map.isEx = false;
                        for(int o =0 ; studentsJsonArray != null && o < studentsJsonArray.length(); o ++){
                            StudentsMap maps = new StudentsMap();
                            maps.studentName = studentsJsonArray.optJSONObject(o).optString("StudentName");
                            maps.leaveNum = studentsJsonArray.optJSONObject(o).optInt("LeaveNum");
                            maps.makeUpNum = studentsJsonArray.optJSONObject(o).optInt("MakeUpNum");
                            maps.studentId = studentsJsonArray.optJSONObject(o).optInt("StudentId");
                            // Each student copies its class id, so the item click can send
                            // CLASS_ID without looking up the parent row.
                            maps.classId = map.classId;
                            map.studentsMaps.add(maps);
                        }
                        list.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String error) {
                progressDialog.dismiss();
                showToast(error);
            }
        });
    }

    @Override
    public void chooseMonthListener(String month) {
        getHttpData(month);
    }

    private class listViewMap{

    }

    /**
     * Holds one class row: its totals, whether its student list is expanded (isEx), and its
     * students in server order.
     */
    private class ClassMap extends listViewMap{
        public int classId;
        public String className;
        public String classTeacherName;
        public boolean isEx;
        public int makeNum;
        public int leaveNum;
        public ArrayList<StudentsMap> studentsMaps = new ArrayList<>();
    }

    public class StudentsMap{
        public int studentId;
        public int classId;
        public String studentName;
        public int makeUpNum;
        public int leaveNum;
    }

    public class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // getItem returns null, so callers must read rows from list by position, as the click
            // handlers do.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if(convertView == null){
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.training_institoution_students_leave_listview_item, null);
                mHolder.img = (ImageView) convertView.findViewById(R.id.training_institoution_students_leave_listview_item_img);
                mHolder.className = (TextView) convertView.findViewById(R.id.training_institoution_students_leave_listview_item_class_name);
                mHolder.teacherName = (TextView) convertView.findViewById(R.id.training_institoution_students_leave_listview_item_teacher_name);
                mHolder.leaveNum = (TextView) convertView.findViewById(R.id.training_institoution_students_leave_listview_item_leave_num);
                mHolder.makeUpNum = (TextView) convertView.findViewById(R.id.training_institoution_students_leave_listview_item_makeUp_num);
                mHolder.listView = (ListView)convertView.findViewById(R.id.training_institoution_students_leave_listview_item_listview);
                mHolder.parentLayout = (RelativeLayout)convertView.findViewById(R.id.training_institoution_students_leave_listview_item_parent_layout);
                mHolder.downImg = (ImageView)convertView.findViewById(R.id.training_institoution_students_leave_listview_item_img2);
                convertView.setTag(mHolder);
            }else{
                mHolder = (ViewHolder) convertView.getTag();
            }

            // See iconArray for how the modulo picks the icon.
            mHolder.img.setImageResource(iconArray[position % 7]);
            mHolder.className.setText(list.get(position).className);
            mHolder.teacherName.setText("（" + list.get(position).classTeacherName + "）");
            mHolder.leaveNum.setText("请假：" + list.get(position).leaveNum +"人");
            mHolder.makeUpNum.setText("补课：" + list.get(position).makeNum +"人");
            // The isEx branch below sets the final visibility of the student list, so a collapsed
            // row stays hidden even when its counts are nonzero.
            if(list.get(position).leaveNum == 0&& list.get(position).makeNum == 0)
                mHolder.listView.setVisibility(View.GONE);
            else
                mHolder.listView.setVisibility(View.VISIBLE);
            if(list.get(position).isEx){
                mHolder.listView.setVisibility(View.VISIBLE);
                mHolder.downImg.setImageResource(R.drawable.up);
            }else{
                mHolder.listView.setVisibility(View.GONE);
                mHolder.downImg.setImageResource(R.drawable.down);
            }
            // A new child adapter is made on each bind over the class's own studentsMaps, so a
            // recycled row always shows the students of its current position.
            mHolder.listView.setAdapter(new MyChernAdapter(list.get(position).studentsMaps));
            // Listeners are set again on every bind because views are recycled; the final position
            // captured here is this bind's row, and position1 indexes that class's students.
            mHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                    Intent intent = new Intent();
                    intent.putExtra("STUDENT_NAME",list.get(position).studentsMaps.get(position1).studentName);
                    intent.putExtra("MONTH",month);
                    intent.putExtra("CLASS_ID",list.get(position).studentsMaps.get(position1).classId);
                    intent.putExtra("STUDENT_ID",list.get(position).studentsMaps.get(position1).studentId);
                    // goOtherActivity comes from BaseActivity and is given the target class plus
                    // this intent's extras.
                    goOtherActivity(TrainingInstitoutionStudentsLeaveAndMakeUpActivity.class,intent);
                }
            });
            mHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A class with zero leaves and zero make-ups cannot be expanded, so tapping it
                    // does nothing.
                    if(list.get(position).leaveNum == 0 && list.get(position).makeNum == 0)
                        return;
                    list.get(position).isEx = !list.get(position).isEx;
                    // Flipping isEx and notifying rebinds every visible row, and getView then
                    // shows or hides the student list and swaps the up/down arrow.
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views in the view's tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            private ImageView img;
            private ImageView downImg;
            private TextView className;
            private TextView teacherName;
            private TextView leaveNum;
            private TextView makeUpNum;
            private ListView listView;
            private RelativeLayout parentLayout;
        }

    }

    /**
     * Lists one class's students. It keeps a reference to the list it is given rather than a copy,
     * so it reads whatever that list holds when it draws.
     */
    public class MyChernAdapter extends BaseAdapter {
        private ArrayList<StudentsMap> studentsMaps;
        public MyChernAdapter(ArrayList<StudentsMap> students){
            this.studentsMaps = students;
        }
        @Override
        public int getCount() {
            return studentsMaps.size();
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
            ViewHolder mHolder;
            if(convertView == null){
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.training_institoution_students_leave_listview_item2, null);
                mHolder.name = (TextView) convertView.findViewById(R.id.training_institoution_students_leave_listview_item2_name);
                mHolder.leaveNum = (TextView) convertView.findViewById(R.id.training_institoution_students_leave_listview_item2_leave_num);
                mHolder.makeUpNum = (TextView) convertView.findViewById(R.id.training_institoution_students_leave_listview_item2_makeUp_num);
                convertView.setTag(mHolder);
            }else{
                mHolder = (ViewHolder) convertView.getTag();
            }
            mHolder.name.setText(studentsMaps.get(position).studentName);
            // Per-student figures are counted in 节 (lessons), while class totals above are shown
            // in 人 (people).
            mHolder.leaveNum.setText("请假" + studentsMaps.get(position).leaveNum + "节");
            mHolder.makeUpNum.setText("补课" + studentsMaps.get(position).makeUpNum + "节");
            return convertView;
        }

        class ViewHolder {
            private TextView name;
            private TextView leaveNum;
            private TextView makeUpNum;
        }
    }
}
