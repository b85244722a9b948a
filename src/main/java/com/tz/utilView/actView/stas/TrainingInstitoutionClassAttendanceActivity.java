/*
 * Shows per-student class-hour and attendance figures for one class and one month, with a
 * title-bar picker for choosing another month. onCreate reads the class id, class name and
 * organization id from the starting intent, wires the title bar and makes the first request for
 * the current month. getHttpData and the month picker's callback both feed into one request, whose
 * JSON reply is parsed into StudentsMap rows in the shared list that MyAdapter renders.
 */
package com.tz.utilView.actView.stas;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.dialog.popupwindow.ChooseMonthPopWindow;
import com.tz.utilView.http.util.GetTrainingInstitoutionClassStudentsAttendanceHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingInstitoutionClassAttendanceActivity extends BaseActivity implements ChooseMonthPopWindow.IChooseMonthListener{
    
    private ListView listView;

    private RelativeLayout backLayout;
    private TextView titleView;
    private RelativeLayout nextLayout;
    private ImageView nextImg;

    private MyAdapter adapter ;
    private ArrayList<StudentsMap> list ;

    /**
     * Month last requested; getHttpData overwrites it so the title always names the month whose
     * data was asked for.
     */
    private String month;


    public static final String CLASS_ID_TYPE ="class_id";
    public static final String CLASS_NAME ="class_name";

    /**
     * Left at -1 when the intent has no class id, and passed on to the request unchanged.
     */
    private int classId ;
    private String className ;

    /**
     * Comes from the "org_id" extra; 0 means the extra was missing, and onCreate then falls back
     * to the logged-in user's organization.
     */
    private int OrganizationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_institoution_class_attendance);

        classId = getIntent().getIntExtra(CLASS_ID_TYPE,-1);
        className = getIntent().getStringExtra(CLASS_NAME);
        OrganizationId = getIntent().getIntExtra("org_id",0);

        backLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
        titleView = (TextView)findViewById(R.id.title_text);
        nextLayout = (RelativeLayout)findViewById(R.id.title_next_layout);
        nextImg = (ImageView)findViewById(R.id.title_next_image);
        nextImg.setImageResource(R.drawable.title_data_icon);
        listView = (ListView) findViewById(R.id.activity_training_institoution_class_attendance_listview);

        // The list must exist before the adapter is attached, because getCount reads list.size()
        // as soon as the ListView queries it.
        list = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);


        backLayout.setVisibility(View.VISIBLE);
        // The first load uses the current month from Tools until the user picks another one.
        month = Tools.getNowTimeMonth2();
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
                // With no stored semester months there is nothing to offer, so this shows a toast,
                // requests the months and returns without opening the picker.
                if(SemesterMonthInfo.read()==null){
                    showToast("没有可以选择的月份");
                    SemesterMonthHttp.getSemesterMon();
                    return;
                }
                ChooseMonthPopWindow popWindow = new ChooseMonthPopWindow(TrainingInstitoutionClassAttendanceActivity.this);
                // The activity registers itself as the listener, so a chosen month comes back
                // through chooseMonthListener.
                popWindow.setChooseMonthListener(TrainingInstitoutionClassAttendanceActivity.this);
                popWindow.showAtLocation(titleView, Gravity.BOTTOM, 0, 0);
            }
        });
        if(OrganizationId==0){
            OrganizationId = UserData.getInstance().getUserInfo().OrganizationId;
        }
        getHttpData(month);

    }
    /**
     * An empty month falls back to the current month, and a null class name becomes "" so the
     * title never shows "null". The progress dialog opens before the request and closes on both
     * success and failure.
     */
    protected void getHttpData(String month){
        if(TextUtils.isEmpty(month)){
            month = Tools.getNowTimeMonth2();
        }
        if(TextUtils.isEmpty(className)){
            className = "";
        }
        this.month = month;
        // Any '-' in the month string becomes the year character, then the month character and the
        // class name are appended to form the title.
        titleView.setText(this.month.replace("-","年")+"月"+className);
        this.progressDialog.show();
        GetTrainingInstitoutionClassStudentsAttendanceHttp.getInstance().setDate(this.classId, month, new GetTrainingInstitoutionClassStudentsAttendanceHttp.IHttpListener() {
            @Override
            public void success(final String result) {

                progressDialog.dismiss();
                // Rows are cleared before parsing, so a JSONException partway through leaves only
                // the rows parsed before it, and the adapter is refreshed anyway.
                list.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.optJSONArray("StudentAttences");
                    // A missing "StudentAttences" array gives null, which ends the loop at once
                    // and leaves an empty list.
                    for(int i = 0;jsonArray!=null && i<jsonArray.length();i++){
                        JSONObject object = jsonArray.optJSONObject(i);
                        StudentsMap map = new StudentsMap();
                        map.StudentName= object.optString("StudentName");
                        // optInt returns 0 for a missing field, so absent hour counts show as 0.
                        map.AllClassHours= object.optInt("AllClassHours");
                        map.ClassHours = object.optInt("ClassHours");
                        // Remaining hours are computed here, not read from the reply: 40 total and
                        // 12 completed give 28. The value goes negative if completed exceeds
                        // total.
                        map.Remaining = map.AllClassHours - map.ClassHours;
                        map.TheMonthAttendance = object.optInt("TheMonthAttendance");
                        list.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void fail(String error) {
                // On failure the list keeps its previous rows and only the error text is shown.
                progressDialog.dismiss();
                showToast(error);
            }
        });
    }
    @Override
    public void chooseMonthListener(String month) {
        getHttpData(month);
    }

    /**
     * Renders one row per StudentsMap, reading the list by position.
     */
    public class MyAdapter extends BaseAdapter {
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
            ViewHolder holder;
            // The five TextViews are looked up once per inflated row and kept in the tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.training_institoution_class_attendance_listview_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.training_institoution_class_attendance_listview_item_name);
                holder.allClasses = (TextView) convertView.findViewById(R.id.training_institoution_class_attendance_listview_item_all_classes);
                holder.classes = (TextView) convertView.findViewById(R.id.training_institoution_class_attendance_listview_item_classes);
                holder.remainingClasses = (TextView) convertView.findViewById(R.id.training_institoution_class_attendance_listview_item_remaining_classes);
                holder.monthClasses = (TextView) convertView.findViewById(R.id.training_institoution_class_attendance_listview_item_month_classes);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(list.get(position).StudentName);
            // Each count is shown with the lesson unit appended as a suffix.
            holder.allClasses.setText(list.get(position).AllClassHours +"节");
            holder.classes.setText(list.get(position).ClassHours +"节");
            holder.remainingClasses.setText(list.get(position).Remaining +"节");
            holder.monthClasses.setText(list.get(position).TheMonthAttendance+"节");
            return convertView;
        }

        class ViewHolder{
            private TextView name;
            private TextView allClasses;
            private TextView classes;
            private TextView remainingClasses;
            private TextView monthClasses;
        }

    }
    /**
     * One parsed student row; Remaining is derived from the other two hour counts, not read from
     * the reply.
     */
    public class StudentsMap{
        //"StudentName":"张三",总课时数 完成课时数 剩余课时数 每月出勤节数 
        String StudentName ;
        int AllClassHours ;
        int ClassHours ;
        int Remaining ;
        int TheMonthAttendance ;
    }
}
