/*
 * Lists a parent's attendance records for one month and lets the user open the photo attached to a
 * record. lazyLoad, inherited from BaseFragment, requests the current month through loadData; the
 * HTTP callback parses the "AttendInfo" array into SaveNotificationInfo objects, refills the list
 * the adapter was built with and asks it to redraw. Tapping a row reports that record as read and,
 * if it has a photo URL, opens ImagePagerActivity on it.
 */
package com.tz.utilView.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tz.utilView.actView.ImagePagerActivity;
import com.tz.utilView.adapter.ShowAttendanceListViewAdapter;
import com.tz.utilView.db.util.SaveNotificationInfo;
import com.tz.utilView.http.util.GetStudentsAttendanceHttp;
import com.tz.utilView.http.util.UserNoticeHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 家长端考勤记录
 *
 */
public class ParentsAttendanceFragment extends BaseFragment {

    private ListView listView;
    /**
     * Created once in onCreateView and handed to the adapter; loadData clears and refills this
     * same instance, so it must never be replaced by a new list.
     */
    private ArrayList<SaveNotificationInfo> list;
    private ShowAttendanceListViewAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.show_attendance_fragment, container,false);
        listView = (ListView) view.findViewById(R.id.show_attendance_listview);
        list = new ArrayList<SaveNotificationInfo>();
        adapter = new ShowAttendanceListViewAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The read report is sent before the image check, so a record without a photo is
                // still marked read.
                new UserNoticeHttp().userNotice("考勤记录", list.get(position).id, "read");
                // Records with no photo stop here, since the image viewer would have nothing to
                // show.
                if(TextUtils.isEmpty(list.get(position).imgUrl)){ return;}
                Intent intent = new Intent();
                intent.setClass(getActivity(), ImagePagerActivity.class);
                intent.putExtra("image_url", list.get(position).imgUrl);
                getActivity().startActivity(intent);
            }
        });
        return view;
    }

    /**
     * The month string is passed through to GetStudentsAttendanceHttp unchanged; only success
     * changes the screen.
     */
    public void loadData(String month){
        GetStudentsAttendanceHttp.getStudentsAttendance(month,new GetStudentsAttendanceHttp.IGetStudentsAttendanceListener() {
            @Override
            public void success(String response) {
                try {
                    // optJSONArray returns null when "AttendInfo" is missing, and the loop guard
                    // below then adds nothing, leaving an empty list on screen.
                    JSONArray jsonArray = new JSONObject(response).optJSONArray("AttendInfo");
                    // Cleared only after the response has parsed as JSON, so a malformed response
                    // throws above and keeps the previous records visible.
                    list.clear();
                    for(int i = 0; jsonArray != null && i < jsonArray.length(); i++){
                        SaveNotificationInfo msgInfo = new SaveNotificationInfo();
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        msgInfo.id = jsonObject.optString("id");
                        msgInfo.cardId = jsonObject.optString("cardId");
                        msgInfo.className = jsonObject.optString("className");
                        msgInfo.Context = jsonObject.optString("msg");
                        msgInfo.data = jsonObject.optString("dayTime");
                        // optInt yields 0 when "SurplusClassHours" is absent or not a number.
                        msgInfo.ClassHours = jsonObject.optInt("SurplusClassHours");
                        String imgTmp = jsonObject.optString("img");
                        // Image paths come in three forms: empty gives "", a value starting with
                        // "http:" is kept as is, and anything else has each "~" removed and is
                        // appended to the fixed image host, so "~/upload/a.jpg" becomes the host
                        // followed by "/upload/a.jpg".
                        if(TextUtils.isEmpty(imgTmp)){
                            msgInfo.imgUrl = "";
                        }else if(imgTmp.startsWith("http:")){
                            msgInfo.imgUrl = imgTmp;
                        }else{
                            msgInfo.imgUrl = "http://img.example"+ jsonObject.optString("img").replace("~", "");
                        }
                        msgInfo.name = jsonObject.optString("name");
                        msgInfo.receiveTime = jsonObject.optString("ReceiveTime");
                        msgInfo.time = jsonObject.optString("time");
                        msgInfo.week = jsonObject.optString("week");
                        list.add(msgInfo);
                    }
                    // Must follow the refill so the list view reads the new count and rows.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Failures leave the current list unchanged.
            @Override
            public void fail(String msg) {
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Loads the month returned by Tools.getNowTimeMonth2 each time lazyLoad is invoked.
        loadData(Tools.getNowTimeMonth2());
    }
}
