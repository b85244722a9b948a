/*
 * Loads the past schedules of a class and lists their dates in a grid. onCreate takes the class id
 * and name from the intent, binds the adapter to dataList and requests the history. Tapping a cell
 * opens the details screen with the class id and name plus that entry's schedule id and date.
 */
package com.tz.utilView.actView.sde;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.HistoryClassScheduleGridViewAdapter;
import com.tz.utilView.http.util.GetHistoryClassScheduleHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//history query class schedule list

public class HistoryClassScheduleActivity extends BaseActivity {

    private RelativeLayout backLayout, nextLayout;
    private TextView titleView;
    private GridView gridView;
    private HistoryClassScheduleGridViewAdapter adapter;
    /**
     * Filled only by getHttpData; a grid position is used directly as an index into this list.
     */
    private ArrayList<DataMap> dataList;

    private String classId;
    private String className;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_class_schedule);

        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        gridView = (GridView) findViewById(R.id.activity_history_class_schedule_gridview);

        classId = getIntent().getStringExtra("class_id");
        className = getIntent().getStringExtra("class_name");
        dataList = new ArrayList<>();

        adapter = new HistoryClassScheduleGridViewAdapter(getApplicationContext(), dataList);
        gridView.setAdapter(adapter);

        titleView.setText("历史记录");
        Tools.setTextViewBold(titleView);
        backLayout.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("class_id", classId);
                intent.putExtra("class_name", className);
                // The position indexes dataList, which is in the same order as the server's array.
                intent.putExtra("class_schedule_id", dataList.get(position).id);
                intent.putExtra("class_schedule_time", dataList.get(position).data);
                goOtherActivity(HistoryDetailsClassScheduleActivity.class, intent);
            }
        });
        getHttpData();
    }

    // method 历史记录请求
    protected void getHttpData() {
        progressDialog.show();
        GetHistoryClassScheduleHttp.getHistoryClassSchedule(classId, new GetHistoryClassScheduleHttp.IHttpListener() {
            @Override
            public void success(String result) {
                progressDialog.dismiss();
                dataList.clear();
                try {
                    JSONObject json = new JSONObject(result);
                    // Returns early when the response has no "Syllabuseses" array, without
                    // redrawing the grid.
                    JSONArray array = json.optJSONArray("Syllabuseses");

                    if (array == null) {
                        return;
                    }
                    for (int i = 0; i < array.length(); i++) {
                        DataMap map = new DataMap();

                        // optString yields an empty string for a missing key, so an entry without
                        // a date or id still appears in the grid.
                        map.data = array.optJSONObject(i).optString("SyllabusDate");
                        map.id = array.optJSONObject(i).optString("Id");
                        dataList.add(map);
                    }
                } catch (JSONException e) {

                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String errorMsg) {
                progressDialog.dismiss();
                showToast(errorMsg);
            }
        });
    }

    /**
     * One history entry: data holds the server's "SyllabusDate" and id holds its "Id", which is
     * passed on as the schedule id.
     */
    public class DataMap {

        public String data;
        public String id;
    }

}
