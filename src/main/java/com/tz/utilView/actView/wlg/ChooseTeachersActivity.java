/*
 * Shows the teachers from ContactsTeacherInfo.readContent() as a checkable list and hands the ids
 * of the ticked ones back to the calling activity. setListData loads teacherList, starts
 * userIdList empty and attaches the adapter. Each row's checkbox adds or removes its teacher's id,
 * as a string, in userIdList, and a tap anywhere on the row flips that checkbox. The title's next
 * area puts userIdList into the result under "logbook_teacher" with result code 3 and goes back.
 * The exit area only calls onBackPressed.
 */
package com.tz.utilView.actView.wlg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.ContactsTeacherInfo;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * 写日志时选择老师
 */
public class ChooseTeachersActivity extends BaseActivity {


    private RelativeLayout exitLayout;
    private TextView titleTextView;
    private TextView nextText;
    private RelativeLayout nextLayout;
    private ImageView nextImg;
    private ListView listView;
    /**
     * Rows of the list, read by position in the adapter; its size is the row count.
     */
    private ArrayList<ContactsTeacherInfo> teacherList;
    /**
     * Ticked teacher ids as strings, shared by the checkbox listeners and the finish button.
     */
    private ArrayList<String> userIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_teacher_activity);

        exitLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
        titleTextView = (TextView)findViewById(R.id.title_text);
        listView = (ListView)findViewById(R.id.choose_teacher_activity_listview);
        nextLayout = (RelativeLayout)findViewById(R.id.title_next_layout);
        nextImg = (ImageView)findViewById(R.id.title_next_image);
        nextText= (TextView)findViewById(R.id.title_next_text);

        exitLayout.setVisibility(View.VISIBLE);
        nextImg.setVisibility(View.GONE);
        nextText.setText("完成");
        nextLayout.setVisibility(View.VISIBLE);
        nextText.setVisibility(View.VISIBLE);

        titleTextView.getPaint().setFakeBoldText(true);
        titleTextView.setText("选择");

        // Must run after listView is found, because setListData attaches the adapter to it.
        setListData();

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Sends the list as it stands at the tap, which is empty if nothing was ticked.
                intent.putStringArrayListExtra("logbook_teacher",userIdList);
                // The caller receives code 3 and this intent in its activity result.
                setResult(3,intent);
                onBackPressed();
            }
        });
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * 设置数据
     */
    protected void setListData(){
        teacherList = ContactsTeacherInfo.readContent();
        // Made fresh on each call, so any earlier ticks are dropped.
        userIdList = new ArrayList<String>();
        // With no teachers no adapter is attached and the list stays blank, but finishing still
        // returns an empty id list.
        if(teacherList.isEmpty()){
            return;
        }
        ListAdapter adapter = new ListAdapter();
        listView.setAdapter(adapter);

    }


    /**
     * listview adapter
     */
    public class ListAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return teacherList.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Rows read teacherList directly by position, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new row is inflated on every call and the recycled view passed in is ignored, so
            // each row's tick is rebuilt from userIdList.
            final ViewHolder holder = new ViewHolder();
            view = LayoutInflater.from(ChooseTeachersActivity.this).inflate(R.layout.choose_teachers_adapter_item,null);
            holder.checkBox = (CheckBox)view.findViewById(R.id.choose_teachers_adapter_item_checkbox);
            holder.nameText = (TextView)view.findViewById(R.id.choose_teachers_adapter_item_name);

            holder.nameText.setText(teacherList.get(position).teacherName);
            // The tick is restored before the listener is attached, so restoring it neither adds
            // nor removes an id.
            holder.checkBox.setChecked(userIdList.contains(String.valueOf(teacherList.get(position).teacherId)));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ids are compared as strings: teacherId 12 becomes "12", and remove drops the
                    // first "12" in the list.
                    String teacherId = String.valueOf(teacherList.get(position).teacherId);
                    if(isChecked){
                        userIdList.add(teacherId);
                    }else{
                        userIdList.remove(teacherId);
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changing the checkbox fires the listener above, so a row tap updates
                    // userIdList the same way a direct tick does.
                    boolean isChecked = holder.checkBox.isChecked();
                    holder.checkBox.setChecked(!isChecked);
                }
            });

            return view;

        }

        class ViewHolder{
            protected TextView nameText;
             protected CheckBox checkBox;
        }
    }
}
