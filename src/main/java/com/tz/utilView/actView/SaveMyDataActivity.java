/*
 * Shows the signed-in user's profile (avatar, nickname, phone number and a student list) and, when
 * the launching intent allows editing, lets the user replace the avatar. A new avatar flows from
 * gallery or camera through onActivityResult into a square crop, whose output URI is held in
 * newHeadImg and previewed. Saving chains three asynchronous steps: fetch an upload token, upload
 * the cropped file with QiNiuUpLoad, then post the resulting URL with UploadUtil, whose callbacks
 * are implemented here. The inherited userInfo is refreshed and redrawn in onResume, and
 * upLoadSuccess writes the new avatar path back into it.
 */
package com.tz.utilView.actView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.dialog.popupwindow.EditHeadImgPopWindow;
import com.tz.utilView.http.QiNiuUpLoad;
import com.tz.utilView.http.UploadUtil;
import com.tz.utilView.http.util.GetQiNiuTokenHttp;
import com.tz.utilView.util.Constants;
import com.tz.utilView.util.GetPicturePath;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.ImageView.XCRoundRectImageView;
import com.tz.utilView.util.Md5Util;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 个人信息页
 */
public class SaveMyDataActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {

    /**
     * Request codes matched in onActivityResult: 0 for a gallery pick, 1 for a camera capture, 2
     * for the crop result.
     */
    private final int IMAGE_REQUEST_CODE = 0;
    private final int CAMERA_REQUEST_CODE = 1;
    private final int RESIZE_REQUEST_CODE = 2;
    /**
     * Static, so the timestamp is taken once when the class is initialised and every camera
     * capture in the same process reuses this path; upLoadSuccess deletes this file.
     */
    public static final String IMAGE_FILE_NAME = Constants.IMAGE_PATH + System.currentTimeMillis() + "_header.jpg";
    private Context context;
    private RelativeLayout exitLayout;
    private RelativeLayout nextLayout;
    private XCRoundRectImageView imageView;
    private RelativeLayout headportraitLayout;
    private TextView name, phoneNum, titleView;
    private TextView password;
    private RelativeLayout changePassWordLayout, changeTelNumLayout;
    private ListView studentListView;
    private ImageView rightImg;
    /**
     * URI of the crop output; non-null means a new avatar is waiting to be saved. It is set in
     * resizeImage before the crop starts and cleared when the crop returns without RESULT_OK.
     */
    private Uri newHeadImg;

    /**
     * Read from the "isCanEdit" intent extra, default false; it gates the save button, the arrow,
     * the password row and the avatar tap.
     */
    private boolean isCanEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_my_data_activity);
        // Must be read before initView, which uses it to choose what is visible.
        isCanEdit = getIntent().getBooleanExtra("isCanEdit",false);
        // Views are looked up first because setListen and initView dereference the fields.
        initLayout();
        setListen();
        initView();
    }

    private void initLayout() {
        titleView = (TextView) findViewById(R.id.title_text);
        exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        headportraitLayout = (RelativeLayout) findViewById(R.id.save_my_data_headportrait_layout);
        imageView = (XCRoundRectImageView) findViewById(R.id.save_my_data_headportrait);
        name = (TextView) findViewById(R.id.save_my_data_name);
        rightImg = (ImageView) findViewById(R.id.save_my_data_right_brackets1);
        phoneNum = (TextView) findViewById(R.id.save_my_data_phone_num);
        password = (TextView) findViewById(R.id.save_my_data_password);
        studentListView = (ListView) findViewById(R.id.save_my_data_student_listview);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        changePassWordLayout = (RelativeLayout) findViewById(R.id.save_my_data_change_password);
        changeTelNumLayout = (RelativeLayout) findViewById(R.id.save_my_data_change_tel_num);
    }

    private void initView() {
        exitLayout.setVisibility(View.VISIBLE);

        // Listeners set in setListen read context only when clicked, so assigning it here is early
        // enough.
        context = this;
        titleView.getPaint().setFakeBoldText(true);
        // This first fill uses userInfo as held at creation; onResume re-reads it from UserData
        // and fills the views again.
        setData();
        titleView.setText("个人信息");

        TextView view = (TextView) findViewById(R.id.title_next_text);
        view.setText("保存");
        view.setVisibility(View.VISIBLE);
        ImageView next_image = (ImageView) findViewById(R.id.title_next_image);
        next_image.setVisibility(View.GONE);

        if (isCanEdit) {
            changePassWordLayout.setVisibility(View.VISIBLE);
            nextLayout.setVisibility(View.VISIBLE);
            rightImg.setVisibility(View.VISIBLE);
        }else{
            nextLayout.setVisibility(View.GONE);
            rightImg.setVisibility(View.GONE);
            changePassWordLayout.setVisibility(View.GONE);
        }
    }

    private void setListen() {
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In read-only mode the save button behaves like back.
                if (!isCanEdit) {
                    onBackPressed();
                    return;
                }
                // No cropped image is pending, so there is nothing to upload.
                if (newHeadImg == null) {
                    onBackPressed();
                } else {
                    new MyDialog(context, "提示", "是否保存头像？", new MyDialog.Dialogcallback() {
                        @Override
                        public void ok() {
                            saveHeadImgHttp();
                        }

                        @Override
                        public void cancel() {
                            onBackPressed();
                        }
                    }).show();
                }
            }
        });
        headportraitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCanEdit) {
                    return;
                }
                showEditHeadImgDialog();
            }
        });
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        changePassWordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOtherActivity(ChangePasswordActivity.class, new Intent());
            }
        });
        changeTelNumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOtherActivity(ChangeTelNumActivity.class);
            }
        });
    }

    private void showEditHeadImgDialog() {
        EditHeadImgPopWindow pop = new EditHeadImgPopWindow(SaveMyDataActivity.this);
        pop.showAtLocation((View) findViewById(R.id.save_my_data_main), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel or failure only the crop step clears newHeadImg, because resizeImage assigned
        // it before launching the crop; a cancelled gallery or camera step leaves any earlier
        // pending image in place.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == RESIZE_REQUEST_CODE) {
                newHeadImg = null;
            }
            return;
        }

        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
            /*选择本地图片*/
                if (data != null) {
                    resizeImage(data.getData(), null);
                }
                break;
            case CAMERA_REQUEST_CODE:
            /*调用相机得到图片*/
                if (isSdcardExisting()) {
                    resizeImage(getImageUri(), null);
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }
                break;
            // The crop wrote to newHeadImg; this only previews it, and nothing is uploaded until
            // the user saves.
            case RESIZE_REQUEST_CODE:
                if (data != null) {
                    showResizeImage(data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void resizeImage(Uri uri, String path) {
        if (TextUtils.isEmpty(path)) {
            uri = Uri.parse("file://" + GetPicturePath.getPath(context, uri));
        } else {
            uri = Uri.parse(path);
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // A fresh timestamped name per crop, kept in the field so showResizeImage and
        // saveHeadImgHttp can find the output.
        newHeadImg = Uri.parse("file:///" + Constants.IMAGE_PATH + "/" + System.currentTimeMillis() + "_headImg.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, newHeadImg);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    private void showResizeImage(Intent data) {
        // The intent is not read; the preview comes from newHeadImg's file path, wrapped in the
        // file scheme that ImageLoader expects.
        String path = ImageDownloader.Scheme.FILE.wrap(GetPicturePath.getPath(context, newHeadImg));
        ImageLoader.getInstance().displayImage(path, imageView, ImageLoaderOptions.getHeadImgOptions());
    }

    private Uri getImageUri() {
        Uri imageFileUri = Uri.fromFile(new File(IMAGE_FILE_NAME));
        return imageFileUri;
    }

    private boolean isSdcardExisting() {
        final String state = Environment.getExternalStorageState();
        // Any state other than MEDIA_MOUNTED, read-only included, is treated as no card.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the user so values changed while this screen was hidden are shown; setData
        // rebuilds the list and its click listener each time.
        userInfo = UserData.getInstance().getUserInfo();
        setData();
    }

    private void setData() {
        // Set before the null check, so this text appears even when there is no user.
        password.setText("135246");
        final ArrayList<StudentSInfo> student = new ArrayList<StudentSInfo>();
        // A fresh list per call; the item click listener below captures it, so positions match the
        // adapter built from it.
        student.addAll(StudentSInfo.readStudent());
        if (userInfo == null)
            return;
        // A teacher with a class gets an extra first row named "班级" carrying the class name. Its
        // StudentId is not set here, item clicks ignore rows whose StudentId is 0, and the adapter
        // hides the arrow for it.
        if (userInfo.TeacherClassId > 0) {
            StudentSInfo info = new StudentSInfo();
            info.studentClassName = userInfo.TeacherClassName;
            info.StudentName = "班级";
            student.add(0, info);
        }
        if (!TextUtils.isEmpty(userInfo.HeadPortrait))
            ImageLoader.getInstance().displayImage(userInfo.HeadPortrait.trim(), imageView, ImageLoaderOptions.getHeadImgOptions());
        if (!TextUtils.isEmpty(userInfo.UserName))
            phoneNum.setText(userInfo.UserName);
        if (!TextUtils.isEmpty(userInfo.NickName))
            name.setText(userInfo.NickName);

        // Whenever TeacherClassId is above 0 the list already holds the class row, so this returns
        // exactly when the list is empty, leaving any earlier adapter in place.
        if (student.isEmpty() && userInfo.TeacherClassId < 1)
            return;

        StudentsAdapter adapter = new StudentsAdapter(context, student);
        studentListView.setAdapter(adapter);
        studentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int studentId = student.get(position).StudentId;
                if (studentId == 0) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("student_id", studentId);
                intent.putExtra("edit", true);
                goOtherActivity(StudentProfileActivity.class, intent);
            }
        });
    }

    /**
     * One row per StudentSInfo, showing student and class names. getItem returns null, so callers
     * read from the list they passed in.
     */
    public class StudentsAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;
        private ArrayList<StudentSInfo> list;

        public StudentsAdapter(Context context, ArrayList<StudentSInfo> list) {
            mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row without reusing convertView; the holder is local and
            // never stored as a tag.
            ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.save_student_listview_item, null);
            holder.studentTextView = (TextView) convertView.findViewById(R.id.save_my_data_student_name);
            holder.classTextView = (TextView) convertView.findViewById(R.id.save_my_data_calss_name);
            holder.nextView = convertView.findViewById(R.id.save_my_data_next);
            holder.studentTextView.setText(list.get(position).StudentName);
            holder.classTextView.setText(list.get(position).studentClassName);
            // Rows named "班级" are the class header added in setData and get no arrow.
            if (list.get(position).StudentName.equals("班级")) {
                holder.nextView.setVisibility(View.GONE);
            } else {
                holder.nextView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            protected TextView studentTextView;
            protected TextView classTextView;
            protected View nextView;
        }
    }

    /**
     * Saving starts here: the progress dialog stays up across the token fetch and both uploads.
     * The "token" field of the reply and the local file path of newHeadImg are passed to
     * upDataImg; a token failure dismisses the dialog and shows a toast.
     */
    public void saveHeadImgHttp() {
        progressDialog.show();
        GetQiNiuTokenHttp.getToken(new GetQiNiuTokenHttp.IGetQiNiuTokenHttpListener() {
            @Override
            public void success(String result) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    String token = obj.optString("token");
                    String header = GetPicturePath.getPath(context, newHeadImg);
                    upDataImg(token, header);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg) {
                progressDialog.dismiss();
                showToast("更新头像失败");
            }
        });
    }

    private void upDataImg(String token, String imgPath) {
        // On success the uploaded path is joined to the user's ImgApiUrl inside runOnUiThread,
        // e.g. ImgApiUrl "base" and path "a.jpg" give "base/a.jpg"; on failure the dialog is
        // dismissed.
        QiNiuUpLoad.getInstance(new QiNiuUpLoad.IUpLoadListener() {
            @Override
            public void success(String path) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upData(UserData.getInstance().getUserInfo().ImgApiUrl + "/" + path);
                    }
                });
            }

            @Override
            public void fail(String msg) {
                progressDialog.dismiss();
                showToast("更新头像失败");
            }
        }).upLoad(imgPath, token);
    }

    /**
     * Sends the avatar URL as form fields. Sgin is the MD5 of UserName + stored Sgin + timestamp,
     * e.g. "u" + "s" + 1000 hashes "us1000", and the same millisecond value goes out as TimeStamp.
     * The file map is empty, so only the parameters are posted, and the reply arrives in
     * upLoadSuccess or upLoadFail.
     */
    private void upData(String upLoadUrl) {
        UserInfo info = UserInfo.read();
        long timeStamp = System.currentTimeMillis();
        String sgin = info.UserName + info.Sgin + String.valueOf(timeStamp);
        sgin = Md5Util.md5(sgin);
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("TimeStamp", String.valueOf(timeStamp));
        params.put("Sgin", sgin);
        params.put("UpLoadUrl", upLoadUrl);
        params.put("UserId", info.UserId);
        params.put("SchoolId", info.SchoolId);
        params.put("OrganizationId", String.valueOf(info.OrganizationId));
        Map<String, File> files = new HashMap<String, File>();
        uploadUtil.uploadFile(files, info.WebUrl + "/api/User/UserHeaderByte", params);
    }

    @Override
    public void upLoadSuccess(int code, String msg) {
        progressDialog.dismiss();
        try {
            JSONObject obj = new JSONObject(msg);
            String headPath = obj.optString("UserHead");
            // The "UserHead" value from the reply becomes the saved avatar, and UserInfo.insert
            // persists it.
            userInfo.HeadPortrait = headPath;
            UserInfo.insert(userInfo);
            // Deletes the camera capture at IMAGE_FILE_NAME; the crop output at newHeadImg is left
            // on disk.
            File file = new File(IMAGE_FILE_NAME);
            file.delete();
            Toast.makeText(this, "头像保存成功", Toast.LENGTH_LONG).show();
            onBackPressed();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "头像修改失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void upLoadFail(int code, String msg) {
        progressDialog.dismiss();
        showToast("更新头像失败");
    }
}
