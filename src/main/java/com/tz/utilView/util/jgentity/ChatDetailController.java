/*
 * Drives the group details page. The constructor reads the group id and name from the activity's
 * intent and shows the name. initData fetches the members and fills both the grid and a parallel
 * list of user ids. The click handlers pass the group id to the activity's rename, avatar and add
 * actions, and a grid tap also passes the tapped member's user id to delete. refresh switches to
 * another group id and fetches again.
 */
package com.tz.utilView.util.jgentity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obrotia.huanling.R;
import com.tz.utilView.actView.Contacts.ChatDetailActivity;
import com.tz.utilView.http.util.GetGroupPeopleHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 群组信息页面的控制: 从服务器读群成员, 把改名、换头像、添加和删除成员交给 ChatDetailActivity.
 * 群 id 和群名称来自页面的 "groupId"(long) 和 "groupName" 参数.
 */
public class ChatDetailController implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final ChatDetailView mChatDetailView;
    private final ChatDetailActivity mContext;
    private long mGroupId;
    private String mGroupName;
    /**
     * User ids in the same order as the names last handed to the grid, so one grid position
     * indexes both.
     */
    private final ArrayList<String> mUserIds = new ArrayList<>();

    public ChatDetailController(ChatDetailView chatDetailView, ChatDetailActivity context) {
        mChatDetailView = chatDetailView;
        mContext = context;
        // Without a "groupId" extra the id is 0, and that 0 is what the member request and every
        // action receive.
        mGroupId = context.getIntent().getLongExtra("groupId", 0);
        mGroupName = context.getIntent().getStringExtra("groupName");
        mChatDetailView.updateGroupName(mGroupName);
    }

    public String getName() {
        return mGroupName;
    }

    public void initData() {
        GetGroupPeopleHttp.getGroupMember(mContext, String.valueOf(mGroupId), new GetGroupPeopleHttp.IGetGroupMemberHttpListener() {
            @Override
            public void success(String strJson) {
                try {
                    // A missing or non-array "GroupLists" gives null, which the loop guard turns
                    // into an empty grid and an empty id list.
                    JSONArray array = new JSONObject(strJson).optJSONArray("GroupLists");
                    ArrayList<String> names = new ArrayList<>();
                    // Cleared before refilling so a second load does not append ids after the old
                    // ones and shift them against the new grid.
                    mUserIds.clear();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        mUserIds.add(array.optJSONObject(i).optString("UserId"));
                        names.add(array.optJSONObject(i).optString("NickName"));
                    }
                    mChatDetailView.setMembers(names);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String error) {
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void refresh(long groupId) {
        mGroupId = groupId;
        initData();
    }

    public void refreshGroupName(String name) {
        // Only the stored name changes here; the text on screen is set through
        // ChatDetailView.updateGroupName.
        mGroupName = name;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_exit_layout:
                mContext.onBackPressed();
                break;
            case R.id.chat_detail_name_layout:
                mContext.updateGroupName(mGroupId);
                break;
            case R.id.chat_detail_avatar_layout:
                mContext.updateGroupAvatar();
                break;
            case R.id.chat_detail_add_layout:
                mContext.addPeople(mGroupId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a grid cell asks the activity to remove that member; position 2 passes the
        // third user id fetched by the last initData.
        mContext.delPeople(mGroupId, mUserIds.get(position));
    }
}
