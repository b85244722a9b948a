/*
 * Holds the group details layout. initModule looks up the name text, avatar image and member grid
 * and sets up the title bar, setListeners and setItemListener route taps to ChatDetailController,
 * and the update methods show the name, avatar and member names. initModule has to run after the
 * children exist and before the other methods, which use the fields it sets. The controller's
 * constructor already calls updateGroupName.
 */
package com.tz.utilView.util.jgentity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.huanling.R;

import java.io.File;
import java.util.List;

/**
 * 群组信息页面: 群名称、群头像、添加成员和成员表格, 点击交给 ChatDetailController.
 */
public class ChatDetailView extends LinearLayout {

    private TextView groupNameText;
    private ImageView groupAvatar;
    private GridView membersGrid;

    public ChatDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initModule() {
        groupNameText = (TextView) findViewById(R.id.chat_detail_group_name);
        groupAvatar = (ImageView) findViewById(R.id.chat_detail_group_avatar);
        membersGrid = (GridView) findViewById(R.id.chat_detail_members);
        ((TextView) findViewById(R.id.title_text)).setText("群组信息");
        findViewById(R.id.title_exit_layout).setVisibility(View.VISIBLE);
    }

    public void setListeners(ChatDetailController listener) {
        findViewById(R.id.title_exit_layout).setOnClickListener(listener);
        findViewById(R.id.chat_detail_name_layout).setOnClickListener(listener);
        findViewById(R.id.chat_detail_avatar_layout).setOnClickListener(listener);
        findViewById(R.id.chat_detail_add_layout).setOnClickListener(listener);
    }

    public void setItemListener(ChatDetailController listener) {
        membersGrid.setOnItemClickListener(listener);
    }

    public void updateGroupName(String name) {
        groupNameText.setText(name);
    }

    public void setGroupAvatar(File file) {
        // decodeFile gives null for a file it cannot decode, which leaves the avatar empty.
        groupAvatar.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    public void setMembers(List<String> names) {
        // Each call replaces the adapter, so grid positions follow the order of names; the item
        // layout must be a single TextView for ArrayAdapter to fill it.
        membersGrid.setAdapter(new ArrayAdapter<>(getContext(), R.layout.message_data_detail_gridview_item, names));
    }
}
