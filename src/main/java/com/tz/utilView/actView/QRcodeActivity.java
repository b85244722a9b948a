/*
 * Sets up a fixed screen: the title reads 关于我们, the version line shows 版本 followed by
 * getVersionName(), and the title bar's exit area is shown and runs the ordinary back action.
 */
package com.tz.utilView.actView;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.obrotia.huanling.R;

/**
 * 关于我们：应用的二维码和版本号
 */
public class QRcodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before the findViewById calls below, which return null while
		// there is no content.
		setContentView(R.layout.qrcode_activity);
		((TextView) findViewById(R.id.title_text)).setText("关于我们");
		((TextView) findViewById(R.id.qrcode_activity_version)).setText("版本 " + getVersionName());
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
