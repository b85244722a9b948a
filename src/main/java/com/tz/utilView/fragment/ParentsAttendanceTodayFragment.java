/*
 * Shows today's attendance for one of the parent's students, with a header row giving the
 * student's name, the attendance date and the count. lazyLoad reads the stored students, picks the
 * first one and calls loadData, which fills the header labels and refills the shared record list
 * from the "AttendantMessages" array. When the header is built after the students are loaded and
 * more than one exists, tapping the name opens a picker whose choice changes studentId and
 * reloads. The inner adapter draws each record, switching fields and wording on the user's school
 * type.
 */
package com.tz.utilView.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.ImagePagerActivity;
import com.tz.utilView.db.util.SaveNotificationInfo;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.dialog.popupwindow.SelectStudentPopWindow;
import com.tz.utilView.http.util.GetStudentsAttendanceTodayHttp;
import com.tz.utilView.http.util.UserNoticeHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 家长端今日考勤
 *
 */
public class ParentsAttendanceTodayFragment extends BaseFragment {

    private ListView listView;
    private TextView nameTextView,dateTextView,numTextView;
    private ArrayList<SaveNotificationInfo> list;
    /**
     * This is the inner adapter declared at the end of this class, not a class from the adapter
     * package.
     */
    private ShowAttendanceListViewAdapter adapter;
    //当前学生id
    private int studentId;
    /**
     * Filled in lazyLoad; getTitleView only shows a name and attaches the picker if this is
     * already loaded when onCreateView runs.
     */
    private ArrayList<StudentSInfo> studentsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.show_attendance_today_fragment, container,false);
        listView = (ListView) view.findViewById(R.id.show_attendance_listview);
        list = new ArrayList<SaveNotificationInfo>();
        adapter = new ShowAttendanceListViewAdapter(getActivity(), list);
        // The header is added before setAdapter, which older platform versions require.
        listView.addHeaderView(getTitleView());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The header takes list position 0, so data index = position − 1; a tap on the
                // header gives −1 and is ignored.
                int position1 = position - 1;
                if(position1 < 0){
                    return;
                }
                // As in the monthly list, the record is reported as read before the photo check.
                new UserNoticeHttp().userNotice("考勤记录", list.get(position1).id, "read");
                if(TextUtils.isEmpty(list.get(position1).imgUrl)){ return;}
                Intent intent = new Intent();
                intent.setClass(getActivity(), ImagePagerActivity.class);
                intent.putExtra("image_url", list.get(position1).imgUrl);
                getActivity().startActivity(intent);
            }
        });
        return view;
    }
    //头部
    private View getTitleView(){
        // Inflated without a parent, so layout params in the header's root element are not
        // applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.show_attendance_today_fragment_listview_head,null);
        nameTextView = (TextView)view.findViewById(R.id.show_attendance_today_fragment_name);
        dateTextView = (TextView)view.findViewById(R.id.show_attendance_today_fragment_date);
        numTextView = (TextView)view.findViewById(R.id.show_attendance_today_fragment_num);
        if(studentsList!=null&&!studentsList.isEmpty()){
            StudentSInfo studentSInfo = studentsList.get(0);
            // The " >" suffix marks the name as tappable only when there is more than one student
            // to switch to.
            if(studentsList.size()>1){
                nameTextView.setText(studentSInfo.StudentName+" >");
            }else{
                nameTextView.setText(studentSInfo.StudentName);
            }
            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a single student the tap does nothing.
                    if(studentsList.size()<=1 ){ return; }
                    new SelectStudentPopWindow(getActivity(),null,new SelectStudentPopWindow.IChooseStudentListener() {
                        @Override
                        public void onChooseStudent(StudentSInfo studentSInfo) {
                            // Always appends " >" since the picker is only reachable with several
                            // students.
                            nameTextView.setText(studentSInfo.StudentName+" >");
                            studentId = studentSInfo.StudentId;
                            // Reloads with the new studentId; the header date and count are
                            // overwritten by the response.
                            loadData();
                        }
                    }).showAtLocation(nameTextView, Gravity.CENTER, 0, 0);
                }
            });
        }
        return view;
    }

    /**
     * Uses whatever studentId holds at call time; on failure nothing changes.
     */
    protected void loadData(){
        GetStudentsAttendanceTodayHttp.getStudentsAttendance(studentId,new GetStudentsAttendanceTodayHttp.IGetStudentsAttendanceListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // optString returns an empty string for a missing key, so the count label
                    // would show just "次".
                    dateTextView.setText(object.optString("AttendantDate"));
                    numTextView.setText(object.optString("AttendantCount")+"次");
                    JSONArray jsonArray = object.optJSONArray("AttendantMessages");
                    // Cleared after the JSON parses, so an unparsable response keeps the previous
                    // rows.
                    list.clear();
                    for(int i = 0; jsonArray != null && i < jsonArray.length(); i++){
                        SaveNotificationInfo msgInfo = new SaveNotificationInfo();
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        msgInfo.id = jsonObject.optString("Id");
                        msgInfo.cardId = jsonObject.optString("CardNo");
                        msgInfo.className = jsonObject.optString("ClssName");
                        msgInfo.Context = jsonObject.optString("Message");
                        msgInfo.time = jsonObject.optString("AttendantTime");
                        msgInfo.receiveTime = jsonObject.optString("ReceiveTime");
                        msgInfo.ChargeSchemeName = jsonObject.optString("ChargeSchemeName");
                        // Both hour counts default to 0 when absent, which the adapter then shows
                        // as 0 lessons.
                        msgInfo.ClassHours = jsonObject.optInt("ClassHours");
                        msgInfo.allClassHours = jsonObject.optInt("AllClassHours");
                        String imgTmp = jsonObject.optString("Photo");
                        if(TextUtils.isEmpty(imgTmp)){
                            msgInfo.imgUrl = "";
                        }else if(imgTmp.startsWith("http:")){
                            msgInfo.imgUrl = imgTmp;
                        }else{
                            // Same rule as the monthly list: empty stays "", "http:" URLs are
                            // kept, other paths lose every "~" and get the image host prefixed.
                            msgInfo.imgUrl = "http://img.example"+ imgTmp.replace("~", "");
                        }
                        list.add(msgInfo);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void fail(String msg) {
            }
        });
    }

    @Override
    protected void lazyLoad() {
        studentsList = StudentSInfo.readStudent();
        // Requires readStudent to return at least one student; an empty list makes get(0) throw.
        studentId = studentsList.get(0).StudentId;
        loadData();
    }

    /**
     * Renders one row per SaveNotificationInfo from the list it was given, reusing recycled row
     * views through ViewHolder tags.
     */
    public class ShowAttendanceListViewAdapter extends BaseAdapter {
        private ArrayList<SaveNotificationInfo> list;
        private Context context;

        public ShowAttendanceListViewAdapter(Context context,ArrayList<SaveNotificationInfo> list) {
            super();
            this.list = list;
            this.context = context;
        }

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
            // Row ids are just positions, so they change whenever the list is refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its child views cached in a ViewHolder only when there is
            // no recycled view to reuse.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.show_attendance_today_listview_item, null);
                holder.cext = (TextView) convertView.findViewById(R.id.show_attendance_today_listview_item_cext_text);
                holder.time = (TextView) convertView.findViewById(R.id.show_attendance_today_listview_item_time);
                holder.receiveText = (TextView) convertView.findViewById(R.id.show_attendance_today_listview_item_receive_text);
                holder.classText = (TextView) convertView.findViewById(R.id.show_attendance_today_listview_item_classname_text);
                holder.cardNumText = (TextView) convertView.findViewById(R.id.show_attendance_today_listview_item_carnum_text);
                holder.image = (ImageView) convertView.findViewById(R.id.show_attendance_today_listview_item_image);
                holder.classesTextView = (TextView) convertView.findViewById(R.id.show_attendance_today_listview_item_classes_text);
                holder.allClassesTextView = (TextView) convertView.findViewById(R.id.show_attendance_today_listview_item_all_classes_text);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The default image is set first so a recycled row never shows the previous record's
            // photo while the new one is still loading.
            holder.image.setImageResource(R.drawable.image);
            //图片
            if(!TextUtils.isEmpty(list.get(position).imgUrl)){
                // Surrounding whitespace is trimmed from the URL before loading; records without a
                // URL get the alternate placeholder instead.
                ImageLoader.getInstance().displayImage(list.get(position).imgUrl.trim(), holder.image, ImageLoaderOptions.getHeadImgOptions());
            }else{
                holder.image.setImageResource(R.drawable.image1);
            }
            holder.cext.setText(list.get(position).Context);
            holder.time.setText("打卡时间：" + list.get(position).time);
            holder.receiveText.setText("接收：" + list.get(position).receiveTime);
            holder.cardNumText.setText("卡号：" + list.get(position).cardId);
            // For schoolType 1 the class label uses the charge scheme name, the message is reduced
            // to one status word and both lesson counts are shown; other school types show the raw
            // message and class name.
            if(UserData.getInstance().getUserInfo().schoolType == 1){
                holder.classText.setText("班级："+list.get(position).ChargeSchemeName);
                holder.classesTextView.setVisibility(View.VISIBLE);
                // Checks run in order, so a message containing both "请假" and "补课" shows "请假", and
                // one containing neither shows "正常".
                if(list.get(position).Context.contains("请假")){
                    holder.cext.setText("请假");
                }else if(list.get(position).Context.contains("补课")){
                    holder.cext.setText("补课");
                }else{
                    holder.cext.setText("正常");
                }
                holder.allClassesTextView.setVisibility(View.VISIBLE);
                holder.classesTextView.setText("剩余课时："+list.get(position).ClassHours+"节");
                holder.allClassesTextView.setText("总课时："+list.get(position).allClassHours+"节");
            }else{
                holder.cext.setText(list.get(position).Context);
                holder.classText.setText("班级："+list.get(position).className);
                // Visibility is set in both branches because a recycled row may still carry the
                // other branch's state.
                holder.classesTextView.setVisibility(View.GONE);
                holder.allClassesTextView.setVisibility(View.GONE);
            }
            return convertView;
        }
        /**
         * Caches the row's child views so findViewById runs once per inflated row, not on each
         * bind.
         */
        class ViewHolder {
            private TextView cext,time,receiveText,classText,cardNumText;
            private ImageView image;
            private TextView classesTextView,allClassesTextView;
        }
    }
}
