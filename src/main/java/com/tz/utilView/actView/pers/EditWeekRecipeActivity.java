/*
 * Hosts a weekly recipe editor: seven EditRecipeFragment pages, Monday first, sit in a ViewPager
 * under a row of date labels, and the label of the shown page is highlighted. One title button
 * clears the visible day, and the other submits the whole week. Submitting collects every day's
 * image paths into allImgList, fetches an upload token, uploads local images one at a time through
 * recursive upDataImg calls, and then addRecipeHttp sends the seven day objects with startDate.
 * progressDialog is shown at submit and dismissed by whichever callback ends the chain, on success
 * or on failure.
 */
package com.tz.utilView.actView.pers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseFragmentActivity;
import com.tz.utilView.adapter.MyFragmentPagerAdapter;
import com.tz.utilView.dialog.popupwindow.WheelDayAndWeekPopWindow;
import com.tz.utilView.http.QiNiuUpLoad;
import com.tz.utilView.http.util.GetQiNiuTokenHttp;
import com.tz.utilView.http.util.SetWeekRecipeHttp;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑一周食谱界面
 */

public class EditWeekRecipeActivity extends BaseFragmentActivity {
    private RelativeLayout exitLayout;
    private ImageView nextImg1;
    private ImageView nextImg2;
    private TextView titleText;
    private TextView mondayDateText;
    private TextView tuesdayDateText;
    private TextView wednesdayDateText;
    private TextView thursdayDateText;
    private TextView fridayDateText;
    private TextView saturdayDateText;
    private TextView sundayDateText;
    private ImageView mondayImg;
    private ImageView tuesdayImg;
    private ImageView wednesdayImg;
    private ImageView thursdayImg;
    private ImageView fridayImg;
    private ImageView saturdayImg;
    private ImageView sundayImg;
    private TextView startDateTextView;
    private String startDate;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private MyFragmentPagerAdapter fragmentPagerAdapter;
    private EditRecipeFragment mondayFragment;
    private EditRecipeFragment tuesdayFragment;
    private EditRecipeFragment wednesdayFragment;
    private EditRecipeFragment thursdayFragment;
    private EditRecipeFragment fridayFragment;
    private EditRecipeFragment saturdayFragment;
    private EditRecipeFragment sundayFragment;
    /**
     * Serves both as the initial ViewPager page and as the setWeekDay case, so it must follow the
     * fragment order Monday = 0 through Sunday = 6.
     */
    private int todayInWeek;    //今天在一周中的下角标
    /**
     * Shared queue for the upload chain: the submit click appends to it, and upDataImg removes
     * paths from the front as it handles them.
     */
    private ArrayList<String> allImgList;       // 所有的等待上传的图片列表

    public static final String WEEK_RECIPE_DAY = "week_day";
    public static final String WEEK_RECIPE_IMG_LIST = "week_img_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_recipe);
        // context comes from BaseFragmentActivity, and the date popup in setStartDate is built
        // with it.
        context = this;

        exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        nextImg1 = (ImageView) findViewById(R.id.title_next_image1);
        nextImg2 = (ImageView) findViewById(R.id.title_next_image2);
        todayInWeek = Tools.weekIndex();
        // Defaults to the current time; setStartDate compares it against today's date string, and
        // addRecipeHttp sends it unless the picker replaces it.
        startDate = Tools.getNowTime();

        viewPager = (ViewPager) findViewById(R.id.activity_edit_recipe_viewpager);
        titleText = (TextView) findViewById(R.id.title_text);
        mondayDateText = (TextView) findViewById(R.id.activity_edit_recipe_monday_date);
        tuesdayDateText = (TextView) findViewById(R.id.activity_edit_recipe_tuesday_date);
        wednesdayDateText = (TextView) findViewById(R.id.activity_edit_recipe_wednesday_date);
        thursdayDateText = (TextView) findViewById(R.id.activity_edit_recipe_thursday_date);
        fridayDateText = (TextView) findViewById(R.id.activity_edit_recipe_friday_date);
        saturdayDateText = (TextView) findViewById(R.id.activity_edit_recipe_saturday_date);
        sundayDateText = (TextView) findViewById(R.id.activity_edit_recipe_sunday_date);

        mondayImg = (ImageView) findViewById(R.id.activity_edit_recipe_monday_date_img);
        tuesdayImg = (ImageView) findViewById(R.id.activity_edit_recipe_tuesday_date_img);
        wednesdayImg = (ImageView) findViewById(R.id.activity_edit_recipe_wednesday_date_img);
        thursdayImg = (ImageView) findViewById(R.id.activity_edit_recipe_thursday_date_img);
        fridayImg = (ImageView) findViewById(R.id.activity_edit_recipe_friday_date_img);
        saturdayImg = (ImageView) findViewById(R.id.activity_edit_recipe_saturday_date_img);
        sundayImg = (ImageView) findViewById(R.id.activity_edit_recipe_sunday_date_img);
        // setStartDate reads both startDate and this view, so both must be assigned before it is
        // called just below.
        startDateTextView = (TextView) findViewById(R.id.activity_edit_recipe_sender_name);

        // 初始化设置
        setStartDate();
        titleText.setText("编辑食谱");
        fragments = new ArrayList<>();
        allImgList = new ArrayList<>();                 // 存储所有上传的图片
        // Each fragment gets its weekday name here; their position in the fragments list, not this
        // label, decides which date label and which JSON slot they map to.
        mondayFragment = new EditRecipeFragment();
        mondayFragment.setDay("星期一");
        tuesdayFragment = new EditRecipeFragment();
        tuesdayFragment.setDay("星期二");
        wednesdayFragment = new EditRecipeFragment();
        wednesdayFragment.setDay("星期三");
        thursdayFragment = new EditRecipeFragment();
        thursdayFragment.setDay("星期四");
        fridayFragment = new EditRecipeFragment();
        fridayFragment.setDay("星期五");
        saturdayFragment = new EditRecipeFragment();
        saturdayFragment.setDay("星期六");
        sundayFragment = new EditRecipeFragment();
        sundayFragment.setDay("星期日");

        // The order of these adds is the page index, and it must match the Monday-first date
        // labels, the setWeekDay cases and the array order in addRecipeHttp.
        fragments.add(mondayFragment);
        fragments.add(tuesdayFragment);
        fragments.add(wednesdayFragment);
        fragments.add(thursdayFragment);
        fragments.add(fridayFragment);
        fragments.add(saturdayFragment);
        fragments.add(sundayFragment);
        fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);               // 设置fragment
        viewPager.setCurrentItem(todayInWeek);                    // 默认今天的fragment
        // The page-change listener is attached further down, so the initial highlight is applied
        // by this direct call rather than through onPageSelected.
        setWeekDay(todayInWeek);
        exitLayout.setVisibility(View.VISIBLE);
        // Offsets 0 to 6 fill the labels in the same Monday-first order as the pages.
        mondayDateText.setText(Tools.getPreviousOnlyDay(0));
        tuesdayDateText.setText(Tools.getPreviousOnlyDay(1));
        wednesdayDateText.setText(Tools.getPreviousOnlyDay(2));
        thursdayDateText.setText(Tools.getPreviousOnlyDay(3));
        fridayDateText.setText(Tools.getPreviousOnlyDay(4));
        saturdayDateText.setText(Tools.getPreviousOnlyDay(5));
        sundayDateText.setText(Tools.getPreviousOnlyDay(6));

        // 返回事件
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 清除当前fragment的数据
        nextImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 得到当前的fragment
                int itemIndex = viewPager.getCurrentItem();
                // The cast holds because every entry added to fragments is an EditRecipeFragment;
                // only the page currently shown is cleared.
                EditRecipeFragment fragment = (EditRecipeFragment) fragments.get(itemIndex);
                fragment.setClearDate();
            }
        });

        // 更新所有数据
        nextImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until a failure callback, the exception path in
                // addRecipeHttp or the final success callback dismisses it.
                progressDialog.show();
                // Paths are queued Monday through Sunday; remote paths are queued too and are
                // skipped later by upDataImg.
                allImgList.addAll(mondayFragment.getImgList());
                allImgList.addAll(tuesdayFragment.getImgList());
                allImgList.addAll(wednesdayFragment.getImgList());
                allImgList.addAll(thursdayFragment.getImgList());
                allImgList.addAll(fridayFragment.getImgList());
                allImgList.addAll(saturdayFragment.getImgList());
                allImgList.addAll(sundayFragment.getImgList());
                getQiNiuToken(allImgList);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the date row highlight in step with swipes and programmatic page changes.
                setWeekDay(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // 设置更新的时间
    public void setStartDate() {
        // Shows "today" when startDate begins with the string Tools gives for today, otherwise the
        // full startDate text.
        if (startDate.startsWith(Tools.getNowTimeToday())) {
            startDateTextView.setText("更新时间：今天");
        } else {
            startDateTextView.setText("更新时间：" + startDate);
        }

        // 更新时间的点击事件
        startDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否能发
                if (!UserData.getInstance().atTimeSendRecipe()) {
                    // When atTimeSendRecipe returns false the picker is not shown and no message
                    // is given, so startDate stays as it was.
                    return;
                }
                // 弹出日期和星期的选择框
                WheelDayAndWeekPopWindow pw = new WheelDayAndWeekPopWindow(context, new WheelDayAndWeekPopWindow.IClickOkBtnListener() {
                    @Override
                    public void setOnClickOkBtn(String dateString) {
                        startDateTextView.setText("更新时间：" + dateString);
                        // The picker string is expected as a date part and a weekday part
                        // separated by four spaces; the date part alone becomes startDate, with a
                        // fixed 07:00:00 time appended.
                        String[] times = dateString.split("    ");  // 时间

                        if (times == null) {
                            return;
                        }

                        // If the string does not split into exactly two parts, the label already
                        // shows the new text but startDate keeps its previous value.
                        if (times.length == 2) {
                            startDate = times[0] + " 07:00:00";
                        }
                    }
                });
                pw.showPopupWindow(startDateTextView);
            }
        });
    }

    /*-----------------------------网络访问---------------------------------*/

    // 获取图片token  服务器
    public void getQiNiuToken(final ArrayList<String> imgList) {
        GetQiNiuTokenHttp.getToken(new GetQiNiuTokenHttp.IGetQiNiuTokenHttpListener() {
            @Override
            public void success(String message) {
                try {
                    JSONObject obj = new JSONObject(message);
                    String token = obj.optString("token");
                    // The upload chain starts only after the token is parsed, and every upload in
                    // the chain reuses this one token.
                    upDataImg(token, imgList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String message) {
                // A token failure ends the submit before any upload, so the dialog is dismissed
                // here.
                progressDialog.dismiss();
                showToast("更新食谱失败");
            }
        });
    }

    /**
     * 递归上传
     */
    private void upDataImg(final String token, final ArrayList<String> imgList) {
        // 所有的图片上传完成，请求更新食谱
        if (imgList == null) {
            addRecipeHttp();
        } else if (imgList.isEmpty()) {
            addRecipeHttp();
        } else {
            // remove(0) consumes the head, so each call handles the next path and the chain ends
            // at the empty-list branch. For example, with a path starting with http followed by a
            // local path, the first is skipped, the second is uploaded, and its success call finds
            // the list empty and sends the recipe.
            final String imgPath = imgList.remove(0);
            // 网络图片无需上传，直接继续递归
            if (imgPath.startsWith("http")) {
                // Remote images are already hosted and recurse straight away on the same thread,
                // with one stack frame for each consecutive remote path.
                upDataImg(token,imgList);
            } else {

                // The upload is asynchronous, and the next step runs only in the success callback,
                // so uploads happen strictly one after another.
                QiNiuUpLoad.getInstance(new QiNiuUpLoad.IUpLoadListener() {
                    // 上传成功后，进行递归调用
                    @Override
                    public void success(String key) {
                        upDataImg(token, imgList);
                    }

                    @Override
                    public void fail(String message) {
                        // A failed upload stops the chain without calling addRecipeHttp, and the
                        // paths not yet handled remain in imgList, which is the same list object
                        // as allImgList.
                        showToast("更新食谱失败");
                        progressDialog.dismiss();
                    }
                }).upLoad(imgPath, token);
            }
        }
    }

    /**
     * 请求更新一周食谱
     */
    private synchronized void addRecipeHttp() {
        try {
            // Holds seven entries in Monday-to-Sunday order, one from each fragment, matching the
            // page order.
            JSONArray array = new JSONArray();          // 一周所有的数据
            array.put(mondayFragment.getUpDataJson());          // 周一
            array.put(tuesdayFragment.getUpDataJson());         // 周二
            array.put(wednesdayFragment.getUpDataJson());       // 周三
            array.put(thursdayFragment.getUpDataJson());        // 周四
            array.put(fridayFragment.getUpDataJson());          // 周五
            array.put(saturdayFragment.getUpDataJson());        // 周六
            array.put(sundayFragment.getUpDataJson());          // 周日

            // startDate is either the creation-time default or the date part chosen in the picker
            // plus 07:00:00.
            SetWeekRecipeHttp.setWeekRecipe(array, startDate, new SetWeekRecipeHttp.ISetWeekRecipeHttpListener() {
                @Override
                public void success(String message) {
                    progressDialog.dismiss();
                    showToast("更新成功");
                    // The screen closes only after the server reports success.
                    onBackPressed();
                }

                @Override
                public void fail(String message) {
                    progressDialog.dismiss();
                    showToast(message);
                }
            });
        } catch (Exception e) {
            // Any exception thrown while building the array, for example by a fragment's
            // getUpDataJson, ends the submit here, so the dialog is dismissed and a generic
            // message is shown.
            progressDialog.dismiss();
            showToast("数据异常");
            e.printStackTrace();
        }

    }

    // 设置当前是星期几，高亮对应日期并显示其下方图标
    private void setWeekDay(int day) {
        // Resetting first leaves at most one day highlighted; a value outside 0 to 6 matches no
        // case, so every label stays gray and every icon stays hidden.
        setTextColorAndImg();
        switch (day) {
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

    // 重置文字颜色及下方图片
    private void setTextColorAndImg() {
        // Sets all seven labels back to gray and hides all seven icons, so setWeekDay only needs
        // to change the selected day.
        mondayDateText.setTextColor(getResources().getColor(R.color.text_gray));
        tuesdayDateText.setTextColor(getResources().getColor(R.color.text_gray));
        wednesdayDateText.setTextColor(getResources().getColor(R.color.text_gray));
        thursdayDateText.setTextColor(getResources().getColor(R.color.text_gray));
        fridayDateText.setTextColor(getResources().getColor(R.color.text_gray));
        saturdayDateText.setTextColor(getResources().getColor(R.color.text_gray));
        sundayDateText.setTextColor(getResources().getColor(R.color.text_gray));

        mondayImg.setVisibility(View.GONE);
        tuesdayImg.setVisibility(View.GONE);
        wednesdayImg.setVisibility(View.GONE);
        thursdayImg.setVisibility(View.GONE);
        fridayImg.setVisibility(View.GONE);
        saturdayImg.setVisibility(View.GONE);
        sundayImg.setVisibility(View.GONE);
    }
}
