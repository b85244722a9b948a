/*
 * Renders notice rows with the sender's head image, name, type, time, decoded title, an optional
 * text body, an optional picture, an unread marker and a counter line. Which of the marker and
 * counter appear depends on the mode set through setNoticeType. getView applies that mode last, so
 * it overrides the per-item read state. Row views are recycled through a ViewHolder in the view
 * tag, which is why each branch sets visibility explicitly in both directions.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.http.util.GetNoticeListsHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * 消息通知列表的适配器
 *
 * @ClassName NoticeListViewAdapter
 */
public class NoticeListViewAdapter extends BaseAdapter {

    private ArrayList<GetNoticeListsHttp.NoticeMap> list;

    private Context context;

    /**
     * 消息通知的类型 1、2、3
     */
    private int noticeType = 1;

    public NoticeListViewAdapter(Context context,
                                 ArrayList<GetNoticeListsHttp.NoticeMap> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * 通知消息的界面类型
     *
     * @param noticeType 1、2、3
     */
    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup arg2) {

        final ViewHolder holder;
        final View currentView;
        if (convertview == null) {
            holder = new ViewHolder();
            convertview = LayoutInflater.from(context).inflate(R.layout.garten_notice_listview_item, null);
            holder.headImg = (ImageView) convertview.findViewById(R.id.garten_notice_listview_item_headimg);
            holder.img = (ImageView) convertview.findViewById(R.id.garten_notice_listview_item_img);
            holder.senderName = (TextView) convertview.findViewById(R.id.garten_notice_listview_item_sendername);
            holder.noticeType = (TextView) convertview.findViewById(R.id.garten_notice_listview_item_type);
            holder.noticeTime = (TextView) convertview.findViewById(R.id.garten_notice_listview_item_time);
            holder.noticeTitle = (TextView) convertview.findViewById(R.id.garten_notice_listview_item_title);
            holder.noticeContact = (TextView) convertview.findViewById(R.id.garten_notice_listview_item_context);
            holder.noReadNum = (TextView) convertview.findViewById(R.id.garten_notice_listview_item_noread_num);
            holder.isReadImg = (ImageView) convertview.findViewById(R.id.garten_notice_listview_item_isRead_icon);
            convertview.setTag(holder);
            currentView = convertview;
        } else {
            holder = (ViewHolder) convertview.getTag();
            currentView = convertview;
        }

        // The head image uses the head-image display options, which differ from the default
        // options used for the picture further down.
        ImageLoader.getInstance().displayImage(list.get(position).headerUrl, holder.headImg, ImageLoaderOptions.getHeadImgOptions());
        holder.senderName.setText(list.get(position).senderName);
        holder.noticeType.setText(list.get(position).noticeType);
        holder.noticeTime.setText(list.get(position).sendTime);
        holder.noticeTitle.setText(Tools.decodeUnicode(list
                .get(position).noticeTitle));

        // The text body is hidden when empty or null; a later check may show it again with a
        // prompt.
        if (TextUtils.isEmpty(list.get(position).contact)) {
            holder.noticeContact.setVisibility(View.GONE);
        } else {
            holder.noticeContact.setVisibility(View.VISIBLE);
            holder.noticeContact.setText(list.get(position).contact);
        }

        // 设置未读状态
        if (list.get(position).readState == 1) {
            holder.isReadImg.setVisibility(View.GONE);
        } else {
            holder.isReadImg.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(list.get(position).imgUrl)) {
            holder.img.setVisibility(View.GONE);
        } else {
            holder.img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(list.get(position).imgUrl, holder.img, ImageLoaderOptions.getDefultOptions());
        }

        // An entry with neither text nor picture gets the body re-shown with a prompt text, so the
        // row is never blank; this must run after the two checks above, which hide the body in
        // that case.
        if (TextUtils.isEmpty(list.get(position).contact) && TextUtils.isEmpty(list.get(position).imgUrl)) {
            holder.noticeContact.setVisibility(View.VISIBLE);
            holder.noticeContact.setText("点击查看详情");
        }

        // Mode 1 writes the counts, e.g. noReadNum 3 and noAcceptNum 5 give "3未读  ·  5未收到", and
        // hides the unread marker. Mode 2 clears the counter but keeps the read-state marker. Mode
        // 3 hides the marker and leaves the counter text as it was.
        if (noticeType == 1) {
            holder.noReadNum.setText(list.get(position).noReadNum + "未读" + "  ·  " + list.get(position).noAcceptNum + "未收到");
            holder.isReadImg.setVisibility(View.GONE);
        } else if (noticeType == 2) {
            holder.noReadNum.setText("");
        } else if (noticeType == 3) {
            holder.isReadImg.setVisibility(View.GONE);
        }
        return currentView;
    }

    class ViewHolder {

        private ImageView headImg;

        private ImageView img;

        private TextView senderName;

        private TextView noticeType;

        private TextView noticeTime;

        private TextView noticeTitle;

        private TextView noticeContact;

        private TextView noReadNum;

        private ImageView isReadImg;

    }

}
