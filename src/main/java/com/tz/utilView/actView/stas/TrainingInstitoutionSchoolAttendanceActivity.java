/*
 * Lists a training institution's classes and opens the attendance screen for the class the user
 * taps. onCreate reads a go-type value from the intent, attaches the adapter and starts one
 * request. The request's callback replaces the shared list that the adapter renders. The click
 * handler reads from that same list to pass the tapped class's id and name as extras.
 */
package com.tz.utilView.actView.stas;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.GeTrainingInstitutionSchoolAttendanceHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class TrainingInstitoutionSchoolAttendanceActivity extends BaseActivity {

    /**
     * Intent key for the screen mode: 1 or any unlisted value opens class attendance on tap, and 2
     * makes taps do nothing.
     */
    public static final String GO_TYPE ="go_type";

    private ListView listView;

    private RelativeLayout backLayout;
    private TextView titleView;

    private MyAdapter adapter ;
    /**
     * Rows come straight from the request's result; the adapter and the click handler both index
     * into this one list.
     */
    private ArrayList<GeTrainingInstitutionSchoolAttendanceHttp.SchoolAttendanceDataMap> list ;

    private int type = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_institution);

        backLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
        titleView = (TextView)findViewById(R.id.title_text);
        listView = (ListView) findViewById(R.id.activity_training_institution_listview);
        // Defaults to 0 when the extra is missing, which falls into the switch's default branch.
        type = getIntent().getIntExtra(GO_TYPE,0);

        // Created before the adapter is set, since getCount reads its size as soon as the ListView
        // queries the adapter.
        list = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);


        titleView.setText("班级列表");
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The extra keys come from the class attendance activity, which reads the class id
                // and name back under these same constants.
                intent.putExtra(TrainingInstitoutionClassAttendanceActivity.CLASS_ID_TYPE,list.get(position).classId);
                intent.putExtra(TrainingInstitoutionClassAttendanceActivity.CLASS_NAME,list.get(position).className);
                // Cases 1 and default start the same screen; case 2 builds the intent but starts
                // nothing.
                switch (type){
                    case 1:
                        goOtherActivity(TrainingInstitoutionClassAttendanceActivity.class,intent);
                        break;
                    case 2:
                        break;
                    default:
                        goOtherActivity(TrainingInstitoutionClassAttendanceActivity.class,intent);
                        break;

                }
            }
        });
        getHttpData();
    }
    /**
     * The progress dialog is shown for the request and dismissed in both callbacks.
     */
    protected void getHttpData(){
        this.progressDialog.show();
        new GeTrainingInstitutionSchoolAttendanceHttp().geSchoolAttendance(new GeTrainingInstitutionSchoolAttendanceHttp.IGeSchoolAttendanceHttpListener() {
            @Override
            public void success(ArrayList<GeTrainingInstitutionSchoolAttendanceHttp.SchoolAttendanceDataMap> mapList) {
                progressDialog.dismiss();
                // Clearing before addAll replaces the rows rather than appending to them.
                list.clear();
                list.addAll(mapList);
                // An empty result shows a toast, but the adapter is still refreshed so that any
                // earlier rows disappear.
                if(list.isEmpty()){
                    showToast("没有数据");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String error) {
                // On failure the list keeps its previous rows and only the error is shown.
                progressDialog.dismiss();
                showToast(error);
            }
        });
    }
    /**
     * Renders each class's name and teacher from the list by position.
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
            // The two TextViews are looked up once per inflated row and kept in the tag, so
            // recycled rows reuse them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.training_institution_listview_item, null);
                holder.className = (TextView) convertView.findViewById(R.id.training_institution_listview_item_class_name);
                holder.teacherName = (TextView) convertView.findViewById(R.id.training_institution_listview_item_teacher_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.className.setText(list.get(position).className);
            holder.teacherName.setText(list.get(position).teacherName);
            return convertView;
        }

        class ViewHolder{
            private TextView className;
            private TextView teacherName;
        }

    }
}
