/*
 * Shows one day's bus attendance in three sections: students with no card swipe, students who
 * swiped, and students with a filled-in record ("Fills"). Loading starts from lazyLoad or
 * getDataFromTime, and both show the progress dialog and call getAttendanceInfo. That request
 * sends the teacher id, the time, the activity's lineId and mold. Its success callback rebuilds
 * the three lists that the adapters created in onCreateView read directly, then updates each count
 * label. Tapping a swiped or filled-in row opens ImagePagerActivity with that row's photo. setFlag
 * should run before a load, because mold is sent with the request and chooses the boarding or
 * alighting wording.
 */
package com.tz.utilView.actView.subCad;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.ImagePagerActivity;
import com.tz.utilView.dialog.CustomProgressDialog;
import com.tz.utilView.fragment.BaseFragment;
import com.tz.utilView.http.util.RequestSchoolBusStudentsInfoRecordHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.MyGridView;
import com.tz.utilView.util.MyListView;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出勤记录详情
 */
public class AttendanceRecordInfoActivityFragment extends BaseFragment {

    /**
     * Count labels for the three sections; only the success callback writes them, after parsing.
     */
    private TextView beenSignedNumText;
    private TextView noSignNumText;
    private TextView fillNumText;
    /**
     * noSignList holds the "NoCards" entries, while fillList holds the "Fills" entries and uses
     * the same row layout as hasSignList.
     */
    private ArrayList<NoSignStudentsMap> noSignList;
    /**
     * The same list instances are handed to the adapters, so the callback must clear and refill
     * them in place; assigning new lists would leave the adapters showing the old ones.
     */
    private ArrayList<HasSignStudentsMap> hasSignList;
    private ArrayList<HasSignStudentsMap> fillList;
    /**
     * The two list sections share one HasSignAdapter class, each bound to its own list.
     */
    private NoSginAdapter noSginAdapter;
    private HasSignAdapter hasSignAdapter;
    private HasSignAdapter fillAdapter;
    private ScrollView scrollView;
    private CustomProgressDialog dialog;
    /**
     * Zero means not yet looked up; the first request reads it from UserData and later requests
     * reuse it.
     */
    private int teacherId = 0;
    /**
     * Sent as a request parameter; the value 5 selects the boarding labels, and any other value
     * selects the alighting labels.
     */
    private int mold;//是上车刷卡还是 下车刷卡
    /**
     * The date sent with the request; when empty, the request falls back to
     * AttendanceRecordInfoActivity.month.
     */
    private String time;

    /**
     * Stores the mode used by the next request and by the label choice in its callback.
     */
    public void setFlag(int mold) {
        this.mold = mold;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Creates the three empty lists and binds each to its adapter before any request can fill
        // them.
        View view = inflater.inflate(R.layout.fragment_attendance_record_info_activity, container, false);
        FragmentActivity mContext = getActivity();
        scrollView = (ScrollView) view.findViewById(R.id.fragment_attendance_record_info_activity_scrollView);
        MyGridView noSignGridView = (MyGridView) view.findViewById(R.id.fragment_attendance_record_info_activity_no_sgin_gridview);
        MyListView hasSignListView = (MyListView) view.findViewById(R.id.fragment_attendance_record_info_activity_has_sgin_gridview);
        MyListView fillListView = (MyListView) view.findViewById(R.id.fragment_attendance_record_info_activitye_listview_three);
        noSignNumText = (TextView) view.findViewById(R.id.fragment_attendance_record_info_activity_no_sgin_num);
        beenSignedNumText = (TextView) view.findViewById(R.id.fragment_attendance_record_info_activity_has_sgin_num);
        fillNumText = (TextView) view.findViewById(R.id.fragment_attendance_record_info_activity_no_card_num);
        noSignList = new ArrayList<>();
        hasSignList = new ArrayList<>();
        fillList = new ArrayList<>();
        noSginAdapter = new NoSginAdapter();
        hasSignAdapter = new HasSignAdapter(hasSignList);
        fillAdapter = new HasSignAdapter(fillList);
        noSignGridView.setAdapter(noSginAdapter);
        hasSignListView.setAdapter(hasSignAdapter);
        fillListView.setAdapter(fillAdapter);
        dialog = CustomProgressDialog.createDialog(mContext);
        // Posted so the scroll runs after the first layout pass, when the content has been
        // measured; it starts the page at the top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        // The click position indexes hasSignList directly, since the adapter's rows map one-to-one
        // onto that list.
        hasSignListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(AttendanceRecordInfoActivityFragment.this.getActivity(), ImagePagerActivity.class);
                intent.putExtra("image_url",hasSignList.get(position).photo);
                AttendanceRecordInfoActivityFragment.this.getActivity().startActivity(intent);
            }
        });
        fillListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(AttendanceRecordInfoActivityFragment.this.getActivity(), ImagePagerActivity.class);
                intent.putExtra("image_url",fillList.get(position).photo);
                AttendanceRecordInfoActivityFragment.this.getActivity().startActivity(intent);
            }
        });
        return view;
    }
    /**
     * 最外层界面联网获取数据
     */
    public void getDataFromTime(String time) {
        // Kept in the field so that later lazyLoad calls request the same date again.
        this.time = time;
        // Shows the dialog only if it exists and is not already visible, so repeated loads do not
        // open it twice.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        getAttendanceInfo();
    }

    /**
     * 获取出勤人数信息
     */
    private void getAttendanceInfo() {
        // Resolved once, on first use, from the logged-in user's info.
        if (teacherId == 0) {
            teacherId = UserData.getInstance().getUserInfo().teacherId;
        }
        // For example, lazyLoad before any getDataFromTime call leaves time null, so the month
        // from AttendanceRecordInfoActivity is sent instead.
        if (TextUtils.isEmpty(time)) {
            time = AttendanceRecordInfoActivity.month;
        }
        RequestSchoolBusStudentsInfoRecordHttp.getInstance().setDate(teacherId, time,
                AttendanceRecordInfoActivity.lineId, mold, new RequestSchoolBusStudentsInfoRecordHttp.IHttpListener() {
                    @Override
                    public void success(String date) {
                        // The dialog is dismissed before parsing, so it closes even if the JSON
                        // turns out to be malformed.
                        dialog.dismiss();
                        // All three lists are cleared first, so a repeat request replaces the
                        // earlier results instead of appending to them.
                        noSignList.clear();
                        hasSignList.clear();
                        fillList.clear();
                        try {
                            JSONObject object = new JSONObject(date);
                            JSONArray noCardsArray = object.optJSONArray("NoCards");
                            JSONArray haveCardsArray = object.optJSONArray("HaveCards");
                            JSONArray fillsArray = object.optJSONArray("Fills");
                            // A missing key is treated as an empty array, so that section shows a
                            // count of 0 and no rows.
                            if (noCardsArray == null) noCardsArray = new JSONArray();
                            if (haveCardsArray == null) haveCardsArray = new JSONArray();
                            if (fillsArray == null) fillsArray = new JSONArray();
                            // Each NoCards entry supplies only StudentId and StudentName.
                            for (int i = 0; i < noCardsArray.length(); i++) {
                                NoSignStudentsMap noSignStudentsMap = new NoSignStudentsMap();
                                noSignStudentsMap.studentId = noCardsArray.optJSONObject(i).optInt("StudentId");
                                noSignStudentsMap.studentName = noCardsArray.optJSONObject(i).optString("StudentName");
                                noSignList.add(noSignStudentsMap);
                            }
                            // The count comes from the array length; for example, 3 entries give
                            // "未刷卡3人".
                            noSignNumText.setText("未刷卡" + noCardsArray.length() + "人");
                            noSginAdapter.notifyDataSetChanged();
                            // HaveCards entries add Photo and AttendTime, which the row layout
                            // shows and the click handler opens.
                            for (int i = 0; i < haveCardsArray.length(); i++) {
                                HasSignStudentsMap hasSignStudentsMap = new HasSignStudentsMap();
                                hasSignStudentsMap.studentId = haveCardsArray.optJSONObject(i).optInt("StudentId");
                                hasSignStudentsMap.studentName = haveCardsArray.optJSONObject(i).optString("StudentName");
                                hasSignStudentsMap.photo = haveCardsArray.optJSONObject(i).optString("Photo");
                                hasSignStudentsMap.time = haveCardsArray.optJSONObject(i).optString("AttendTime");

                                hasSignList.add(hasSignStudentsMap);
                            }
                            // For example, mold 5 with 4 entries gives "刷卡上车4人"; any other mold
                            // gives "刷卡下车4人".
                            if(mold == 5){
                                beenSignedNumText.setText("刷卡上车" + haveCardsArray.length() + "人");}
                            else{
                                beenSignedNumText.setText("刷卡下车" + haveCardsArray.length() + "人");}
                            hasSignAdapter.notifyDataSetChanged();
                            // Fills entries carry the same fields as HaveCards and reuse
                            // HasSignStudentsMap, so one row layout serves both sections.
                            for (int i = 0; i < fillsArray.length(); i++) {
                                HasSignStudentsMap hasSignStudentsMap = new HasSignStudentsMap();
                                hasSignStudentsMap.studentId = fillsArray.optJSONObject(i).optInt("StudentId");
                                hasSignStudentsMap.studentName = fillsArray.optJSONObject(i).optString("StudentName");
                                hasSignStudentsMap.photo = fillsArray.optJSONObject(i).optString("Photo");
                                hasSignStudentsMap.time = fillsArray.optJSONObject(i).optString("AttendTime");
                                fillList.add(hasSignStudentsMap);
                            }
                            if(mold==5){
                                fillNumText.setText("补卡上车" + fillsArray.length() + "人");}
                            else{
                                fillNumText.setText("补卡下车" + fillsArray.length() + "人");}
                            fillAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void fail(String error) {
                        // On failure the lists keep their previous contents and only the error
                        // text is shown.
                        dialog.dismiss();
                        Toast.makeText(AttendanceRecordInfoActivityFragment.this.getContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 界面初次显示
     */
    @Override
    protected void lazyLoad() {
        // Called by BaseFragment when the page is first shown; it does the same work as
        // getDataFromTime but keeps the stored time.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        getAttendanceInfo();
    }

    /**
     * 未刷卡学生列表
     */
    public class NoSginAdapter extends BaseAdapter {

        /**
         * Reads the outer noSignList on every call, so notifyDataSetChanged after a refill is
         * enough to show the new names.
         */
        private LayoutInflater mInflater = LayoutInflater.from(getActivity());

        @Override
        public int getCount() {
            return noSignList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, matching the list index.
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = new ViewHolder();
            view = mInflater.inflate(R.layout.attendance_record_info_activity_fargment_no_sgin_item, null);
            holder.name = (TextView) view.findViewById(R.id.attendance_record_info_activity_fargment_no_sgin_item_name);

            holder.name.setText(noSignList.get(i).studentName);
            return view;
        }

        class ViewHolder {
            protected TextView name;
        }
    }

    /**
     * 已刷卡学生列表
     */
    public class HasSignAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private ArrayList<HasSignStudentsMap> sginList;

        /**
         * Keeps a reference to the caller's list, not a copy, so clear and add on that list show
         * up after notifyDataSetChanged.
         */
        public HasSignAdapter(ArrayList<HasSignStudentsMap> signList) {
            this.sginList = signList;
            this.mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return sginList.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = new ViewHolder();
            view = mInflater.inflate(R.layout.attendance_record_info_activity_fragment_has_sign_item, null);
            holder.name = (TextView) view.findViewById(R.id.attendance_record_info_activity_fragment_has_sign_item_name);
            holder.time = (TextView) view.findViewById(R.id.attendance_record_info_activity_fragment_has_sign_item_time);
            holder.img = (ImageView) view.findViewById(R.id.attendance_record_info_activity_fragment_has_sign_item_img);
            holder.name.setText(sginList.get(i).studentName);
            holder.time.setText(sginList.get(i).time);
            // The photo URL loads asynchronously into the row's image with the shared default
            // options; an empty string comes from a missing Photo field.
            ImageLoader.getInstance().displayImage(sginList.get(i).photo, holder.img, ImageLoaderOptions.getDefultOptions());
            return view;
        }

        class ViewHolder {
            protected TextView name;
            protected TextView time;
            protected ImageView img;
        }
    }

    /**
     * "已刷卡 "学生列表 的学生信息
     */
    public class HasSignStudentsMap {
        public int studentId;
        public String studentName;
        public String time;
        public String photo;

        /**
         * Defaults to empty strings, so a row built without these fields shows blank text.
         */
        public HasSignStudentsMap() {
            time = "";
            photo= "";
        }
    }

    /**
     * "未考勤 "学生列表 的学生信息
     */
    public class NoSignStudentsMap {
        /**
         * Rows with no swipe need only the name for display; studentId is parsed but never read
         * here.
         */
        public int studentId;
        public String studentName;
    }
}
