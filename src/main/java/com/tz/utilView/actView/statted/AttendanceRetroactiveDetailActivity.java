/*
 * Shows a list of students' attendance records. onCreate wires the title bar and binds an adapter
 * to an empty list, then requests the records once. The request callback refills that same list in
 * place and notifies the adapter, so the list object the adapter holds must stay the one stored in
 * dataList.
 */
package com.tz.utilView.actView.statted;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.AttendanceRetroaactiveDetailAdapter;
import com.tz.utilView.http.util.GetClassStudentsAttendanceHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * 考勤补记
 *
 */
public class AttendanceRetroactiveDetailActivity extends BaseActivity {

    private AttendanceRetroaactiveDetailAdapter adapter;
    private Context context;
    private RelativeLayout exitLayout,nextLayout;
    private ListView listView;
    private TextView titleText;
    /**
     * Passed as the request parameter when fetching attendance, read as it stands at the moment
     * getClassStudentsInfo runs.
     */
    private String data;
    private ImageView nextImg;
    /**
     * Backing list shared with the adapter; it is cleared and refilled rather than replaced, so
     * the adapter keeps seeing the current rows.
     */
    private ArrayList<GetClassStudentsAttendanceHttp.AttendanceMap> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_retroactive_detail);
        context = AttendanceRetroactiveDetailActivity.this;
        exitLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
        nextLayout = (RelativeLayout)findViewById(R.id.title_next_layout);
        listView = (ListView) findViewById(R.id.attendance_retroactive_detail_listview);
        nextImg = (ImageView)findViewById(R.id.title_next_image);
        nextImg.setImageResource(R.drawable.title_more_icon);
        titleText = (TextView)findViewById(R.id.title_text);
        Tools.setTextViewBold(titleText);
        titleText.setText("学生考勤");
        dataList = new ArrayList<>();
        adapter = new AttendanceRetroaactiveDetailAdapter(context,dataList);
        listView.setAdapter(adapter);
        exitLayout.setVisibility(View.VISIBLE);
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Runs last in onCreate so the adapter and list exist before the callback fills them.
        getClassStudentsInfo();
    }

    /**
     * 获取学生考勤数据
     */
    private void getClassStudentsInfo() {
        // The progress dialog comes from the base class and is dismissed in both the success and
        // the failure callback.
        progressDialog.show();
        GetClassStudentsAttendanceHttp.getInstance()
                .getClassStudentsAttendance(context, data,
                        new GetClassStudentsAttendanceHttp.IGetClassStudentsAttendanceListener() {
                            @Override
                            public void success(ArrayList<GetClassStudentsAttendanceHttp.AttendanceMap> list) {
                                progressDialog.dismiss();
                                // Clearing before addAll replaces the old rows, so a repeated
                                // fetch does not duplicate students.
                                dataList.clear();
                                dataList.addAll(list);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void fail(String result) {
                                // On failure the existing rows stay as they were and the server's
                                // message is shown as a toast.
                                progressDialog.dismiss();
                                showToast(result);
                            }
                        });
    }
}
