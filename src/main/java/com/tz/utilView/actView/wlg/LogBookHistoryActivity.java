/*
 * Loads the current user's log entries once when the screen opens and lists them; tapping a row
 * opens LogBookDetailActivity with that entry's fields. onCreate builds the adapter over dataList
 * and starts one queryLogBook call for userInfo.UserId with empty filter strings and 0 as the last
 * number. Only a non-empty success fills dataList. The pull list is used just for its inner
 * ListView: no refresh listener is set, so nothing reloads after the first load. progressDialog,
 * userInfo, showToast and goOtherActivity are inherited.
 */
package com.tz.utilView.actView.wlg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.LogbookSummaryListViewAdapter;
import com.tz.utilView.http.util.QueryLogBookHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * 日志汇总
 */
public class LogBookHistoryActivity extends BaseActivity {

    private RelativeLayout exitLayout;
    private TextView titleText;
    private ListView listView;
    /**
     * The adapter keeps this same list, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<QueryLogBookHttp.LogBookSummaryMap> dataList;
    private LogbookSummaryListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logbook_summary_activity);

        exitLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
        titleText = (TextView)findViewById(R.id.title_text);
        // Unwraps the pull-to-refresh widget to the ListView it holds, which then gets the adapter
        // and the row listener.
        listView = ((PullToRefreshListView)findViewById(R.id.logbook_summary_activity_listview)).getRefreshableView();

        dataList = new ArrayList<QueryLogBookHttp.LogBookSummaryMap>();
        adapter = new LogbookSummaryListViewAdapter(this,dataList);
        // The history has no reply window: a tap on a row's reply area does nothing.
        adapter.setListener(new LogbookSummaryListViewAdapter.ILogBookSummaryAdapterListener() {
            @Override
            public void logBookSummaryAdapterOnClick(int userId, int workId, String markUserName) {
            }
        });
        listView.setAdapter(adapter);

        titleText.getPaint().setFakeBoldText(true);
        exitLayout.setVisibility(View.VISIBLE);
        titleText.setText("日报汇总");

        // The dialog stays up until success or fail dismisses it.
        progressDialog.show();
        // UserId is stored as a string; parseInt throws NumberFormatException if it is not an
        // integer, for example when it is empty.
        QueryLogBookHttp.getQueryLogBookHttp().queryLogBook(Integer.parseInt(userInfo.UserId),
                "","","","",0,new QueryLogBookHttp.IQueryLogBookHttpListener(){
            @Override
            public void success(ArrayList<QueryLogBookHttp.LogBookSummaryMap> arrayList) {
                progressDialog.dismiss();
                // A null result counts as a failed load and an empty one as no data; in both cases
                // dataList keeps its earlier, still empty, contents.
                if(arrayList==null){
                    showToast("获取数据失败");
                    return;
                }
                if(arrayList.isEmpty()){
                    showToast("没有数据");
                    return;
                }

                // Replaces the contents in place, then tells the adapter to redraw.
                dataList.clear();
                dataList.addAll(arrayList);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void fail(String mag) {
                progressDialog.dismiss();
                showToast(mag);
            }
        });

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The pull list's refreshing row is its header, so positions count one row before dataList.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // With one header, tapping the first entry gives position 1, which becomes index 0
                // in dataList.
                position -= listView.getHeaderViewsCount();


                Intent intent = new Intent();
                // Each field goes under the detail screen's own key constant so that its onCreate
                // reads it back.
                intent.putExtra(LogBookDetailActivity.LOG_BOOK_COHERE, dataList.get(position).cohere);
                intent.putExtra(LogBookDetailActivity.LOG_BOOK_USERID, dataList.get(position).userId);
                intent.putExtra(LogBookDetailActivity.LOG_BOOK_NICK_NAME, dataList.get(position).nickName);
                intent.putExtra(LogBookDetailActivity.LOG_BOOK_HEAD_IMG, dataList.get(position).headImg);
                intent.putExtra(LogBookDetailActivity.LOG_BOOK_COMPLETE, dataList.get(position).complete);
                intent.putExtra(LogBookDetailActivity.LOG_BOOK_UNCOMPLETE, dataList.get(position).unComplete);
                intent.putExtra(LogBookDetailActivity.LOG_BOOK_PLAN, dataList.get(position).plan);
                intent.putExtra(LogBookDetailActivity.LOG_BOOK_PHOTO_LIST, dataList.get(position).photoList);
                intent.putExtra(LogBookDetailActivity.LOG_BOOK_MEMO, dataList.get(position).memo);
                intent.putExtra(LogBookDetailActivity.LOG_BOOK_TYPE, dataList.get(position).type);
                intent.putExtra(LogBookDetailActivity.LOG_BOOK_WORK_DATE, dataList.get(position).workDate);
                intent.putExtra(LogBookDetailActivity.LOG_BOOK_LOG_TIME, dataList.get(position).logTime);

                // Only the extras set above are passed on; the detail screen fetches nothing
                // itself.
                goOtherActivity(LogBookDetailActivity.class, intent);

            }
        });
    }
}
