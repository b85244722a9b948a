/*
 * Shows a two-page pager of HomeCriclePhotographFragment pages of type "img" and "video" for one
 * class, with a class chooser on the title and a month picker on the title bar's right button.
 * onCreate reads the image flag, size and class id from the launching intent, builds both pages
 * and wires the tab rows, back button and pager. Picking a class or a month passes the new value
 * to both fragments, so the two pages receive the same class and month. The class list comes from
 * local storage or the base class's classList; for role "1" with empty storage it comes from a
 * network request, which fills the list and then opens the popup.
 */
package com.tz.utilView.actView.hoc;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.MyFragmentPagerAdapter;
import com.tz.utilView.db.util.ClassNameInfo;
import com.tz.utilView.dialog.MyDatePicker.MonPickerDialog;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.dialog.popupwindow.ChooseClassPopWindow;
import com.tz.utilView.http.util.GetClassNameListHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCriclePhotographActivity extends BaseActivity implements ChooseClassPopWindow.IChooseClassListener {

    private RelativeLayout backButton;
    private TextView titleTextView;
    private ViewPager viewPager; // 父布局 frame ViewPager
    private RelativeLayout imgLayout;
    private View imgLine;
    private TextView imgTextView;
    private RelativeLayout videoLayout;
    private TextView videoTextView;
    private View videoLine;
    private String title = ""; // 标题

    private ArrayList<Fragment> fragmentList; // fragment 集合
    private MyFragmentPagerAdapter adapter; // ViewPager 适配器
    private HomeCriclePhotographFragment imgFragment; // 图片 - Fragment
    private HomeCriclePhotographFragment videoFragment; // 视频 - Fragment
    private ChooseClassPopWindow popWindow;
    private ArrayList<ClassNameInfo> classNameList; // 班级名称 -列表
    private String classId;
    private boolean choseImg = false; // 是否选择图片
    /**
     * Overwritten in onCreate from the "size" extra, and 110 when that extra is missing.
     */
    private int size = 110;
    /**
     * Holds the last picked month as the year, a dash and a two-digit month, built in onDateSet.
     * It hides the base class's month field, which the picker reads through super.month.
     */
    private String month; // 月份

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_cricle_photograph);

        // Missing extras fall back to false and 110. classId stays null when absent, and
        // chooseClassListener treats that as no current class.
        choseImg = getIntent().getBooleanExtra("choseImg", false);
        size = getIntent().getIntExtra("size", 110);
        classId = getIntent().getStringExtra("classId");

        context = HomeCriclePhotographActivity.this;

        backButton = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("");

        viewPager = (ViewPager) findViewById(R.id.activity_home_cricle_photograph_viewpager);

        imgLayout = (RelativeLayout) findViewById(R.id.activity_home_cricle_photograph_img_layout);
        imgLine = findViewById(R.id.activity_home_cricle_photograph_img_line);
        imgTextView = (TextView) findViewById(R.id.activity_home_cricle_photograph_img_textview);

        videoLayout = (RelativeLayout) findViewById(R.id.activity_home_cricle_photograph_video_layout);
        videoTextView = (TextView) findViewById(R.id.activity_home_cricle_photograph_video_textview);
        videoLine = findViewById(R.id.activity_home_cricle_photograph_video_line);

        RelativeLayout right = (RelativeLayout) findViewById(R.id.title_next_layout);
        ImageView ima = (ImageView) findViewById(R.id.title_next_image);
        ima.setImageResource(R.drawable.title_data_icon);
        right.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);

        month = Tools.getNowTimeMonth2();

        imgFragment = new HomeCriclePhotographFragment();
        videoFragment = new HomeCriclePhotographFragment();

        // Each page gets its type, the image flag and the class id before it reaches the adapter.
        // Index 0 is the image page and index 1 the video page, matching the tab click handlers
        // and menuClickState.
        imgFragment.setType("img", choseImg);
        videoFragment.setType("video", choseImg);
        imgFragment.setClassId(classId);
        videoFragment.setClassId(classId);

        fragmentList = new ArrayList<>();
        fragmentList.add(imgFragment);
        fragmentList.add(videoFragment);

        // 适配器：
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);

        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh list on each tap stops the "-1" entry that showPopWindow prepends from
                // piling up over repeated openings.
                classNameList = new ArrayList<>();
                // Role "1" takes classes from local storage and requests them only when storage is
                // empty. Any other role uses the base class's classList and opens the chooser only
                // when it holds at least two classes, so a single class gives nothing to choose.
                if (userInfo.Role.equals("1")) {
                    classNameList = ClassNameInfo.read();
                    if (classNameList.isEmpty()) {
                        // 本地没有数据 请求：
                        getClassList();
                    } else {
                        showPopWindow();
                    }
                } else {
                    if (classList.size() > 1) {
                        classNameList.addAll(classList);
                        showPopWindow();
                    }
                }
            }
        });

        imgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        // 返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at the base class's year, month and day fields. super.month
                // names the inherited field because this class's own month string hides it.
                MonPickerDialog dialog = new MonPickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int mon, int day) {
                        // The listener's month index is zero-based, so it is shifted and then
                        // padded to two digits. Index 2 gives year + "-03", and index 10 gives
                        // year + "-11".
                        mon = mon + 1;
                        if (mon < 10) {
                            month = year + "-0" + mon;
                        } else {
                            month = year + "-" + mon;
                        }
                        imgFragment.setMonth(month);
                        videoFragment.setMonth(month);
                    }
                }, year, HomeCriclePhotographActivity.super.month, day);
                dialog.show();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Highlighting is refreshed on every scroll callback. Position is the page at the
                // left edge, so while dragging from the image page toward the video page it stays
                // 0 until the video page settles.
                menuClickState(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Resets both tabs to the normal text and line colours, then paints only the tab for position
     * 0 or 1 in the selected colour. Any other position leaves both tabs unselected.
     */
    private void menuClickState(int position) {
        imgTextView.setTextColor(getResources().getColor(R.color.hca_tab_text));
        imgLine.setBackgroundColor(getResources().getColor(R.color.hca_tab_line));
        videoTextView.setTextColor(getResources().getColor(R.color.hca_tab_text));
        videoLine.setBackgroundColor(getResources().getColor(R.color.hca_tab_line));
        switch (position) {
            case 0:
                imgTextView.setTextColor(getResources().getColor(R.color.hca_tab_selected));
                imgLine.setBackgroundColor(getResources().getColor(R.color.hca_tab_selected));
                break;
            case 1:
                videoTextView.setTextColor(getResources().getColor(R.color.hca_tab_selected));
                videoLine.setBackgroundColor(getResources().getColor(R.color.hca_tab_selected));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // The transition must come straight after finish to replace the default closing animation
        // with the right-slide pair.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * For role "1" a placeholder entry is put at index 0 of classNameList before the popup is
     * built; its id is "-1" and its name is the title field's text. The caller must create a fresh
     * list first.
     */
    protected void showPopWindow() {
        if (userInfo.Role.equals("1")) {
            ClassNameInfo classNameInfo = new ClassNameInfo();
            classNameInfo.className = title;
            classNameInfo.id = "-1";
            classNameList.add(0, classNameInfo);
        }
        popWindow = new ChooseClassPopWindow(this, classNameList);
        popWindow.setChooseClassListener(this);
        // Measuring with an unspecified size gives the content's natural width before the popup
        // has been laid out, and the offset below needs that width.
        popWindow.getContentView().measure(0, 0);
        // 在标题下方水平居中显示
        int offsetX = titleTextView.getWidth() - popWindow.getContentView().getMeasuredWidth();
        popWindow.showAsDropDown(titleTextView, offsetX / 2, 0);
    }

    @Override
    public void chooseClassListener(ClassNameInfo classInfo) {
        // Calls made before any popup has been built are ignored.
        if (popWindow == null) {
            return;
        }
        popWindow.dismissPopupWindow();

        // Picking the class already shown only closes the popup, with no reload. When there is no
        // current class id, any pick is applied.
        if (!TextUtils.isEmpty(classId)) {
            if (classId.equals(classInfo.id)) {
                return;
            }
        }
        titleTextView.setText(classInfo.className);
        // The id is stored before the fragments reload, so a later pick of the same class is
        // caught by the check above. Choosing the placeholder entry stores "-1" as the class id.
        classId = classInfo.id;
        imgFragment.changeClass(classId);
        videoFragment.changeClass(classId);
    }

    /**
     * 请求班级列表
     */
    private void getClassList() {
        // The progress dialog is dismissed in both callbacks. Parsed classes are written to local
        // storage, so later title taps by role "1" read them there instead of requesting again.
        progressDialog.show();
        GetClassNameListHttp.getClassList(null, 0, new GetClassNameListHttp.IGetClassListHttpListener() {
            @Override
            public void getClassListHttpSuccess(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // 成功
                    JSONArray classListArray = jsonObject.optJSONArray("ClassSimpleResponses");
                    // A missing "ClassSimpleResponses" array skips the loop, and missing "Id" or
                    // "Name" keys become empty strings through optString.
                    for (int i = 0; classListArray != null && i < classListArray.length(); i++) {
                        ClassNameInfo info = new ClassNameInfo();
                        info.id = classListArray.optJSONObject(i).optString("Id");
                        info.className = classListArray.optJSONObject(i).optString("Name");
                        ClassNameInfo.insert(info);
                        classNameList.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The popup opens even when parsing failed or found no classes, and shows whatever
                // was added plus the role "1" placeholder.
                showPopWindow();
            }

            @Override
            public void getClassListHttpFail(String value) {
                progressDialog.dismiss();
                new MyDialog(context, "温馨提示", value).show();
            }
        });
    }
}
