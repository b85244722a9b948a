/*
 * Shows a list of teacher names and, when one is tapped, opens SetUserPowerActivity with that
 * teacher's id. The list given through setList is read by the adapter for its row count and row
 * text, and by the click handler. A row's position is therefore its index in that list. lazyLoad
 * does nothing, so this fragment loads no data itself.
 */
package com.tz.utilView.actView.upr;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.utilView.db.util.ContactsTeacherInfo;
import com.tz.utilView.fragment.BaseFragment;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class UserPowerFragment extends BaseFragment
{
    
    private ListView lisetView;
    
    private MyAdapter adapter;
    
    private ArrayList<ContactsTeacherInfo> teacherInfos;
    
    /**
     * The list lives only in this field and is not saved in the fragment's arguments. It must be
     * set before onCreateView runs, or the list is shown empty.
     */
    public void setList(ArrayList<ContactsTeacherInfo> teacherInfos)
    {
        this.teacherInfos = teacherInfos;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_user_power, container, false);
        lisetView = (ListView) view.findViewById(R.id.fragment_user_power_listview);
        adapter = new MyAdapter();
        lisetView.setAdapter(adapter);
        lisetView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view,
                    int position,
                    long id)
            {
                Intent intent = new Intent();
                // The id is sent as text made by String.valueOf, so the extra under TEACHER_ID is
                // a String; for example, teacherId 42 is sent as "42".
                intent.putExtra(SetUserPowerActivity.TEACHER_ID,
                        String.valueOf(teacherInfos.get(position).teacherId));
                intent.setClass(getActivity(), SetUserPowerActivity.class);
                startActivity(intent);
            }
            
        });
        return view;
    }
    
    @Override
    protected void lazyLoad()
    {
        
    }
    
    public class MyAdapter extends BaseAdapter
    {
        
        class ViewHolder
        {
            
            protected TextView nameTextView;
            
        }
        
        private LayoutInflater mInflater;
        
        public MyAdapter()
        {
            // The inflater takes the fragment's context when the adapter is built, which happens
            // in onCreateView.
            mInflater = LayoutInflater.from(getContext());
        }
        
        @Override
        public int getCount()
        {
            // A null list gives zero rows, so the view stays empty rather than failing when
            // setList was never called.
            return teacherInfos == null ? 0 : teacherInfos.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            // getItem always returns null; getView and the click handler read teacherInfos by
            // position instead.
            return null;
        }
        
        @Override
        public long getItemId(int position)
        {
            // The row id is just its position.
            return position;
        }
        
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup)
        {
            ViewHolder holder = null;
            // A recycled row keeps its holder in its tag, so findViewById runs only when a row is
            // first inflated.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.listview_activity_user_power_item,
                        null);
                holder.nameTextView = (TextView) view.findViewById(R.id.listview_activity_user_power_item_textview);
                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }
            
            // The text is set on every call, including for recycled rows, so a reused view never
            // keeps the previous teacher's name.
            holder.nameTextView.setText(teacherInfos.get(i).teacherName);
            
            return view;
        }
    }
    
}
