/*
 * Shows one contact's details, all passed in as intent extras, and offers actions from that
 * screen: open a private chat, call the phone number, open the contact's home circle history, or
 * edit the contact. The edit target is a student profile or a user-power screen, depending on
 * role. When the screen is created, it also requests the contact's photos and shows up to three of
 * them. The only server call is the photo request; every other value comes straight from the
 * intent.
 */
package com.tz.utilView.actView.Contacts;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.StudentProfileActivity;
import com.tz.utilView.actView.hoc.HomeCricleHistoryActivity;
import com.tz.utilView.actView.upr.SetUserPowerActivity;
import com.tz.utilView.http.util.GetPersonallImgsHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.ImageView.XCRoundRectImageView;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInformationActivity extends BaseActivity{
    private TextView titleText;
    private RelativeLayout exitLayout;

    private LinearLayout homeCricleLayout;
    private Button moreBtn;

    private Button sendBtn;

    private String userId;
    private String className;
    private String name;
    private String phoneNum;
    private String headUrl;
    private int role;
    private int studentId;

    private TextView nameText;
    private TextView phoneText;
    private TextView classText;

    private RelativeLayout phoneLayout;
    private RelativeLayout moreLayout;

    private ImageView imgOne;
    private ImageView imgTwo;
    private ImageView imgThree;

    private XCRoundRectImageView headImg;

    /**
     * Callers must put extras under these keys: STUDENT_ID and ROLE as ints, the rest as strings.
     */
    public static final String CLASS_NAME = "className";
    public static final String NIKE_NAME = "name";
    public static final String PHONE = "phoneNum";
    public static final String HEAD_IMG = "headUrl";
    public static final String USER_ID = "userId";
    public static final String ROLE = "role";
    public static final String STUDENT_ID = "student_id";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information_activity);

        userId = getIntent().getStringExtra(USER_ID);
        className = getIntent().getStringExtra(CLASS_NAME);
        name = getIntent().getStringExtra(NIKE_NAME);
        phoneNum = getIntent().getStringExtra(PHONE);
        headUrl = getIntent().getStringExtra(HEAD_IMG);
        // A missing student id or role reads as 0.
        studentId = getIntent().getIntExtra(STUDENT_ID,0);
        role = getIntent().getIntExtra(ROLE,0);

        exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        phoneLayout = (RelativeLayout) findViewById(R.id.personal_information_activity_phone);
        moreLayout = (RelativeLayout) findViewById(R.id.personal_information_activity_more_layout);

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("详细资料");

        exitLayout.setVisibility(View.VISIBLE);

        imgOne = (ImageView) findViewById(R.id.personal_information_activity_img1);
        imgTwo = (ImageView) findViewById(R.id.personal_information_activity_img2);
        imgThree = (ImageView) findViewById(R.id.personal_information_activity_img3);

        homeCricleLayout = (LinearLayout) findViewById(R.id.personal_information_activity_home_cricle);
        moreBtn = (Button) findViewById(R.id.personal_information_activity_more);
        sendBtn = (Button) findViewById(R.id.personal_information_activity_send_msg);

        nameText = (TextView) findViewById(R.id.personal_information_activity_nickname);
        phoneText = (TextView) findViewById(R.id.personal_information_activity_phone_t);
        classText = (TextView) findViewById(R.id.personal_information_activity_class);

        headImg = (XCRoundRectImageView) findViewById(R.id.personal_information_activity_headportrait);

        nameText.setText(name);
        phoneText.setText(phoneNum);
        classText.setText(className);
        // The head image URL from the intent is loaded directly, with no lookup.
        ImageLoader.getInstance().displayImage(headUrl, headImg, ImageLoaderOptions.getHeadImgOptions());

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chat screen gets the display name as its title and the user id as the
                // target.
                Intent intent = new Intent();
                intent.putExtra("conv_title", name);
                intent.putExtra("targetId", userId);
                intent.putExtra("targetAppKey","YOUR_APP_KEY");
                goOtherActivity(StartPrivateTalkingActivity.class,intent);
            }
        });

        // Whether the edit row appears depends on UserData.isModifyData for this contact's role.
        if (UserData.getInstance().isModifyData(role)){
            moreLayout.setVisibility(View.VISIBLE);
        }else {
            moreLayout.setVisibility(View.GONE);
        }

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A role of -1 opens the student profile in edit mode using studentId; any other
                // role opens the user-power screen using userId.
                if (role == -1){
                    Intent intent = new Intent();
                    intent.putExtra(STUDENT_ID,studentId);
                    intent.putExtra("edit",true);
                    goOtherActivity(StudentProfileActivity.class,intent);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("teacher_id",userId);
                    goOtherActivity(SetUserPowerActivity.class,intent);
                }
            }
        });

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call directly and needs CALL_PHONE; permission is checked
                // on each click, and when it is missing only a toast appears, with no permission
                // request.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNum));
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    showToast("没有打电话权限");
                }else {
                    startActivity(intent);
                }
            }
        });

        homeCricleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The home circle screen receives the id, head URL and name; its name key is
                // "nikeName", not the NIKE_NAME value.
                Intent intent = new Intent();
                intent.putExtra("id",userId);
                intent.putExtra("headUrl",headUrl);
                intent.putExtra("nikeName",name);
                goOtherActivity(HomeCricleHistoryActivity.class,intent);
            }
        });

        // Integer.parseInt throws NumberFormatException when userId is missing or not numeric, and
        // it runs in onCreate.
        GetPersonallImgsHttp.getPersonallImgs(Integer.parseInt(userId), new GetPersonallImgsHttp.IHttpListener() {
            @Override
            public void success(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    JSONArray array = obj.optJSONArray("ImgUrlPath");
                    // the first three photos go into the card's three image views
                    ImageView[] imgs = {imgOne, imgTwo, imgThree};
                    // The loop stops at the smaller of the array length and three, and it skips a
                    // null array entirely; five URLs fill all three views, while one URL fills
                    // only imgOne and leaves the other two as laid out.
                    for (int i = 0; array != null && i < array.length() && i < imgs.length; i++) {
                        String s = array.optString(i);
                        ImageLoader.getInstance().displayImage(s, imgs[i], ImageLoaderOptions.getDefultOptions());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String data) {
                // A failure is only printed, and the image views are left unchanged.
                System.out.println(data);
            }
        });
    }
    //跳转到私聊页面
    private void JGregister() {
        String registerUserName = userId;
        if(!TextUtils.isEmpty(registerUserName) && registerUserName.length()==3){
            String nameAddZero = "0" + registerUserName;
        }
        // This builds the same chat intent as the send button.
        Intent intent = new Intent();
        intent.putExtra("conv_title", name);
        intent.putExtra("targetId",userId);
        intent.putExtra("targetAppKey","YOUR_APP_KEY");
        goOtherActivity(StartPrivateTalkingActivity.class,intent);
    }
}
