/*
 * Lets a user write a rich-text notice with a title, inline pictures and optional
 * attendance-machine sync, then publishes it. Tapping send joins the title and editor HTML into
 * htmlContext and disables the send button. replacePicture then loops: while any inserted picture
 * lacks a stored remote address, it fetches an upload token and uploads the queued paths one at a
 * time, then runs again. Once every local path in the HTML has been swapped for a remote address,
 * the HTML is merged into one or two asset templates, and each is uploaded as a page under its own
 * token. sendMessageHttp posts the notice only after every page key it needs is set, and the
 * failure callbacks re-enable the send button so the user can retry.
 */
package com.tz.utilView.actView.ntc;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.HomecricleImageInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.http.QiNiuUpLoad;
import com.tz.utilView.http.util.AddImageListHttp;
import com.tz.utilView.http.util.GetHttpRequestJson;
import com.tz.utilView.http.util.GetQiNiuTokenHttp;
import com.tz.utilView.util.GetPicturePath;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.tz.utilView.util.richeditor.RichEditor;
import com.obrotia.huanling.R;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the four formatting buttons itself through onClick, which initEvents registers; other
 * views use anonymous listeners set in onCreate and initEvents.
 */
public class PhotoTextActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout saveLayout;  //保存
    private RelativeLayout exitLayout;  //退出
    private RelativeLayout editorLayout; //编辑器布局
    private RelativeLayout kqjLayout; //考勤机
    private RelativeLayout kqjTimeCheckLayout; //选择考勤机时间布局

    private RelativeLayout kqjTimeLayout; //设置考勤机时间布局

    private CheckBox kqjCheckBox; //是否同步考勤机
    private CheckBox kqjTimeCheckBox; //考勤机时间选择

    private LinearLayout kqjHtmllayout;

    private TextView titleTextView; //标题
    private TextView noticeTitle; //消息标题
    private TextView kqjStartTime;
    private TextView kqjEndTime;

    private ImageButton boldImgBtn;
    private ImageButton italicImgBtn;
    private ImageButton h3ImgBtn;
    private ImageButton h4ImgBtn;
    private RichEditor mEditor;

    private InputMethodManager imm; //输入框管理

    /**
     * These flags mirror which formatting icons are lit. The click handlers flip them and the
     * editor's decoration callback overwrites them from the state at the cursor.
     */
    private boolean boldFlag;
    private boolean italicFlag; //斜体
    private boolean h3Flag;
    private boolean h4Flag;

    private String noticeType;
    /**
     * Either the literal "allParent", the literal "classParent", or JSON array text listing
     * recipients; setUpJsonContext branches on these three forms.
     */
    private String phoneNum;
    private String num;

    private String htmlContext; //编辑器内容
    /**
     * Local paths of every picture inserted during this screen's life, in insertion order. Entries
     * are never removed, so the first entry feeds getImgUrl and every entry is checked on each
     * send.
     */
    private ArrayList<String> imgPathList; //图片列表
    /**
     * Upload queue that upLoadImg drains from the front; it is refilled from imgPathList at the
     * start of each replacePicture pass.
     */
    private ArrayList<String> upImgPath;
    /**
     * Storage keys of the uploaded notice page and sync page. They are reset to null on each send
     * so sendMessageHttp cannot use keys left over from an earlier attempt.
     */
    private String noticeHtmlUrl; //发布消息连接
    private String kqjHtmlUrl; //同步考勤机页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_text);
        // Recipient, notice type and count come from the launching intent; phoneNum must be
        // present, because setUpJsonContext calls equals on it.
        phoneNum =  getIntent().getStringExtra("phoneNum");
        noticeType = getIntent().getStringExtra("noticeType");
        num =  getIntent().getStringExtra("Num");

        exitLayout = findViewById(R.id.title_exit_layout);
        titleTextView = findViewById(R.id.title_text);
        saveLayout = findViewById(R.id.title_next_layout);
        TextView next = findViewById(R.id.title_next_text);
        noticeTitle = findViewById(R.id.activity_photo_text_webview_title);

        kqjLayout = findViewById(R.id.activity_photo_text_kqj_layout);
        kqjCheckBox = findViewById(R.id.activity_photo_text_kqj_checkBox);
        kqjTimeCheckLayout = findViewById(R.id.activity_photo_text_kqj_time_layout);
        kqjTimeCheckBox = findViewById(R.id.activity_photo_text_kqj_time_checkBox);
        kqjTimeLayout  = findViewById(R.id.activity_photo_text_kqj_set_time_layout);
        kqjStartTime = findViewById(R.id.activity_photo_text_kqj_set_start_time);
        kqjEndTime = findViewById(R.id.activity_photo_text_kqj_set_end_time);

        kqjHtmllayout = findViewById(R.id.activity_photo_text_editor_check_layout);

        mEditor = findViewById(R.id.activity_photo_text_editor);
        editorLayout = findViewById(R.id.activity_photo_text_layout_editor);
        boldImgBtn = findViewById(R.id.activity_photo_text_bold);
        italicImgBtn = findViewById(R.id.activity_photo_text_italic);
        h3ImgBtn = findViewById(R.id.activity_photo_text_heading3);
        h4ImgBtn = findViewById(R.id.activity_photo_text_heading4);

        mEditor.setEditorFontSize(15);
        mEditor.setPadding(10, 10, 10, 50);
        mEditor.setPlaceholder("消息内容");

        saveLayout.setVisibility(View.VISIBLE);
        exitLayout.setVisibility(View.VISIBLE);

        imgPathList = new ArrayList<>();
        upImgPath = new ArrayList<>();
        titleTextView.setText("发送通知");
        next.setText("发送");
        next.setVisibility(View.VISIBLE);
        ImageView image = findViewById(R.id.title_next_image);
        image.setVisibility(View.GONE);

        // 判断是否显示同步考勤机
        if (UserData.getInstance().isAddImg() || UserData.getInstance().isAllowSendGartenMsg()){
            kqjHtmllayout.setVisibility(View.VISIBLE);
        }else {
            kqjHtmllayout.setVisibility(View.GONE);
        }
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the title and the body must be non-empty before anything is uploaded;
                // either check failing leaves the send button enabled.
                String title = noticeTitle.getText().toString();
                if (TextUtils.isEmpty(title)){
                    showToast("请输入消息标题");
                    return;
                }
                String html = mEditor.getHtml();
                if (TextUtils.isEmpty(html)){
                    showToast("请输入消息内容");
                    return;
                }
                // The title goes in front of the body as an h3 heading, so the published page
                // shows it. At this point htmlContext still holds the local picture paths.
                String tit = "<h3>"+title+"</h3><br>";
                htmlContext = tit+html;
                // Disabled so a second tap cannot start a parallel upload chain; the failure
                // callbacks and the server error branch turn it back on.
                saveLayout.setEnabled(false);
                noticeHtmlUrl = null;
                kqjHtmlUrl = null;
                replacePicture(); //处理图片
            }
        });

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Tapping anywhere on the row toggles the checkbox, so the user need not hit the small
        // box.
        kqjLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kqjCheckBox.setChecked(!kqjCheckBox.isChecked());
            }
        });

        kqjTimeCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kqjTimeCheckBox.setChecked(!kqjTimeCheckBox.isChecked());
            }
        });

        // Turning on a custom time range also forces sync on, because the dates are only sent when
        // sync is checked. Turning it off only hides the pickers and leaves sync as it was.
        kqjTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    kqjTimeLayout.setVisibility(View.VISIBLE); //显示时间选择
                    kqjCheckBox.setChecked(true);
                }else {
                    kqjTimeLayout.setVisibility(View.GONE); //隐藏时间选择
                }
            }
        });

        kqjStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog pickerDialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // Builds yyyy-MM-dd. DatePicker months are zero-based, so one is added,
                        // and month and day are zero-padded. For example, year 2018, month index 2
                        // and day 5 give "2018-03-05".
                        String str = i + "-";
                        i1 = i1 + 1;
                        if (i1 < 10){
                            str += "0"+i1+"-";
                        }else {
                            str += i1 + "-";
                        }
                        if (i2 < 10){
                            str += "0"+i2;
                        }else {
                            str += i2;
                        }
                        kqjStartTime.setText(str);
                    }
                },2018,0,1);

                pickerDialog.setTitle("时间选择");
                pickerDialog.show();
            }
        });

        kqjEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same picker and formatting as the start date, writing to the end-date field
                // instead.
                DatePickerDialog pickerDialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        String str = i + "-";

                        i1 = i1 + 1;
                        if (i1 < 10){
                            str += "0"+i1+"-";
                        }else {
                            str += i1 + "-";
                        }

                        if (i2 < 10){
                            str += "0"+i2;
                        }else {
                            str += i2;
                        }

                        kqjEndTime.setText(str);
                    }
                },2018,0,1);

                pickerDialog.setTitle("时间选择");
                pickerDialog.show();
            }
        });

        // imm must be set here, before any focus change can fire the listener that initEvents
        // installs.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initEvents();


    }

    private void initEvents() {
        boldImgBtn.setOnClickListener(this);
        italicImgBtn.setOnClickListener(this);
        h3ImgBtn.setOnClickListener(this);
        h4ImgBtn.setOnClickListener(this);

        mEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus shows the keyboard and the formatting toolbar; losing it hides
                // both.
                if (b) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    editorLayout.setVisibility(View.VISIBLE);
                } else {
                    imm.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
                    editorLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        mEditor.setOnDecorationChangeListener(new RichEditor.OnDecorationStateListener() {
            @Override
            public void onStateChangeListener(String text, List<RichEditor.Type> types) {
                if (types.contains(RichEditor.Type.BOLD)){
                    boldImgBtn.setImageResource(R.mipmap.bold_l);
                    boldFlag = true;
                    isBold = true;
                }else {
                    boldImgBtn.setImageResource(R.mipmap.bold_d);
                    boldFlag = false;
                    isBold = false;
                }

                if (types.contains(RichEditor.Type.ITALIC)){
                    italicImgBtn.setImageResource(R.mipmap.italic_l);
                    italicFlag = true;
                    isItalic = true;
                }else {
                    italicImgBtn.setImageResource(R.mipmap.italic_d);
                    italicFlag = false;
                    isItalic = false;
                }

                // The H3 and H4 blocks both write isclick, and the H4 block runs last. Inside an
                // H3 heading, the H4 else-branch resets isclick to false while h3Flag stays true.
                if (types.contains(RichEditor.Type.H3)){
                    h3Flag = true;
                    h4Flag = false;
                    isclick = true;
                    h3ImgBtn.setImageResource(R.mipmap.h3_l);
                    h4ImgBtn.setImageResource(R.mipmap.h4_d);
                }else {
                    h3ImgBtn.setImageResource(R.mipmap.h3_d);
                    h3Flag = false;
                    isclick = false;
                }

                if (types.contains(RichEditor.Type.H4)){
                    h3Flag = false;
                    h4Flag = true;
                    isclick = true;
                    h3ImgBtn.setImageResource(R.mipmap.h3_d);
                    h4ImgBtn.setImageResource(R.mipmap.h4_l);
                }else {
                    h4ImgBtn.setImageResource(R.mipmap.h4_d);
                    h4Flag = false;
                    isclick = false;
                }

            }
        });

        // Also watches the toolbar's own height, through toolbarLayoutListener.
        editorLayout.getViewTreeObserver().addOnGlobalLayoutListener(toolbarLayoutListener);

        findViewById(R.id.activity_photo_text_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system gallery. The result lands in onActivityResult, which does not
                // check the request code.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
            }
        });

        findViewById(R.id.activity_photo_text_split).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.insertHr();
            }
        });

    }

    /**
     * isBold, isItalic and isStrikeThrough start false. These four are passed into setHeading, so
     * headings pick up the current bold and italic state.
     */
    boolean isBold = false,isItalic,isStrikeThrough,isclick = true;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_photo_text_bold:
                if (boldFlag) {
                    boldImgBtn.setImageResource(R.mipmap.bold_d);
                    boldFlag = false;
                    isBold = false;
                } else {
                    boldImgBtn.setImageResource(R.mipmap.bold_l);
                    boldFlag = true;
                    isBold = true;
                }
                mEditor.setBold();
                break;
            case R.id.activity_photo_text_heading3:
                if (h3Flag) {
                    h3ImgBtn.setImageResource(R.mipmap.h3_d);
                    h3Flag = false;
                    isclick = false;
                } else {
                    h3Flag = true;
                    h4Flag = false;
                    isclick = true;
                    h3ImgBtn.setImageResource(R.mipmap.h3_l);
                    h4ImgBtn.setImageResource(R.mipmap.h4_d);
                }

                mEditor.setHeading(3,isclick,isItalic,isBold,isStrikeThrough);
                break;
            case R.id.activity_photo_text_heading4:
                if (h4Flag){
                    h4ImgBtn.setImageResource(R.mipmap.h4_d);
                    h4Flag = false;
                    isclick = false;
                }else {
                    h3Flag = false;
                    h4Flag = true;
                    isclick = true;
                    h3ImgBtn.setImageResource(R.mipmap.h3_d);
                    h4ImgBtn.setImageResource(R.mipmap.h4_l);
                }
                mEditor.setHeading(4,isclick,isItalic,isBold,isStrikeThrough);
                break;
            case R.id.activity_photo_text_italic:
                if (italicFlag) {
                    italicImgBtn.setImageResource(R.mipmap.italic_d);
                    italicFlag = false;
                    isItalic = false;
                } else {
                    italicImgBtn.setImageResource(R.mipmap.italic_l);
                    italicFlag = true;
                    isItalic = true;
                }
                mEditor.setItalic();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked image goes into the editor under its path, which replacePicture swaps for its
        // uploaded address.
        if (data != null && data.getData() != null) {
            // The content URI is resolved to a file path. That same string is what replacePicture
            // later searches for in the HTML.
            String path = GetPicturePath.getPath(this, data.getData());
            imgPathList.add(path);
            mEditor.insertImage(path);
        }
        AddImageListHttp.getInstance(upImgPath).setDate();
    }

    /**
     * Hides the toolbar when it grows taller than three quarters of the screen height and shows it
     * otherwise. On a 1920-pixel-tall display the limit is 1440 pixels.
     */
    ViewTreeObserver.OnGlobalLayoutListener toolbarLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            WindowManager wm = (WindowManager) PhotoTextActivity.this.getSystemService(WINDOW_SERVICE);
            int height = wm.getDefaultDisplay().getHeight();//屏幕高度
            double jg =  editorLayout.getHeight();
            if (jg <= 0.75 * height) {
                editorLayout.setVisibility(View.VISIBLE);
            } else if(editorLayout.getHeight() > 0.75 * height){
                editorLayout.setVisibility(View.INVISIBLE);
            }
        }
    };


    private void replacePicture(){
        // Refills the upload queue on every pass, because upLoadImg drains it by removing items
        // from the front. It is cleared first so paths are not queued twice.
        upImgPath.clear();
        upImgPath.addAll(imgPathList);
        boolean flag =true;
        // Each inserted path needs a stored record with a non-empty url. The first path missing
        // one ends the loop and sends control to the upload branch, and after the uploads this
        // method runs again to check.
        for (String imgUrl : imgPathList){
            HomecricleImageInfo info = HomecricleImageInfo.read(imgUrl);
            if (info == null){
                flag = false;
                break;
            }
            if (TextUtils.isEmpty(info.url)){
                flag = false;
                break;
            }
            // Swaps the local path in the HTML for the image server address plus the stored url.
            // On a later pass, paths replaced earlier no longer match and are left as they are.
            htmlContext = htmlContext.replace(imgUrl,UserData.getInstance().getUserInfo().ImgApiUrl+"/"+info.url);
        }

        // All pictures resolved. With sync on, the sync page (state 3) is started first and the
        // notice page (state 2) second. The two chains run independently and may finish in either
        // order.
        if (flag){
            if (kqjCheckBox.isChecked()){
                readAssetsTxt(3,"EditScrollModel.html");
            }
            readAssetsTxt(2,"EditModel.html");
        }else {
            getQiNiuToken(1,"");
        }
    }


    /**
     * Uploads the queue one item at a time: each success calls this method again with the same
     * token, and an empty queue hands back to replacePicture. With three paths queued, three
     * uploads run in turn and then replacePicture is called once. Every path in imgPathList is
     * queued, including ones that already had a record.
     */
    private void upLoadImg(final String token){
        if (upImgPath.isEmpty()){
            replacePicture();
            return;
        }
        QiNiuUpLoad.getInstance(new QiNiuUpLoad.IUpLoadListener() {
            @Override
            public void success(String url) {
                upLoadImg(token);
            }

            @Override
            public void fail(String s) {
                showToast("提交图片失败");
                saveLayout.setEnabled(true);
            }
        }).upLoad(upImgPath.remove(0),token);
    }

    /**
     * state selects what the token is for: 1 starts the picture uploads and ignores con; 2 or 3
     * uploads con as the notice page or the sync page.
     */
    public void getQiNiuToken(final int state ,final String con){
        GetQiNiuTokenHttp.getToken(new GetQiNiuTokenHttp.IGetQiNiuTokenHttpListener() {
            @Override
            public void success(String t) {
                try {
                    JSONObject object = new JSONObject(t);
                    String token = object.optString("token");
                    if (state == 1){
                        upLoadImg(token);
                    }else {
                        upHtml(state,token,con);
                    }

                } catch (JSONException e) {
                    // A malformed token response is only logged, so the send button stays
                    // disabled.
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String s) {
                showToast("提交图片失败");
                saveLayout.setEnabled(true);
            }

        });
    }


    /**
     * Loads an HTML template from assets and fills it in. The asterisk marker becomes the composed
     * notice HTML, and for state 3 the NoticeCreateTime and NoticeSender markers are replaced with
     * the current time and the user's nickname.
     */
    private void readAssetsTxt(int state,String fileName){
        try {
            //Return an AssetManager instance for your application's package
            InputStream is = getAssets().open(fileName);
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            String text = new String(buffer, "utf-8");

            text = text.replace("**********************************",htmlContext);
            if (state == 3){
                text = text.replace("NoticeCreateTime", Tools.getNowTime()).replace("NoticeSender", UserData.getInstance()
                        .getUserInfo().NickName);
            }

            // The filled page is passed on as con, and the token callback uploads it through
            // upHtml with the same state.
            getQiNiuToken(state,text);

        } catch (IOException e) {
            e.printStackTrace();
            showToast("读取错误，请检查文件名");
            saveLayout.setEnabled(true);
        }


    }


    /**
     * Uploads page text under a generated key. The host from WebUrlOld has its scheme prefixes and
     * a fixed domain suffix removed, then the time, user id and a random number from 0 to 19999
     * are appended. For host "abc" and user id 42 the key has the form abc<time>-42-137.html.
     */
    private void upHtml(final int state,final String token,final String con){
        byte[] data = con.getBytes();
        UserInfo info = UserInfo.read();

        Random rand = new Random();
        String host = info.WebUrlOld.replace("https://","").replace(".school.example","").replace("http://","");
        final String filePath = host + Tools.getNowTime2() + "-" + info.UserId + "-" + rand.nextInt(20000) + ".html";
        QiNiuUpLoad.uploadManager().put(data, filePath, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
                if (!responseInfo.isOK()) {
                    showToast("提交图片失败");
                    saveLayout.setEnabled(true);
                    return;
                }
                // The returned key is stored by state, so either page finishing first is fine.
                // sendMessageHttp returns early until every needed key exists.
                if (state == 3) {
                    kqjHtmlUrl = key;
                } else {
                    noticeHtmlUrl = key;
                }
                sendMessageHttp();
            }
        }, null);
    }


    /**
     * Runs after each page upload, and proceeds only when the notice page key exists and, with
     * sync on, the sync page key too.
     */
    private void sendMessageHttp(){
        if (TextUtils.isEmpty(noticeHtmlUrl)) return;
        if (kqjCheckBox.isChecked()&&TextUtils.isEmpty(kqjHtmlUrl)){
            return;
        }
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            // The title is passed through Tools.utf8ToUnicode, and every "ffff" in the result is
            // removed.
            object.put("Title", Tools.utf8ToUnicode(noticeTitle.getText().toString()).replaceAll("ffff",""));
            object.put("ClassId",userInfo.TeacherClassId);
            object.put("FromUserId",userInfo.UserId);
            object.put("FromName",userInfo.NickName);
            object.put("PushContent","");
            object.put("ObjectName","RC:TxtMsg");
            object.put("NoticeType",noticeType);
            // Content is the address of the uploaded notice page, built from the same image server
            // base used for the pictures.
            object.put("Content",UserData.getInstance().getUserInfo().ImgApiUrl+"/"+noticeHtmlUrl);
            setUpJsonContext(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        progressDialog.show();
        HttpRequestPost.getRequest().post(userInfo.WebUrl + "/Api/User/SendNotice", object, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String s) {
                progressDialog.dismiss();
                try {
                    JSONObject object1 = new JSONObject(s);
                    // The server's Code is compared as a string. Any value other than "200" shows
                    // the server's Msg and allows a resend.
                    if (!object1.optString("Code").equals("200")) {
                        MyDialog dialog = new MyDialog(context, "温馨提示", object1.optString("Msg"));
                        dialog.show();
                        saveLayout.setEnabled(true);

                    } else {
                        // On success, both dialog buttons leave the screen, so the send button is
                        // never re-enabled.
                        MyDialog dialog = new MyDialog(context, "温馨提示", "发送成功", new MyDialog.Dialogcallback() {
                            @Override
                            public void ok() {
                                onBackPressed();
                            }

                            @Override
                            public void cancel() {
                                onBackPressed();
                            }
                        },false);
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void HttpRequestFailListener(String s) {
                progressDialog.dismiss();
                MyDialog dialog = new MyDialog(context, "温馨提示", s);
                dialog.show();
                saveLayout.setEnabled(true);
            }
        });
    }


    /**
     * Adds the recipient, image, text and sync fields. If phoneNum is neither group name and is
     * not valid JSON array text, the parse throws, and the fields after it are never added.
     */
    private void setUpJsonContext(JSONObject object){
        String content = mEditor.getHtml();
        try {
            // Both group targets send an empty ToUserId and use the group name itself as
            // ObtainType.
            if (phoneNum.equals("allParent")){
                object.put("ToUserId","");
                object.put("ObtainType",phoneNum);
            }else if (phoneNum.equals("classParent")){
                object.put("ToUserId","");
                object.put("ObtainType",phoneNum);
            }else {
                JSONArray array = new JSONArray(phoneNum);
                object.put("ToUserId",array);
            }
            // ImagePaths carries only the first inserted picture's address, and Url carries the
            // plain text of the editor body without the title heading.
            object.put("ImagePaths",getImgUrl());
            object.put("Url",getContent(content));


            // With sync on, the sync page address is sent and empty date fields are sent as empty
            // strings. With sync off, all four sync fields are sent with blank or zero values.
            if (kqjCheckBox.isChecked()){
                String start = kqjStartTime.getText().toString();
                String end = kqjEndTime.getText().toString();
                object.put("SyncAttendMachine",1);
                object.put("AttendMachineUrl", UserData.getInstance().getUserInfo().ImgApiUrl+"/"+kqjHtmlUrl);
                if (TextUtils.isEmpty(start)){
                    object.put("StartDate","");
                }else {
                    object.put("StartDate",start);
                }

                if (TextUtils.isEmpty(end)){
                    object.put("EndDate","");
                }else {
                    object.put("EndDate",end);
                }

            }else {
                object.put("SyncAttendMachine",0);
                object.put("AttendMachineUrl","");
                object.put("StartDate","");
                object.put("EndDate","");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips tags by walking the string one character at a time and dropping everything from each
     * '<' to the next '>'. For example, "<p>Hi</p>" becomes "Hi".
     */
    private String getContent(String content){
        String[] strings = content.split("");
        String s ="";
        boolean into = true;
        for (String str : strings){
            if (str.equals("<")){
                into =false;
            }else if (str.equals(">")){
                into = true;
            }else {
                if (into){
                    s += str;
                }
            }
        }

        System.out.println(s);

        s.replace("re-callback://","");
        s.replaceAll(">","");
        return s;
    }

    /**
     * Returns "" when no picture was inserted; otherwise it returns the remote address of the
     * first inserted picture, read from its stored record.
     */
    private String getImgUrl(){
        if (imgPathList == null) return "";
        if (imgPathList.isEmpty()) return "";
        HomecricleImageInfo info = HomecricleImageInfo.read(imgPathList.get(0));
        return UserData.getInstance().getUserInfo().ImgApiUrl+"/"+info.url;
    }
}
