package com.tz.utilView.actView.ntc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.NoticeListViewAdapter;
import com.tz.utilView.db.util.ClassNameInfo;
import com.tz.utilView.db.util.RongYunNotificationInfo;
import com.tz.utilView.dialog.popupwindow.ChooseClassPopWindow;
import com.tz.utilView.http.util.GetNoticeListsHttp;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * Lists notices in pages for the sent, received or other tab, and routes the send button by role.
 */
public class NoticeActivity extends BaseActivity implements ChooseClassPopWindow.IChooseClassListener {

    private RelativeLayout exitLayout;
    private RelativeLayout nextLayout;
    private TextView titleTextView;
    private PullToRefreshListView refreshLlistView;
    /**
     * Pages start at 1. Pull-down and tab switches reset it to 1, and pull-up adds 1. Page 1
     * replaces the list, and later pages append.
     */
    private int pageIndex = 1;
    private final int pageSize = 20;
    private ArrayList<GetNoticeListsHttp.NoticeMap> list;
    private NoticeListViewAdapter adapter;
    private RelativeLayout mySendLayout;
    private RelativeLayout myReceiveLayout;
    private TextView mySendTextView;
    private TextView myReceiveTextView;
    private View mySendLine;
    private View myReceiveLine;
    private ListView listView;
    /**
     * Sent in the list request and passed to the adapter; the value 3 also blocks opening details.
     */
    private int noticeType = 2; //列表的类型    1.我发送的，2.我接收的，3.其它人的
    private LinearLayout menuLayout;
    private RelativeLayout otherLayout;
    private TextView otherTextView;
    private View otherLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        // Stored notifications of type "通知" are cleared on entry and again in onStop, so any that
        // arrive while this screen is open are cleared too.
        RongYunNotificationInfo.deleteType("通知");

        titleTextView = findViewById(R.id.title_text);
        refreshLlistView = findViewById(R.id.garten_notice_listview);
        exitLayout = findViewById(R.id.title_exit_layout);
        nextLayout = findViewById(R.id.title_next_layout);
        ImageView nextImage = findViewById(R.id.title_next_image);
        TextView nextText = findViewById(R.id.title_next_text);
        menuLayout = findViewById(R.id.activity_notice_menu_layout);
        mySendLayout = findViewById(R.id.activity_notice_menu_my_send_layout);
        mySendTextView = findViewById(R.id.activity_notice_menu_my_send_textview);
        mySendLine = findViewById(R.id.activity_notice_menu_my_send_line);
        myReceiveLayout = findViewById(R.id.activity_notice_menu_my_receive_layout);
        myReceiveTextView = findViewById(R.id.activity_notice_menu_my_receive_textview);
        myReceiveLine = findViewById(R.id.activity_notice_menu_my_receive_line);
        otherLayout = findViewById(R.id.activity_notice_menu_other_layout);
        otherTextView = findViewById(R.id.activity_notice_menu_other_textview);
        otherLine = findViewById(R.id.activity_notice_menu_other_line);

        list = new ArrayList<>();
        adapter = new NoticeListViewAdapter(this, list);

        // BOTH enables pull-down and pull-up, which drive the two refresh callbacks below.
        refreshLlistView.setMode(PullToRefreshBase.Mode.BOTH);

        exitLayout.setVisibility(View.VISIBLE);
        nextImage.setVisibility(View.GONE);
        nextText.setVisibility(View.VISIBLE);
        nextText.setText("发通知");
        titleTextView.setText("通知");

        listView = refreshLlistView.getRefreshableView();
        listView.setAdapter(adapter);

        // Roles "1" and "2" always get the send button; other roles get it only when they are
        // allowed to send garden messages.
        if (UserData.getInstance().getUserInfo().Role.equals("1")) {
            nextLayout.setVisibility(View.VISIBLE);
        } else if (UserData.getInstance().getUserInfo().Role.equals("2")) {
            nextLayout.setVisibility(View.VISIBLE);
        } else {
            if (UserData.getInstance().isAllowSendGartenMsg()) {
                nextLayout.setVisibility(View.VISIBLE);
            } else {
                nextLayout.setVisibility(View.GONE);
            }
        }

        // The other tab is offered only for a positive TeacherClassId.
        if (UserData.getInstance().getUserInfo().TeacherClassId <= 0) {
            otherLayout.setVisibility(View.GONE);
        } else {
            otherLayout.setVisibility(View.VISIBLE);
        }

        // Roles "-1" and "3" hide the tab bar, but the check below runs after this one and shows
        // it again for users allowed to send garden messages, so keep this order. Both checks
        // force the received tab.
        if (UserData.getInstance().getUserInfo().Role.equals("-1") || UserData.getInstance().getUserInfo().Role.equals("3")) {
            menuLayout.setVisibility(View.GONE);
            noticeType = 2;
        }

        if (UserData.getInstance().isAllowSendGartenMsg()) {
            menuLayout.setVisibility(View.VISIBLE);
            noticeType = 2;
        }

        // First load; it also resets pageIndex to 1.
        menuClickState();

        refreshLlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posit, long id) {
                // Entries in the other tab do not open a detail page.
                if (noticeType == 3) {
                    return;
                }
                // PullToRefreshListView counts its header row in the position, so one is
                // subtracted to index list. A tap reported as 0 maps to the first entry.
                if (posit - 1 < 0) {
                    posit = 0;
                } else {
                    posit = posit - 1;
                }
                Intent intent = new Intent();
                intent.setClass(NoticeActivity.this, GartenNoticeDetialActivity.class);
                intent.putExtra("data", list.get(posit).noticeUrl); //展示文章后续地址
                intent.putExtra("title", list.get(posit).noticeTitle); //通知标题
                intent.putExtra("name", list.get(posit).senderName); //发送人名字
                intent.putExtra("time", list.get(posit).sendTime); //发送时间
                intent.putExtra("isread", list.get(posit).readState); //是否已读
                intent.putExtra("type", list.get(posit).noticeType);
                intent.putExtra("id", list.get(posit).noticeId); //通知id
                intent.putExtra("headImg", list.get(posit).headerUrl);
                intent.putExtra("senderUserId", list.get(posit).sendUserId);
                // Marks the entry read in memory so the row shows as read on return; onRestart
                // then refetches.
                list.get(posit).readState = 1;

                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role "1" opens the garden notice form directly. Role "2" picks class or garden
                // through the popup when allowed, and otherwise goes to the class form. Other
                // roles send to all parents only when allowed, and otherwise nothing happens. Each
                // path that opens a form finishes this screen.
                if (UserData.getInstance().getUserInfo().Role.equals("1")) {  //园长
                    goOtherActivity(SendGardenNotificationActivity.class);
                    finish();
                } else if (UserData.getInstance().getUserInfo().Role.equals("2")) {  //老师

                    if (UserData.getInstance().isAllowSendGartenMsg()) {
                        showPopWindow();
                    } else {
                        goOtherActivity(SendClassNotificationActivity.class);
                        finish();
                    }
                } else {
                    if (UserData.getInstance().isAllowSendGartenMsg()) {
                        Intent intent = new Intent();
                        intent.putExtra("noticeType", "");
                        intent.putExtra("phoneNum", "allParent");
                        goOtherActivity(PhotoTextActivity.class, intent);
                        finish();
                    }
                }
            }
        });

        refreshLlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                getNoticeHttp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                getNoticeHttp();
            }
        });

        mySendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeType = 1;
                menuClickState();
            }
        });

        myReceiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeType = 2;
                menuClickState();
            }
        });

        otherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeType = 3;
                menuClickState();
            }
        });
    }

    /**
     * Offers two fixed choices whose ids, "0" for class and "1" for garden, are matched in
     * chooseClassListener.
     */
    protected void showPopWindow() {
        ArrayList<ClassNameInfo> classList = new ArrayList<>();
        ClassNameInfo classNameInfo = new ClassNameInfo();
        classNameInfo.id = "0";
        classNameInfo.className = "班级通知";
        classList.add(classNameInfo);

        ClassNameInfo classNameInfoSchool = new ClassNameInfo();
        classNameInfoSchool.id = "1";
        classNameInfoSchool.className = "园所通知";
        classList.add(classNameInfoSchool);
        ChooseClassPopWindow classPopWindow = new ChooseClassPopWindow(context, classList);
        classPopWindow.setChooseClassListener(this);
        // Measuring with spec 0, which is UNSPECIFIED, gives the popup's natural width before it
        // is shown, and the offset below needs that width.
        classPopWindow.getContentView().measure(0, 0);

        // Half of the width difference centres the popup under the button. A 200 px button and a
        // 120 px popup give xoff 80 and a shift of 40.
        int xoff = nextLayout.getWidth() - classPopWindow.getContentView().getMeasuredWidth();
        classPopWindow.showAsDropDown(nextLayout, xoff / 2, 0);
    }

    @Override
    public void chooseClassListener(ClassNameInfo classNameInfo) {

        // Any id other than "0" or "1" does nothing.
        if (classNameInfo.id.equals("0")) {  //班级

            goOtherActivity(SendClassNotificationActivity.class);
            finish();
        } else if (classNameInfo.id.equals("1")) {   //园所

            Intent intent = new Intent();
            intent.putExtra("noticeType", "");
            intent.putExtra("phoneNum", "allParent");
            goOtherActivity(PhotoTextActivity.class, intent);
            finish();
        }
    }

    private void menuClickState() {
        // Reset to page 1 so the response replaces the previous tab's rows instead of appending to
        // them.
        pageIndex = 1;
        setMenuState();

        switch (noticeType) {
            case 1:  //我发送的
                mySendTextView.setTextColor(getResources().getColor(R.color.nc_tab_selected));
                mySendLine.setBackgroundColor(getResources().getColor(R.color.nc_tab_selected));
                break;
            case 2:  //我接收的
                myReceiveTextView.setTextColor(getResources().getColor(R.color.nc_tab_selected));
                myReceiveLine.setBackgroundColor(getResources().getColor(R.color.nc_tab_selected));
                break;
            case 3:   //其他
                otherTextView.setTextColor(getResources().getColor(R.color.nc_tab_selected));
                otherLine.setBackgroundColor(getResources().getColor(R.color.nc_tab_selected));
                break;
        }

        getNoticeHttp();
    }

    /**
     * Reloads on return from another screen, starting again from page 1.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        pageIndex = 1;
        getNoticeHttp();
    }

    /**
     * 状态还原
     */
    private void setMenuState() {
        mySendTextView.setTextColor(getResources().getColor(R.color.nc_tab_normal));
        mySendLine.setBackgroundColor(getResources().getColor(R.color.no_back));
        myReceiveTextView.setTextColor(getResources().getColor(R.color.nc_tab_normal));
        myReceiveLine.setBackgroundColor(getResources().getColor(R.color.no_back));
        otherTextView.setTextColor(getResources().getColor(R.color.nc_tab_normal));
        otherLine.setBackgroundColor(getResources().getColor(R.color.no_back));
    }

    protected void getNoticeHttp() {
        GetNoticeListsHttp.getInstance().setDate(pageSize, pageIndex, noticeType, new GetNoticeListsHttp.IHttpListener() {
            @Override
            public void success(ArrayList<GetNoticeListsHttp.NoticeMap> nList) {
                refreshLlistView.onRefreshComplete();
                if (pageIndex == 1) {
                    list.clear();
                }
                list.addAll(nList);
                // The adapter gets the current noticeType with each response, so rows render for
                // the selected tab.
                adapter.setNoticeType(noticeType);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String msg) {
                // A failure keeps the rows already shown, steps back a later page so it is
                // requested again, and reports the message.
                refreshLlistView.onRefreshComplete();
                if (pageIndex > 1) {
                    pageIndex--;
                }
                showToast(msg);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        RongYunNotificationInfo.deleteType("通知");
    }
}
