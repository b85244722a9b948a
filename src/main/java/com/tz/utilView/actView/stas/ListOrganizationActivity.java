/*
 * Shows the organizations available to the current user and returns the one tapped to the calling
 * screen. onCreate reads a preselected organization id, falling back to the user's own. It then
 * fetches the list, puts a blank entry with id 0 at the top, and refreshes MyAdapter. MyAdapter
 * checks the row whose id matches the preselected one. Tapping a row puts organizationId and
 * schoolName into a result intent, sets RESULT_CODE and closes the screen.
 */
package com.tz.utilView.actView.stas;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.GetListOrganizationHttp;
import com.tz.utilView.util.SchoolMap;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前用户所在的机构信息
 */

public class ListOrganizationActivity
        extends BaseActivity {

    private TextView titleTextView;

    private RelativeLayout exitLayout;

    private MyAdapter adapter;

    private ListView listView;

    public static final int REQUEST_CODE = 1;

    /**
     * Result code passed to setResult when a row is chosen; callers compare against it.
     */
    public static final int RESULT_CODE = 99;

    //默认选中的机构信息
    private int OrganizationId;

    //机构信息集合
    private ArrayList<SchoolMap> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_organization_activity);

        // The incoming key is "OrganizationId" with a capital O, while the result extra uses
        // "organizationId".
        OrganizationId = getIntent().getIntExtra("OrganizationId", 0);

        titleTextView = (TextView) findViewById(R.id.title_text);
        exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);

        listView = (ListView) findViewById(R.id.list_organization_activity_listview);

        exitLayout.setVisibility(View.VISIBLE);

        titleTextView.getPaint().setFakeBoldText(true);
        titleTextView.setText("");

        dataList = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Falling back to the user's organization makes that organization's row show as checked by
        // default.
        if (OrganizationId == 0)
            OrganizationId = UserData.getInstance().getUserInfo().OrganizationId;

        progressDialog.show();
        GetListOrganizationHttp.listOrganization(new GetListOrganizationHttp.IHttpListener() {
            @Override
            public void success(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    JSONArray array = jsonObject.optJSONArray("Organizations");

                    // The blank first row has id 0. When that value reaches
                    // LeaveStatisticsActivity or LeaveClassStatisticsActivity as org_id, they
                    // treat it as absent and use the user's organization.
                    SchoolMap defaultSchoolMap = new SchoolMap();
                    defaultSchoolMap.organizationId = 0;
                    defaultSchoolMap.schoolName = "";
                    dataList.add(defaultSchoolMap);

                    // A missing Organizations array leaves only the blank row.
                    for (int i = 0; array != null && i < array.length(); i++) {

                        SchoolMap schoolMap = new SchoolMap();
                        schoolMap.organizationId = array.optJSONObject(i).optInt("ID");
                        schoolMap.schoolName = array.optJSONObject(i).optString("Name");

                        dataList.add(schoolMap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String msg) {
                // On failure the list stays empty, without even the blank row.
                showToast(msg);
                progressDialog.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String schoolName = dataList.get(position).schoolName;
                schoolName = schoolName.equals("") ? "" : schoolName;

                Intent intent = new Intent();

                //机构Id
                intent.putExtra("organizationId", dataList.get(position).organizationId);
                intent.putExtra("schoolName", schoolName);

                // The result is set before closing so it is delivered back to the caller when the
                // screen finishes.
                setResult(RESULT_CODE, intent);
                onBackPressed();
            }
        });
    }

    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter() {
            // The inflater comes from the application context and is created once per adapter.
            mInflater = LayoutInflater.from(getApplicationContext());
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
        public View getView(int index, View convertView, ViewGroup parent) {
            // Every call inflates a new row; convertView is never reused and the holder is not
            // stored in a tag.
            ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_organization_listview_item, null);
            holder.schoolName = (TextView) convertView.findViewById(R.id.list_organization_listview_item_shcool_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.list_organization_listview_item_check);

            holder.schoolName.setText(dataList.get(index).schoolName);

            // Only rows whose id equals OrganizationId are checked. For example, with
            // OrganizationId 0 only the blank first row is checked.
            if (dataList.get(index).organizationId == OrganizationId)
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);

            return convertView;
        }

        class ViewHolder {
            protected CheckBox checkBox;
            protected TextView schoolName;
        }

    }
}
