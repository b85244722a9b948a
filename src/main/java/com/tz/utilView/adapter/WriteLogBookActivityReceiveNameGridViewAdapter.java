/*
 * Lists the chosen receiving teachers, each shown as a head image and name, followed by an add
 * tile. The add tile opens ChooseTeachersActivity with request code 3. Each entry is a teacher id
 * kept as a string and looked up in ContactsTeacherInfo whenever its tile is drawn. Tapping a
 * teacher's image removes that id from the caller's shared list and redraws the grid.
 */
package com.tz.utilView.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.wlg.ChooseTeachersActivity;
import com.tz.utilView.db.util.ContactsTeacherInfo;
import com.tz.utilView.factory.headImg.HeadimgFactory;
import com.tz.utilView.util.ImageLoaderOptions;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class WriteLogBookActivityReceiveNameGridViewAdapter extends BaseAdapter{
    private ArrayList<String> userIdList;
    private LayoutInflater mInflater;
    private Context context;
    public WriteLogBookActivityReceiveNameGridViewAdapter(Context context,
    		ArrayList<String> userIdList){
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.userIdList = userIdList;
    }

    @Override
    public int getCount() {
        // The extra slot at the end is the add tile, labelled with the Chinese word for add and
        // shown with the add-people asset.
        return userIdList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return (long)i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View view = mInflater.inflate(R.layout.write_logbook_activity_receive_name_gridview_item,null);
        viewHolder.name = (TextView) view.findViewById(R.id.write_logbook_activity_receive_name_gridview_item_name);
        viewHolder.headImg = (ImageView) view.findViewById(R.id.write_logbook_activity_receive_name_gridview_item_headimg);
        view.setTag(viewHolder);
        String headImgUrl = null;
        if(position == userIdList.size()){
        	viewHolder.name.setText("添加");
        	headImgUrl = "assets://addpeople.png";
        } else {
        	// Ids must be numeric strings, because Integer.parseInt throws NumberFormatException
        	// otherwise. When no record is found, the name stays empty and headImgUrl stays null.
        	ContactsTeacherInfo info = ContactsTeacherInfo.read(Integer.parseInt(userIdList.get(position)));
        	if (info != null){
        		// The URL comes from the teacher variant of HeadimgFactory, given the teacher's
        		// sex and stored image value.
        		headImgUrl = HeadimgFactory.getHeadImg("teacher").getHeadImg(info.sex,info.teacherHeadImg);
        		viewHolder.name.setText(info.teacherName);
        	} 
        }
        // This branch covers both a missing record and an empty stored URL by showing the bundled
        // default head image.
        if (TextUtils.isEmpty(headImgUrl)){
        	viewHolder.headImg.setImageResource(R.drawable.head_image);
	   } else {
	       ImageLoader.getInstance().displayImage(
	    		   headImgUrl, 
	    		   viewHolder.headImg, 
	    		   ImageLoaderOptions.getHeadImgOptions());
	   }
        viewHolder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity so the chosen teachers can come back as a
                // result. A context of any other type throws ClassCastException here.
                if (position == userIdList.size()){ // 添加按钮页面跳转
                	Intent intent = new Intent(context,ChooseTeachersActivity.class);
                	((Activity)context).startActivityForResult(intent, 3);
                } else { // 删除当前项
                	userIdList.remove(position);
                	notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    class ViewHolder{
        protected ImageView headImg;
        protected TextView name;
    }
}
