/*
 * Shows an action sheet for one feed post, the HomeFragmentListInfo given to the constructor. It
 * offers delete, sync, pin or unpin, edit, and four share targets. initView decides which action
 * rows are visible from the logged-in user and the post's fields, then wires each row. Every
 * handler first closes the popup. Delete and pin go through HTTP helpers and, on success, call
 * refresh. Edit opens a post activity chosen by the post's media. The share icons all go through
 * showShare, each with its own platform name.
 */
package com.tz.utilView.dialog.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tz.utilView.actView.hoc.HomeCricleActivity;
import com.tz.utilView.actView.hoc.PostPhotoActivity;
import com.tz.utilView.actView.hoc.PostTextActivity;
import com.tz.utilView.actView.hoc.PostVideoActivity;
import com.tz.utilView.db.util.HomeFragmentListInfo;
import com.tz.utilView.db.util.HomeReviewInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.http.util.DelHomeCricleHttpRequest;
import com.tz.utilView.http.util.HomeCricleToTopHttp;
import com.tz.utilView.http.util.UpHomeCricleToKqjHttpRequest;
import com.tz.utilView.util.EventBusMaps.HomeCricleEventBusMap;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeCricleSharePopWindow extends PopupWindow{
    /**
     * Used to show toasts and the dialog and to start activities. refresh only has an effect when
     * this is a HomeCricleActivity.
     */
    private Context context;
    /**
     * The post every action applies to. Its talkId identifies the post in each request, in the
     * edit extras and in the share link.
     */
    private HomeFragmentListInfo info;

    public HomeCricleSharePopWindow(Context context, HomeFragmentListInfo info) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View conentView = inflater.inflate(R.layout.popwindow_home_cricle_share, null);
        this.context = context;
        this.info = info;

        initView(conentView);
        this.setContentView(conentView);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setAnimationStyle(R.style.AnimationPreview);
    }

    /**
     * Visibility is computed once, when the window is built. Later changes to the user's rights or
     * to the post show up only in a newly created window.
     */
    private void initView(View p){
        View bgView = p.findViewById(R.id.popwindow_home_cricle_bg);
        ImageView qqImg = p.findViewById(R.id.popwindow_home_cricle_share_qq);
        ImageView qzoneImg = p.findViewById(R.id.popwindow_home_cricle_share_qzone);
        ImageView wechatImg = p.findViewById(R.id.popwindow_home_cricle_share_wechat);
        ImageView wechatMomentsImg = p.findViewById(R.id.popwindow_home_cricle_share_wechatmoments);
        LinearLayout topLayout = p.findViewById(R.id.popwindow_home_cricle_top_layout);
        LinearLayout kqjLayout = p.findViewById(R.id.popwindow_home_cricle_kqj_layout);
        LinearLayout delLayout = p.findViewById(R.id.popwindow_home_cricle_del_layout);
        LinearLayout editLayout = p.findViewById(R.id.popwindow_home_cricle_edit_layout);
        TextView topTextView = p.findViewById(R.id.popwindow_home_cricle_top_text);

        bgView.setOnClickListener(new OnClickListener() {
            @Override
              public void onClick(View view) {
                dismissPopupWindow();
            }
        });

        /***** 删除 ******/
        if(UserData.getInstance().getUserInfo().UserId.equals(info.userId)){
            // Reached when the current user wrote the post. The branches below also show delete
            // for users whose Role is "1" or "2" and hide it for everyone else.
            delLayout.setVisibility(View.VISIBLE);
        }else if(UserData.getInstance().getUserInfo().Role.equals("1")){
            delLayout.setVisibility(View.VISIBLE);
        }else if(UserData.getInstance().getUserInfo().Role.equals("2")){
            delLayout.setVisibility(View.VISIBLE);
        }else{
            delLayout.setVisibility(View.GONE);
        }
        delLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
                // The request is sent only after the user accepts this dialog. cancel does
                // nothing.
                new MyDialog(context, "温馨提示", "？", new MyDialog.Dialogcallback() {
                    @Override
                    public void ok() {
                        DelHomeCricleHttpRequest delHomeCricleHttpRequest = new DelHomeCricleHttpRequest();
                        try {
                            // delHomeCricle declares JSONException. If it throws, the error is
                            // only printed, and neither a toast nor a refresh follows.
                            delHomeCricleHttpRequest.delHomeCricle(info.talkId, new DelHomeCricleHttpRequest.IDelHomeCricleListener() {
                                @Override
                                public void delListener(String errorMSG) {
                                    // "200" means success and refetches the feed; anything else is
                                    // shown as a toast. errorMSG must be non-null.
                                    if(!errorMSG.equals("200")){
                                        Toast.makeText(context, errorMSG,Toast.LENGTH_SHORT).show();
                                    }else{
                                        refresh();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                }).show();
            }
        });

        /***** 同步 ******/
        if(UserData.getInstance().isHomeCricleToKqj()){
            // The sync row appears only when UserData.isHomeCricleToKqj() is true, the post has no
            // video, and the current user wrote it.
            if(TextUtils.isEmpty(info.Video) && UserData.getInstance().getUserInfo().UserId.equals(info.userId)){
                kqjLayout.setVisibility(View.VISIBLE);
            }else{
                kqjLayout.setVisibility(View.GONE);
            }
        }else{
            kqjLayout.setVisibility(View.GONE);
        }
        kqjLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
                // The outcome reaches the user only as a toast. The feed is not refreshed after a
                // sync.
                UpHomeCricleToKqjHttpRequest.getInstance().setDate(info.talkId, new UpHomeCricleToKqjHttpRequest.IHttpListener() {
                    @Override
                    public void success(String msg) {
                        Toast.makeText(context, "同步完成",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void fail(String msg) {
                        Toast.makeText(context, "同步失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        /***** 置顶 ******/
        if(UserData.getInstance().isHomeCricleToTop(info.userId)){
            // The row's label follows the post's current state: toTop 0 shows the pin label, and
            // any other value shows the unpin label.
            topLayout.setVisibility(View.VISIBLE);
            if(info.toTop == 0){
                topTextView.setText("置顶");
            }else{
                topTextView.setText("取消置顶");
            }
        }else{
            topLayout.setVisibility(View.GONE);
        }
        topLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
                // Flips the state. toTop 0 sends 1, and any non-zero value sends 0, so a pinned
                // post with toTop 1 is sent 0. info.toTop itself is left unchanged, and fail
                // leaves the feed as it is.
                int isTop = info.toTop == 0 ? 1 : 0;
                HomeCricleToTopHttp.homeCricleToTop(info.talkId, isTop, new HomeCricleToTopHttp.IHttpListener() {
                    @Override
                    public void success(String s) {
                        refresh();
                    }

                    @Override
                    public void fail(String msg) {

                    }
                });
            }
        });


        /***** 编辑 ******/
        ArrayList<HomeReviewInfo> reviewInfos = HomeReviewInfo.read(info.talkId);
        // Editing is offered only for the current user's own post with an empty HomeCircleSupports
        // and no reviews returned by HomeReviewInfo.read for this post.
        if(UserInfo.read().UserId.equals(info.userId) && TextUtils.isEmpty(info.HomeCircleSupports) && reviewInfos.isEmpty()){
            editLayout.setVisibility(View.VISIBLE);
        }else{
            editLayout.setVisibility(View.GONE);
        }
        editLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
                String id = info.talkId;
                String msg = "";
                // Context is passed through Tools.decodeUnicode before use. An empty or null
                // Context leaves msg empty.
                if(!TextUtils.isEmpty(info.Context)){
                    msg = Tools.decodeUnicode(info.Context);
                }
                // Chooses the editor by content, and the first match wins: video, then images,
                // then text. A post with both a video and images opens the video editor, and a
                // post with none of the three opens nothing.
                if(!TextUtils.isEmpty(info.Video)){
                    Intent intent = new Intent();
                    intent.putExtra("path", info.Video);
                    intent.putExtra("msg",msg);
                    intent.putExtra("homeCricleId",id);
                    intent.setClass(context,PostVideoActivity.class);
                    context.startActivity(intent);

                }else if(!TextUtils.isEmpty(info.Images)){
                    ArrayList<String> list = new ArrayList<>();
                    try {
                        // Images is parsed as a JSON array string, and each entry goes through
                        // Tools.string2Json in order. startActivity sits inside the try, so a
                        // parse failure opens no editor at all.
                        JSONArray array = new JSONArray(info.Images);
                        for (int i = 0; i < array.length(); i++) {
                            list.add(Tools.string2Json(array.optString(i)));
                        }
                        Intent intent = new Intent();
                        // An ArrayList<String> is Serializable, so putExtra stores the list as a
                        // serializable extra under "path_list".
                        intent.putExtra("path_list", list);
                        intent.putExtra("msg", msg);
                        intent.putExtra("homeCricleId",id);
                        intent.setClass(context, PostPhotoActivity.class);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(!TextUtils.isEmpty(msg)){
                    Intent intent = new Intent();
                    intent.putExtra("msg",msg);
                    intent.putExtra("homeCricleId",id);
                    intent.setClass(context, PostTextActivity.class);
                    context.startActivity(intent);
                }
            }
        });


        /***** QQ ******/
        qqImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
                // Each share icon passes its own platform name to showShare, which hands it to
                // OnekeyShare.setPlatform.
                showShare("QQ");
            }
        });
        /***** QQ空间 ******/
        qzoneImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
                showShare("QZone");
            }
        });
        /***** 微信 ******/
        wechatImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
                showShare("Wechat");
            }
        });
        /***** 微信朋友圈 ******/
        wechatMomentsImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
                showShare("WechatMoments");
            }
        });
    }

    /** Has the feed that opened this window refetch its posts. */
    private void refresh(){
        // The event is handed straight to the activity's onEventMainThread method. With any other
        // host context nothing is refreshed.
        if(context instanceof HomeCricleActivity){
            ((HomeCricleActivity) context).onEventMainThread(new HomeCricleEventBusMap(1));
        }
    }

    /**
     * 显示window
     * @param v
     */
    public void showPopupWindow(View v){
        // Acts as a toggle: a second call while the popup is open closes it.
        if(!isShowing())
            showAsDropDown(v);
        else
            this.dismiss();
    }

    /**
     * 销毁window
     */
    public void dismissPopupWindow(){
        if(isShowing())
            dismiss();
    }


    /**
     * Builds one share through OnekeyShare. The text comes from the decoded Context, the image
     * from the post's media, and the link points to the post. A null platform leaves setPlatform
     * uncalled.
     */
    private void showShare(String platform) {
        OnekeyShare oks = new OnekeyShare();
        if(platform != null){
            oks.setPlatform(platform);
        }

        String msg = "";
        if(!TextUtils.isEmpty(info.Context)){
            msg = Tools.decodeUnicode(info.Context);
        }

        // Picks the image in this order: the first entry of Images, otherwise a frame URL built
        // from Video, otherwise a fixed default icon. For example, Images "[]" leaves the path
        // empty, so a post that has only a video uses the frame URL.
        String imagePath = "";
        if(!TextUtils.isEmpty(info.Images)){
            try {
                JSONArray array = new JSONArray(info.Images);
                if(array.length() > 0){
                    // optString(0) yields "" for a null entry, which still falls through to the
                    // video and default cases below.
                    imagePath = Tools.string2Json(array.optString(0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 没有图片时使用视频截帧
        if(TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(info.Video)){
            imagePath = info.Video+"?vframe/jpg/offset/2/w/300/h/300";
        }

        if(TextUtils.isEmpty(imagePath)){
            imagePath = "http://share.example/icon.png";
        }

        String title = "分享";

        // The link is WebUrlOld + "/Glance/ShareHoleCircle/" + talkId. It is used alike as the
        // title URL, the content URL and the site URL.
        String postUrl = UserInfo.read().WebUrlOld+"/Glance/ShareHoleCircle/"+info.talkId;
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(postUrl);
        oks.setText(msg);
        oks.setImageUrl(imagePath);
        oks.setUrl(postUrl);
        oks.setComment("评论");
        oks.setSiteUrl(postUrl);

        // 启动分享GUI
        oks.show(context);
    }

}
