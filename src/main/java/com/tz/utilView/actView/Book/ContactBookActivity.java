/*
 * Shows the latest contact book of one student, whose id and name arrive as intent extras.
 * onCreate builds the title bar and a list with a footer holding the two free-text messages, then
 * requests the record through GetContactBookHttp. The success callback parses the nested JSON,
 * refills dataList and the footer texts, and notifies MyAdapter. MyAdapter renders each entry
 * either as a star rating or as a two-checkbox choice, and puts a group heading on the first entry
 * of each group. The footer must be inflated before the request returns, because the callback
 * writes to its text views.
 */
package com.tz.utilView.actView.Book;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.ConactBookInfo;
import com.tz.utilView.http.util.GetContactBookHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactBookActivity extends BaseActivity {

    private RelativeLayout backLayout;

    private RelativeLayout nextLayout;

    // 标题
    private TextView titleView;

    private ListView listView;

    private MyAdapter adapter;

    /**
     * Entries of the current record in server order. Only the success callback fills it, and
     * MyAdapter reads it by position, so it is cleared and refilled before notifyDataSetChanged.
     */
    private ArrayList<ConactBookInfo> dataList;

    // 宝宝的id
    private String studentId = "";

    // 宝宝的名字
    private String studentName = "";

    //发送时间
    private String contactBookDate;

    //老师对家长
    private TextView teacher2Parent;

    //家长对老师
    private TextView parent2Teacher;

    private TextView nextTextView;

    //联系册id
    private int contactBookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_book);

        // The same two extras are forwarded unchanged when the history screen is opened.
        studentId = this.getIntent().getStringExtra("student_id");
        studentName = this.getIntent().getStringExtra("student_name");

        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        listView = (ListView) findViewById(R.id.activity_contact_book_students_listview);
        dataList = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // getBottomView also assigns teacher2Parent and parent2Teacher. getStudentData, called at
        // the end of onCreate, needs those fields set before its callback runs.
        listView.addFooterView(getBottomView());
        titleView.setText(studentName + "-联系册");
        Tools.setTextViewBold(titleView);
        nextTextView = (TextView) findViewById(R.id.title_next_text);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        ImageView nextImage = (ImageView) findViewById(R.id.title_next_image);
        // The right side of the title bar is reused as a text button: its icon is hidden and its
        // label is set to the history text.
        nextImage.setVisibility(View.GONE);
        nextTextView.setText("历史记录");
        nextLayout.setVisibility(View.VISIBLE);
        nextTextView.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens the history screen for the same student, with the id and name under the same extra
        // keys this screen reads in onCreate.
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("student_id", studentId);
                intent.putExtra("student_name", studentName);
                goOtherActivity(ContactBookStudentHistoryActivity.class, intent);
            }
        });
        getStudentData();
    }

    /**
     * Fetches the student's current contact book and, on success, rebuilds dataList and the footer
     * texts. The response holds an object under contactBooks whose Content field is a JSON
     * document stored as a string, so it is parsed a second time.
     */
    private void getStudentData() {
        GetContactBookHttp.getContactBook(studentId, new GetContactBookHttp.IHttpListener() {
            @Override
            public void success(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject contentJson = json.optJSONObject("contactBooks");
                    // A missing contactBooks object hides the whole ListView, and with it the
                    // footer messages, since the footer belongs to the list.
                    if (contentJson == null) {
                        listView.setVisibility(View.GONE);
                        showToast("暂无数据");
                        return;
                    } else {
                        listView.setVisibility(View.VISIBLE);
                    }
                    contactBookId = contentJson.optInt("Id");
                    contactBookDate = contentJson.optString("ContactBookDate");
                    // If Content is absent, optString yields an empty string, which the JSONObject
                    // constructor rejects with a JSONException. The empty catch then leaves the
                    // list and the footer as they were.
                    JSONObject resultJson = new JSONObject(contentJson.optString("Content"));
                    JSONArray array = resultJson.optJSONArray("ContactList");
                    teacher2Parent.setText(resultJson.optString("TeacherSay"));
                    parent2Teacher.setText(resultJson.optString("ParentSay"));

                    dataList.clear();
                    // The null check in the loop condition turns a missing ContactList into an
                    // empty list instead of an exception.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        ConactBookInfo info = new ConactBookInfo();
                        info.Switch = array.optJSONObject(i).optInt("ContactSwitch");
                        info.type = array.optJSONObject(i).optInt("ContactType");
                        info.description = array.optJSONObject(i).optString("ContactContent");
                        info.name = array.optJSONObject(i).optString("ContactName");
                        info.parentType = array.optJSONObject(i).optString("GroupType");
                        // optString returns a string for a missing key, never null, so parentType
                        // is always non-null for the grouping code in MyAdapter.
                        if (TextUtils.isEmpty(info.parentType)) {
                            info.parentType = array.optJSONObject(i).optString("ContactGroupType");
                        }
                        // ContactRatNum drives both the rating bar and the text grade produced by
                        // getStr.
                        info.star = array.optJSONObject(i).optInt("ContactRatNum");
                        dataList.add(info);
                    }

                    adapter.notifyDataSetChanged();
                } catch (JSONException ignored) {
                }
            }

            @Override
            public void fail(String msg) {
                showToast(msg);
            }
        });
    }

    private View getBottomView() {
        View view = LayoutInflater.from(this).inflate(R.layout.listview_bottom_contact_book, null);
        teacher2Parent = (TextView) view.findViewById(R.id.listview_bottom_contact_book_teacher2parents);
        parent2Teacher = (TextView) view.findViewById(R.id.listview_bottom_contact_book_parent2teacher);
        return view;
    }

    /**
     * Adapter over dataList. Each row keeps a ViewHolder in its tag, so a recycled row skips the
     * findViewById lookups and only rebinds its data.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter() {
            this.mInflater = LayoutInflater.from(ContactBookActivity.this);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listview_contact_book_item, null);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.listview_contact_book_item_ratingbar);
                holder.name = (TextView) convertView.findViewById(R.id.listview_contact_book_item_name);
                holder.grid = (TextView) convertView.findViewById(R.id.listview_contact_book_item_grid);
                holder.description = (TextView) convertView.findViewById(R.id.listview_contact_book_item_description);
                holder.checkBoxLayout = (LinearLayout) convertView.findViewById(R.id.listview_contact_book_item_checkbox_layout);
                holder.checkBox1 = (CheckBox) convertView.findViewById(R.id.listview_contact_book_item_check1);
                holder.checkBox2 = (CheckBox) convertView.findViewById(R.id.listview_contact_book_item_check2);
                holder.view = convertView.findViewById(R.id.listview_contact_book_item_view);
                holder.typeTextView = (TextView) convertView.findViewById(R.id.listview_contact_book_item_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.description.setVisibility(View.GONE);

            // 分组的第一项显示分组标题
            if (position == getPositionForSection(position)) {
                if (position == 0) {
                    holder.view.setBackgroundColor(getResources().getColor(R.color.no_back));
                } else {
                    holder.view.setBackgroundColor(getResources().getColor(R.color.line_gray));
                }
                holder.view.setVisibility(View.VISIBLE);
                String typeStr = dataList.get(position).parentType;
                // An empty group label hides both the separator and the heading, even on the first
                // row of its group.
                if (TextUtils.isEmpty(typeStr)) {
                    holder.view.setVisibility(View.GONE);
                    holder.typeTextView.setVisibility(View.GONE);
                } else {
                    holder.typeTextView.setText(typeStr);
                    holder.typeTextView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.view.setVisibility(View.GONE);
                holder.typeTextView.setVisibility(View.GONE);
            }

            holder.name.setText(dataList.get(position).name);
            holder.ratingBar.setRating(dataList.get(position).star);
            holder.grid.setText(getStr(dataList.get(position).star));

            // Type 0 entries show stars and a grade, and every other type shows the checkbox pair.
            // Both branches set all three views, because a recycled row may come from the other
            // kind.
            if (dataList.get(position).type == 0) {
                holder.checkBoxLayout.setVisibility(View.GONE);
                holder.ratingBar.setVisibility(View.VISIBLE);
                holder.grid.setVisibility(View.VISIBLE);
            } else {
                holder.checkBoxLayout.setVisibility(View.VISIBLE);
                holder.ratingBar.setVisibility(View.GONE);
                holder.grid.setVisibility(View.GONE);
            }

            // Switch 0 checks the first box and any other value checks the second, so exactly one
            // box is checked.
            if (dataList.get(position).Switch == 0) {
                holder.checkBox1.setChecked(true);
                holder.checkBox2.setChecked(false);
            } else {
                holder.checkBox1.setChecked(false);
                holder.checkBox2.setChecked(true);
            }

            // replace removes every occurrence of the prefix from the stored text before one
            // prefix is prepended, so the label appears once. For example, "补充说明：早睡" is shown as
            // "补充说明：早睡".
            holder.description.setText("补充说明：" + dataList.get(position).description.replace("补充说明：", ""));

            return convertView;
        }

        // 返回该分组第一次出现的位置
        public int getPositionForSection(int section) {
            String selection = getSectionForPosition(section);
            for (int i = 0; i < getCount(); i++) {
                String sortStr = dataList.get(i).parentType;
                if (selection.equals(sortStr)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Returns the group label at a row position. A position outside dataList throws from
         * ArrayList.get.
         */
        public String getSectionForPosition(int position) {
            return dataList.get(position).parentType;
        }

        /**
         * Maps a star count to a grade: 0–1 give 一般, 2–3 give 不错, 4 gives 很好 and 5 gives 非常好.
         * Values outside 0..5, such as 7 or -1, keep the initial 一般.
         */
        private String getStr(int index) {
            String str = "一般";
            switch (index) {
                case 0:
                case 1:
                    str = "一般";
                    break;
                case 2:
                case 3:
                    str = "不错";
                    break;
                case 4:
                    str = "很好";
                    break;
                case 5:
                    str = "非常好";
                    break;
            }
            return str;
        }

        /**
         * Child views of one row, cached as the row's tag by getView.
         */
        class ViewHolder {
            protected RatingBar ratingBar;
            protected TextView name;
            protected TextView grid;
            protected TextView description;
            protected LinearLayout checkBoxLayout;
            protected CheckBox checkBox1, checkBox2;
            protected View view;
            //父类型
            protected TextView typeTextView;
        }

    }
}
