/*
 * Adds nothing beyond BaseFragmentActivity; its onCreate only delegates.
 */
package com.tz.utilView.actView.BactView;

import android.os.Bundle;

public class BaseActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
