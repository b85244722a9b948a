/*
 * Settings screen whose rows open feedback, the QR code page for "about", a help web view, account
 * logout and a temporary-data clean-up. Logout and clean-up each ask for confirmation through
 * MyDialog first. The title back button finishes with RESULT_OK and logout finishes with result
 * code 4, so the caller can tell the two apart.
 */
package com.tz.utilView.actView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.BactView.BaseFragmentActivity;
import com.tz.utilView.db.util.HomecricleImageInfo;
import com.tz.utilView.db.util.SchoolBusLicensePlateInfo;
import com.tz.utilView.db.util.SendHomeCricleInfo;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.util.Constants;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.io.File;

/**
 * @Description  设置页面
 */

public class SetDataActivity  extends BaseActivity {
    private RelativeLayout feedBackLayout,aboutLayout,exitLayout,helpLayout,backLayout,clearLayout;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_data_activity);
        initLayout();
        setListen();
        initView();
    }

    private void initLayout() {
        feedBackLayout=(RelativeLayout)findViewById(R.id.set_data_activity_feed_back_layout);
        aboutLayout=(RelativeLayout)findViewById(R.id.set_data_activity_about_layout);
        exitLayout=(RelativeLayout)findViewById(R.id.set_data_activity_exit_layout);
        helpLayout=(RelativeLayout)findViewById(R.id.set_data_activity_help_layout);
        backLayout=(RelativeLayout)findViewById(R.id.title_exit_layout);
        clearLayout=(RelativeLayout)findViewById(R.id.set_data_activity_clear_layout);
        titleView=(TextView)findViewById(R.id.title_text);
    }

    private void initView() {
        titleView.setText("设置");
        // The back button returns RESULT_OK.
        backLayout.setVisibility(View.VISIBLE);

        // Only this button sets RESULT_OK; the system back key calls onBackPressed without a
        // result, so the caller receives RESULT_CANCELED.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                onBackPressed();
            }
        });
    }

    private void setListen() {
        feedBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goOtherActivity(FeedBackActivity.class,new Intent());
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goOtherActivity(QRcodeActivity.class,new Intent());
            }
        });
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                goOtherActivity(MyWebViewActivity.class,intent);
            }
        });
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MyDialog(SetDataActivity.this, "提示", "是否要退出账号？", new MyDialog.Dialogcallback() {
                    @Override
                    public void ok() {
                        // Stored account data and both ImageLoader caches are cleared before
                        // leaving, so the next user sees no cached images.
                        BaseFragmentActivity.clearData(); //退出账号 清空所有数据
                        ImageLoader.getInstance().clearMemoryCache();
                        ImageLoader.getInstance().clearDiscCache();
                        // Code 4 marks a logout to the activity that started this screen, distinct
                        // from RESULT_OK on a plain back.
                        setResult(4);
                        onBackPressed();
                    }
                    @Override
                    public void cancel() {

                    }
                }).show();
            }
        });
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MyDialog(SetDataActivity.this, "提示", "将会清除临时文件", new MyDialog.Dialogcallback() {
                    @Override
                    public void ok() {
                        // Clean-up empties three cached tables, then deletes the voice, video,
                        // image and large-image folders through Tools.delete. Nothing here leaves
                        // the screen.
                        HomecricleImageInfo.deleteAll();
                        SendHomeCricleInfo.deleteAll();
                        SchoolBusLicensePlateInfo.deleteAll();

                        Tools.delete(new File(Constants.VOICE_PATH));
                        Tools.delete(new File(Constants.VIDEO_PATH));
                        Tools.delete(new File(Constants.IMAGE_PATH));
                        Tools.delete(new File(Constants.IMAGE_BIG_PATH));
                        Toast.makeText(getApplicationContext(),"清除完成",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void cancel() {

                    }
                }).show();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
