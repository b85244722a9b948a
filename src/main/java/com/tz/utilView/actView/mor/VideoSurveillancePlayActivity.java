/*
 * Shows one class's camera feeds: it asks the server for the class's fee state and camera list,
 * then plays one feed into a SurfaceView through CameraPlayer. onCreate wires the views and calls
 * getVideoInfo, whose success handler fills dataList (shared by the portrait list and the
 * landscape overlay list) and either opens a fee prompt or starts the first feed. Item clicks in
 * either list go through startRealPlay, which repeats the fee check and picks the playback
 * address. landscape() and portrait() only request a rotation; the visibility and sizing changes
 * happen in onConfigurationChanged. Tapped-in controls hide again through 5-second delayed
 * runnables.
 */
package com.tz.utilView.actView.mor;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.dialog.CustomProgressDialog;
import com.tz.utilView.http.util.GetVideoInfoHttp;
import com.tz.utilView.http.util.GetVideoUrlHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.camera.CameraPlayer;

public class VideoSurveillancePlayActivity extends BaseActivity {

    private SurfaceView mSubtitlesSurface = null;
    private View mVideoView = null;

    /**
     * Filled from "YsToken" in getVideoInfo and passed to GetVideoUrlHttp for "ezopen" entries, so
     * it must be set before startRealPlay takes that branch.
     */
    private String token;
    private String key;
    /**
     * feeState and realVideoFee together form the playback gate: playback is blocked only when
     * FeeState is 0 and the fee is above zero.
     */
    private int feeState;
    private String className;
    private String classId;
    private String OrganizationId;
    private double realVideoFee;
    /**
     * Label passed with realVideoFee to the pay window.
     */
    private String realVideoFeeName;
    private CustomProgressDialog mWaitDialog = null;

    private RelativeLayout backLayout;

    private RelativeLayout landsListViewLayout;

    private Button mFullscreenButton;
    private Button switchingButton;


    private ArrayList<String> args;

    /**
     * Only the switching button uses this handler, so clearing its queue cancels just the overlay
     * list's pending hide.
     */
    private final Handler mHandler = new Handler();


    /**
     * Starts at 0 (Configuration.ORIENTATION_UNDEFINED) and changes only in
     * onConfigurationChanged. Until then, taps take the portrait branch and updateVideoSurfaces
     * does nothing.
     */
    private int mOrientation;

    private ListView listView;
    private ListView landsListView;

    /**
     * One list backs both adapters and both click listeners, so a clicked position maps to the
     * same entry in either list.
     */
    private ArrayList<VideoMap> dataList;

    private MyAdapter adapter;
    private MyLandsAdapter landsAdapter;

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_surveillance_play);

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mFullscreenButton = ((Button) findViewById(R.id.fullscreen_button));

        switchingButton = ((Button) findViewById(R.id.switching_button));
        backLayout = findViewById(R.id.activity_montior_play_title_exit_layout);
        landsListViewLayout = findViewById(R.id.activity_montior_play_lands_listview_layout);
        listView = (ListView) findViewById(R.id.activity_montior_play_listview);
        landsListView = findViewById(R.id.activity_montior_play_lands_listview);
        titleView = (TextView) findViewById(R.id.activity_montior_play_title_text);

        // These extras come from the starting intent; classId and OrganizationId are the request
        // parameters for getVideoInfo.
        classId = getIntent().getStringExtra("class_id");
        className = getIntent().getStringExtra("class_name");
        OrganizationId = getIntent().getStringExtra("OrganizationId");

        titleView.setText(className);
        titleView.setVisibility(View.GONE);
        switchingButton.setVisibility(View.GONE);
        landsListViewLayout.setVisibility(View.GONE);

        mWaitDialog = new CustomProgressDialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setCancelable(false);

        dataList = new ArrayList<>();
        adapter = new MyAdapter();
        landsAdapter = new MyLandsAdapter();
        listView.setAdapter(adapter);
        landsListView.setAdapter(landsAdapter);

        args = new ArrayList<>();
        args.add("-vvv");

        mVideoSurfaceFrame = (FrameLayout) findViewById(R.id.video_surface_frame);

        // Inflating a ViewStub replaces it in the layout and returns the new view, so each stub
        // can be inflated only once, here in onCreate.
        mVideoSurface = (SurfaceView) ((ViewStub) findViewById(
                R.id.surface_stub)).inflate();

        mSubtitlesSurface = (SurfaceView) ((ViewStub) findViewById(
                R.id.subtitles_surface_stub)).inflate();

        // useful for subtitles only
        mSubtitlesSurface.setZOrderMediaOverlay(true);
        mSubtitlesSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // mVideoView is the same object as mVideoSurface, so updateVideoSurfaces resizes the
        // surface that CameraPlayer draws into.
        mVideoView = mVideoSurface;

        // The request is asynchronous, so playback starts later, from its success callback.
        // goneFullBtn hides the back bar and fullscreen button so the first screen shows only the
        // video and the list.
        getVideoInfo();
        goneFullBtn();

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // A tap on the picture shows the controls of the current orientation for 5 seconds.
        mVideoSurfaceFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    showSwitchBtn();
                else
                    showFullBtn();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes dataList directly; both adapters report dataList.size(), so
                // any clickable row has an entry.
                startRealPlay(dataList.get(i));
            }
        });

        landsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                startRealPlay(dataList.get(i));
            }
        });

        mFullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only requests landscape; the layout changes come later through
                // onConfigurationChanged.
                landscape();

            }
        });

        switchingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click replaces any pending hide with a new 5-second hide.
                landsListViewLayout.setVisibility(View.VISIBLE);
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        landsListViewLayout.setVisibility(View.GONE);
                    }
                }, 5000);
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();

        // Finishing in onStop means that sending the screen to the background ends it, and
        // onDestroy then stops playback through CameraPlayer.stop().
        if (mOnLayoutChangeListener != null) {
            mVideoSurfaceFrame.removeOnLayoutChangeListener(
                    mOnLayoutChangeListener);
            mOnLayoutChangeListener = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CameraPlayer.stop();
    }

    /**
     * 横屏时，视频铺满屏幕
     */
    private void updateVideoSurfaces() {
        // Only landscape is resized. Example: on a display reporting 1920x1080 in landscape, the
        // video and subtitle surfaces both get width 1920 and height 1080.
        if (mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int sw = metrics.widthPixels;
        int sh = metrics.heightPixels;

        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        lp.width = sw;
        lp.height = sh;
        mVideoView.setLayoutParams(lp);

        if (mSubtitlesSurface != null) {
            // The subtitle surface gets the same LayoutParams object as the video view, so both
            // always share one size.
            mSubtitlesSurface.setLayoutParams(lp);
        }

        // re-apply the frame layout
        lp = mVideoSurfaceFrame.getLayoutParams();
        // Setting the frame's own params again makes the frame lay out its children with the new
        // surface sizes.
        mVideoSurfaceFrame.setLayoutParams(lp);

        mVideoView.invalidate();
        if (mSubtitlesSurface != null) {
            mSubtitlesSurface.invalidate();
        }
    }

    /**
     * 回退按钮的回退方法
     */
    @Override
    public void onBackPressed() {
        // The order matters: an open overlay list closes first, landscape falls back to portrait
        // next, and only a portrait screen with no overlay leaves the activity.
        if (landsListViewLayout.isShown()) {
            landsListViewLayout.setVisibility(View.GONE);
            //消除
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            portrait();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 横屏和竖屏的监听
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // mOrientation is stored before the switch because updateVideoSurfaces reads it and
        // returns early unless it is landscape.
        mOrientation = newConfig.orientation;
        // Every rotation closes the overlay list, whatever its pending hide timer would have done.
        landsListViewLayout.setVisibility(View.GONE);
        super.onConfigurationChanged(newConfig);
        switch (mOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Returning to portrait leaves the fullscreen button hidden; it appears again only
                // when the video frame is tapped.
                switchingButton.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                mFullscreenButton.setVisibility(View.GONE);
                backLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                // In landscape the back bar and list are hidden, so the video can fill the screen;
                // a tap brings back the switching controls.
                updateVideoSurfaces();
                break;
        }
    }

    private void startRealPlay(VideoMap map) {
        // This is the same fee gate as getVideoInfo: nothing plays while FeeState is 0 and the fee
        // is positive. Type 2 shows a message, types 1 and 3 open the pay window, and any other
        // type returns with no prompt.
        if (feeState == 0 && realVideoFee > 0) {
            if (videoType == 2)
                showDialog("抱歉，暂时无法提供服务");
            else if (videoType == 3)
                showPayDialog();
            else if (videoType == 1)
                showPayDialog();
            return;
        }

        // Only addresses starting with "ezopen" go through GetVideoUrlHttp. That request uses
        // token, deviceNo and channelId, and getVideoInfo sets token before dataList gets any
        // entries to click.
        if (!TextUtils.isEmpty(map.eZOpenURL) && map.eZOpenURL.startsWith("ezopen")) {
            progressDialog.show();
            // The address is fetched on each click; an empty result is treated the same as a
            // missing address, and fail shows the server's message.
            GetVideoUrlHttp.getInstance().setDate(token, map.deviceNo, map.channelId, new GetVideoUrlHttp.IHttpListener() {
                @Override
                public void success(String result) {
                    progressDialog.dismiss();
                    if (TextUtils.isEmpty(result)) {
                        showToast("播放地址无效");
                        return;
                    }
                    // Playback renders into the holder of the surface inflated in onCreate.
                    CameraPlayer.play(result, mVideoSurface.getHolder());
                }

                @Override
                public void fail(String result) {
                    progressDialog.dismiss();
                    showToast(result);
                }
            });
        } else {
            // Entries without the "ezopen" prefix play their videoUrl, when there is one.
            if (TextUtils.isEmpty(map.videoUrl)) {
                showToast("播放地址无效");
                return;
            }
            CameraPlayer.play(map.videoUrl, mVideoSurface.getHolder());
        }
    }

    /**
     * 切换为横屏
     */
    public void landscape() {
        // A requested orientation pins the screen, so rotating the device does not switch back
        // until portrait() is called.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 切换为竖屏
     */
    public void portrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    private void getVideoInfo() {
        // progressDialog comes from the base class; both callbacks dismiss it.
        progressDialog.show();
        GetVideoInfoHttp.getInstance().setDate(this, OrganizationId, classId, new GetVideoInfoHttp.IHttpListener() {
            @Override
            public void success(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    realVideoFeeName = json.optString("RealVideoFeeName");
                    // org.json's optDouble returns NaN for a missing key and optInt returns 0, so
                    // a missing RealVideoFee (NaN > 0 is false) opens the gate, while a missing
                    // FeeState counts as unpaid.
                    realVideoFee = json.optDouble("RealVideoFee");
                    feeState = json.optInt("FeeState");
                    videoType = json.optInt("VideoType");
                    key = json.optString("AppKey");
                    token = json.optString("YsToken");

                    JSONArray array = json.optJSONArray("ClassVideoList");

                    // Clearing before filling means each response replaces the list rather than
                    // appending to it.
                    dataList.clear();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        VideoMap map = new VideoMap();
                        map.id = array.optJSONObject(i).optInt("VideoId");
                        map.imgUrl = array.optJSONObject(i).optString("VideoImgUrl");
                        map.videoUrl = array.optJSONObject(i).optString("VideoPlayUrl");
                        map.msg = array.optJSONObject(i).optString("VideoMsg");
                        map.eZOpenURL = array.optJSONObject(i).optString("EZOpenURL");
                        map.deviceNo = array.optJSONObject(i).optString("DeviceNo");
                        map.channelId = array.optJSONObject(i).optString("ChannelId");
                        dataList.add(map);
                    }

                    // Both adapters read dataList directly, so both must be notified after it
                    // changes.
                    adapter.notifyDataSetChanged();
                    landsAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                }
                // This runs even after a JSONException. Example: a body that is not a JSON object
                // leaves feeState 0 and realVideoFee 0.0, so the gate is open, dataList stays
                // empty, and the screen shows the no-data toast and backs out.
                progressDialog.dismiss();

                // Unlike startRealPlay, this gate prompts for every VideoType: type 2 shows a
                // message, and any other type opens the pay window.
                if (feeState == 0 && realVideoFee > 0) {
                    if (videoType == 2)
                        showDialog("抱歉，暂时无法提供服务");
                    else if (videoType == 3)
                        showPayDialog();
                    else if (videoType == 1)
                        showPayDialog();
                    else
                        showPayDialog();
                } else {
                    // Playback starts automatically only with the first camera; others start from
                    // list clicks.
                    if (!dataList.isEmpty())
                        startRealPlay(dataList.get(0));
                    else {
                        showToast("找不到数据源");
                        // In portrait with no overlay shown, this closes the activity through the
                        // default back handling.
                        onBackPressed();
                    }
                }
            }

            @Override
            public void fail(String result) {
                progressDialog.dismiss();
                showToast(result);
            }
        });
    }

    private void showPayDialog() {
        // Both listener methods do nothing; leaving the screen is handled by the dismiss listener
        // below.
        PayPopWindow payPopWindow = new PayPopWindow(realVideoFee, realVideoFeeName, context, new PayPopWindow.IOnClickListener() {
            @Override
            public void exitActivity() {

            }

            @Override
            public void delVideo() {

            }
        });

        // titleView is used only as the anchor view for the popup.
        payPopWindow.showPopupWindow(titleView);

        payPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Whatever closes the pay window also finishes the activity, so a blocked user
                // never stays on a screen without playback.
                finish();
            }
        });
    }


    /**
     * Fields default to empty strings so that the TextUtils.isEmpty checks in startRealPlay behave
     * the same whether or not the server sent a key.
     */
    private class VideoMap {

        public int id = 0;
        public String imgUrl = "";
        public String videoUrl = "";
        public String msg = "";
        public String eZOpenURL = "";
        public String deviceNo = "";
        public String channelId = "";
    }

    /**
     * Adapter for the portrait list: each row shows the entry's msg text.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());


        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids match dataList indices.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Rows are reused: a new view and holder are created only when convertView is null,
            // and recycled views get their holder back from the tag.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(
                        R.layout.listview_ezrealplay_activity_item, null);

                holder.msgTextView = (TextView) convertView.findViewById(R.id.listview_ezrealplay_activity_item_msg);
                holder.videoImg = (ImageView) convertView.findViewById(R.id.listview_ezrealplay_activity_item_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.msgTextView.setText(dataList.get(position).msg);


            return convertView;
        }

        class ViewHolder {
            protected TextView msgTextView;
            protected ImageView videoImg;
        }

    }

    /**
     * Adapter for the landscape overlay list; it uses the same reuse pattern as MyAdapter but a
     * different row layout that has only the text.
     */
    public class MyLandsAdapter extends BaseAdapter {
        private LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());


        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(
                        R.layout.listview_lands_ezrealplay_activity_item, null);

                holder.msgTextView = (TextView) convertView.findViewById(R.id.listview_lands_ezrealplay_activity_item_msg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.msgTextView.setText(dataList.get(position).msg);


            return convertView;
        }

        class ViewHolder {
            protected TextView msgTextView;
        }

    }

    private FrameLayout mVideoSurfaceFrame = null;
    private SurfaceView mVideoSurface = null;
    /**
     * Removed and cleared in onStop when it is set.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener = null;
    /**
     * Filled from "VideoType" in getVideoInfo; it selects which prompt the fee gate shows.
     */
    private int videoType = 0;

    private void showFullBtn() {
        backLayout.setVisibility(View.VISIBLE);
        mFullscreenButton.setVisibility(View.VISIBLE);

        // Unlike the switching button, this uses a new Handler on each tap, so hide timers from
        // earlier taps stay queued and the first one still fires 5 seconds after its own tap.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goneFullBtn();
            }
        }, 5000);
    }

    private void goneFullBtn() {
        backLayout.setVisibility(View.GONE);
        mFullscreenButton.setVisibility(View.GONE);
    }

    /**
     * Landscape counterpart of showFullBtn: it shows the switching button, the title and the back
     * bar, and hides them again after 5 seconds with the same separate-timer behaviour.
     */
    private void showSwitchBtn() {
        switchingButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goneSwitchBtn();
            }
        }, 5000);
    }

    /**
     * Leaves the overlay list alone; that list has its own 5-second timer on mHandler.
     */
    private void goneSwitchBtn() {
        switchingButton.setVisibility(View.GONE);
        backLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
    }
}
