/*
 * Lists log entries in pages fetched through queryLogBook, filtered by month, type and search
 * text, and lets a reviewer reply to an entry. The filters live in fields (userId, time, type,
 * searchStr, pageSize, pageIndex) that getLogBookData reads on every call. Each trigger first
 * adjusts those fields and then calls getLogBookData: the search button, a pull down or up, a
 * month or type pick, or a posted reply. A successful load replaces dataList with that one page. A
 * row's reply area calls logBookSummaryAdapterOnClick, which stores the ids that reviewSendMsg
 * later submits with the reply window's text.
 */
package com.tz.utilView.actView.wlg;

import android.app.Service;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.LogbookSummaryListViewAdapter;
import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.dialog.popupwindow.ChooseMonthPopWindow;
import com.tz.utilView.dialog.popupwindow.CommitLogBookMarkWindow;
import com.tz.utilView.dialog.popupwindow.SelectLogBookTypeWindow;
import com.tz.utilView.http.util.CommitMarkLogBookHttp;
import com.tz.utilView.http.util.QueryLogBookHttp;
import com.tz.utilView.http.util.SemesterMonthHttp;
import com.tz.utilView.util.ClearEditText;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * 日志汇总
 */
public class LogBookSummaryActivity extends BaseActivity implements ChooseMonthPopWindow.IChooseMonthListener
,CommitLogBookMarkWindow.ICommitLogBookMarListener,LogbookSummaryListViewAdapter.ILogBookSummaryAdapterListener
,SelectLogBookTypeWindow.IChoseLogbookTypeClickListener{
    /**
     * Extra key for the user whose logs are listed; when it is absent or empty, user 0 is queried
     * and the search bar is shown.
     */
    public static final String USERID="log_userid";
    private RelativeLayout exitLayout;
    private TextView titleText;
    private ListView listView;
    private PullToRefreshListView mPullRefreshListView;



    private RelativeLayout nextLayout;
    private TextView nextText;
    private ImageView nextImg;

    private ArrayList<QueryLogBookHttp.LogBookSummaryMap> dataList;
    private LogbookSummaryListViewAdapter adapter;
    private SelectLogBookTypeWindow chooseTypeWin;

    private CommitLogBookMarkWindow popWindow;
    /**
     * The user and entry ids of the row whose reply window was opened last; both are read by
     * reviewSendMsg.
     */
    private int sysUserid;
    private int workId;

    private ClearEditText mClearEditText;
    private Button searchBtn;
    private RelativeLayout searchLayout;

    /**
     * Month filter set by the month window, empty until one is chosen; it also prefixes the title.
     */
    private String time = "";
    /**
     * Type filter; "day", "week" and "month" get their own titles in setTitleText, and empty shows
     * all logs.
     */
    private String type = "";

    private String userId;//查询哪一个用户的日志

    /**
     * The page size is sent as a string; pageIndex counts from 1.
     */
    private String pageSize = "50";
    private String searchStr;
    /**
     * Reset to 1 by every new search or filter, and moved by pulling up.
     */
    private int pageIndex = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logbook_summary_activity);
         userId = getIntent().getStringExtra(USERID);

        exitLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
        titleText = (TextView)findViewById(R.id.title_text);
        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.logbook_summary_activity_listview);

        nextImg = (ImageView)findViewById(R.id.title_next_image);
        nextText = (TextView)findViewById(R.id.title_next_text);
        nextLayout = (RelativeLayout)findViewById(R.id.title_next_layout);

        chooseTypeWin = new SelectLogBookTypeWindow(this);
        mClearEditText = (ClearEditText)findViewById(R.id.logbook_summary_activity_edit);
        searchBtn = (Button)findViewById(R.id.logbook_summary_activity_search_btn);
        searchLayout = (RelativeLayout)findViewById(R.id.logbook_summary_activity_search_layout);

        chooseTypeWin.setListener(this);
        nextImg.setVisibility(View.GONE);
        nextText.setVisibility(View.VISIBLE);
        nextText.setText("筛选");
        nextLayout.setVisibility(View.VISIBLE);

        popWindow = new CommitLogBookMarkWindow(this);
        popWindow.setListener(this);

         dataList = new ArrayList<QueryLogBookHttp.LogBookSummaryMap>();
        adapter = new LogbookSummaryListViewAdapter(this,dataList);
        adapter.setListener(this);
        // The adapter must exist before this call, because iniListView attaches it.
        iniListView();
        exitLayout.setVisibility(View.VISIBLE);
        titleText.setText("所有日志");

        //判断是否是在用户界面跳转过来的
        if(TextUtils.isEmpty(userId)){
            // With no user id the search bar is shown. With one it is hidden, but getLogBookData
            // still reads the hidden edit text.
            searchLayout.setVisibility(View.VISIBLE);
            // "0" keeps Integer.parseInt in getLogBookData from failing on an empty id.
            userId = "0";
        }else{
            searchLayout.setVisibility(View.GONE);
        }

        mPullRefreshListView.setRefreshing(false);
        progressDialog.show();
        getLogBookData();

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the type window under the title's next area; a pick arrives in
                // onClick(String).
                chooseTypeWin.showAsDropDown(nextLayout);
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索
                pageIndex = 1;
                // The search keeps the month and type and restarts from the first page.
                progressDialog.show();
                getLogBookData();
            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored semester months, the click calls getSemesterMon and returns
                // without opening a window, so a later tap can find the months.
                if(SemesterMonthInfo.read()==null){
                    showToast("没有可以选择的月份");
                    SemesterMonthHttp.getSemesterMon();
                    return;
                }
                ChooseMonthPopWindow popWindow = new ChooseMonthPopWindow(LogBookSummaryActivity.this);
                popWindow.setChooseMonthListener(LogBookSummaryActivity.this);
                popWindow.showAtLocation(titleText,Gravity.BOTTOM,0,0);
            }
        });

    }

    /**
     * 获取数据
     */
    protected void getLogBookData(){
       // The title is rebuilt from time and type before every query, so it always names the
       // current filters.
       setTitleText();
        searchStr = mClearEditText.getText().toString();
        // Full-width commas become ASCII commas, so "a，b" is sent as "a,b".
        searchStr = searchStr.replaceAll("，", ",");
        QueryLogBookHttp.getQueryLogBookHttp().queryLogBook(Integer.parseInt(userId),time,type
                ,searchStr,pageSize,pageIndex,new QueryLogBookHttp.IQueryLogBookHttpListener(){
            @Override
            public void success(ArrayList<QueryLogBookHttp.LogBookSummaryMap> arrayList) {
                progressDialog.dismiss();
                // Ends the pull animation for every result, including loads not started by a pull.
                mPullRefreshListView.onRefreshComplete();
                if(arrayList==null){
                    showToast("获取数据失败");
                    return;
                }
                // An empty later page means pulling up went past the end: pageIndex steps back,
                // for example from 3 to 2, and the page on screen stays. An empty first page falls
                // through and clears the list.
                if(arrayList.isEmpty()){
                    if( pageIndex != 1){
                        showToast("已经到底了");
                        --pageIndex;
                        return ;
                    }
                    showToast("没有数据");
                }
                // Replaces rather than appends, so pulling up shows the next page on its own.
                dataList.clear();
                dataList.addAll(arrayList);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void fail(String mag) {
                progressDialog.dismiss();
                mPullRefreshListView.onRefreshComplete();
                showToast(mag);
            }
        });
    }


    /**
     * 加载listviewUtil
     */
    private void iniListView(){
        // BOTH allows a pull down, which reloads page 1, and a pull up, which loads the next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = mPullRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                pageIndex = 1;
                getLogBookData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // With nothing on screen, pulling up reloads page 1 instead of moving ahead.
                if(dataList == null || dataList.size() == 0){
                    pageIndex = 1;
                }else {
                    ++pageIndex;
                }
                getLogBookData();
            }
        });
    }

    @Override
    public void chooseMonthListener(String monthTime) {
        // A new month keeps the type and search text and restarts from page 1.
        time = monthTime;
        pageIndex = 1;
        progressDialog.show();
        getLogBookData();
        mPullRefreshListView.setRefreshing();

    }

    @Override
    public void onClick(String logType) {
        // A type pick keeps the month and search text; unlike the month pick, it shows no progress
        // dialog.
        type = logType;
        pageIndex = 1;
        getLogBookData();
    }

    private void setTitleText(){
        String typeStr = "所有日志";
        // With time "" and type "week" the title is "周报"; any other type shows "所有日志" after the
        // month.
        if(type.equals("day")){
            typeStr = "日报";
        }else if(type.equals("week")){
            typeStr="周报";
        }else if(type.equals("month")){
            typeStr="月报";
        }
        titleText.setText(time+typeStr);
    }

    @Override
    public void reviewSendMsg(String text) {
        // Posts the reply for the row stored by logBookSummaryAdapterOnClick; on success it
        // reloads the current page with the current filters, and on failure it only shows the
        // message.
        CommitMarkLogBookHttp.commitMark(sysUserid,workId,text,new CommitMarkLogBookHttp.ICommitMarkLogBookHttpListener(){
            @Override
            public void success(String msg) {
                getLogBookData();
            }

            @Override
            public void fail(String msg) {
                showToast(msg);
            }
        });
    }

    private void popupInputMethodWindow() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);


        // toggleSoftInput opens the keyboard when it is hidden and closes it when it is shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    public void logBookSummaryAdapterOnClick(int userId,int dailyId,String reviewContent) {
        // A null or empty review becomes "", so the reply field starts empty for a new reply and
        // holds the existing review otherwise.
        String replyContent = TextUtils.isEmpty(reviewContent)? "" :reviewContent;
        sysUserid = userId;
        workId = dailyId;
        popWindow.setEditText(replyContent);
        // The window opens at the bottom over the list, and the keyboard is then toggled for
        // typing.
        popWindow.showAtLocation(mPullRefreshListView,Gravity.BOTTOM,0,0);
        popupInputMethodWindow();
    }
}
