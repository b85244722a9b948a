/*
 * Lists the students stored for the bus line and lets the user tick some of them, then hands their
 * ids to the station-change screen. The teacher record and student list are read once in onCreate,
 * and the adapter renders that same dataList. Row taps flip each student's isCheck flag in memory.
 * The title button gathers the ticked ids into an ArrayList passed as the "students" extra, and
 * this screen then closes.
 */
package com.tz.utilView.actView.subCad;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.SchoolBusStudentsInfo;
import com.tz.utilView.db.util.SchoolBusTeacherDataInfo;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class SchoolBusLineForStudentsActivity extends BaseActivity {
    private ListView listView;
    private RelativeLayout nextLayout;
    private RelativeLayout backLayout;
    /**
     * Loaded once in onCreate and shared with the adapter; the isCheck flags toggled here live
     * only in this list.
     */
    private ArrayList<SchoolBusStudentsInfo> dataList;
    private TextView nextTextView;
    private TextView lineName;
    private TextView titleText;
    private BusLineAdapter adapter;
    /**
     * Reused for each tap on the switch button, so it is cleared before being filled.
     */
    private ArrayList<String> students;
    private SchoolBusTeacherDataInfo teacherSchoolBusInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_bus_line_activity);
        listView = (ListView)
                findViewById(R.id.school_bus_line_for_students_activity_listview);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        ImageView nextImageView = (ImageView) findViewById(R.id.title_next_image);
        nextTextView = (TextView) findViewById(R.id.title_next_text);
        lineName = (TextView)
                findViewById(R.id.school_bus_line_for_students_activity_line_name);
        titleText = (TextView) findViewById(R.id.title_text);
        teacherSchoolBusInfo = SchoolBusTeacherDataInfo.read();
        dataList = SchoolBusStudentsInfo.read();
        students = new ArrayList<>();
        titleText.setText("线路学生");
        nextImageView.setVisibility(View.GONE);
        nextTextView.setVisibility(View.VISIBLE);
        adapter = new BusLineAdapter();
        listView.setAdapter(adapter);
        nextTextView.setText("切换");
        nextLayout.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        // The label shows the line name and the number of loaded students, e.g. 8 rows show 8.
        lineName.setText(teacherSchoolBusInfo.carLineName + "路线：" + dataList.size() + "人");
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first means each tap reflects only the current ticks. For example,
                // isCheck values 1, 0, 1 give two ids.
                students.clear();
                for (SchoolBusStudentsInfo info : dataList) {
                    if (info.isCheck == 1) {
                        students.add(info.studentId);
                    }
                }
                // With nothing ticked the user stays here and the toast explains why.
                if (students.isEmpty()) {
                    showToast("请选择学生");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("students", students);
                goOtherActivity(ChangestationActivity.class, intent);
                // finish() closes this screen once the next one is opened, so back from the
                // station screen does not return to this list.
                finish();
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A value of 0 becomes 1 and any other value becomes 0. The adapter is then told
                // to redraw so the checkbox follows the flag.
                dataList.get(i).isCheck = (dataList.get(i).isCheck == 0) ? 1 : 0;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 用于线路的Adapter
     */
    public class BusLineAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public BusLineAdapter() {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled row views through the ViewHolder stored in the tag, and inflates a new
         * row only when convertView is null.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.school_bus_line_listview_item, null);
                holder.studentName = (TextView) convertView
                        .findViewById(R.id.school_bus_line_listview_item_student_name);
                holder.className = (TextView) convertView
                        .findViewById(R.id.school_bus_line_listview_item_student_class_name);
                holder.phoneNum = (TextView) convertView
                        .findViewById(R.id.school_bus_line_listview_item_student_phone_num);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.school_bus_line_listview_item_line_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.studentName
                    .setText(dataList.get(position).studentName);
            // Removes the literal text "null" wherever it appears in the class name before showing
            // it.
            holder.className
                    .setText(dataList.get(position).className.replace("null", ""));
            // Each comma in the contacts becomes a line break, e.g. "a,b" shows on two lines.
            holder.phoneNum
                    .setText(dataList.get(position).ParentContacts.replace(",", "\n"));
            // The checkbox is set in both branches because a recycled row would otherwise keep the
            // previous student's tick.
            if (dataList.get(position).isCheck == 1) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setVisibility(View.VISIBLE);
            return convertView;
        }

        /**
         * Caches the row's child views so getView looks them up only when a row is first inflated.
         */
        class ViewHolder {
            protected TextView studentName;
            protected TextView phoneNum;
            protected TextView className;
            protected CheckBox checkBox;
        }

    }
}
