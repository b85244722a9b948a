/*
 * Fills a list with one attendance row per GetClassAttendanceHttp.ClassAttendanceDataMap entry: a
 * name, three count fields and an attendance value. The row count follows the list size, and the
 * list is kept by reference rather than copied. Rows are recycled through a ViewHolder stored in
 * the row tag. The layout is inflated and its five TextViews are looked up only when no
 * convertView is supplied.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.utilView.http.util.GetClassAttendanceHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class ClassAttendanceListViewAdapter extends BaseAdapter {
    private ArrayList<GetClassAttendanceHttp.ClassAttendanceDataMap> list;
    private Context context;

    public ClassAttendanceListViewAdapter(Context context, ArrayList<GetClassAttendanceHttp.ClassAttendanceDataMap> list) {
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
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Only a new row inflates the layout and attaches the holder. A recycled row gets its
        // holder back from the tag and is rebound below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.class_attendance_listview_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.class_attendance_listview_item_name);
            holder.noAttend = (TextView) convertView.findViewById(R.id.class_attendance_listview_item_no_attendance);
            holder.realAttendance = (TextView) convertView.findViewById(R.id.class_attendance_listview_item_real_attendance);
            holder.haveAttendance = (TextView) convertView.findViewById(R.id.class_attendance_listview_item_have_attendance);
            holder.attendance = (TextView) convertView.findViewById(R.id.class_attendance_listview_item_attendance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(list.get(position).name);
        // String concatenation turns each count field into its text form before it reaches
        // setText. The same applies to the next two counts.
        holder.noAttend.setText("" + list.get(position).noAttend);
        holder.realAttendance.setText("" + list.get(position).realAttend);
        holder.haveAttendance.setText("" + list.get(position).haveAttend);
        // The attendance field is passed to setText directly, without the string conversion used
        // for the counts.
        holder.attendance.setText(list.get(position).attendance);

        return convertView;
    }

    /**
     * Holds the five TextViews of one attendance row, so rebinding skips findViewById.
     */
    class ViewHolder {
        private TextView name;
        private TextView noAttend;
        private TextView realAttendance;
        private TextView haveAttendance;
        private TextView attendance;
    }
}
