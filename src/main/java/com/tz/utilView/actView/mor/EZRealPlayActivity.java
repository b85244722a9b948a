/*
 * Plays live camera streams for one class, chosen from a list the server returns for the
 * organization and class ids passed in the intent. onCreate wires the views and calls
 * getVideoInfo. Its success callback fills dataList, refreshes both adapters and starts the first
 * entry, unless an unpaid fee brings up the pay popup instead. Portrait shows listView under the
 * picture, while landscape hides it and offers an overlay list; both lists index into the same
 * dataList, and each pick stops the player before starting the chosen URL. playerUrl keeps the
 * running URL so the smooth/HD toggle can restart it, and a tap on the surface shows the controls
 * of the current orientation for five seconds.
 */
package com.tz.utilView.actView.mor;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.dialog.CustomProgressDialog;
import com.tz.utilView.http.util.GetVideoInfoHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.camera.CameraPlayer;

/**
 * Serves as its own SurfaceHolder callback, tracking the holder that playback draws into, and as
 * the callback of mHandler.
 */
public class EZRealPlayActivity extends BaseActivity implements SurfaceHolder.Callback, Handler.Callback {


    /**
     * Cleared in onDestroy; startRealPlay checks it so playback does not start after the activity
     * is destroyed, and updateLoadingProgress posts through it.
     */
    private Handler mHandler = null;
    /**
     * Used only for the landscape list overlay, so its pending hide can be cancelled without
     * touching other posts.
     */
    private final Handler listHideHandler = new Handler();

    private SurfaceView mRealPlaySv = null;
    private SurfaceHolder mRealPlaySh = null;
    private LoadingTextView mRealPlayPlayLoading = null;
    private CustomProgressDialog mWaitDialog = null;

    /**
     * Full URL last handed to CameraPlayer, quality suffix included; the toggle listener restarts
     * with it and ignores changes while it is empty.
     */
    private String playerUrl;
    private TextView titleView;
    private ToggleButton togglebutton;

    private float mPlayScale = 1.0f;


    /**
     * Set only in onConfigurationChanged, so it stays 0 (neither portrait nor landscape) until the
     * first change, and taps act as in portrait until then.
     */
    private int mOrientation;
    private RelativeLayout backLayout;
    private RelativeLayout landsListViewLayout;

    private Button mFullscreenButton;
    private ListView listView;
    private ListView landsListView;
    private Button switchingButton;

    /**
     * True selects the ".live" suffix in startRealPlay, false the ".hd.live" suffix.
     */
    private boolean isSmooth = false;
    private MyAdapter adapter;
    private MyLandsAdapter landsAdapter;
    /**
     * Shared by both adapters and both item click listeners, so a list position is also the index
     * into this list.
     */
    private ArrayList<VideoMap> dataList;
    private String classId;
    private String OrganizationId;
    private double realVideoFee;
    private String realVideoFeeName;
    private int realVideoFeeID;
    /**
     * Together with realVideoFee, decides in getVideoInfo whether the pay popup replaces playback.
     */
    private int feeState;
    private String appKey;
    private String accessToken;
    private String className;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_montior_play);
        // 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mRealPlayPlayLoading = findViewById(R.id.realplay_loading);

        mFullscreenButton = findViewById(R.id.fullscreen_button);
        switchingButton = findViewById(R.id.switching_button);
        mRealPlaySv =  findViewById(R.id.activity_montior_play_sv);
        backLayout =  findViewById(R.id.activity_montior_play_title_exit_layout);
        landsListViewLayout =  findViewById(R.id.activity_montior_play_lands_listview_layout);
        listView = (ListView) findViewById(R.id.activity_montior_play_listview);
        landsListView = (ListView) findViewById(R.id.activity_montior_play_lands_listview);

        titleView = findViewById(R.id.activity_montior_play_title_text);
        togglebutton = (ToggleButton) findViewById(R.id.togglebutton);

        mRealPlaySh =  mRealPlaySv.getHolder();
        mRealPlaySh.addCallback(this);

        classId = getIntent().getStringExtra("class_id");
        className = getIntent().getStringExtra("class_name");
        OrganizationId = getIntent().getStringExtra("OrganizationId");

        // The title only appears with the landscape controls, so it starts hidden along with them.
        titleView.setText(className);
        titleView.setVisibility(View.GONE);
        switchingButton.setVisibility(View.GONE);
        togglebutton. setVisibility(View.GONE);
        landsListViewLayout.setVisibility(View.GONE);

        mWaitDialog = new CustomProgressDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setCancelable(false);
        mHandler = new Handler(EZRealPlayActivity.this);
        dataList = new ArrayList<VideoMap>();
        adapter = new MyAdapter();
        landsAdapter= new MyLandsAdapter();
        listView.setAdapter(adapter);
        landsListView.setAdapter(landsAdapter);

        setRealPlaySvLayout();

        // Playback starts only from the HTTP callback, so nothing plays until the video list
        // arrives.
        getVideoInfo();
        goneFullBtn();
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();  //退出
            }
        });
        // A tap on the picture shows the controls of the current orientation for 5 seconds.
        mRealPlaySv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    showSwitchBtn();
                else
                    showFullBtn();
            }
        });

        // Stopping first keeps one stream at a time; the clicked position picks the entry straight
        // from dataList.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                //停止播放
                stopRealPlay();
                //启动播放
                startRealPlay(dataList.get(arg2).eZOpenURL);
            }
        });

        // Same as the portrait list; startRealPlay also closes this overlay after the pick.
        landsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                //停止播放
                stopRealPlay();
                //启动播放
                startRealPlay(dataList.get(arg2).eZOpenURL);
            }
        });
        mFullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                landscape();
            }
        });
        switchingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                landsListViewLayout.setVisibility(View.VISIBLE);
                // The overlay hides itself 5 seconds after the last opening, whether or not an
                // item was picked; a pending hide from an earlier click is replaced.
                listHideHandler.removeCallbacksAndMessages(null);
                listHideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        landsListViewLayout.setVisibility(View.GONE);
                    }
                }, 5000);
            }
        });

        // Switching quality restarts the current stream with the other suffix; before any stream
        // has started, the change is ignored and isSmooth keeps its old value.
        togglebutton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean bOpen) {
                if (TextUtils.isEmpty(playerUrl)) {
                    return;
                }
                isSmooth = bOpen;
                stopRealPlay();
                startRealPlay(playerUrl);
            }
        });

    }
    /**
     * Each call posts its own hide through a new Handler and none is cancelled, so after taps at 0
     * and 4 seconds the controls go at 5 seconds.
     */
    private void showFullBtn(){
        backLayout.setVisibility(View.VISIBLE);
        mFullscreenButton.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goneFullBtn();
            }
        }, 5000);
    }
    private void goneFullBtn(){
        backLayout.setVisibility(View.GONE);
        mFullscreenButton.setVisibility(View.GONE);
    }
    /**
     * Landscape counterpart of showFullBtn: shows the toggle, list switch, title and back area,
     * and hides them after five seconds in the same way.
     */
    private void showSwitchBtn(){
        togglebutton.setVisibility(View.VISIBLE);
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
    private void goneSwitchBtn(){
        switchingButton.setVisibility(View.GONE);
        togglebutton.setVisibility(View.GONE);
        backLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on every stop ends the activity whenever it leaves the screen, so coming back
        // means starting it anew; onDestroy then stops the player.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulled before stopRealPlay so any later startRealPlay call, such as one from a late HTTP
        // response, returns without playing.
        mHandler = null;
        stopRealPlay();
    }

    @Override
    public void onBackPressed() {
        // Back steps down in order: first close the overlay list, then leave landscape, then leave
        // the activity.
        if (landsListViewLayout.isShown()) {
            landsListViewLayout.setVisibility(View.GONE);
            return;
        }

        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            portrait();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Stored before the switch so taps and back presses use the new orientation; the overlay
        // is closed on any change.
        mOrientation = newConfig.orientation;
        landsListViewLayout.setVisibility(View.GONE);
        super.onConfigurationChanged(newConfig);

        switch (mOrientation) {
            // Portrait hides the landscape controls and brings back the list; the fullscreen
            // button stays hidden until the next tap.
            case Configuration.ORIENTATION_PORTRAIT:
                switchingButton.setVisibility(View.GONE);
                togglebutton.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // Landscape hides the portrait controls and the portrait list; the landscape
                // controls wait for a tap.
                mFullscreenButton.setVisibility(View.GONE);
                backLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        // Kept in mRealPlaySh, which startRealPlay passes to CameraPlayer; it is null between
        // surfaceDestroyed and the next surfaceCreated.
        mRealPlaySh = arg0;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        mRealPlaySh = null;
    }


    private void setRealPlaySvLayout() {

    }

    private void startRealPlay(String url) {

        // Empty URLs, such as an entry without EZOpenURL, and calls after onDestroy are ignored.
        if (TextUtils.isEmpty(url) || mHandler == null) {
            return;
        }
        // 去掉原有清晰度后缀，按流畅/高清重新拼接
        url = url.toLowerCase().replace(".hd", "").replace(".live", "");
        // setChecked only calls the listener when the state changes, and after a user toggle
        // isSmooth already matches, so this does not restart playback a second time.
        togglebutton.setChecked(isSmooth);
        playerUrl = isSmooth ? (url + ".live") : (url + ".hd.live");
        landsListViewLayout.setVisibility(View.GONE);
        // The loading text starts at 0% just before playback is requested.
        updateLoadingProgress(0);
        CameraPlayer.play(playerUrl, mRealPlaySh);
    }

    private void stopRealPlay() {
        CameraPlayer.stop();
    }

    public void landscape() {
        // Locks the activity to landscape until portrait() is called; onBackPressed calls portrait
        // while in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void portrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false either way, so every message goes on to the Handler's own handleMessage.
        if (isFinishing()) {
            return false;
        }
        return false;
    }

    private void updateRealPlayFailUI(int arg) {

    }

    /**
     * Shows the progress at once and tags the view with it; 500 ms later, if the tag still holds
     * the same value, adds a random 0 to 19. Example: 0 shows "0%", then something like "13%"
     * unless another call has changed the tag. Posts through mHandler, which callers must have
     * checked for null, as startRealPlay does.
     */
    private void updateLoadingProgress(final int progress) {
        mRealPlayPlayLoading.setVisibility(View.VISIBLE);
        mRealPlayPlayLoading.setTag(Integer.valueOf(progress));
        mRealPlayPlayLoading.setText(progress + "%");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRealPlayPlayLoading != null) {
                    Integer tag = (Integer) mRealPlayPlayLoading.getTag();
                    if ((tag != null) && (tag.intValue() == progress)) {
                        Random rand = new Random();
                        mRealPlayPlayLoading.setText((progress + rand
                                .nextInt(20)) + "%");
                    }
                }
            }
        }, 500L);
    }

    private void getVideoInfo() {
        // The dialog stays up until success or fail dismisses it.
        progressDialog.show();

        GetVideoInfoHttp.getInstance().setDate(EZRealPlayActivity.this, OrganizationId, classId, new GetVideoInfoHttp.IHttpListener() {
            @Override
            public void success(String reponse) {
                try {
                    JSONObject json = new JSONObject(reponse);
                    // The opt reads give defaults for missing keys: 0 for ints, "" for strings and
                    // NaN for RealVideoFee. Since NaN > 0 is false, a missing fee never brings up
                    // the pay popup.
                    realVideoFeeName = json.optString("RealVideoFeeName");
                    realVideoFeeID = json.optInt("RealVideoFeeID");
                    realVideoFee = json.optDouble("RealVideoFee");
                    feeState = json.optInt("FeeState");

                    accessToken = json.optString("YsToken");
                    appKey = json.optString("AppKey");


                    // getJSONArray throws if ClassVideoList is missing or not an array; the catch
                    // then skips the clear, so dataList keeps what it held and the fee fields
                    // already read stay set.
                    JSONArray jsonArray = json.getJSONArray("ClassVideoList");

                    dataList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VideoMap videoMap = new VideoMap();
                        videoMap.id = jsonArray.getJSONObject(i).optInt("VideoId");
                        videoMap.imgUrl = jsonArray.getJSONObject(i).optString("VideoImgUrl");
                        videoMap.videoUrl = jsonArray.getJSONObject(i).optString("VideoPlayUrl");
                        videoMap.msg = jsonArray.getJSONObject(i).optString("VideoMsg");
                        videoMap.eZOpenURL = jsonArray.getJSONObject(i).optString("EZOpenURL");
                        videoMap.deviceNo = jsonArray.getJSONObject(i).optString("DeviceNo");
                        videoMap.channelId = jsonArray.getJSONObject(i).optString("ChannelId");
                        dataList.add(videoMap);
                    }
                    // Both adapters read dataList, so each is told once after the fill.
                    adapter.notifyDataSetChanged();
                    landsAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                }

                progressDialog.dismiss();
                 // Example: FeeState 0 with RealVideoFee 5.0 shows the pay popup and plays
                 // nothing; FeeState 1, or a fee of 0, goes on to play the first entry.
                 if (feeState == 0 && realVideoFee > 0) {
                    showPayDialog();
                    return;
                }
                if (!dataList.isEmpty()) {
                    startRealPlay(dataList.get(0).eZOpenURL);
                } else {
                    showToast("找不到数据源");
                    // In portrait with no overlay open, this leaves the activity.
                    onBackPressed();
                }
            }

            @Override
            public void fail(String massge) {
                // On failure the activity stays open with nothing playing.
                progressDialog.dismiss();
                showToast(massge);
            }
        });
    }
    private void showPayDialog() {
        // Both listener callbacks do nothing; the popup only acts through its dismiss listener
        // below.
        final PayPopWindow pop = new PayPopWindow(realVideoFee, realVideoFeeName, context, new  PayPopWindow.IOnClickListener(){

            @Override
            public void delVideo() {}

            @Override
            public void exitActivity() {

            }
        });
        pop.showPopupWindow(titleView);
        // Any dismissal of the popup finishes the activity, so an unpaid fee never reaches
        // playback here.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
    }
    /**
     * One entry of ClassVideoList; fields default to empty strings, so adapters and startRealPlay
     * never see null from an unset field.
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
     * Portrait list rows; each row shows its entry's msg.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter() {
            this.mInflater = LayoutInflater.from(EZRealPlayActivity.this.getApplicationContext());
        }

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

        /**
         * Reuses convertView through the ViewHolder in its tag, inflating a row only when none is
         * offered for recycling.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder = null;

            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.listview_ezrealplay_activity_item, null);
                holder.msgTextView = (TextView) view.findViewById(R.id.listview_ezrealplay_activity_item_msg);
                holder.videoImg = (ImageView) view.findViewById(R.id.listview_ezrealplay_activity_item_img);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();

            }
            holder.msgTextView.setText(dataList.get(position).msg);

            return view;
        }

        class ViewHolder {
            protected TextView msgTextView;
            protected ImageView videoImg;
        }
    }

    /**
     * Landscape overlay rows, built the same way as MyAdapter but with their own layout and no
     * image view.
     */
    public class MyLandsAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyLandsAdapter() {
            this.mInflater = LayoutInflater.from(EZRealPlayActivity.this.getApplicationContext());
        }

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
            View view = convertView;
            ViewHolder holder = null;

            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.listview_lands_ezrealplay_activity_item, null);
                holder.msgTextView = (TextView) view.findViewById(R.id.listview_lands_ezrealplay_activity_item_msg);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.msgTextView.setText(dataList.get(position).msg);
            return view;
        }

        class ViewHolder {
            protected TextView msgTextView;
        }
    }
}
