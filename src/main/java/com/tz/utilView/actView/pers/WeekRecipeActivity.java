/*
 * Shows a weekly menu as seven swipeable pages with a row of seven day labels, keeping the
 * highlighted label in step with the visible page. onCreate binds the views, highlights the
 * current weekday, wires the labels and pager to the shared setWeekDay routine, and then requests
 * the week's data for the organisation passed in the intent. Pages are built only when that
 * request succeeds with a non-empty sender. Index 0 through 6 means Monday through Sunday in the
 * label order, the fragment order and every setWeekDay call, and each of them relies on that
 * shared order.
 */
package com.tz.utilView.actView.pers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseFragmentActivity;
import com.tz.utilView.adapter.MyFragmentPagerAdapter;
import com.tz.utilView.db.util.RongYunNotificationInfo;
import com.tz.utilView.http.util.GetWeekRecipeHttp;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class WeekRecipeActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private MyFragmentPagerAdapter fragmentPagerAdapter;
    /**
     * One page per weekday. These stay null until the request succeeds, because they are created
     * only in the success callback.
     */
    private RecipeFragment mondayFragment;
    private RecipeFragment tuesdayFragment;
    private RecipeFragment wednesdayFragment;
    private RecipeFragment thursdayFragment;
    private RecipeFragment fridayFragment;
    private RecipeFragment saturdayFragment;
    private RecipeFragment sundayFragment;

    /**
     * Day labels in Monday-to-Sunday order. Each one is the tab for the pager page with the same
     * index.
     */
    private TextView mondayDateText;
    private TextView tuesdayDateText;
    private TextView wednesdayDateText;
    private TextView thursdayDateText;
    private TextView fridayDateText;
    private TextView saturdayDateText;
    private TextView sundayDateText;

    /**
     * Selection markers, one under each day label. setWeekDay shows at most one of them at a time.
     */
    private ImageView mondayImg;
    private ImageView tuesdayImg;
    private ImageView wednesdayImg;
    private ImageView thursdayImg;
    private ImageView fridayImg;
    private ImageView saturdayImg;
    private ImageView sundayImg;

    /**
     * Backing list for the pager adapter. The order in which pages are added decides which page
     * index each day label opens.
     */
    private ArrayList<Fragment> fragments;

    private RelativeLayout exitLayout;
    private RelativeLayout nextLayout;
    private TextView senderTextView;
    private TextView titleText;
    private TextView nextText;
    private ImageView nextImg;

    /**
     * Read from the launching intent. It is passed unchanged as the key of the week-recipe
     * request, and a missing extra leaves it null.
     */
    private String OrganizationId;

    /**
     * Index of the current weekday from Tools.weekIndex(). It is used both for the first highlight
     * and for the page the pager opens once the data arrives.
     */
    private int todayInWeek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_recipe);
        OrganizationId = getIntent().getStringExtra("OrganizationId");
        todayInWeek = Tools.weekIndex();
        // Passes a notification type key to RongYunNotificationInfo.deleteType before any view
        // work happens.
        RongYunNotificationInfo.deleteType("今日食谱");
        viewPager = (ViewPager) findViewById(R.id.activity_week_recipe_viewpager);
        exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        senderTextView = (TextView) findViewById(R.id.activity_week_recipe_sender_name);
        titleText = (TextView) findViewById(R.id.title_text);
        nextText = (TextView) findViewById(R.id.title_next_text);
        nextImg = (ImageView) findViewById(R.id.title_next_image);
        mondayDateText = (TextView) findViewById(R.id.activity_week_recipe_monday_date);
        tuesdayDateText = (TextView) findViewById(R.id.activity_week_recipe_tuesday_date);
        wednesdayDateText = (TextView) findViewById(R.id.activity_week_recipe_wednesday_date);
        thursdayDateText = (TextView) findViewById(R.id.activity_week_recipe_thursday_date);
        fridayDateText = (TextView) findViewById(R.id.activity_week_recipe_friday_date);
        saturdayDateText = (TextView) findViewById(R.id.activity_week_recipe_saturday_date);
        sundayDateText = (TextView) findViewById(R.id.activity_week_recipe_sunday_date);
        mondayImg = (ImageView) findViewById(R.id.activity_week_recipe_monday_date_img);
        tuesdayImg = (ImageView) findViewById(R.id.activity_week_recipe_tuesday_date_img);
        wednesdayImg = (ImageView) findViewById(R.id.activity_week_recipe_wednesday_date_img);
        thursdayImg = (ImageView) findViewById(R.id.activity_week_recipe_thursday_date_img);
        fridayImg = (ImageView) findViewById(R.id.activity_week_recipe_friday_date_img);
        saturdayImg = (ImageView) findViewById(R.id.activity_week_recipe_saturday_date_img);
        sundayImg = (ImageView) findViewById(R.id.activity_week_recipe_sunday_date_img);
        fragments = new ArrayList<>();

        // Highlights today's label straight away, so the day row shows a selection even before any
        // page exists. For example, with todayInWeek 2 the third label turns white and its marker
        // appears.
        setWeekDay(todayInWeek);

        exitLayout.setVisibility(View.VISIBLE);
        // Offsets 0 to 6 are given to Tools.getPreviousOnlyDay in label order, so Monday's label
        // gets offset 0 and Sunday's gets offset 6.
        mondayDateText.setText(Tools.getPreviousOnlyDay(0));
        tuesdayDateText.setText(Tools.getPreviousOnlyDay(1));
        wednesdayDateText.setText(Tools.getPreviousOnlyDay(2));
        thursdayDateText.setText(Tools.getPreviousOnlyDay(3));
        fridayDateText.setText(Tools.getPreviousOnlyDay(4));
        saturdayDateText.setText(Tools.getPreviousOnlyDay(5));
        sundayDateText.setText(Tools.getPreviousOnlyDay(6));

        titleText.setText("本周食谱");
        // The edit entry in the title bar appears only for users with the send-recipe permission.
        // In both branches the image is hidden, so only the text can show.
        if (UserData.getInstance().isAllowSendRecipe()) {
            nextLayout.setVisibility(View.VISIBLE);
            nextText.setVisibility(View.VISIBLE);
            nextImg.setVisibility(View.GONE);
            nextText.setText("编辑");
        } else {
            nextLayout.setVisibility(View.GONE);
            nextText.setVisibility(View.GONE);
            nextImg.setVisibility(View.GONE);
            nextText.setText("编辑");
        }

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens the editor and calls finish(), which takes this screen off the back stack, so
        // backing out of the editor does not return here.
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOtherActivity(EditWeekRecipeActivity.class);
                finish();
            }
        });

        // Each label moves the pager and also calls setWeekDay itself, so the highlight changes
        // even while the pager has no adapter.
        mondayDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                setWeekDay(0);
            }
        });
        tuesdayDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                setWeekDay(1);
            }
        });
        wednesdayDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                setWeekDay(2);
            }
        });
        thursdayDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);
                setWeekDay(3);
            }
        });
        fridayDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(4);
                setWeekDay(4);
            }
        });
        saturdayDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(5);
                setWeekDay(5);
            }
        });
        sundayDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(6);
                setWeekDay(6);
            }
        });

        // Keeps the highlight in step when the user swipes. onPageSelected receives the same 0 to
        // 6 index that the labels use.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                setWeekDay(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // progressDialog comes from the base activity. It is dismissed on both the success path
        // and the fail path of the request below.
        progressDialog.show();
        GetWeekRecipeHttp.getInstance().setDate(OrganizationId, new GetWeekRecipeHttp.IHttpListener() {
            @Override
            public void success(String sender) {
                progressDialog.dismiss();
                // An empty or null sender ends the callback before any fragment or adapter is
                // made. The pager then stays empty, but the day labels still change the highlight.
                if (TextUtils.isEmpty(sender)) {
                    return;
                }
                senderTextView.setText(sender);
                // Each page is told its weekday name through setDay. The name is set before the
                // fragment is handed to the adapter.
                mondayFragment = new RecipeFragment();
                mondayFragment.setDay("星期一");

                tuesdayFragment = new RecipeFragment();
                tuesdayFragment.setDay("星期二");

                wednesdayFragment = new RecipeFragment();
                wednesdayFragment.setDay("星期三");

                thursdayFragment = new RecipeFragment();
                thursdayFragment.setDay("星期四");

                fridayFragment = new RecipeFragment();
                fridayFragment.setDay("星期五");

                saturdayFragment = new RecipeFragment();
                saturdayFragment.setDay("星期六");

                sundayFragment = new RecipeFragment();
                sundayFragment.setDay("星期日");

                // The fragments are added in Monday-to-Sunday order to match label indices 0 to 6.
                // Reordering them would open the wrong day from a label.
                fragments.add(mondayFragment);
                fragments.add(tuesdayFragment);
                fragments.add(wednesdayFragment);
                fragments.add(thursdayFragment);
                fragments.add(fridayFragment);
                fragments.add(saturdayFragment);
                fragments.add(sundayFragment);
                // The adapter is created over the filled list and then attached. Only after that
                // can setCurrentItem move to a real page.
                fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
                viewPager.setAdapter(fragmentPagerAdapter);
                // Opens today's page, for example page 4 when todayInWeek is 4. The highlight
                // already matches because of the earlier setWeekDay call.
                viewPager.setCurrentItem(todayInWeek);
            }

            @Override
            public void fail(String info) {
                progressDialog.dismiss();
                // On failure the message from the request is shown as a toast. The pager is left
                // without an adapter.
                showToast(info);
            }
        });
    }

    /**
     * Moves the selection to one day. Everything is reset first, and then only the matching label
     * turns white and shows its marker, so two days are never highlighted together. An index
     * outside 0 to 6 matches no case and leaves every day unselected.
     */
    private void setWeekDay(int weekDay) {
        // This reset must come before the switch. Without it, the previously selected label would
        // stay white next to the new one.
        setTextColorAndImg();
        switch (weekDay) {
            case 0:
                mondayDateText.setTextColor(getResources().getColor(R.color.color_ffffff));
                mondayImg.setVisibility(View.VISIBLE);
                break;
            case 1:
                tuesdayDateText.setTextColor(getResources().getColor(R.color.color_ffffff));
                tuesdayImg.setVisibility(View.VISIBLE);
                break;
            case 2:
                wednesdayDateText.setTextColor(getResources().getColor(R.color.color_ffffff));
                wednesdayImg.setVisibility(View.VISIBLE);
                break;
            case 3:
                thursdayDateText.setTextColor(getResources().getColor(R.color.color_ffffff));
                thursdayImg.setVisibility(View.VISIBLE);
                break;
            case 4:
                fridayDateText.setTextColor(getResources().getColor(R.color.color_ffffff));
                fridayImg.setVisibility(View.VISIBLE);
                break;
            case 5:
                saturdayDateText.setTextColor(getResources().getColor(R.color.color_ffffff));
                saturdayImg.setVisibility(View.VISIBLE);
                break;
            case 6:
                sundayDateText.setTextColor(getResources().getColor(R.color.color_ffffff));
                sundayImg.setVisibility(View.VISIBLE);
                break;
        }
    }

    // Resets every day label to the unselected colour and hides all markers
    private void setTextColorAndImg() {
        // The grey colour here is the unselected state. setWeekDay then paints one label white.
        mondayDateText.setTextColor(getResources().getColor(R.color.text_gray));
        tuesdayDateText.setTextColor(getResources().getColor(R.color.text_gray));
        wednesdayDateText.setTextColor(getResources().getColor(R.color.text_gray));
        thursdayDateText.setTextColor(getResources().getColor(R.color.text_gray));
        fridayDateText.setTextColor(getResources().getColor(R.color.text_gray));
        saturdayDateText.setTextColor(getResources().getColor(R.color.text_gray));
        sundayDateText.setTextColor(getResources().getColor(R.color.text_gray));

        // GONE is used rather than INVISIBLE, so a hidden marker takes up no layout space.
        mondayImg.setVisibility(View.GONE);
        tuesdayImg.setVisibility(View.GONE);
        wednesdayImg.setVisibility(View.GONE);
        thursdayImg.setVisibility(View.GONE);
        fridayImg.setVisibility(View.GONE);
        saturdayImg.setVisibility(View.GONE);
        sundayImg.setVisibility(View.GONE);

    }

    /**
     * Only defers to the superclass. Nothing is reloaded on resume, so the week's data is
     * requested once for each creation of the activity, in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
