/*
 * Lists the classes of one organization and opens ClassScheduleActivity for the class the user
 * taps. onCreate reads the organization id from the launching intent, wires the title and back
 * button, and attaches MyAdapter to a still-empty dataList. It then calls getClassList, whose
 * success callback parses the response into ClassNameInfo records, replaces dataList's contents
 * and refreshes the adapter. MyAdapter and the click listener both read dataList directly, so a
 * row position is also the index of its record.
 */
package com.tz.utilView.actView.sde;

import android.content.Intent;
import android.os.Bundle;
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
import com.tz.utilView.db.util.ClassNameInfo;
import com.tz.utilView.http.util.GetClassNameListHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各班课程表
 */
public class ClassesScheduleActivity extends BaseActivity {
    private TextView titleView;
    private ListView listView;
    private RelativeLayout backLayout;//返回键
    private MyAdapter adapter;
    private ArrayList<ClassNameInfo> dataList;
    private String OrganizationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes_schedule);
        // getStringExtra yields null when the launcher supplied no "OrganizationId" extra, and
        // that value is passed unchanged to the class-list request.
        OrganizationId = this.getIntent().getStringExtra("OrganizationId");
        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        listView = (ListView) findViewById(R.id.activity_classes_schedule_listview);

        titleView.setText("本周各班级课程表");
        Tools.setTextViewBold(titleView);
        // dataList must exist before the adapter is attached, because getCount reads its size as
        // soon as the ListView lays out.
        dataList = new ArrayList<ClassNameInfo>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);


        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassesScheduleActivity.this.onBackPressed();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                Intent intent = new Intent();
                // position indexes dataList in the same order the adapter draws rows, so the id
                // and name sent belong to the tapped row.
                intent.putExtra("class_id",dataList.get(position).id);
                intent.putExtra("class_name",dataList.get(position).className);
                goOtherActivity(ClassScheduleActivity.class,intent);
            }
        });
        getClassList();
    }

    /***
     * 获取班级列表
     */
    private void getClassList(){
        progressDialog.show();
        GetClassNameListHttp.getClassList(OrganizationId,0,new GetClassNameListHttp.IGetClassListHttpListener() {
            @Override
            public void getClassListHttpSuccess(String response) {
                progressDialog.dismiss();
                JSONObject json = null;
                JSONArray array = null;
                // Rows are collected in a local list first so dataList is only touched once
                // parsing has finished.
                ArrayList<ClassNameInfo> list = new ArrayList<ClassNameInfo>();
                try {
                    json = new JSONObject(response);
                    // getJSONArray throws when the key is missing; the catch below then leaves
                    // list empty, and the empty list still replaces the current rows.
                    array = json.getJSONArray("ClassSimpleResponses");
                    for (int i = 0; i < array.length(); i++) {

                        ClassNameInfo info = new ClassNameInfo();
                        // optString returns an empty string rather than failing when "Id" or
                        // "Name" is absent.
                        info.id = array.optJSONObject(i).optString("Id");
                        info.className = array.optJSONObject(i).optString("Name");
                        // Each parsed record is passed to ClassNameInfo.insert before it is added
                        // to the displayed list.
                        ClassNameInfo.insert(info);
                        list.add(info);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                // Clearing before addAll means a repeated request replaces the rows instead of
                // appending duplicates.
                dataList.clear();
                dataList.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void getClassListHttpFail(String e) {
                progressDialog.dismiss();
                showToast(e);
            }
        });
    }

    public class MyAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        /**
         * Seven icons are cycled by row position, and index 0 holds icon07, so row 0 shows icon07
         * and row 1 shows icon01.
         */
        protected int[]iconArray={
                R.drawable.listview_chasses_schedule_activity_item_class_icon07
                ,R.drawable.listview_chasses_schedule_activity_item_class_icon01
                ,R.drawable.listview_chasses_schedule_activity_item_class_icon02
                ,R.drawable.listview_chasses_schedule_activity_item_class_icon03
                ,R.drawable.listview_chasses_schedule_activity_item_class_icon04
                ,R.drawable.listview_chasses_schedule_activity_item_class_icon05
                ,R.drawable.listview_chasses_schedule_activity_item_class_icon06};
        public MyAdapter(){
            this.mInflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return dataList.size();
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
            // convertView is not reused; every call inflates a new row and finds its views again.
            ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_chasses_schedule_activity_item, null);
            holder.classNameTextView = (TextView) convertView.findViewById(R.id.listview_chasses_schedule_activity_item_class_name);
            holder.iconImageView     = (ImageView) convertView.findViewById(R.id.listview_chasses_schedule_activity_item_class_icon);

            holder.classNameTextView.setText(dataList.get(position).className);
            // position%7 keeps the index inside the seven-entry array, for example row 8 gives 8%7
            // = 1 and shows icon01 again.
            holder.iconImageView.setImageResource(iconArray[position%7]);
            return convertView;
        }

        class ViewHolder{
            protected TextView classNameTextView;
            protected ImageView iconImageView;

        }
    }
}
