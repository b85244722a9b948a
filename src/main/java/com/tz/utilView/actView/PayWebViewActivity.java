/*
 * Adds nothing of its own and behaves exactly as MyWebViewActivity does.
 */
package com.tz.utilView.actView;

public class PayWebViewActivity extends MyWebViewActivity {
}
