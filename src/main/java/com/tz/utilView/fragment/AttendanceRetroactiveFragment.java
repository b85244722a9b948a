/*
 * Shows one class's attendance for a chosen date in three groups: students who have not signed,
 * students who have signed, and students on leave. Each view is for either the entry check or the
 * exit check. lazyLoad, getDataFromTime and onActivityResult all lead to loadClassAttendance,
 * which refills the three shared lists from one JSON response, writes the counts and notifies the
 * three adapters. Tapping a student, or the make-up button for all unsigned students, posts a sign
 * request through dayAttendanceStudent, and a 200 reply triggers a reload. setFlag must be called
 * with "in" or "out" before any load, because both request paths call flag.equals. A single
 * progress dialog is shown before each request and dismissed by the callbacks.
 */
package com.tz.utilView.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.utilView.actView.LeaveAuditActivity;
import com.tz.utilView.adapter.AttendanceRetroactiveAdapter;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.dialog.CustomProgressDialog;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.http.util.GetClassStudentsAttendance;
import com.tz.utilView.http.util.GetHttpRequestJson;
import com.tz.utilView.util.MyGridView;
import com.tz.utilView.util.MyListView;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceRetroactiveFragment extends BaseFragment {

    private Context context;
    /**
     * Built over noSignList itself, so refilling that list in place and calling
     * notifyDataSetChanged is enough to redraw the grid.
     */
    private AttendanceRetroactiveAdapter noSignAdapter;//未签到的Adapter
    private MyGridView noSignGridView;//未签到的GridView
    private MyListView beenSignedListView;//已签到的ListView
    private MyListView hasLeaveListView;//已请假的ListView
    private ArrayList<NoSignStudentsMap> noSignList;//未签到的List
    private ArrayList<HasSignStudentsMap> hasSignList;//已签到的List
    private ArrayList<AskForLeaveStudentsMap> leaveList;//已请假的List
    private HasSignAdapter hasSignAdapter;//已签到的Adapter
    private LeaveStudentsAdapter leaveAdapter;//已请假的Adapter
    /**
     * The three counts are taken from the server's count fields, not from list sizes, so a label
     * can differ from the number of rows shown.
     */
    private int noSignNum;//未到人数
    private int hasSignNum;//已到人数
    private int leaveNum;//已请假人数
    /**
     * Compared with today's date to decide whether the buttons are shown and whether a make-up
     * request may be sent; getDataFromTime replaces it.
     */
    private String time = Tools.getNowTimeToday();
    private Button signBtn;//补签
    private Button sendMsgBtn;//发送通知

    private TextView noSignNumText;//未到人数
    private TextView beenSignedNumText;//已到人数
    private TextView leaveNumText;//已请假人数

    //进出状态
    private String flag;

    private ScrollView scrollView;

    /**
     * Shared by every request in this fragment; callers check isShowing before show or dismiss so
     * repeated calls do not stack.
     */
    private CustomProgressDialog dialog;//加载圈

    public AttendanceRetroactiveFragment() {
    }

    /**
     * Maps "in" to "3" and "out" to "6". Any other value leaves flag as it was, which is null
     * before the first call. A null argument throws here.
     */
    public void setFlag(String type) {
        if (type.equals("in")) {
            this.flag = "3";
        } else if (type.equals("out")) {
            this.flag = "6";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_retroactive, container, false);
        context = getActivity();
        // Resets the date to today whenever the view is rebuilt, even if getDataFromTime chose
        // another day earlier.
        time = Tools.getNowTimeToday();
        noSignGridView = (MyGridView) view.findViewById(R.id.attendance_retroactive_listview_one);
        scrollView = (ScrollView) view.findViewById(R.id.attendance_retroactive_fragment_scrollView);
        beenSignedListView = (MyListView) view.findViewById(R.id.attendance_retroactive_listview_two);
        hasLeaveListView = (MyListView)view.findViewById(R.id.attendance_retroactive_listview_three);
        noSignNumText = (TextView) view.findViewById(R.id.attendance_retroactive_fragment_no_sgin_num);
        beenSignedNumText = (TextView) view.findViewById(R.id.attendance_retroactive_fragment_has_sgin_num);
        leaveNumText = (TextView) view.findViewById(R.id.attendance_retroactive_fragment_has_leave_num);
        signBtn = (Button) view.findViewById(R.id.attendance_retroactive_fragment_sign_btn);
        sendMsgBtn = (Button) view.findViewById(R.id.attendance_retroactive_fragment_send_msg_btn);

        // These lists are created once per view and handed to the adapters. Later loads clear and
        // refill them in place rather than replacing them, so the adapters keep pointing at the
        // live data.
        noSignList = new ArrayList<NoSignStudentsMap>();//未签到的List
        hasSignList = new ArrayList<HasSignStudentsMap>();//已签到的List
        leaveList = new ArrayList<AskForLeaveStudentsMap>();
        noSignAdapter = new AttendanceRetroactiveAdapter(getActivity(), noSignList);//未签到的Adapter
        hasSignAdapter = new HasSignAdapter();//已签到的Adapter
        leaveAdapter = new LeaveStudentsAdapter();//请假的Adapter

        noSignGridView.setAdapter(noSignAdapter);
        beenSignedListView.setAdapter(hasSignAdapter);
        hasLeaveListView.setAdapter(leaveAdapter);

        dialog = CustomProgressDialog.createDialog(context);

        sendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessageHttp();
            }
        });
        //补签按钮点击事件
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no unsigned students there is nothing to send, so the request is skipped
                // and a toast is shown.
                if(noSignList.isEmpty()){
                    Toast.makeText(context,"\u6ca1\u6709\u672a\u7b7e\u6570\u636e",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Builds a comma-separated id list. For example, ids 5, 9 and 12 give " 5 9 12",
                // which trim turns into "5 9 12" and replaceAll into "5,9,12". Ids are ints, so no
                // id contains a space.
                String studentIds="";
                for(int i=0;i<noSignList.size();i++){
                    studentIds+=" "+noSignList.get(i).studentId;
                }
                studentIds = studentIds.trim().replaceAll(" ",",");
                // Type "1" is sent for students in the unsigned group, and type "2" below for
                // students in the signed group.
                dayAttendanceStudent(studentIds,String.valueOf(1));
            }
        });
        //点击未签到的学生
        noSignGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Sends only this student's id, as a string, through the same path as the bulk
                // make-up.
                dayAttendanceStudent(noSignList.get(position).studentId+"",String.valueOf(1));

            }
        });
        //点击已签到的学生
        beenSignedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

               dayAttendanceStudent(hasSignList.get(position).studentId+"",String.valueOf(2));

            }
        });
        //点击已请假的学生
        hasLeaveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //传递请假参数出去,审批请假条
                Intent intent = new Intent();
                // Passes the raw leave record as JSON text so the audit screen gets every field.
                // onActivityResult does not check request code 1120; it reloads whenever the
                // result code is 1.
                intent.putExtra("json",leaveList.get(position).json.toString());
                intent.setClass(getActivity(),LeaveAuditActivity.class);
                startActivityForResult(intent,1120);
            }
        });
        //设置ScrollView自动滑动到上方
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        return view;
    }

    /**
     * 获取指定日期的数据
     */
    public void getDataFromTime(String time) {
        // Stores the date first, because loadClassAttendance and dayAttendanceStudent both read
        // this field.
        this.time = time;
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        //如果选中的是今天,就显示补签按钮
        if (Tools.getNowTimeToday().equals(this.time)) {
            signBtn.setVisibility(View.VISIBLE);
            sendMsgBtn.setVisibility(View.VISIBLE);
        } else {
            //否则不显示按钮
            signBtn.setVisibility(View.GONE);
            sendMsgBtn.setVisibility(View.GONE);
        }
        loadClassAttendance();//获取grid数据
    }

    /**
     * 获取数据
     */
    private void loadClassAttendance() {
        //进出场
        int inOut = 0;
        // Turns the stored flag into the request's in/out value: "3" gives 0 and "6" gives 1. Any
        // other string keeps 0.
        if (flag.equals("3")) {
            //0表示进
            inOut = 0;
        } else if (flag.equals("6")) {
            //1表示出
            inOut = 1;
        }
        GetClassStudentsAttendance.getClassStudentsAttendance(time, inOut, new GetClassStudentsAttendance.IGetClassStudentsAttendanceListener() {
            @Override
            public void success(String string) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Everything is cleared before parsing, so rows from an earlier date or mode never
                // mix with the new response.
                noSignNum = 0;
                hasSignNum = 0;
                leaveNum = 0;
                noSignList.clear();
                hasSignList.clear();
                leaveList.clear();
                try {
                    JSONObject object = new JSONObject(string);
                    noSignNum = object.optInt("NoSignCount");
                    hasSignNum = object.optInt("HaveSignCount");
                    leaveNum = object.optInt("AskForLeaveCount");
                    // getJSONArray throws when a key is missing and control jumps to the catch.
                    // Counts and rows read before that point are kept, and the views below are
                    // still refreshed.
                    JSONArray noSignJsonArray = object.getJSONArray("NoSignList");
                    JSONArray hasSignJsonArray = object.getJSONArray("HaveSignList");
                    JSONArray leaveArray = object.getJSONArray("AskForLeaveList");
                    //未到
                    for (int i = 0; i < noSignJsonArray.length(); i++) {
                        JSONObject jsonObject = noSignJsonArray.getJSONObject(i);
                        NoSignStudentsMap map = new NoSignStudentsMap();
                        map.studentId = jsonObject.optInt("StudentId");
                        map.studentName = jsonObject.optString("Name");
                        // For a JSON null, optString returns the text "null", and this turns it
                        // into an empty string. It also removes "null" if it appears anywhere
                        // inside a value.
                        map.mold = jsonObject.optString("Mold").replace("null", "");
                        noSignList.add(map);
                    }
                    //签到
                    for (int i = 0; i < hasSignJsonArray.length(); i++) {
                        JSONObject jsonObject = hasSignJsonArray.getJSONObject(i);
                        HasSignStudentsMap map = new HasSignStudentsMap();
                        map.studentId = jsonObject.optInt("StudentId");
                        map.studentName = jsonObject.optString("Name");
                        map.mold = jsonObject.optString("Mold").replace("null", "");
                        JSONArray attendanceTimes = jsonObject.optJSONArray("AttendanceList");
                        // The null check covers a missing or non-array AttendanceList. Only the
                        // first three times are kept: with four entries the fourth is dropped, and
                        // with one entry time2 and time3 stay "".
                        for (int j = 0; attendanceTimes != null && j < attendanceTimes.length(); j++) {
                            //最多取三个时间
                            if (j == 0) {
                                map.time1 = attendanceTimes.optString(j);
                            } else if (j == 1) {
                                map.time2 = attendanceTimes.optString(j);
                            } else if (j == 2) {
                                map.time3 = attendanceTimes.optString(j);
                            }
                        }
                        hasSignList.add(map);
                    }
                    //请假
                    for (int i = 0; i < leaveArray.length(); i++) {
                        JSONObject jsonObject = leaveArray.getJSONObject(i);
                        AskForLeaveStudentsMap map = new AskForLeaveStudentsMap();
                        map.studentId = jsonObject.optInt("StudentId");
                        map.studentName = jsonObject.optString("StudentName");
                        map.leaveType = jsonObject.optString("LeaveType");
                        map.leaveStartTime = jsonObject.optString("LeaveStartTime");
                        map.leaveEndTime = jsonObject.optString("LeaveEndTime");
                        map.state = jsonObject.optInt("Status");
                        // Keeps the whole object so a tap can forward it unchanged to
                        // LeaveAuditActivity.
                        map.json = jsonObject;
                        leaveList.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //刷新数据
                noSignNumText.setText(noSignNum + "\u4eba");
                beenSignedNumText.setText(hasSignNum + "\u4eba");
                leaveNumText.setText(leaveNum + "\u4eba");
                noSignAdapter.notifyDataSetChanged();
                hasSignAdapter.notifyDataSetChanged();
                leaveAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String t) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Shows the message supplied by the failure callback directly in the toast.
                Toast.makeText(context, t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 补签多个人数
     */
    private void dayAttendanceStudent(String studentId,String type) {
        // Make-up signing is allowed only for today's date, whatever list the tap came from.
        if(!time.equals(Tools.getNowTimeToday())){
            Toast.makeText(getContext(),"\u53ea\u80fd\u8865\u7b7e\u5f53\u5929\u8003\u52e4",Toast.LENGTH_SHORT).show();
            return;
        }
        int inOut = 0;
        if (flag.equals("3")) {
            //0表示进
            inOut = 0;
        } else if (flag.equals("6")) {
            //1表示出
            inOut = 1;
        }

        UserInfo userInfo = UserInfo.read();
        // Starts from the shared JSON that already holds the user id and sign fields; this call
        // adds the student ids, type, in/out state and a DelayClassId of 0.
        JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            jsonObject.put("StudentId", studentId);
            jsonObject.put("Type", type);
            jsonObject.put("State", inOut);
            jsonObject.put("DelayClassId", 0);
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint is built from the stored user's WebUrl, so the request goes to whichever
        // server that record names.
        HttpRequestPost.getRequest().post(userInfo.WebUrl + "/api/Teacher/DayAttentenceStudent",
                jsonObject, new HttpRequestPost.HttpRequestListener() {
                    @Override
                    public void HttpRequestSuccessListener(String result) {
                        // The dialog stays up here. On code 200, handleMakeUpSignResult reloads the data, and
                        // the reload callbacks dismiss it.
                        handleMakeUpSignResult(type, result);
                    }

                    @Override
                    public void HttpRequestFailListener(String result) {
                        // On failure the dialog is closed and the server's message appears in a
                        // modal MyDialog instead of a toast.
                        dialog.dismiss();
                        new MyDialog(context, "\u6e29\u99a8\u63d0\u793a", result).show();
                    }
                });
    }

    /**
     * 已经签到
     */
    public class HasSignStudentsMap {
        /**
         * The id is sent back to the server when a student in the signed list is tapped.
         */
        public int studentId;
        public String studentName;//名字
        /**
         * Defaults to "" so that unused time slots show as blank rows when fewer than three times
         * arrive.
         */
        public String time1 = "";//签到时间1
        public String time2 = "";//签到时间2
        public String time3 = "";//签到时间3
        /**
         * Cleaned of "null" during parsing. HasSignAdapter shows its image only when this is "1",
         * "3" or "6".
         */
        public String mold;
    }

    /**
     * 未签到
     */
    public class NoSignStudentsMap {
        public int studentId;//ID
        public String studentName;//名字
        public String mold;
    }

    /**
     * 请假
     */
    public class AskForLeaveStudentsMap {
        public int studentId;//ID
        public String studentName;
        public String leaveType;
        public String leaveStartTime;
        public String leaveEndTime;
        /**
         * A value of 1 hides the row's icon in LeaveStudentsAdapter, and any other value shows it.
         */
        public int state;//审批状态
        public JSONObject json;//原始数据,用于传参
    }

    /**
     * 请假学生的adapter
     */
    public class LeaveStudentsAdapter extends BaseAdapter {
        /**
         * Created from the host activity when the adapter is built, so it inflates rows with that
         * activity's theme.
         */
        private LayoutInflater mInflater;//获得一个LayoutInflate的对象。

        public LeaveStudentsAdapter() {
            mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // Reads the fragment's leaveList directly, so the row count follows the list after
            // every reload.
            return leaveList.size();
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
            ViewHolder holderView = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_activity_attendance_retroactive_leave_item, null);

            holderView.name = (TextView) convertView.findViewById(R.id.attendance_retroactive_leave_activity_listview_item_name);//名字
            holderView.startTime = (TextView) convertView.findViewById(R.id.attendance_retroactive_leave_activity_listview_item_start);//时间1
            holderView.endTime = (TextView) convertView.findViewById(R.id.attendance_retroactive_leave_activity_listview_item_end);//时间2
            holderView.iconImg = (ImageView) convertView.findViewById(R.id.attendance_retroactive_leave_activity_listview_item_icon);

            holderView.name.setText(leaveList.get(position).studentName);
            holderView.startTime.setText(leaveList.get(position).leaveStartTime);
            holderView.endTime.setText(leaveList.get(position).leaveEndTime);
            // The icon is hidden for state 1 and shown for every other value, including 0 when
            // Status is missing.
            if(leaveList.get(position).state==1){
                holderView.iconImg.setVisibility(View.GONE);
            }else{
                holderView.iconImg.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            protected TextView name;
            protected TextView startTime;
            protected TextView endTime;
            protected ImageView iconImg;
        }
    }

    /**
     * 已签到的adapter
     */
    public class HasSignAdapter extends BaseAdapter {
        private LayoutInflater mInflater;//获得一个LayoutInflate的对象。

        public HasSignAdapter() {
            mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // Reads the shared hasSignList, which loadClassAttendance refills before notifying
            // this adapter.
            return hasSignList.size();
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
            ViewHolder holderView = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_activity_attendance_retroactive_has_sign_item, null);

            holderView.name = (TextView) convertView.findViewById(R.id.attendance_retroactive_has_sign_activity_listview_item_name);//名字
            holderView.time1 = (TextView) convertView.findViewById(R.id.attendance_retroactive_has_sign_activity_listview_item_time1);//时间1
            holderView.time2 = (TextView) convertView.findViewById(R.id.attendance_retroactive_has_sign_activity_listview_item_time2);//时间2
            holderView.time3 = (TextView) convertView.findViewById(R.id.attendance_retroactive_has_sign_activity_listview_item_time3);//时间3
            holderView.img = (ImageView) convertView.findViewById(R.id.attendance_retroactive_has_sign_activity_listview_item_img);

            holderView.name.setText(hasSignList.get(position).studentName);
            holderView.time1.setText(hasSignList.get(position).time1);
            holderView.time2.setText(hasSignList.get(position).time2);
            holderView.time3.setText(hasSignList.get(position).time3);
            // mold is never null here. optString yields "" for a missing key, and the parse step
            // also removes "null", so equals is called on a real string.
            String mold = hasSignList.get(position).mold;
            if (mold.equals("1") || mold.equals("3") || mold.equals("6")) {
                holderView.img.setVisibility(View.VISIBLE);
            } else {
                holderView.img.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            protected TextView name;
            protected TextView time1;
            protected TextView time2;
            protected TextView time3;
            protected ImageView img;
        }
    }

    /**
     * 处理补签结果,成功后刷新数据
     */
    private void handleMakeUpSignResult(String type, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optInt("Code") == 200) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
                loadClassAttendance();
            } else {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     */
    private void sendMessageHttp() {
        // Shows the dialog before building the request, and both callbacks below close it again.
        dialog.show();
        JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            JSONArray jsonArray = new JSONArray();
            // userInfo supplies the sender id, class id, nickname and base URL for this notice.
            jsonObject.put("FromUserId", userInfo.UserId);
            jsonObject.put("ClassId", userInfo.TeacherClassId);
            // Sends an empty recipient array. Content and PushContent both carry the current flag
            // value, "3" or "6".
            jsonObject.put("ToUserId", jsonArray);
            jsonObject.put("FromName", userInfo.NickName);
            jsonObject.put("Content", flag);
            jsonObject.put("Title", "\u8003\u52e4\u8bb0\u5f55");
            jsonObject.put("PushContent", flag);
            jsonObject.put("ObjectName", "RC:TxtMsg");
            jsonObject.put("ObtainType", "PhoneNum");
            jsonObject.put("NoticeType", "\u5b89\u5168\u65e5\u5fd7");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestPost.getRequest().post(userInfo.WebUrl + "/Api/User/SendNotice",
                jsonObject, new HttpRequestPost.HttpRequestListener() {
                    @Override
                    public void HttpRequestSuccessListener(String result) {
                        // Any reply that reaches this callback counts as success; the response
                        // body is not inspected.
                        dialog.dismiss();
                        Toast.makeText(context, "\u901a\u77e5\u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void HttpRequestFailListener(String result) {
                        dialog.dismiss();
                        Toast.makeText(context, "\u901a\u77e5\u53d1\u9001\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any request code whose result is 1, which includes a return from the leave
        // audit screen started with 1120.
        if (resultCode == 1) {
            loadClassAttendance();
        }

    }

    @Override
    protected void lazyLoad() {
        // Shows the shared dialog if needed and then loads, and the load's success or failure
        // callback closes it.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        loadClassAttendance();
    }

}
