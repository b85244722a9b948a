package com.tz.utilView.actView.ntc;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.factory.headImg.HeadimgFactory;
import com.tz.utilView.http.util.GetNoticeStaticHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * Shows who has read, not read or not received one notice, one list at a time, with the counts in
 * the three tab labels.
 */
public class GartenNoticeReadStateActivity extends BaseActivity {

    private TextView noReadTextView;
    private int noticeid;
    /**
     * This picks which list the tab bar shows, starting with the read tab. Any value other than 1,
     * 2 or 3 leaves the list empty and no tab highlighted.
     */
    private int noticeReadState = 1; //1.已读,2未读，3.未接受
    private TextView noReceiveTextView;
    private TextView readTextView;
    private GetNoticeStaticHttp.NoticeStateListMap noticeStateMap;
    private RelativeLayout readLayout;
    private RelativeLayout noReadLayout;
    private RelativeLayout noReceiveLayout;
    private TextView titleTextView;
    private ListView stateListView;
    private MyAdapter adapter;
    private RelativeLayout exitLayout;
    private ArrayList<GetNoticeStaticHttp.NoticeStateMap> noticeStateList;
    private View readLine;
    private View noReadLine;
    private View noReceiveLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garten_notice_read_state);

        // Falls back to 0 when the extra is absent, and that 0 is still sent in the request.
        noticeid = getIntent().getIntExtra("noticeid", 0);

        exitLayout = findViewById(R.id.title_exit_layout);
        titleTextView = findViewById(R.id.title_text);
        stateListView = findViewById(R.id.activity_garten_notice_read_state_mylistview);
        readLayout = findViewById(R.id.activity_garten_notice_read_state_read_layout);
        noReadLayout = findViewById(R.id.activity_garten_notice_read_state_no_read_layout);
        noReceiveLayout = findViewById(R.id.activity_garten_notice_read_state_no_accent_layout);
        readTextView = findViewById(R.id.activity_garten_notice_read_state_read_textview);
        noReadTextView = findViewById(R.id.activity_garten_notice_read_state_no_read_textview);
        noReceiveTextView = findViewById(R.id.activity_garten_notice_read_state_no_accent_textview);
        readLine = findViewById(R.id.activity_garten_notice_read_state_read_line);
        noReadLine = findViewById(R.id.activity_garten_notice_read_state_no_read_line);
        noReceiveLine = findViewById(R.id.activity_garten_notice_read_state_no_accent_line);

        noticeStateList = new ArrayList<>();

        titleTextView.setText("详情汇总");

        exitLayout.setVisibility(View.VISIBLE);

        adapter = new MyAdapter();
        stateListView.setAdapter(adapter);

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        readLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeReadState = 1;
                menuClickState();
            }
        });

        noReadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeReadState = 2;
                menuClickState();
            }
        });

        noReceiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeReadState = 3;
                menuClickState();
            }
        });

        getNoticeStatic();
    }

    private void getNoticeStatic() {
        progressDialog.show();
        GetNoticeStaticHttp.getInstance().setDate(String.valueOf(noticeid), new GetNoticeStaticHttp.IHttpListener() {
            @Override
            public void success(GetNoticeStaticHttp.NoticeStateListMap map) {
                progressDialog.dismiss();
                noticeStateMap = map;

                // All three lists must be non-null; a null one throws here.
                int readSize = noticeStateMap.readList.size();
                int noReadSize = noticeStateMap.noReadList.size();
                int noAccentSize = noticeStateMap.noReceivelist.size();

                readTextView.setText("已读（" + readSize + "）");
                noReadTextView.setText("未读（" + noReadSize + "）");
                noReceiveTextView.setText("未收到（" + noAccentSize + "）");

                // Redraws with the tab chosen while loading, or the read tab by default.
                menuClickState();
            }

            @Override
            public void fail(String msg) {
                // A failure only closes the dialog, so the labels keep their layout text and the
                // list stays empty.
                progressDialog.dismiss();
            }
        });
    }

    private void menuClickState() {
        // Until the request succeeds there is nothing to show, so tab taps only record the choice
        // and success applies it. After a failed request the map stays null and the tabs do
        // nothing.
        if (noticeStateMap == null) {
            return;
        }
        // Clear before adding so that switching tabs replaces rows instead of stacking them.
        noticeStateList.clear();
        // All tabs are reset first, so the highlight set in the switch below is the only one left
        // on.
        setMenuState();

        switch (noticeReadState) {
            case 1:  //已读
                noticeStateList.addAll(noticeStateMap.readList);
                readTextView.setTextColor(getResources().getColor(R.color.nc_tab_selected));
                readLine.setBackgroundColor(getResources().getColor(R.color.nc_tab_selected));
                break;
            case 2:  //未读
                noticeStateList.addAll(noticeStateMap.noReadList);
                noReadTextView.setTextColor(getResources().getColor(R.color.nc_tab_selected));
                noReadLine.setBackgroundColor(getResources().getColor(R.color.nc_tab_selected));
                break;
            case 3:  //未收到
                noticeStateList.addAll(noticeStateMap.noReceivelist);
                noReceiveTextView.setTextColor(getResources().getColor(R.color.nc_tab_selected));
                noReceiveLine.setBackgroundColor(getResources().getColor(R.color.nc_tab_selected));
                break;
        }

        // The adapter reads noticeStateList directly, so it must be told after each refill.
        adapter.notifyDataSetChanged();
    }

    /**
     * 状态还原
     */
    private void setMenuState() {
        readTextView.setTextColor(getResources().getColor(R.color.nc_tab_normal));
        readLine.setBackgroundColor(getResources().getColor(R.color.no_back));
        noReadTextView.setTextColor(getResources().getColor(R.color.nc_tab_normal));
        noReadLine.setBackgroundColor(getResources().getColor(R.color.no_back));
        noReceiveTextView.setTextColor(getResources().getColor(R.color.nc_tab_normal));
        noReceiveLine.setBackgroundColor(getResources().getColor(R.color.no_back));
    }

    /**
     * Reads the activity's noticeStateList by position. getItem returns null, so anything needing
     * a row's data indexes that list itself.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return noticeStateList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: the holder is created once per inflated view and reused through
            // its tag.
            ViewHolder viewHolder;
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_activity_garten_notice_detial_item, null);
                viewHolder.name = convertView.findViewById(R.id.listview_activity_garten_notice_detial_item_name);
                viewHolder.headImg = convertView.findViewById(R.id.listview_activity_garten_notice_detial_item_headimg);
                viewHolder.telIcon = convertView.findViewById(R.id.listview_activity_garten_notice_detial_item_tel_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.name.setText(noticeStateList.get(position).name);
            ImageLoader.getInstance().displayImage(HeadimgFactory.getHeadImg("").getHeadImg("", noticeStateList.get(position).headUrl), viewHolder.headImg, ImageLoaderOptions.getHeadImgOptions());
            // This is set on every bind because a recycled row would otherwise keep the previous
            // row's listener. The number is read at tap time from the current list.
            viewHolder.telIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String telNum = noticeStateList.get(position).telNum;
                    // A null or empty number shows a toast and dials nothing.
                    if (TextUtils.isEmpty(telNum)) {
                        showToast("没有电话号码");
                        return;
                    }
                    // ACTION_CALL places the call directly and needs CALL_PHONE granted at
                    // runtime. This screen only checks the grant and never asks for it.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNum));
                        startActivity(intent);
                    } else {
                        showToast("没有权限");
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            private TextView name;
            private ImageView headImg;
            private ImageView telIcon;
        }
    }
}
