/*
 * Lists teacher activity figures grouped by class and lets the user switch between classes with a
 * drop-down menu. onCreate picks the class filter from the user's role and issues one request.
 * setDataList turns the ClassList response into AllDataMap groups held in alldataList and copies
 * the first group's users into dataList, the list the adapter displays. The title menu offers one
 * label per group, built as grade name plus class name, and menuOnclick matches the chosen label
 * with the same concatenation to swap dataList's contents.
 */
package com.tz.utilView.actView.stas;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.ActiveDataActivityAdapter;
import com.tz.utilView.dialog.popupwindow.ChooseMenuPopWindow;
import com.tz.utilView.http.util.GetUserActiveHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师活跃度
 */
public class ActiveDataActivity extends BaseActivity implements ChooseMenuPopWindow.IChooseMenulickListener {

    private RelativeLayout backLayout;
    private TextView titleView;
    private ListView listView;
    private RelativeLayout nextLayout;
    private ImageView nextImg;

    private ActiveDataActivityAdapter adapter;
    private ArrayList<ActiveMap> dataList;
    private ArrayList<AllDataMap> alldataList;
    /**
     * Class filter sent to GetUserActiveHttp: -1 for role "1", otherwise the teacher's own class
     * id from the inherited userInfo.
     */
    private int classId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);
        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        listView = (ListView) findViewById(R.id.active_activity_list);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        nextImg = (ImageView) findViewById(R.id.title_next_image);
        nextImg.setImageResource(R.drawable.title_more_icon);
        dataList = new ArrayList<ActiveMap>();
        alldataList = new ArrayList<AllDataMap>();
        adapter = new ActiveDataActivityAdapter(ActiveDataActivity.this, dataList);
        titleView.setText("老师");
        backLayout.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        if (userInfo.Role.equals("1")) {
            classId = -1;
        } else {
            classId = userInfo.TeacherClassId;
        }
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels are rebuilt on each tap from alldataList in group order and must match
                // the concatenation used in menuOnclick.
                ArrayList<String> list = new ArrayList<String>();
                for (AllDataMap map : alldataList) {
                    list.add(map.gradeName + map.className);
                }
                ChooseMenuPopWindow window = new ChooseMenuPopWindow(ActiveDataActivity.this, list);
                window.setChooseMenuListener(ActiveDataActivity.this);
                window.showAsDropDown(nextLayout);
            }
        });
        // The data is requested only here, so resuming the screen does not refetch.
        getHttpData(classId);
    }

    protected void getHttpData(int classId) {
        progressDialog.show();
        GetUserActiveHttp.getUserActive(classId, new GetUserActiveHttp.IGetUserActiveHttpListener() {
            @Override
            public void success(String json) {
                progressDialog.dismiss();
                setDataList(json);
            }

            @Override
            public void fail(String message) {
                progressDialog.dismiss();
                showToast(message);
            }
        });
    }

    protected void setDataList(String json) {
        try {
            JSONObject jsonObjectAll = new JSONObject(json);
            JSONArray jsonArray = jsonObjectAll.optJSONArray("ClassList");
            dataList.clear();
            // A missing ClassList or UserList array is treated as empty through the null checks in
            // the loop conditions.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                AllDataMap allDataMap = new AllDataMap();
                allDataMap.className = jsonArray.optJSONObject(i).optString("ClassName");
                allDataMap.gradeName = jsonArray.optJSONObject(i).optString("GradeName");
                JSONArray jsonArray1 = jsonArray.optJSONObject(i).optJSONArray("UserList");
                if (TextUtils.isEmpty(allDataMap.gradeName) && TextUtils.isEmpty(allDataMap.className)) {
                    allDataMap.gradeName = "";
                    allDataMap.className = "";
                }

                ArrayList<ActiveMap> activeMapList = new ArrayList<ActiveMap>();
                for (int j = 0; jsonArray1 != null && j < jsonArray1.length(); j++) {
                    ActiveMap map = new ActiveMap();
                    map.lastLoginDate = jsonArray1.optJSONObject(j).optString("LastLoginDate");
                    map.nickname = jsonArray1.optJSONObject(j).optString("NickName");
                    map.totalCs = jsonArray1.optJSONObject(j).optString("TotalCs");
                    map.totalDay = jsonArray1.optJSONObject(j).optString("TotalDay");
                    activeMapList.add(map);
                }
                // Each group keeps its own user list; dataList only receives its entries through
                // addAll, so clearing dataList leaves the groups intact.
                allDataMap.dataList = activeMapList;
                alldataList.add(allDataMap);
            }
        } catch (JSONException e) {
            // On a parse error, groups parsed before the failure remain in alldataList and are
            // still shown below.
            e.printStackTrace();
        }
        // With no groups the list stays as cleared above and the menu button keeps its layout
        // visibility.
        if (alldataList.isEmpty()) {
            return;
        }
        dataList.clear();
        dataList.addAll(alldataList.get(0).dataList);
        adapter.notifyDataSetChanged();
        // The class menu is offered only when there is more than one group to switch to.
        if (alldataList.size() > 1) {
            nextLayout.setVisibility(View.VISIBLE);
        } else {
            nextLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void menuOnclick(String text) {
        for (AllDataMap map : alldataList) {
            // First match wins, so two groups with the same grade and class names always open the
            // first one.
            if ((map.gradeName + map.className).equals(text)) {
                dataList.clear();
                dataList.addAll(map.dataList);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public class AllDataMap {
        public String gradeName;
        public String className;
        public ArrayList<ActiveMap> dataList;
    }

    public class ActiveMap {
        /**
         * A new ActiveMap holds empty strings rather than null in every field.
         */
        public String nickname = "";
        public String totalCs = "";
        public String totalDay = "";
        public String lastLoginDate = "";
    }
}
