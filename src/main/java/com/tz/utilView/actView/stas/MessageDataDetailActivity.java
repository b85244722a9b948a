/*
 * Shows read-receipt statistics for a single notice, grouped by class, using the noticeId extra
 * passed by MessageDataActivity. getMessage fetches the data through GetMessageDetailHttp, and
 * setListData turns "NoticePhoneListClasses" into ClassMap entries. Each entry carries the counts
 * and a PeopleMap list, which sortList reorders before the entry is added to classList. classList
 * is the list the adapter reads from. A missing id (-1) stops before any request and shows an
 * error toast instead.
 */
package com.tz.utilView.actView.stas;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.MessageDataDetailListViewAdapter;
import com.tz.utilView.http.util.GetMessageDetailHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDataDetailActivity extends BaseActivity {
    private RelativeLayout backLayout;
    private TextView titleView;
    private ListView listView;
    private int noticeId;
    
    private ArrayList<ClassMap> classList;
    private MessageDataDetailListViewAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_data_detail_activity);
        
        // -1 marks a missing extra; getMessage checks for it before sending anything.
        noticeId = getIntent().getIntExtra("noticeId", -1);
        
        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        listView = (ListView) findViewById(R.id.message_data_detail_activity_list);
        
        titleView.setText("通知消息统计");
        
        classList = new ArrayList<MessageDataDetailActivity.ClassMap>();
        
        // The adapter keeps this same list, so entries appended by setListData appear after
        // notifyDataSetChanged.
        adapter = new MessageDataDetailListViewAdapter(this, classList);
        listView.setAdapter(adapter);
        
        getMessage();

        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void getMessage(){
        // Returns before the progress dialog is shown, so no dialog needs dismissing on this path.
        if(noticeId == -1){
            Toast.makeText(MessageDataDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        GetMessageDetailHttp.getMessageDetail(noticeId, new GetMessageDetailHttp.IGetMessageDetailHttpListener(){

            @Override
            public void success(String data) {
                progressDialog.dismiss();
                setListData(data);
            }

            @Override
            public void fail(String result) {
                progressDialog.dismiss();
                Toast.makeText(MessageDataDetailActivity.this, result, Toast.LENGTH_SHORT).show();
            }
            
        });
    }

    protected void setListData(String data){
        try {
            JSONObject obj = new JSONObject(data);
            // Each element of this array describes one class: three counts, a name and its own
            // "Notices" array of people.
            JSONArray arr = obj.optJSONArray("NoticePhoneListClasses");
            if(arr == null){
                return;
            }
            if(arr.length() == 0){
                return;
            }
            
            JSONObject object;
            JSONArray array;
            for(int i = 0; i < arr.length(); i++){
                object = arr.optJSONObject(i);
                ClassMap map = new ClassMap();
                // The counts are copied from the server as sent and are not recomputed from the
                // people list.
                map.read = object.optInt("ReadCount");
                map.noReceive = object.optInt("NoReceiveCount");
                map.noRead = object.optInt("NoReadCount");
                map.className = object.optString("GradeClassName");
                array = object.optJSONArray("Notices");
                // When a class has no "Notices" array, continue skips classList.add below, so that
                // class is not shown at all.
                map.list = new ArrayList<MessageDataDetailActivity.PeopleMap>();
                if(array == null){
                    continue;
                }
                for(int j = 0; j < array.length(); j++){
                    PeopleMap peopleMap = new PeopleMap();
                    peopleMap.userName = array.optJSONObject(j).optString("UserName");
                    peopleMap.UserId = array.optJSONObject(j).optString("UserId");
                    peopleMap.nickname = array.optJSONObject(j).optString("NickName");
                    peopleMap.reader = array.optJSONObject(j).optString("Reader");
                    peopleMap.receivetime = array.optJSONObject(j).optString("ReceiveTime");
                    peopleMap.headImg = array.optJSONObject(j).optString("HeadImg");
                    // Role falls back to 0 when absent, the same as PeopleMap's default.
                    peopleMap.role = array.optJSONObject(j).optInt("Role");
                    map.list.add(peopleMap);
                }
                // Sorts in place, so map.list keeps the same object the class entry refers to.
                sortList(map.list);
                classList.add(map);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after a JSONException as well, so classes parsed before the error are still
        // shown; the two early returns above skip it.
        adapter.notifyDataSetChanged();
    }

    // Reorders the list: not received first, then read, then received but unread
    private void sortList(ArrayList<PeopleMap> list){
        
        // The three passes append to a new list and keep the original order inside each group. For
        // example, A (no receive time), B (time and reader set) and C (time set, reader empty),
        // given as C, B, A, come out A, B, C.
        ArrayList<PeopleMap> cacheList = new ArrayList<MessageDataDetailActivity.PeopleMap>();
        
        for(PeopleMap map : list){
            if(TextUtils.isEmpty(map.receivetime)){
                cacheList.add(map);
            }
        }
        
        for(PeopleMap map : list){
            if(!TextUtils.isEmpty(map.reader)){
                cacheList.add(map);
            }
        }
        
        for(PeopleMap map : list){
            if(TextUtils.isEmpty(map.reader) && !TextUtils.isEmpty(map.receivetime)){
                cacheList.add(map);
            }
        }
        
        // Clearing and refilling the caller's list, instead of returning cacheList, keeps existing
        // references to it valid.
        list.clear();
        list.addAll(cacheList);
        
    }
    
    /**
     * One class's totals plus its people; list is null until setListData creates it.
     */
    public class ClassMap{
        public String className = "";
        public int read = 0;
        public int noRead = 0;
        public int noReceive = 0;
        public ArrayList<PeopleMap> list;
    }
    
    /**
     * Empty-string defaults match optString's result for missing keys, and sortList's isEmpty
     * checks read "" as not received or not read.
     */
    public class PeopleMap{
        public String userName = "";
        public String UserId = "";
        public String nickname = "";
        public String reader = "";
        public String receivetime = "";
        public String headImg = "";
        public int role = 0;
    }
}
