/*
 * Shows a paged feed of posts for one organization and class, under a header with the user's
 * avatar, nickname, background image and unread-comment badge, and lets the user post, reply to
 * comments, switch class or school and replace the background. onCreate first fills the list from
 * local storage, with unsent local posts ahead of cached server rows, then builds the header and
 * requests page one. getSchoolDataInfo sends startId, pageIndex, OrganizationId and classId; on
 * success it hands the response to HomeCricleAnsyData, whose callback rebuilds the list from
 * storage. Pull-to-refresh, class or school choice and some bus events reset startId to "0" and
 * pageIndex to 1, so the next success clears the cached rows first. Replies depend on
 * replyCommentOnClickListener storing the target ids before the send popup calls reviewSendMsg.
 */
package com.tz.utilView.actView.hoc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.XListView.XListView;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.HomeCricleReviewListViewAdapter;
import com.tz.utilView.adapter.HomeFragmentSwipeAdapter;
import com.tz.utilView.data.HomeCricleAnsyData;
import com.tz.utilView.db.util.ClassNameInfo;
import com.tz.utilView.db.util.HomeCricleReviewNotificationInfo;
import com.tz.utilView.db.util.HomeFragmentListInfo;
import com.tz.utilView.db.util.HomeReviewInfo;
import com.tz.utilView.db.util.RongYunNotificationInfo;
import com.tz.utilView.db.util.SendHomeCricleInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.dialog.popupwindow.ChooseClassPopWindow;
import com.tz.utilView.dialog.popupwindow.ChooseSchoolPopWindow;
import com.tz.utilView.dialog.popupwindow.ReleaseHomeCriclePopWindow;
import com.tz.utilView.dialog.popupwindow.SendMessagePopWindow;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.http.QiNiuUpLoad;
import com.tz.utilView.http.util.GetClassNameListHttp;
import com.tz.utilView.http.util.GetHttpRequestJson;
import com.tz.utilView.http.util.GetQiNiuTokenHttp;
import com.tz.utilView.http.util.SendHomeCommentHttp;
import com.tz.utilView.http.util.UpDataHomeCricleImgHttp;
import com.tz.utilView.util.Constants;
import com.tz.utilView.util.EventBusMaps.HomeCricleEventBusMap;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.LogUtil;
import com.tz.utilView.util.SchoolMap;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the comment adapter, the send popup, the async parser, both chooser
 * popups and the list's scroll events, so all of their callbacks land on the shared fields below.
 */
public class HomeCricleActivity extends BaseActivity implements
        HomeCricleReviewListViewAdapter.IReplyCommentOnClickListener, SendMessagePopWindow.IReviewSendMessageListener,
        HomeCricleAnsyData.IHomeCricleAnsyDataListener, ChooseClassPopWindow.IChooseClassListener,
        ChooseSchoolPopWindow.IChooseSchoolListener, AbsListView.OnScrollListener {

    /**
     * Request code used for each post-composing screen; their outcomes are matched by result code
     * in onActivityResult, not by this value.
     */
    private final int SEND_HOME_CRICLE = 1;

    private XListView mPullRefreshListView;
    private HomeFragmentSwipeAdapter adapter;
    private ArrayList<HomeFragmentListInfo> list;
    private View headView;
    private RelativeLayout sendLayout;
    private RelativeLayout backLayout;

    /**
     * Reply target set by replyCommentOnClickListener and read later by sendTalkAboutDetail when
     * the send popup delivers the text.
     */
    private String talkId;
    private int SuperiorId;
    private int RootCommentId;

    public final static int imgSize = 30;
    public final static int imgCompressSize = 100;

    private SendMessagePopWindow popWindow;

    ImageView otherImageView;
    private TextView reviewTextView;
    private LinearLayout reviewLayout;

    private int OrganizationId;
    private HomeCricleAnsyData ansyData;

    /**
     * Paging state sent with every feed request; "0" with page 1 means a first page, which makes
     * the success handler wipe the cached feed and comments.
     */
    private String startId = "0";
    private int pageIndex = 1;
    /**
     * Starts at "0", the same id as the sentinel first entry in the class chooser.
     */
    private String classId = "0";

    private ImageView titleBg;
    private String title = "";
    private TextView titleText;

    /**
     * Replaced with a fresh timestamped name on every crop, so each cropped background goes to its
     * own file.
     */
    private String newBitmapName = System.currentTimeMillis() + "_Img.jpg";

    private String ReplyNickName;

    private LinearLayout titleLayout;
    /**
     * Filled by initMeasure; headerHeight is the scroll distance over which onScroll fades in the
     * title bar.
     */
    private float titleHeight;
    private float headerHeight;

    private TextView nikeNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_cricle_activity);

        // Called before the list is built and before page one is requested.
        RongYunNotificationInfo.deleteType("");

        mPullRefreshListView = (XListView) findViewById(R.id.home_cricle_activity_pull_refresh_list);
        sendLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleLayout = (LinearLayout) findViewById(R.id.home_cricle_activity_title_layout);

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(title);

        list = new ArrayList<>();
        // The organization comes from the stored user at start; only the school chooser changes it
        // later.
        OrganizationId = UserData.getInstance().getUserInfo().OrganizationId;

        // Fills the list from storage before the adapter exists, so the first render shows cached
        // rows while the network request runs.
        setListDdata();

        popWindow = new SendMessagePopWindow(this);
        popWindow.setListener(this);

        progressDialog.setCancelable(true);

        mPullRefreshListView.setPullLoadEnable(true);
        mPullRefreshListView.setOnScrollListener(this);

        // The post button only appears when the user is permitted to add posts; when it is hidden
        // neither of its listeners below can fire.
        if (UserData.getInstance().isAllowAddHomeCricle()) {
            sendLayout.setVisibility(View.VISIBLE);
        } else {
            sendLayout.setVisibility(View.GONE);
        }

        sendLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                goOtherActivityForResult(PostTextActivity.class, SEND_HOME_CRICLE);

                // Returning true consumes the long press, so the click listener below does not
                // also run when the finger is released.
                return true;
            }
        });

        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ReleaseHomeCriclePopWindow(HomeCricleActivity.this).showAtLocation(
                        (View) findViewById(R.id.home_fragment_main_layout), Gravity.BOTTOM, 0, 0);
            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Class switching is limited to users whose Role is "1" or who may view every
                // class; other users' taps do nothing.
                if (!userInfo.Role.equals("1") && !UserData.getInstance().isLookAllPark()) {
                    return;
                }
                // Puts a sentinel entry with id "0" and an empty name first, followed by the
                // cached classes.
                ArrayList<ClassNameInfo> listInfo = new ArrayList<>();
                ClassNameInfo allClass = new ClassNameInfo();
                allClass.id = "0";
                allClass.className = "";
                listInfo.add(allClass);
                listInfo.addAll(ClassNameInfo.read());

                // A size below 2 means only the sentinel is present, so the class list is fetched
                // from the server once; later taps use the stored copy.
                if (listInfo.size() < 2) {
                    getClassList();
                } else {
                    showPopWindow(listInfo);
                }
            }
        });

        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initView();
        initMeasure();

        getSchoolDataInfo();
        setReviewData();

    }

    /**
     * Measures with UNSPECIFIED specs because nothing has been laid out yet in onCreate, where
     * getHeight would still be 0.
     */
    private void initMeasure() {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        headView.measure(w, h);
        // Must run after initView has created headView, otherwise headView is null here.
        headerHeight = headView.getMeasuredHeight();

        titleLayout.measure(w, h);
        titleHeight = titleLayout.getMeasuredHeight();

    }

    //获取班级
    private void getClassList() {
        progressDialog.show();
        // Shows the progress dialog, which each callback dismisses before doing anything else.
        GetClassNameListHttp.getClassList(null, 0, new GetClassNameListHttp.IGetClassListHttpListener() {
            @Override
            public void getClassListHttpSuccess(String result) {
                progressDialog.dismiss();

                ArrayList<ClassNameInfo> list = new ArrayList<>();
                ClassNameInfo allClass = new ClassNameInfo();
                allClass.id = "0";
                allClass.className = "";
                list.add(allClass);
                try {
                    JSONObject object = new JSONObject(result);
                    JSONArray simpleResponses = object.optJSONArray("ClassSimpleResponses");
                    // A missing array is treated as empty, so the popup still opens holding only
                    // the sentinel.
                    for (int i = 0; simpleResponses != null && i < simpleResponses.length(); i++) {

                        ClassNameInfo info = new ClassNameInfo();
                        info.id = simpleResponses.optJSONObject(i).optString("Id");
                        info.className = simpleResponses.optJSONObject(i).optString("Name");
                        // Stores each class so the next title tap finds at least two entries and
                        // skips this request.
                        ClassNameInfo.insert(info);

                        list.add(info);
                    }
                } catch (JSONException e) {
                    // On a parse error the entries read so far are still shown in the popup below.
                    e.printStackTrace();
                }
                showPopWindow(list);
            }

            @Override
            public void getClassListHttpFail(String result) {
                progressDialog.dismiss();
                showToast(result);
            }
        });
    }

    /**
     * Inflates the header that scrolls as the list's first row and keeps references to its
     * background, badge and nickname views for later updates.
     */
    private View getTitleView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.home_fragment_title, null);

        titleBg = (ImageView) headView.findViewById(R.id.home_bg);
        reviewLayout = (LinearLayout) headView.findViewById(R.id.home_fragment_title_about_me_layout);
        reviewTextView = (TextView) headView.findViewById(R.id.home_fragment_title_about_me_text);

        nikeNameText = (TextView) headView.findViewById(R.id.home_nike_name);
        nikeNameText.getPaint().setFakeBoldText(true);

        ImageLoader.getInstance().displayImage(UserInfo.read().homeCricleBg,
                titleBg, ImageLoaderOptions.geHomeCricleOptions());

        ImageView headImageView = (ImageView) headView.findViewById(R.id.home_fragment_title_headportrait);

        otherImageView = (ImageView) headView.findViewById(R.id.home_other_headportrait);

        String headImgUrl = UserInfo.read().HeadPortrait;

        nikeNameText.setText(UserInfo.read().NickName);

        if (!TextUtils.isEmpty(headImgUrl)) {
            ImageLoader.getInstance().displayImage(headImgUrl.trim(), headImageView,
                    ImageLoaderOptions.getHeadImgOptions());
        }

        headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", UserInfo.read().UserId);
                intent.putExtra("headUrl", UserInfo.read().HeadPortrait);
                intent.putExtra("nikeName", UserInfo.read().NickName);
                goOtherActivity(HomeCricleHistoryActivity.class, intent);
            }
        });

        //切换学校
        headImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only investor users can switch school; for everyone else the long press is
                // consumed and ignored.
                if (!UserData.getInstance().isInvestors()) {
                    return true;
                }

                ChooseSchoolPopWindow schoolPopWindow = new ChooseSchoolPopWindow(HomeCricleActivity.this);
                schoolPopWindow.setChooseSchoolListener(HomeCricleActivity.this);
                schoolPopWindow.setOrganizationId(OrganizationId);
                // Shifts the popup left by half the width difference so it is centred under the
                // title, e.g. title 200 px and popup 400 px give xOff 100 and an offset of -100.
                int titleWidth = titleText.getWidth();
                int windowWidth = schoolPopWindow.getWidth();
                int xOff = (windowWidth - titleWidth) / 2;
                schoolPopWindow.showAsDropDown(titleText, -xOff, 0);
                return true;
            }
        });


        //评论消息提醒
        reviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isRead", true);
                goOtherActivity(ReviewMessageActivity.class, intent);
            }
        });

        //更换背景
        titleBg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Opens a content picker for images; its result comes back under request code 44,
                // which starts the crop step in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, 44);
                return true;
            }
        });

        return headView;
    }

    private void initView() {

        headView = getTitleView();

        mPullRefreshListView.addHeaderView(headView);

        adapter = new HomeFragmentSwipeAdapter(this, list);
        adapter.setOnIReplyCommentOnClickListener(this);
        mPullRefreshListView.setAdapter(adapter);

        mPullRefreshListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page one, so the success handler clears the cached rows
                // before the parser stores new ones.
                startId = "0";
                pageIndex = 1;
                getSchoolDataInfo();
            }

            @Override
            public void onLoadMore() {
                if (list == null || list.isEmpty()) {
                    startId = "0";
                    pageIndex = 1;
                } else {
                    // Uses the talkId of the first list row; an unsent local post sits first with
                    // talkId "", so the empty check below falls back to "0" and page 1.
                    startId = list.get(0).talkId;
                    pageIndex++;
                }

                if (TextUtils.isEmpty(startId)) {
                    startId = "0";
                    pageIndex = 1;
                }
                getSchoolDataInfo();
            }
        });

    }

    /**
     * Rebuilds the list from storage: unsent local posts come first, then the cached server rows.
     */
    protected void setListDdata() {
        list.clear();
        ArrayList<SendHomeCricleInfo> sendList = SendHomeCricleInfo.read();
        if (sendList != null && !sendList.isEmpty()) {
            Iterator<SendHomeCricleInfo> iterator = sendList.iterator();

            while (iterator.hasNext()) {
                SendHomeCricleInfo next = iterator.next();
                HomeFragmentListInfo temp = new HomeFragmentListInfo();
                temp.talkId = "";
                temp.Audio = next.Audio;
                temp.audioTime = String.valueOf(next.AudioTime);
                temp.Context = next.Context;
                temp.HeadImg = UserInfo.read().HeadPortrait;
                temp.HomeCircleSupports = "";
                temp.Images = next.Images;
                temp.NickName = UserInfo.read().NickName;
                temp.Video = next.Video;
                temp.sendState = next.sendState;
                temp.time = next.time;
                temp.CreateTime = next.time;
                // Inserting at index 0 reverses the stored order, so stored posts A, B, C end up
                // as C, B, A at the head of the list.
                list.add(0, temp);
            }

        }

        ArrayList<HomeFragmentListInfo> readList = HomeFragmentListInfo.read();
        if (readList != null) {
            list.addAll(readList);
        }
    }

    /**
     * Shows the unread-comment badge in the header, hiding it when the count is zero; returns
     * early if the header views were never created.
     */
    private void setReviewData() {
        if (reviewLayout == null) {
            return;
        }

        if (reviewTextView == null) {
            return;
        }
        int size = HomeCricleReviewNotificationInfo.read();
        if (size == 0) {
            reviewTextView.setText("消息提醒");
            reviewLayout.setVisibility(View.GONE);
        } else {
            reviewLayout.setVisibility(View.VISIBLE);
            // Caps the label, so a count of 150 reads "99+条新消息" while a count of 7 reads "7条新消息".
            if (size > 99) {
                reviewTextView.setText("99+" + "条新消息");
            } else {
                reviewTextView.setText(size + "条新消息");
            }

            String headUrl = HomeCricleReviewNotificationInfo.readLastHeadUrl();
            if (!TextUtils.isEmpty(headUrl) || otherImageView != null) {
                ImageLoader.getInstance().displayImage(headUrl, otherImageView, ImageLoaderOptions.getHeadImgOptions());
            }
        }
    }

    /**
     * Posts one page request with a page size of 20; the result is not applied directly but parsed
     * by HomeCricleAnsyData, which calls ansyDataListener when it finishes.
     */
    private void getSchoolDataInfo() {
        JSONObject requestJson = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        UserInfo info = UserInfo.read();

        try {
            requestJson.put("StartId", startId);
            requestJson.put("PageSize", "20");
            requestJson.put("PageIndex", pageIndex);

            requestJson.put("ByUserId", info.UserId);

            requestJson.put("OrganizationId", OrganizationId);
            requestJson.put("ClassId", classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestPost.getRequest().post(info.WebUrl + "/api/User/UserAllListHomeCircle",
                requestJson, new HttpRequestPost.HttpRequestListener() {
                    @Override
                    public void HttpRequestSuccessListener(String result) {
                        if (startId == null) {
                            startId = "0";
                        }
                        // Only a first-page response clears the cached feed and comments; later
                        // pages are added on top of the cached rows.
                        if (startId.equals("0")) {
                            HomeFragmentListInfo.deleteAll();
                            HomeReviewInfo.deleteAll();
                        }
                        ansyData = new HomeCricleAnsyData();
                        ansyData.setListener(HomeCricleActivity.this);
                        ansyData.execute(result);
                    }

                    @Override
                    public void HttpRequestFailListener(String result) {
                        // Steps the page back after a failed load so the next load-more asks for
                        // the same page again; onLoad then stops the spinners.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        onLoad();
                    }
                });
    }


    @Override
    public void replyCommentOnClickListener(HomeReviewInfo info) {
        // Toggles the soft keyboard and records the reply target before the send popup is shown.
        popupInputMethodWindow();
        talkId = info.talkId;
        SuperiorId = info.SuperiorId;
        RootCommentId = info.RootCommentId;
        // A SuperiorId of 0 is replaced by the root id, e.g. SuperiorId 0 and RootCommentId 42
        // send the reply with SuperiorId 42.
        if (SuperiorId == 0) {
            SuperiorId = RootCommentId;
        }
        ReplyNickName = info.ReplyNickName;
        popWindow.setEditTextHint(info.ReplyNickName);
        popWindow.showAtLocation((View) findViewById(R.id.home_fragment_main_layout), Gravity.BOTTOM, 0, 0);
    }

    private void popupInputMethodWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void reviewSendMsg(String msg) {

        sendTalkAboutDetail(msg);
    }

    //发送评论接口
    private void sendTalkAboutDetail(String context) {

        // Uses the talkId, SuperiorId and RootCommentId stored by the last
        // replyCommentOnClickListener call, so it only targets the right comment after that call.
        SendHomeCommentHttp.sendComment(talkId, context, SuperiorId, RootCommentId, new SendHomeCommentHttp.ISendHomeCommentHttpListener() {
            @Override
            public void sendHomeCommentSuccess(String result) {
                UserInfo info = UserInfo.read();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Builds the stored comment from the ids and text the server returns, with the
                    // replier's name from the stored user and the replied-to name from the earlier
                    // tap.
                    HomeReviewInfo homeReviewInfo = new HomeReviewInfo();
                    homeReviewInfo.RootCommentId = jsonObject.optInt("RootCommentId");
                    homeReviewInfo.SuperiorId = jsonObject.optInt("SuperiorId");
                    homeReviewInfo.talkId = jsonObject.optString("HomeCircleId");
                    homeReviewInfo.ReplyComment = jsonObject.optString("CommentContext");
                    homeReviewInfo.ReplyNickName = info.NickName;
                    homeReviewInfo.ReplyHeadImg = "";
                    homeReviewInfo.ByReplyNickName = ReplyNickName;
                    HomeReviewInfo.insert(homeReviewInfo);
                    // The adapter is refreshed after the local insert, so the new comment appears
                    // without refetching the feed.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void sendHomeCommentFail(String result) {

            }
        });
    }

    @Override
    public void chooseClassListener(ClassNameInfo info) {
        classId = info.id;
        title = info.className;
        titleText.setText(title);
        // a new class starts from its first page, which replaces the rows of the class before
        startId = "0";
        pageIndex = 1;
        getSchoolDataInfo();
    }

    /**
     * Measures the popup content first so its width is known before it is shown.
     */
    protected void showPopWindow(ArrayList<ClassNameInfo> listInfo) {
        ChooseClassPopWindow classPopWindow = new ChooseClassPopWindow(HomeCricleActivity.this, listInfo);
        classPopWindow.setChooseClassListener(HomeCricleActivity.this);
        classPopWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int titleWidth = titleText.getWidth();
        int popWidth = classPopWindow.getContentView().getMeasuredWidth();
        // Halving the width difference centres the popup under the title, e.g. title 200 px and
        // popup 300 px give an x offset of -50.
        int xOff = titleWidth - popWidth;
        classPopWindow.showAsDropDown(titleText, xOff / 2, 0);
    }

    @Override
    public void chooseSchool(SchoolMap schoolMap) {
        // Switching school keeps classId as it is and reloads page one for the new organization.
        OrganizationId = schoolMap.organizationId;
        startId = "0";
        pageIndex = 1;
        getSchoolDataInfo();
    }

    /**
     * Called when the parser has finished storing the response; rebuilds the list from storage,
     * redraws and stops the refresh and load-more indicators.
     */
    @Override
    public void ansyDataListener() {
        setListDdata();
        adapter.notifyDataSetChanged();
        onLoad();
    }

    private void onLoad() {
        mPullRefreshListView.stopRefresh();
        mPullRefreshListView.stopLoadMore();
        mPullRefreshListView.setRefreshTime(Tools.getNowTime());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that carry no Intent are ignored entirely, including crop results that come back
        // without one.
        if (data == null) {
            return;
        }

        // result codes take precedence over request codes
        switch (resultCode) {
            case 2:
                goOtherActivityForResult(PostPhotoActivity.class, SEND_HOME_CRICLE, data);
                return;

            case 3:
                goOtherActivityForResult(PostVideoActivity.class, SEND_HOME_CRICLE, data);
                return;

            case 11:
            case 22:
            case 33:
                setListDdata();
                adapter.notifyDataSetChanged();
                return;

            case 44:
                resizeImage(data);
                return;

            case 55:
                showResizeImage(data);
                return;
        }

        // Reached only when the result code matched none of the cases above: request 44 is the
        // picker result, 55 the crop result, and 1101 opens LocalVideoActivity with the returned
        // data.
        switch (requestCode) {
            case 44:
                resizeImage(data);
                break;

            case 55:
                showResizeImage(data);
                break;

            case 1101:
                goOtherActivity(LocalVideoActivity.class, data);
                break;
        }

    }


    /**
     * Starts the crop screen on the picked image with a 4:3 aspect ratio and an 800 by 600 output;
     * return-data false means the crop is written to a file, and the result comes back under
     * request 55.
     */
    public void resizeImage(Intent intent) {

        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();

        Intent cropIntent = new Intent("com.android.camera.action.CROP");

        cropIntent.setDataAndType(uri, "image/*");

        cropIntent.putExtra("crop", "true");

        cropIntent.putExtra("aspectX", 4);

        cropIntent.putExtra("aspectY", 3);

        cropIntent.putExtra("outputX", 800);
        cropIntent.putExtra("outputY", 600);

        cropIntent.putExtra("return-data", false);

        newBitmapName = System.currentTimeMillis() + "_Img.jpg";
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                Constants.IMAGE_PATH + newBitmapName)));

        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(cropIntent, 55);
    }

    private void showResizeImage(Intent intent) {

        if (intent == null) {
            showToast("无法加载图片");
            return;
        }

        // Reads the image path from the Intent's action string first and falls back to the path of
        // its data Uri.
        String path = intent.getAction();
        if (TextUtils.isEmpty(path)) {
            path = intent.getData().getPath();
        }

        if (TextUtils.isEmpty(path)) {
            showToast("无法加载图片");
            return;
        }

        final String path1 = path.replace("file://", "");

        // Fetches an upload token first; the upload only begins once the token response has been
        // parsed.
        GetQiNiuTokenHttp.getToken(new GetQiNiuTokenHttp.IGetQiNiuTokenHttpListener() {
            @Override
            public void success(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String token = object.optString("token");
                    upDataImg(token, path1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String result) {
                showToast("更新图片失败");
            }
        });
    }

    /**
     * Uploads the cropped file; on success it builds the image URL as ImgApiUrl + "/" + key, sends
     * it to the server, then stores it as homeCricleBg and redisplays the header background.
     */
    private void upDataImg(String token, String path) {

        QiNiuUpLoad upLoad = QiNiuUpLoad.getInstance(new QiNiuUpLoad.IUpLoadListener() {
            @Override
            public void success(final String key) {
                // Moves to the UI thread before starting the server update, because its success
                // callback updates titleBg.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserInfo info = UserData.getInstance().getUserInfo();
                        String img = info.ImgApiUrl + "/" + key;
                        UpDataHomeCricleImgHttp.upDataHomeCricleImg(img, new UpDataHomeCricleImgHttp.IHttpListener() {
                            @Override
                            public void success(String result) {
                                UserInfo info = UserInfo.read();
                                info.homeCricleBg = info.ImgApiUrl + "/" + key;
                                UserInfo.insert(info);
                                ImageLoader.getInstance().displayImage(UserInfo.read().homeCricleBg,
                                        titleBg, ImageLoaderOptions.getDefultOptions());
                            }

                            @Override
                            public void fail(String result) {
                                showToast("更新图片失败");
                            }
                        });
                    }
                });
            }

            @Override
            public void fail(String key) {
                progressDialog.dismiss();
                showToast("更新图片失败");
            }
        });
        upLoad.upLoad(path, token);
    }


    public void onEventMainThread(HomeCricleEventBusMap map) {

        switch (map.getType()) {
            // Types 1, 2 and 5 drop the cached feed and comments, then refetch the first page.
            // Type 3 only re-reads local rows, type 4 scrolls to the top, and type 6 refreshes
            // the comment badge.
            case 1:
            case 2:
            case 5:
                HomeFragmentListInfo.deleteAll();
                HomeReviewInfo.deleteAll();
                // Resetting to page one means the success handler clears the cache again before
                // the parser stores the new response.
                startId = "0";
                pageIndex = 1;
                getSchoolDataInfo();
                break;

            case 3:
                setListDdata();
                adapter.notifyDataSetChanged();
                break;

            case 4:
                mPullRefreshListView.setSelection(0);
                break;

            case 6:
                setReviewData();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Fades the title bar background in as the header scrolls out of view.
     */

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View firstVisibleItemView = view.getChildAt(0);

        // The fade applies only while position 0 or 1 is first on screen; once the list scrolls
        // further the bar is fully opaque.
        if (firstVisibleItemView != null && firstVisibleItem <= 1) {

            int offset = firstVisibleItemView.getTop();
            float dis = headerHeight;

            float percent = 1f - Math.max((offset + dis) / dis, 0f);

            LogUtil.i(percent + "");

            int alpha = (int) (percent * 255);

            titleLayout.setBackgroundColor(Color.argb(alpha, 255, 186, 0));
        } else {
            titleLayout.setBackgroundColor(Color.argb(255, 255, 186, 0));
        }
    }

    /**
     * Estimates the scroll offset as first visible position times the first child's height plus
     * how far that child is scrolled off; e.g. position 3, height 200 and top -50 give 650, which
     * is exact only when rows share one height.
     */
    public int getScrollY() {
        View c = mPullRefreshListView.getChildAt(0); //this is the first visible row
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mPullRefreshListView.getFirstVisiblePosition();
        int top = -c.getTop();
        return firstVisiblePosition * c.getHeight() + top;
    }

}
