/*
 * Binds per-class attendance summaries to list rows: class name, head teacher, expected days,
 * actual days and attendance rate. getView inflates the row layout only when no recycled view is
 * supplied, and keeps the five text views in a holder stored as the view's tag. It then fills
 * those views from the record at the requested position.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.utilView.http.util.GeSchoolAttendanceHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class SchoolAttendanceListViewAdapter extends BaseAdapter {

    private ArrayList<GeSchoolAttendanceHttp.SchoolAttendanceDataMap> list;
    private Context context;
    /**
     * The caller keeps ownership of the list; count and rows are read from it on each redraw.
     */
    public SchoolAttendanceListViewAdapter(Context context,ArrayList<GeSchoolAttendanceHttp.SchoolAttendanceDataMap> list) {
        this.list=list;
        this.context=context;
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
            // The row is inflated with a null parent, so any layout parameters on the layout's
            // root element are not applied.
            convertView= LayoutInflater.from(context).inflate(R.layout.school_attendance_listview_item,null);
            holder.className=(TextView)convertView.findViewById(R.id.school_attendance_listview_item_class_name);
            holder.teacherName=(TextView)convertView.findViewById(R.id.school_attendance_listview_item_teacher_name);
            holder.realAttendance=(TextView)convertView.findViewById(R.id.school_attendance_listview_item_real_attendance);
            holder.haveAttendance=(TextView)convertView.findViewById(R.id.school_attendance_listview_item_have_attendance);
            holder.attendance=(TextView)convertView.findViewById(R.id.school_attendance_listview_item_attendance);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.className.setText(list.get(position).className);
        holder.teacherName.setText("班主任："+list.get(position).teacherName);
        // The view named realAttendance gets the expected-days label with haveAttend, and
        // haveAttendance gets the actual-days label with realAttend. Each label follows the record
        // field it shows, not the view's name. For example, haveAttend 20 reads "应出勤：20天".
        holder.realAttendance.setText("应出勤："+list.get(position).haveAttend+"天");
        holder.haveAttendance.setText("实出勤："+list.get(position).realAttend+"天");
        // The rate is shown as the record holds it, with no formatting applied here.
        holder.attendance.setText("出勤率："+list.get(position).attendance);

       return convertView;
    }
    class ViewHolder{
        private TextView className;
        private TextView teacherName;
        private TextView realAttendance;
        private TextView haveAttendance;
        private TextView attendance;
    }
}
