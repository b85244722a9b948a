/*
 * Shows one log entry that arrives entirely as intent extras. onCreate reads each value by its
 * LOG_BOOK_* key, finds the views and binds the text fields once. It then loads the head image
 * from its URL or falls back to a bundled picture, and wires the back button. Senders such as
 * LogBookHistoryActivity must put each value as a String under these same constant keys so that it
 * can be read back here.
 */
package com.tz.utilView.actView.wlg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.ImageView.XCRoundRectImageView;
import com.obrotia.huanling.R;

/**
 * 日志详情
 */
public class LogBookDetailActivity extends BaseActivity {

    private RelativeLayout exitLayout;
    private TextView titleText;

    private XCRoundRectImageView headImg;
    private TextView nameText;
    private TextView timeText;
    private TextView completeText;
    private TextView unCompleteText;

    private TextView cohereText;
    private TextView planText;
    private TextView memoText;

    /**
     * Extra keys shared with senders; each value is read with getStringExtra, so a value put under
     * another type reads back as null. The literal "userId" used in onCreate equals
     * LOG_BOOK_USERID.
     */
    public static final String LOG_BOOK_USERID="userId";
    public static final String LOG_BOOK_NICK_NAME = "nickName";
    public static final String LOG_BOOK_HEAD_IMG = "headImg";
    public static final String LOG_BOOK_COMPLETE = "complete";
    public static final String LOG_BOOK_UNCOMPLETE ="unComplete";
    public static final String LOG_BOOK_COHERE = "cohere";

    public static final String LOG_BOOK_PLAN = "plan";
    public static final String LOG_BOOK_PHOTO_LIST = "photoList";
    public static final String LOG_BOOK_MEMO = "memo";
    public static final String LOG_BOOK_TYPE = "type";
    public static final String LOG_BOOK_WORK_DATE = "workDate";
    public static final String LOG_BOOK_LOG_TIME = "logTime";

    /**
     * Raw extras as received; any key the sender left out stays null.
     */
    public String userId;
    public String nickName;
    public String headImgUrl;
    public String complete;
    public String unComplete;
    public String cohere;

    public String plan;
    public String photoList;
    public String memo;
    public String type;
    public String workDate;
    public String logTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below returns a view.
        setContentView(R.layout.logbook_detail_activity);

        exitLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
        titleText = (TextView)findViewById(R.id.title_text);



        //获取数据
        userId = getIntent().getStringExtra("userId");
        // The remaining values are read with the shared constants, so their spelling must match
        // the sender's keys exactly.
        nickName = getIntent().getStringExtra(LOG_BOOK_NICK_NAME);
        headImgUrl = getIntent().getStringExtra(LOG_BOOK_HEAD_IMG);
        complete = getIntent().getStringExtra(LOG_BOOK_COMPLETE);
        unComplete = getIntent().getStringExtra(LOG_BOOK_UNCOMPLETE);
        cohere = getIntent().getStringExtra(LOG_BOOK_COHERE);

        plan = getIntent().getStringExtra(LOG_BOOK_PLAN);
        photoList = getIntent().getStringExtra(LOG_BOOK_PHOTO_LIST);
        memo = getIntent().getStringExtra(LOG_BOOK_MEMO);
        type = getIntent().getStringExtra(LOG_BOOK_TYPE);
        workDate = getIntent().getStringExtra(LOG_BOOK_WORK_DATE);
        logTime = getIntent().getStringExtra(LOG_BOOK_LOG_TIME);

        completeText = (TextView)findViewById(R.id.logbook_detail_activity_completed_text1);
        unCompleteText=(TextView)findViewById(R.id.logbook_detail_activity_undone_text1);
        cohereText = (TextView)findViewById(R.id.logbook_detail_activity_mediate_text1);
        planText = (TextView)findViewById(R.id.logbook_detail_activity_plan_text1);

        memoText = (TextView)findViewById(R.id.logbook_detail_activity_remark_text);
        nameText = (TextView)findViewById(R.id.logbook_detail_activity_name);
        timeText = (TextView)findViewById(R.id.logbook_detail_activity_time);
        // The head view is the custom rounded image type, which ImageLoader fills below.
        headImg = (XCRoundRectImageView)findViewById(R.id.logbook_detail_activity_headportrait);

        titleText.getPaint().setFakeBoldText(true);

        exitLayout.setVisibility(View.VISIBLE);
        titleText.setText("日报详情");

        // A null or empty URL shows the bundled head_image drawable. Otherwise surrounding spaces
        // are trimmed and the image is loaded with the shared head-image options.
        if(!TextUtils.isEmpty(headImgUrl)){
            ImageLoader.getInstance().displayImage(headImgUrl.trim(), headImg, ImageLoaderOptions.getHeadImgOptions());
        }else{
            headImg.setImageResource(R.drawable.head_image);
        }

        // TextView shows null as empty text, so a missing extra leaves its field blank.
        completeText.setText(complete);
        unCompleteText.setText(unComplete);
        cohereText.setText(cohere);
        planText.setText(plan);

        // memo is guarded because it is concatenated: without the check a missing memo would print
        // as "备注：null".
        memoText.setText("备注："+(memo == null ? "" : memo));
        nameText.setText(nickName);
        timeText.setText(logTime);



        // Back is the only action on this screen; nothing is sent back to the caller.
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
