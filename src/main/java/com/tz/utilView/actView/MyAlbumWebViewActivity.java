package com.tz.utilView.actView;

/**
 * Declares no members, so all behavior comes from MyWebViewActivity.
 */
public class MyAlbumWebViewActivity extends MyWebViewActivity{
}
