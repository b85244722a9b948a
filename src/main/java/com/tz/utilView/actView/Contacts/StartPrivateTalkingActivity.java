/*
 * Shows only a title bar: the title comes from the "conv_title" extra, and the back area is made
 * visible and closes the screen through onBackPressed. With no "conv_title" the title is blank,
 * since TextView shows null text as empty.
 */
package com.tz.utilView.actView.Contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.obrotia.huanling.R;

/**
 * 聊天页面. 聊天消息服务(极光 IM)无法接入, 这里只显示会话标题和提示;
 * 参数: "conv_title" 会话标题, "targetId" 对方 id, "targetAppKey" 应用 key.
 */
public class StartPrivateTalkingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_private_talking_activity);
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("conv_title"));
        View exitLayout = findViewById(R.id.title_exit_layout);
        exitLayout.setVisibility(View.VISIBLE);
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
