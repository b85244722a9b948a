/*
 * Shows the members of one group, with the group id and name taken from the launching intent. Each
 * time the screen resumes, the member list is fetched again and replaces the contents of
 * groupList. The adapter reads that same list, so the activity changes the list and then calls
 * notifyDataSetChanged to refresh the rows. Users allowed to create groups see an add button that
 * opens CreatGroupActivity for this group. Group managers can long-press a member to delete them
 * after confirming, and that row is removed locally once the server reports success.
 */
package com.tz.utilView.actView.Contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.factory.headImg.HeadimgFactory;
import com.tz.utilView.http.util.DelGroupPeopleHttp;
import com.tz.utilView.http.util.GetGroupPeopleHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.ImageView.XCRoundRectImageView;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupPeopleActivity extends BaseActivity{
    private ListView listView;
    private GroupPeopleAdapter adapter;
    /**
     * The adapter holds this same ArrayList instance, so the list must be changed in place and
     * never reassigned, or the rows stop following it.
     */
    private ArrayList<GroupPeople> groupList;
    private RelativeLayout titleNextLayout;
    private TextView titleText;
    private RelativeLayout exitLayout;
    private String groupId;
    private String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_activity);

        // groupId is sent to both server calls and forwarded to the add screen; groupName is only
        // forwarded.
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");

        listView = (ListView) findViewById(R.id.group_list);

        titleText = (TextView) findViewById(R.id.title_text);
        titleNextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        exitLayout.setVisibility(View.VISIBLE);
        titleText.setText("群成员");

        TextView titleNextText = (TextView) findViewById(R.id.title_next_text);
        titleNextText.setText("添加");
        titleNextText.setVisibility(View.VISIBLE);

        ImageView titleNextIMG = (ImageView) findViewById(R.id.title_next_image);
        titleNextIMG.setVisibility(View.GONE);
        // The layout is the click target, so hiding it when UserData does not allow group creation
        // also turns off the add action.
        if (UserData.getInstance().isAllowCreatGroup()){
            titleNextLayout.setVisibility(View.VISIBLE);
        }else {
            titleNextLayout.setVisibility(View.GONE);
        }

        // The list starts empty here and is first filled by the fetch in onResume.
        groupList = new ArrayList<GroupPeople>();
        adapter = new GroupPeopleAdapter(groupList);
        listView.setAdapter(adapter);

        //创建群组
        titleNextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both extras are forwarded so CreatGroupActivity works on this same group.
                Intent intent = new Intent();
                intent.putExtra("groupName",groupName);
                intent.putExtra("groupId",groupId);
                goOtherActivity(CreatGroupActivity.class,intent);
            }
        });

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Users who are not group managers get a toast and no dialog.
                if (!UserData.getInstance().isGroupGM()){
                    showToast("没有权限");
                    return false;
                }
                MyDialog myDialog = new MyDialog(GroupPeopleActivity.this, "提示", "是否要删除该成员", new MyDialog.Dialogcallback() {
                    @Override
                    public void ok() {
                        // The position is captured from the long click and only used if the user
                        // confirms.
                        delGroupPeople(position);
                    }

                    @Override
                    public void cancel() {

                    }
                });
                myDialog.show();
                // Returning false reports the long click as not consumed, even when the dialog is
                // shown.
                return false;
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs on first display and again after returning from another screen, such as
        // the add screen, so the members are reloaded each time; both callbacks dismiss the
        // dialog.
        progressDialog.show();

        GetGroupPeopleHttp.getGroupMember(this, groupId, new GetGroupPeopleHttp.IGetGroupMemberHttpListener() {
            @Override
            public void success(String data) {
                progressDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(data);
                    // optJSONArray returns null when the key is missing or not an array; using an
                    // empty array instead means the rows are cleared rather than left as they
                    // were.
                    JSONArray array = obj.optJSONArray("GroupLists");
                    if (array == null) {
                        array = new JSONArray();
                    }
                    // Clearing before refilling keeps repeated resumes from stacking entries, so
                    // three members fetched twice still give three rows, not six.
                    groupList.clear();
                    for (int i = 0;i < array.length();i++){
                        GroupPeople people = new GroupPeople();
                        people.headimg = array.optJSONObject(i).optString("HeadImg");
                        people.userid = array.optJSONObject(i).optString("UserId");
                        people.NickName = array.optJSONObject(i).optString("NickName");
                        groupList.add(people);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String data) {
                progressDialog.dismiss();
                Toast.makeText(GroupPeopleActivity.this,data,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up the member by row index, asks the server to delete them, and on success removes
     * that row without fetching the list again.
     */
    protected void delGroupPeople(final int position) {
        String userId = groupList.get(position).userid;

        progressDialog.show();

        // Long.parseLong throws NumberFormatException if groupId is null or not a decimal number.
        DelGroupPeopleHttp.delGroupMember(this, userId, Long.parseLong(groupId), new DelGroupPeopleHttp.IDelGroupMemberHttpListener() {
            @Override
            public void success(String data) {
                progressDialog.dismiss();
                // The row index captured at long-click time is the one removed.
                groupList.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String data) {
                progressDialog.dismiss();
                Toast.makeText(GroupPeopleActivity.this,data,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class GroupPeopleAdapter extends BaseAdapter{
        ArrayList<GroupPeople> gList;

        public GroupPeopleAdapter(ArrayList<GroupPeople> gList) {
            this.gList = gList;
        }

        @Override
        public int getCount() {
            return gList.size();
        }

        @Override
        public Object getItem(int i) {
            return gList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; deletion works from the position instead.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A view is inflated once per row slot and its child views are cached in the tag.
            // Recycled views get their head image and text replaced.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(GroupPeopleActivity.this).inflate(R.layout.group_people_listview_item,null);
                holder.groupName = (TextView) convertView.findViewById(R.id.group_people_listview_item_textview);
                holder.img = (XCRoundRectImageView) convertView.findViewById(R.id.group_people_listview_item_img);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The stored head image value goes through HeadimgFactory, and ImageLoader loads the
            // result into the row asynchronously; this runs on every bind so a recycled row shows
            // its current member.
            ImageLoader.getInstance().displayImage(HeadimgFactory.getHeadImg("").getHeadImg(null,gList.get(i).headimg), holder.img, ImageLoaderOptions.getHeadImgOptions());
            holder.groupName.setText(gList.get(i).NickName);

            return convertView;
        }
        private class ViewHolder{
            private XCRoundRectImageView img;
            private TextView groupName;
        }
    }

    /**
     * Fields default to an empty string so a member missing any key still shows a blank rather
     * than null.
     */
    class GroupPeople{
        String NickName = "";
        String userid = "";
        String headimg = "";
    }
}
