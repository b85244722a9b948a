/*
 * Binds saved attendance notification records to a list grouped by date. The first record of each
 * date shows a header with that date and weekday. Every row shows a photo, an in/out or make-up
 * icon, receive time, name, class and card number. When the user's schoolType is 1, the content is
 * reduced to a leave, make-up-class or normal category, and remaining class hours are added.
 * getSectionForPosition and getPositionForSection together decide whether a row is the first with
 * its date.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.db.util.SaveNotificationInfo;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class ShowAttendanceListViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SaveNotificationInfo> list;
    public ShowAttendanceListViewAdapter(Context context,ArrayList<SaveNotificationInfo> list) {

        this.list = list;
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.show_attendance_listview_item,null);
            holder.dataText=(TextView)convertView.findViewById(R.id.shwo_attendance_listview_item_data_text);
            holder.weekText=(TextView)convertView.findViewById(R.id.shwo_attendance_listview_item_week_text);
            holder.cext=(TextView)convertView.findViewById(R.id.shwo_attendance_listview_item_context_text);
            holder.time=(TextView)convertView.findViewById(R.id.shwo_attendance_listview_item_time_text);
            holder.receiveText=(TextView)convertView.findViewById(R.id.shwo_attendance_listview_item_receivetime_text);
            holder.dataLayout=(LinearLayout)convertView.findViewById(R.id.shwo_attendance_listview_item_data_time_layout);
            holder.nameText=(TextView)convertView.findViewById(R.id.shwo_attendance_listview_item_name_text);
            holder.classText=(TextView)convertView.findViewById(R.id.shwo_attendance_listview_item_classname_text);
            holder.cardNumText=(TextView)convertView.findViewById(R.id.shwo_attendance_listview_item_carnum_text);
            holder.image=(ImageView)convertView.findViewById(R.id.shwo_attendance_listview_item_image);
            holder.inOrOutImage=(ImageView)convertView.findViewById(R.id.shwo_attendance_listview_item_inorour_image);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // 同一日期的第一条记录显示日期栏
        int positionForSection=getPositionForSection(getSectionForPosition(position));
        if(positionForSection==position){
            holder.dataLayout.setVisibility(View.VISIBLE);
            // Only the text after the first "年" is shown. If there is no "年", indexOf returns -1,
            // the start index becomes 0, and the whole string is shown.
            holder.dataText.setText(list.get(position).data.substring(list.get(position).data.indexOf("年")+1));
            holder.weekText.setText(list.get(position).week);
        }
        else{
            holder.dataLayout.setVisibility(View.GONE);
        }
        // The placeholder is set before any load, so a recycled row does not briefly show the
        // previous record's photo.
        holder.image.setImageResource(R.drawable.image);

        if(!TextUtils.isEmpty(list.get(position).imgUrl)){
            String imgUrl = list.get(position).imgUrl;
            // The URL is trimmed because surrounding whitespace would make the loader treat it as
            // a different URI.
            ImageLoader.getInstance().displayImage(imgUrl.trim(), holder.image, ImageLoaderOptions.getDefultOptions());

        }else {
            holder.image.setImageResource(R.drawable.image1);
        }

        if (list.get(position).Context.equals("")
                || list.get(position).Context.equals("")) {
            holder.inOrOutImage.setImageResource(R.drawable.out_school_icon2);
            list.get(position).Context = "";
        }

        if (list.get(position).Context.equals("")
                || list.get(position).Context.equals("")) {
            holder.inOrOutImage.setImageResource(R.drawable.in_school_icon2);
            list.get(position).Context = "";
        }
        // A "补签" (make-up sign-in) record gets its own icon, which overrides any icon set above.
        if (list.get(position).Context.equals("补签")) {
            holder.inOrOutImage.setImageResource(R.drawable.bu_school_icon);
        }
        holder.time.setText(list.get(position).time);
        // The text after the first "-" is shown. For example, "a-b-c" becomes "b-c"; with no "-",
        // the whole string is shown.
        holder.receiveText.setText("接收时间："+list.get(position).receiveTime.substring(list.get(position).receiveTime.indexOf("-")+1));
        // "请假" is checked before "补课", so content containing both shows "请假". The in/out icon is
        // hidden in this mode.
        if (UserData.getInstance().getUserInfo().schoolType == 1) {
            if (list.get(position).Context.contains("请假")) {
                holder.cext.setText("请假");
            } else if (list.get(position).Context.contains("补课")) {
                holder.cext.setText("补课");
            } else {
                holder.cext.setText("正常");
            }
            holder.inOrOutImage.setVisibility(View.GONE);
            holder.cardNumText.setText("卡号：" + list.get(position).cardId + "    " + "剩余课时：" + list.get(position).ClassHours+"节");
        } else {
            // Outside schoolType 1, the raw content is shown and the icon is made visible again.
            holder.cext.setText(list.get(position).Context);
            holder.inOrOutImage.setVisibility(View.VISIBLE);
            holder.cext.setVisibility(View.VISIBLE);
            holder.cardNumText.setText("卡号：" + list.get(position).cardId);
        }
        holder.nameText.setText("姓名：" + list.get(position).name);
        holder.classText.setText("班级：" + list.get(position).className);
        return convertView;
    }

    class ViewHolder{
        private TextView dataText;
        private TextView cext;
        private TextView time;
        private TextView receiveText;
        private TextView weekText;
        private LinearLayout dataLayout;
        private TextView nameText;
        private TextView classText;
        private TextView cardNumText;
        private ImageView image;
        private ImageView inOrOutImage;

    }

    /**
     * Scans linearly and returns the first index whose date equals s, or -1 when no record
     * matches. getView calls it once per bind, so each bind costs time in proportion to the list
     * size.
     */
    public int getPositionForSection(String s){
        for (int i=0;i<list.size();i++){
            if(list.get(i).data.equals(s)){
                return i;
            }
        }
        return -1;
    }
    /**
     * The section key is simply the record's date string.
     */
    public String getSectionForPosition(int postion){
        return list.get(postion).data;
    }
}
