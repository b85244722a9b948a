/*
 * Shows one row per teacher of activity counts taken from HomeCricleStatisticsActivity.TeacherMap
 * entries. Each row carries the name plus SendImgAndText, SendVideo, Review and Great figures for
 * five periods: today, yesterday, week, lastWeek and month. Unlike the grid adapters, getView
 * reuses recycled rows through a view holder kept in the view's tag, so view lookups run only when
 * a row is first inflated. The list is held by reference, so edits the owner makes to it show once
 * the list view refreshes, for example after notifyDataSetChanged.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.utilView.actView.stas.HomeCricleStatisticsActivity;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class HomeCricleStatisticsDataAdapter extends BaseAdapter {
    /**
     * getCount and getView index into this list by position, and each entry supplies all text for
     * one row.
     */
    private ArrayList<HomeCricleStatisticsActivity.TeacherMap> list;
    /**
     * Only used to obtain a LayoutInflater when a new row must be inflated.
     */
    private Context context;
    public HomeCricleStatisticsDataAdapter(Context context, ArrayList<HomeCricleStatisticsActivity.TeacherMap> list){
        this.list = list;
        this.context = context;
    }
    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; rows read the list directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row pays for the twenty-one findViewById lookups, one for the name and four
        // for each of the five periods; the holder is then stored as the tag so reuse skips them.
        if(convertView == null){
            holder = new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.home_cricle_statistics_data_listview_item,null);
            holder.name = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_name);
            holder.todaySendImgAndText = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_todaySend_img_text);
            holder.todaySendVideo = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_todaySend_video);
            holder.todayReview = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_todayReview);
            holder.todayGreat = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_todayGreat);

            holder.yesterdaySendImgAndText = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_yesterdaySend_img_text);
            holder.yesterdaySendVideo = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_yesterdaySend_video);
            holder.yesterdayReview = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_yesterdayReview);
            holder.yesterdayGreat = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_yesterdayGreat);

            holder.monthSendImgAndText = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_monthSend_img_text);
            holder.monthSendVideo = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_monthSend_video);
            holder.monthReview = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_monthReview);
            holder.monthGreat = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_monthGreat);

            holder.lastWeekSendImaAndText = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_last_weekSend_img_text);
            holder.lastWeekSendVideo = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_last_weekSend_video);
            holder.lastWeekReview = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_last_weekReview);
            holder.lastWeekGreat = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_last_weekGreat);

            holder.weekSendImgAndText = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_weekSend_img_text);
            holder.weekSendVideo = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_weekSend_video);
            holder.weekReview = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_weekReview);
            holder.weekGreat = (TextView)convertView.findViewById(R.id.home_cricle_statistics_data_detail_listview_item_weekGreat);
            convertView.setTag(holder);
        }else{
            // A recycled row keeps the holder made at its first inflation, with views that still
            // show the previous teacher until overwritten below.
            holder = (ViewHolder) convertView.getTag();
        }
        // All twenty-one text views are set on every call, new row or not, which is what makes
        // reuse correct; leaving one out would show a stale value from whichever teacher last used
        // the row.
        holder.name.setText(this.list.get(position).name);
        holder.todaySendImgAndText.setText(this.list.get(position).todaySendImgAndText);
        holder.todaySendVideo.setText(this.list.get(position).todaySendVideo);
        holder.todayReview.setText(this.list.get(position).todayReview);
        holder.todayGreat.setText(this.list.get(position).todayGreat);

        holder.yesterdaySendImgAndText.setText(this.list.get(position).yesterdaySendImgAndText);
        holder.yesterdaySendVideo.setText(this.list.get(position).yesterdaySendVideo);
        holder.yesterdayReview.setText(this.list.get(position).yesterdayReview);
        holder.yesterdayGreat.setText(this.list.get(position).yesterdayGreat);

        holder.monthSendImgAndText.setText(this.list.get(position).monthSendImgAndText);
        holder.monthSendVideo.setText(this.list.get(position).monthSendVideo);
        holder.monthReview.setText(this.list.get(position).monthReview);
        holder.monthGreat.setText(this.list.get(position).monthGreat);

        // The week and lastWeek groups are set in a different order from their lookups; order has
        // no effect since each setter touches a separate view.
        holder.weekGreat.setText(this.list.get(position).weekGreat);
        holder.weekReview.setText(this.list.get(position).weekReview);
        holder.weekSendImgAndText.setText(this.list.get(position).weekSendImgAndText);
        holder.weekSendVideo.setText(this.list.get(position).weekSendVideo);

        holder.lastWeekGreat.setText(this.list.get(position).lastWeekGreat);
        holder.lastWeekReview.setText(this.list.get(position).lastWeekReview);
        holder.lastWeekSendImaAndText.setText(this.list.get(position).lastWeekSendImgAndText);
        holder.lastWeekSendVideo.setText(this.list.get(position).lastWeekSendVideo);
        return convertView;
    }

    /**
     * Caches the name view and four views per period; it is only ever created in the null branch
     * of getView and read back from the tag otherwise.
     */
    class ViewHolder{
        private TextView name;
        private TextView todaySendImgAndText;
        private TextView todaySendVideo;
        private TextView todayReview;
        private TextView todayGreat;

        private TextView yesterdaySendImgAndText;
        private TextView yesterdaySendVideo;
        private TextView yesterdayReview;
        private TextView yesterdayGreat;

        private TextView weekSendImgAndText;
        private TextView weekSendVideo;
        private TextView weekReview;
        private TextView weekGreat;

        private TextView lastWeekSendImaAndText;
        private TextView lastWeekSendVideo;
        private TextView lastWeekReview;
        private TextView lastWeekGreat;

        private TextView monthSendImgAndText;
        private TextView monthSendVideo;
        private TextView monthReview;
        private TextView monthGreat;
    }
}
