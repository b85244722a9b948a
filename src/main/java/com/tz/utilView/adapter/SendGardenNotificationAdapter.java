/*
 * Renders a flattened tree of class headers (state 1) and student rows (state 2) for choosing who
 * receives a notice. Tapping a header either expands or collapses it, or toggles select-all for
 * that class. Tapping a student toggles that student alone. Each tap first changes the row entry,
 * then updates the source list classList, either through SetSendGardenNotificationMap or directly.
 * It then redraws and calls the IChooseListener. setListener must be called before any row can be
 * tapped, because each handler calls listener.choose() directly.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.util.SendGardenNoticeInfo;
import com.tz.utilView.util.SendGardenNotificationTreeMap;
import com.tz.utilView.util.SetSendGardenNotificationMap;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class SendGardenNotificationAdapter extends BaseAdapter {
private Context context;
    /**
     * The flat source records. Student taps write their check state back into this list.
     */
    ArrayList<SendGardenNoticeInfo> classList;
    /**
     * The displayed rows, one entry for each header or student, in display order.
     */
    private ArrayList<SendGardenNotificationTreeMap> list;
    /**
     * Called after every expansion or check change so the host can react to the new selection.
     */
    private IChooseListener listener;

    public SendGardenNotificationAdapter(Context context,ArrayList<SendGardenNotificationTreeMap> list,ArrayList<SendGardenNoticeInfo> classList){
        this.context=context;
        this.list=list;
        this.classList=classList;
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

    /**
     * A callback with no arguments; the host reads the current state itself after it fires.
     */
    public interface IChooseListener{
        void choose();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The entry is captured as final so each click handler acts on this position's row.
        // Handlers are attached again on every bind, so a recycled view's listeners always point
        // at the current entry.
        final  SendGardenNotificationTreeMap map=list.get(position);
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.send_garden_notification_item,null);
            holder.classTextView=(TextView)convertView.findViewById(R.id.send_garden_notification_item_class_textview);
            holder.classCheckBox=(CheckBox)convertView.findViewById(R.id.send_garden_notification_item_class_checkbox);
            holder.studentTextView=(TextView)convertView.findViewById(R.id.send_garden_notification_item_student_textview);
            holder.studentCheckBox=(CheckBox)convertView.findViewById(R.id.send_garden_notification_item_student_checkbox);
            holder.classLayout=(LinearLayout)convertView.findViewById(R.id.send_garden_notification_item_class_layout);
            holder.studentLayout=(LinearLayout)convertView.findViewById(R.id.send_garden_notification_item_student_layout);
            holder.imageView=(ImageView)convertView.findViewById(R.id.send_garden_notification_item_class_sanjiao);
            holder.classLayoutTwo=(RelativeLayout)convertView.findViewById(R.id.send_garden_notification_item_class_layout_two);
            holder.classLayoutThree=(RelativeLayout)convertView.findViewById(R.id.send_garden_notification_item_class_layout_three);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // Only states 1 and 2 are bound. One view contains both layouts, and each case shows one
        // and hides the other because a recycled view may switch between header and student.
        switch (map.getState()){
            case 1:
               // The arrow image tells expanded from collapsed: sanjiao1 when expanded, sanjiao2
               // when collapsed.
               if(map.getIsExpansion()){
                   holder.imageView.setImageResource(R.drawable.sanjiao1);
               }else{
                   holder.imageView.setImageResource(R.drawable.sanjiao2);
               }
                holder.classLayout.setVisibility(View.VISIBLE);
                holder.studentLayout.setVisibility(View.GONE);
                holder.classTextView.setText(map.getClassName());
                holder.classCheckBox.setChecked(map.getIsAllCheck());
                //展开或收起班级
                holder.classLayoutTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is flipped before setAdapterData gets both lists, so it sees
                        // the new expansion state. The redraw comes after it, so getCount and
                        // getView read whatever that call left in list.
                        map.setIsExpansion(!map.getIsExpansion());
                        SetSendGardenNotificationMap.setAdapterData(classList,list);
                        notifyDataSetChanged();
                listener.choose();
                    }
                });
                //全选或取消全选该班级
                holder.classLayoutThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The class's select-all flag is flipped first. setAdapterIsCheckData then
                        // receives both lists and this header entry to spread the change before
                        // the redraw.
                        map.setIdAllCheck(!map.getIsAllCheck());
                        SetSendGardenNotificationMap.setAdapterIsCheckData(classList,list,map);
                        SendGardenNotificationAdapter.this.notifyDataSetChanged();
                        listener.choose();
                    }
                });
                break;
            case 2:
                holder.classLayout.setVisibility(View.GONE);
                holder.studentLayout.setVisibility(View.VISIBLE);
                holder.studentTextView.setText(map.getName());
                holder.studentCheckBox.setChecked(map.getIsCheck());
                holder.studentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The student's flag is toggled, then copied to the first matching
                        // classList record. The break stops after one match, so any later
                        // duplicate records are left unchanged.
                        map.setIsCheck(!map.getIsCheck());
                        for(SendGardenNoticeInfo info:classList){
                            if(info.phoneNum.equals(map.getPhoneNum())&&info.className==map.getClassName()){
                                info.isCheck=map.getIsCheck();
                                break;
                            }
                        }
                        SendGardenNotificationAdapter.this.notifyDataSetChanged();
                        listener.choose();
                    }
                });
                break;
        }

       return convertView;
    }
    public void setListener(IChooseListener listener){
        this.listener=listener;
    }
    /**
     * Holds the views of both row kinds, because one inflated layout serves headers and students
     * alike.
     */
    class ViewHolder{
       private TextView classTextView;
       private TextView studentTextView;
       private CheckBox classCheckBox;
       private CheckBox studentCheckBox;
       private LinearLayout classLayout;
        private LinearLayout studentLayout;
        private RelativeLayout classLayoutTwo;
        private RelativeLayout classLayoutThree;
        private ImageView imageView;

}
}
