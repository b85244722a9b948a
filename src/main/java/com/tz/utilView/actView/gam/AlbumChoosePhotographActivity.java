/*
 * Lets the user pick images from a paged, server-fed album and hands the chosen paths back to the
 * caller. lazyLoad asks HomeCricleAlbumImgHttp for one page of date groups, filtered by the tab
 * value mySelf and by month, and replaces or extends pathList with them. ListViewAdapter turns
 * each group into a row holding a GalleryGridView, whose GridViewAdapter writes each tick straight
 * into the isCheck flag of that group's items. The confirm button walks pathList for ticked items
 * and returns their paths as a result. The tabs, the month picker and load-more all reset or move
 * pageIndex before calling lazyLoad again.
 */
package com.tz.utilView.actView.gam;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.XListView.XListView;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.dialog.MyDatePicker.MonPickerDialog;
import com.tz.utilView.http.util.HomeCricleAlbumImgHttp;
import com.tz.utilView.http.util.HomeCricleAlbumImgHttp.HomeCriclePhotographPathMap;
import com.tz.utilView.http.util.HomeCricleAlbumImgHttp.TimeStreamingPhotographMap;
import com.tz.utilView.util.GalleryGridView;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class AlbumChoosePhotographActivity extends BaseActivity {
    private View imgLine, videoLine;
    private RelativeLayout backButton, imgLayout, videoLayout;
    private XListView mPullRefreshListView;
    private TextView titleTextView, imgTextView, videoTextView;
    private Button yesLayout, noLayout;
    /**
     * Date groups loaded so far, in server order; each group's list holds the images and their
     * isCheck flags, which are the only record of what the user has selected.
     */
    private ArrayList<TimeStreamingPhotographMap> pathList;
    private ListViewAdapter adapter;
    private boolean choseImg = false;
    /**
     * Sent as the second argument of setDate; the left tab sets 0 and the right tab sets 1.
     */
    private int mySelf = 0;// 0 全部  1 我上传的
    /**
     * month holds the year, a dash and a two-digit month, or null for the current month (see
     * lazyLoad).
     */
    private String month, classId;
    /**
     * 1-based number of the last page requested; the load callbacks step it back when a later page
     * comes back empty or fails.
     */
    private int pageIndex = 1;
    private int isMyself = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_home_cricle_photograph);
        choseImg = getIntent().getBooleanExtra("choseImg", false);
        context = this;
        backButton = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("");

        imgLayout = (RelativeLayout) findViewById(R.id.activity_album_home_cricle_photograph_img_layout);
        imgLine = findViewById(R.id.activity_album_home_cricle_photograph_img_line);
        imgTextView = (TextView) findViewById(R.id.activity_album_home_cricle_photograph_img_textview);
        videoLayout = (RelativeLayout) findViewById(R.id.activity_album_home_cricle_photograph_video_layout);
        videoTextView = (TextView) findViewById(R.id.activity_album_home_cricle_photograph_video_textview);
        videoLine = findViewById(R.id.activity_album_home_cricle_photograph_video_line);
        mPullRefreshListView = (XListView) findViewById(R.id.activity_album_home_cricle_photograph_listview);
        yesLayout = (Button) findViewById(R.id.activity_album_home_cricle_photograph_yes_btn);
        noLayout = (Button) findViewById(R.id.activity_album_home_cricle_photograph_no_btn);

        pathList = new ArrayList<TimeStreamingPhotographMap>();
        adapter = new ListViewAdapter();
        // Pull-to-refresh is off, so only load-more at the bottom pages the list and onRefresh
        // below has nothing to do.
        mPullRefreshListView.setPullRefreshEnable(false);
        mPullRefreshListView.setPullLoadEnable(true);
        mPullRefreshListView.setAdapter(adapter);
        // Starts at the current month, which lazyLoad then turns into null before the first
        // request.
        month = Tools.getNowTimeMonth2();
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        ImageView imageView = (ImageView) findViewById(R.id.title_next_image);
        imageView.setImageResource(R.drawable.title_data_icon);
        relativeLayout.setVisibility(View.VISIBLE);

        backButton.setVisibility(View.VISIBLE);
        lazyLoad();
        imgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching tab restarts at page 1, and any page-1 success clears pathList, so
                // ticks made on the other tab's items are dropped.
                mySelf = 0;
                menuClickState(0);
                pageIndex = 1;
                lazyLoad();
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mySelf = 1;
                menuClickState(1);
                pageIndex = 1;
                lazyLoad();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ticks are read from the model items, not from views, so images in rows scrolled
                // off screen are included. Paths come out in group order, then item order within
                // each group.
                ArrayList<String> pathArray = new ArrayList<String>();
                for (TimeStreamingPhotographMap photographMap : pathList) {
                    for (HomeCriclePhotographPathMap photographPathMap : photographMap.list) {
                        if (photographPathMap.isCheck) {
                            pathArray.add(photographPathMap.path);
                        }
                    }
                }
                // The result is set first because onBackPressed finishes the activity.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("path", pathArray));
                onBackPressed();
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on the inherited year, month and day values; the qualified
                // super reference picks the base class month, not this class's month string.
                MonPickerDialog monPickerDialog = new MonPickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        // monthOfYear is zero-based, so 1 is added and single digits are padded:
                        // monthOfYear 2 gives the picked year followed by "-03", while 10 gives
                        // "-11".
                        if ((monthOfYear + 1) < 10) {
                            month = year + "-0" + (monthOfYear + 1);
                        } else {
                            month = year + "-" + (monthOfYear + 1);
                        }
                        // A new month restarts paging, and the page-1 result replaces the list.
                        pageIndex = 1;
                        lazyLoad();
                    }
                }, year, AlbumChoosePhotographActivity.super.month, day);
                monPickerDialog.show();
            }
        });
        noLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mPullRefreshListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // With nothing loaded, load-more asks for page 1 again instead of page 2;
                // otherwise it asks for the next page, and the callbacks in lazyLoad undo the step
                // if that page is empty or fails.
                if (pathList == null || pathList.isEmpty()) {
                    pageIndex = 1;
                } else {
                    pageIndex++;
                }
                lazyLoad();
            }
        });
    }

    /**
     * Called first in both callbacks so the list's loading state ends whatever the outcome.
     */
    private void onLoad() {
        mPullRefreshListView.stopRefresh();
        mPullRefreshListView.stopLoadMore();
        mPullRefreshListView.setRefreshTime(Tools.getNowTime());
    }

    /**
     * Resets both tabs to the normal colours, then highlights the one for num; any num other than
     * 0 or 1 leaves both plain.
     */
    private void menuClickState(int num) {
        imgTextView.setTextColor(getResources().getColor(R.color.hca_tab_text));
        imgLine.setBackgroundColor(getResources().getColor(R.color.hca_tab_line));
        videoTextView.setTextColor(getResources().getColor(R.color.hca_tab_text));
        videoLine.setBackgroundColor(getResources().getColor(R.color.hca_tab_line));
        switch (num) {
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

    protected void lazyLoad() {
        // An empty month becomes the current month, and the current month is then sent as null.
        // Picking the current month in the dialog or keeping the default both yield null, and each
        // later call repeats these steps because null counts as empty.
        if (TextUtils.isEmpty(month)) {
            month = Tools.getNowTimeMonth2();
        }
        if (month.equals(Tools.getNowTimeMonth2())) {
            month = null;
        }
        // Arguments in order are page, mySelf, classId, month and the media kind "img"; the
        // listener runs once the request ends.
        HomeCricleAlbumImgHttp.getInstance().setDate(pageIndex, mySelf, classId, month, "img", new HomeCricleAlbumImgHttp.IHttpListener() {
            @Override
            public void success(ArrayList<TimeStreamingPhotographMap> pathMapList) {
                onLoad();
                // An empty first page clears the groups. An empty later page keeps them and steps
                // pageIndex back so the same page is asked for again. Both show a toast.
                if (pathMapList.isEmpty()) {
                    if (pageIndex == 1) {
                        pathList.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        pageIndex--;
                    }
                    showToast("没有数据了");
                } else {
                    // A non-empty page 1 replaces the list; later pages append, so page-2 groups
                    // follow the page-1 groups.
                    if (pageIndex == 1) {
                        pathList.clear();
                    }
                    pathList.addAll(pathMapList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(String messager) {
                onLoad();
                // A failed later page is stepped back so the next load-more asks for it again;
                // page 1 stays at 1 and the loaded groups are kept.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                showToast(messager);
            }
        });
    }

    /**
     * Builds one row per date group: a day label, a year label and a grid of that group's images.
     */
    public class ListViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return pathList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read pathList directly by position instead of going through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new holder and row are inflated on every call and replace the passed convertView,
            // so nothing from an earlier row carries over.
            final ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.time_streaming_photograph_item_gridview, null);
            holder.day = (TextView) convertView.findViewById(R.id.time_streaming_photograph_item_gridview_ri);
            holder.year = (TextView) convertView.findViewById(R.id.time_streaming_photograph_item_gridview_year);
            holder.myselfTextView = (TextView) convertView.findViewById(R.id.time_streaming_photograph_item_gridview_myself);
            holder.gridView = (GalleryGridView) convertView.findViewById(R.id.time_streaming_photograph_item_gridview_gallerygridview);
            // Shows the group's month and day, joined by the Chinese characters for month and day.
            holder.day.setText(pathList.get(position).month + "月" + pathList.get(position).day + "日");
            holder.myselfTextView.setVisibility(View.GONE);

            // The year is printed only on the first row holding that year: for groups with years
            // A, A, B, rows 0 and 2 show their year and row 1 shows an empty label. If a year
            // comes back after a different one, those later rows get no label either.
            if (position == getYearIndex(getItemStr(position))) {
                holder.year.setText(pathList.get(position).year + "年");
            } else {
                holder.year.setText("");
            }
            // The grid adapter wraps the group's own list, so ticks made in the grid land on the
            // same objects the confirm button reads.
            GridViewAdapter adapter = new GridViewAdapter(pathList.get(position).list);
            holder.gridView.setAdapter(adapter);
            holder.myselfTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the label and mySelf between the two states but does not call
                    // lazyLoad, so the new value only takes effect on the next request.
                    String fenshu = holder.myselfTextView.getText().toString();
                    if (fenshu.contains("我上传的")) {
                        holder.myselfTextView.setText("全部  >");
                        mySelf = 1;
                    } else if (fenshu.contains("全部")) {
                        holder.myselfTextView.setText("我上传的  >");
                        mySelf = 0;
                    }
                }
            });


            return convertView;
        }

        class ViewHolder {
            protected TextView day;
            protected TextView year;
            protected TextView myselfTextView;
            protected GalleryGridView gridView;

        }

        private String getItemStr(int position) {
            return pathList.get(position).year;
        }

        /**
         * Linear scan returning the first index whose year equals s, or -1; since s is read from
         * pathList, a match is found.
         */
        private int getYearIndex(final String s) {
            for (int i = 0; i < pathList.size(); i++) {
                if (s.equals(pathList.get(i).year)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Shows one group's images as a grid with a checkbox on each cell.
     */
    public class GridViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater = LayoutInflater.from(context);
        /**
         * Shadows the activity's pathList; inside this adapter it means the image items of a
         * single group.
         */
        private ArrayList<HomeCriclePhotographPathMap> pathList;

        public GridViewAdapter(ArrayList<HomeCriclePhotographPathMap> pathList) {
            this.pathList = pathList;
        }

        @Override
        public int getCount() {
            return pathList.size();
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
            final ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.time_streaming_photograph_activity_gridview_item, null);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.time_streaming_photograph_activity_gridview_item_image);
            holder.delCheckBox = (CheckBox) convertView.findViewById(R.id.time_streaming_photograph_activity_gridview_item_checkbox);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.time_streaming_photograph_activity_gridview_item_play_icon);
            convertView.setTag(holder);

            // Loads the image asynchronously through the shared Universal Image Loader instance
            // with the app's default display options.
            ImageLoader.getInstance().displayImage(pathList.get(position).path, holder.mIcon, ImageLoaderOptions.getDefultOptions());
            // In this picker the play overlay is hidden and the checkbox is always shown.
            holder.playIcon.setVisibility(View.GONE);
            holder.delCheckBox.setVisibility(View.VISIBLE);
            // The checkbox is restored from the model because each cell is rebuilt from scratch.
            holder.delCheckBox.setChecked(pathList.get(position).isCheck);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap anywhere on the cell flips the checkbox, then its new state is copied
                    // into isCheck, keeping view and model in step.
                    holder.delCheckBox.setChecked(!holder.delCheckBox.isChecked());
                    pathList.get(position).isCheck = holder.delCheckBox.isChecked();
                }
            });
            return convertView;
        }

        class ViewHolder {
            protected ImageView mIcon;
            protected CheckBox delCheckBox;
            protected ImageView playIcon;
        }
    }

    @Override
    public void onBackPressed() {
        // Back, cancel and confirm all leave through here, closing with a slide-to-the-right
        // transition.
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
