/*
 * Hosts the group chat details screen by wiring a ChatDetailView to a ChatDetailController; the
 * controller receives the view's listeners and calls back into the public methods here to rename
 * the group, add or remove members and change the avatar. Renaming and member removal go through
 * HTTP helpers behind a progress dialog, and on success the view and controller are updated.
 * Avatar changes run as a chain of activity results: a picked or captured image goes to the system
 * crop action, whose output URI is kept in newHeadImg and read back when the crop returns.
 * onResume reloads the controller's data each time the screen is shown.
 */
package com.tz.utilView.actView.Contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.SaveMyDataActivity;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.dialog.MyTextViewDialog;
import com.tz.utilView.dialog.popupwindow.EditHeadImgPopWindow;
import com.tz.utilView.http.util.ChangeGroupNameHttp;
import com.tz.utilView.http.util.DelGroupPeopleHttp;
import com.tz.utilView.util.Constants;
import com.tz.utilView.util.GetPicturePath;
import com.tz.utilView.util.jgentity.ChatDetailController;
import com.tz.utilView.util.jgentity.ChatDetailView;
import com.obrotia.huanling.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class ChatDetailActivity extends BaseActivity {

    private Context mContext;

    private ChatDetailView mChatDetailView;
    private ChatDetailController mChatDetailController;

    private final int IMAGE_REQUEST_CODE = 0;
    private final int RESIZE_REQUEST_CODE = 2;
    /**
     * Output URI of the latest crop request. resizeImage sets it before the crop starts, and the
     * RESIZE_REQUEST_CODE branch of onActivityResult reads it; a second crop replaces it.
     */
    private Uri newHeadImg;

    /**
     * Passes what-3004 messages on to the controller's refresh; it holds this activity only
     * weakly.
     */
    private UIHandler mUIHandler = new UIHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail);

        // Keeps the inherited context for the dialog and the HTTP call in delPeople and
        // delGroupPeople.
        this.mContext = context;

        mChatDetailView = findViewById(R.id.chat_detail_view);
        mChatDetailView.initModule();
        // The controller is built after initModule and before it is set as the view's listener, so
        // the view is ready when the controller receives it.
        mChatDetailController = new ChatDetailController(mChatDetailView, this);

        mChatDetailView.setListeners(mChatDetailController);
        mChatDetailView.setItemListener(mChatDetailController);
    }

    @Override
    public void onBackPressed() {
        Intent resultInt = new Intent();
        ChatDetailActivity.this.finish();
        super.onBackPressed();
    }

    private long groupID;
    /**
     * 更新群聊名称
     */
    public void updateGroupName(long curID) {
        // The id is kept in a field because the dialog and HTTP callbacks run later and read it
        // from there.
        groupID = curID;
        new MyTextViewDialog(context, "新群名称", new MyTextViewDialog.Dialogcallback() {
            @Override
            public void ok(final String msg) {
                // An empty name shows a toast and sends no request.
                if(TextUtils.isEmpty(msg)){
                    showToast("请输入新群名称");
                    return;
                }
                progressDialog.show();
                // The id is sent as a decimal string. Only on success are the view and the
                // controller given the new name, so a failed rename leaves both unchanged.
                ChangeGroupNameHttp.getInstance().setDate(groupID+"",msg,
                        new ChangeGroupNameHttp.IHttpListener() {
                            @Override
                            public void success(String json) {
                                progressDialog.dismiss();
                                mChatDetailView.updateGroupName(msg);
                                mChatDetailController.refreshGroupName(msg);
                            }

                            @Override
                            public void fail(String error) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(),error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void cancel() {

            }
        }).show();
    }

    /**
     * 对图片剪裁处理
     */
    public void resizeImage(Uri uri) {
        // The image URI is resolved to a file path and wrapped again as a file URI for the crop
        // action.
        String path = GetPicturePath.getPath(context, uri);
        Uri selectImgUri = Uri.parse("file://" + path);
        Intent intent = new Intent("com.android.camera.action.CROP");
        //设置源文件和格式类型
        intent.setDataAndType(selectImgUri, "image/*");
        //下面这个crop=true是设置在开启的Intent中设置显示的VIEW可剪裁
        intent.putExtra("crop", "true");
        //aspectX与aspectY为宽和高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //outputX与outputY为图片的输出的宽和高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        //裁剪后的输出路径
        newHeadImg = Uri.parse("file:///" + Constants.IMAGE_PATH + System.currentTimeMillis() + "_headImg.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, newHeadImg);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data returns early for every request code but a taken photo (1), which the camera
        // answers without an Intent. This includes the crop result, even though that branch
        // reads newHeadImg rather than data.
        if (data == null && (requestCode != 1 || resultCode != RESULT_OK)) {
            return;

        } else {
            // When data is non-null, the switch runs whatever the result code is.
            switch (requestCode) {
                case 1:
                    // Request 1 is a camera capture written to SaveMyDataActivity.IMAGE_FILE_NAME;
                    // that file, not data, is passed on to cropping.
                    resizeImage(Uri.fromFile(new File(SaveMyDataActivity.IMAGE_FILE_NAME)));
                    break;

                case IMAGE_REQUEST_CODE:
                    // A gallery pick carries the chosen image URI in data.
                    resizeImage(data.getData());
                    break;

                case RESIZE_REQUEST_CODE:
                    // The cropped file is the one named in newHeadImg when resizeImage started the
                    // crop.
                    String path = GetPicturePath.getPath(context, newHeadImg);
                    updateGroupAvatar(path);
                    break;

                case 4:
                    // Request 4 returns a ready avatar path as an extra; a missing extra leaves
                    // the avatar as it is.
                    String groupAvatarPath = data.getStringExtra("groupAvatarPath");
                    if (null != groupAvatarPath) {
                        mChatDetailView.setGroupAvatar(new File(groupAvatarPath));
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public void updateGroupAvatar(final String path) {
        // shown in the group settings; nothing sends a group avatar to the server
        mChatDetailView.setGroupAvatar(new File(path));
    }

    /**
     * Static nested class with a weak reference, so queued messages do not keep a finished
     * activity alive; messages that arrive after it has been collected are dropped.
     */
    private static class UIHandler extends Handler {
        private WeakReference<ChatDetailActivity> mActivity;

        public UIHandler(ChatDetailActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ChatDetailActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 3004:
                        // The group id travels in the message's Bundle; a message without it
                        // refreshes with 0.
                        activity.mChatDetailController.refresh(msg.getData().getLong("groupId", 0));
                        break;

                    default:
                        break;
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return to the screen, for example after the
        // CreatGroupActivity opened by addPeople closes, so the controller's data is read again.
        mChatDetailController.initData();
    }

    /**
     * 新增成员
     * @param groupID
     */
    public void addPeople(Long groupID){
        Intent intent = new Intent();
        intent.putExtra("groupName",mChatDetailController.getName());
        // The id goes as a string extra, and the current group name is read from the controller.
        intent.putExtra("groupId", groupID + "");
        goOtherActivity(CreatGroupActivity.class,intent);
    }

    /**
     * 删除成员
     * @param groupID
     * @param userId
     */
    public void delPeople(final Long groupID, final String userId){
            new MyDialog(mContext, "提示", "是否要删除该成员",
                    new MyDialog.Dialogcallback() {
                        @Override
                        public void ok() {
                            // The member is removed only after the user confirms in the dialog.
                            delGroupPeople(groupID,userId);
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();

    }

    /**
     * 设置群头像
     */
    public void updateGroupAvatar(){
        EditHeadImgPopWindow editHeadImgPopWindow = new EditHeadImgPopWindow(this);
        // The popup is anchored at the bottom of the chat detail view.
        editHeadImgPopWindow.showAtLocation((View) this.findViewById(R.id.chat_detail_view), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 删除群成员
     */
    protected void delGroupPeople(Long groupID,String userId) {
        // The dialog is dismissed in both callbacks, so each request ends with it hidden.
        progressDialog.show();
        DelGroupPeopleHttp.delGroupMember(mContext, userId, groupID, new DelGroupPeopleHttp.IDelGroupMemberHttpListener() {
            @Override
            public void success(String json) {
                // The member list is read again, without the removed member.
                progressDialog.dismiss();
                mChatDetailController.initData();
            }

            @Override
            public void fail(String msg) {
                progressDialog.dismiss();
                Toast.makeText(mContext,msg, Toast.LENGTH_SHORT).show();
            }
        });

    }
}
