/*
 * Hosts two BookKeepingFragment pages in a ViewPager, expenditure at index 0 and income at index
 * 1, switched by tapping the left or right title text or by swiping. A settled page selection
 * restyles the two title texts through setTitleState. At creation the activity registers a
 * callback with the shared GetBookKeepingObjectHttp instance. That callback hands back separate
 * income and expenditure lists, each routed to the page of the same type, and shows a failure as a
 * toast.
 */
package com.tz.utilView.actView.keeping;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseFragmentActivity;
import com.tz.utilView.adapter.MyFragmentPagerAdapter;
import com.tz.utilView.http.util.GetBookKeepingObjectHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class AddBookKeepingActivity extends BaseFragmentActivity {

    private RelativeLayout exitLayout; // 返回
    private TextView titleLeftTextView; // 支出
    private TextView titleRightTextView; // 收入
    private ViewPager viewPager; // ViewPager
    private MyFragmentPagerAdapter fragmentPagerAdapter;
    private ArrayList<Fragment> fragments;
    private BookKeepingFragment expenditureFragment; // 支出
    private BookKeepingFragment inComeFragment; // 收入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_book_keeping);

        exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        viewPager = (ViewPager) findViewById(R.id.activity_add_book_keeping_viewpager);
        titleLeftTextView = (TextView) findViewById(R.id.activity_add_book_keeping_title_left);
        titleRightTextView = (TextView) findViewById(R.id.activity_add_book_keeping_title_right);

        fragments = new ArrayList<>();

        // Each fragment is given its type before it is added to the list that backs the pager
        // adapter.
        expenditureFragment = new BookKeepingFragment();
        expenditureFragment.setType("expenditure");

        inComeFragment = new BookKeepingFragment();
        inComeFragment.setType("income");

        // The order of these adds fixes the page indexes that the title click handlers and
        // setTitleState depend on: expenditure 0, income 1.
        fragments.add(expenditureFragment);
        fragments.add(inComeFragment);

        exitLayout.setVisibility(View.VISIBLE);

        fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(fragmentPagerAdapter);

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleLeftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        titleRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only a settled selection restyles the titles, unlike onPageScrolled, which fires
                // repeatedly during a drag.
                setTitleState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The success callback passes income first and expenditure second, so the arguments are
        // crossed over to the matching fragments. Both fragments are built above, so neither
        // reference is null when results arrive.
        GetBookKeepingObjectHttp.getInstance().setDate(new GetBookKeepingObjectHttp.IHttpListener() {
            @Override
            public void success(ArrayList<GetBookKeepingObjectHttp.BKOMap> inCome, ArrayList<GetBookKeepingObjectHttp.BKOMap> expenditure) {
                expenditureFragment.setObjectList(expenditure);
                inComeFragment.setObjectList(inCome);
            }

            @Override
            public void fail(String errorMsg) {
                showToast(errorMsg);
            }
        });

    }

    /**
     * Clears both titles to white text on the no_back colour. The selected title then gets fb_blue
     * text on the left-bottom or right-bottom rounded white drawable, and positions other than 0
     * and 1 leave both plain.
     */
    private void setTitleState(int position) {
        titleLeftTextView.setTextColor(getResources().getColor(R.color.color_ffffff));
        titleRightTextView.setTextColor(getResources().getColor(R.color.color_ffffff));

        titleLeftTextView.setBackgroundResource(R.color.no_back);
        titleRightTextView.setBackgroundResource(R.color.no_back);
        switch (position) {
            case 0:
                titleLeftTextView.setTextColor(getResources().getColor(R.color.fb_blue));
                titleLeftTextView.setBackgroundResource(R.drawable.round_background_white_ffffff_left_bottom);
                break;
            case 1:
                titleRightTextView.setTextColor(getResources().getColor(R.color.fb_blue));
                titleRightTextView.setBackgroundResource(R.drawable.round_background_white_ffffff_right_bottom);
                break;
        }
    }

}
