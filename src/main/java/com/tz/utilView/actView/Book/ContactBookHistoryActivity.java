/*
 * Shows one past contact book record, chosen by the contact_id extra, and lets a parent answer the
 * teacher when that is allowed. onCreate builds the title and a list whose footer holds the
 * teacher's message, an editable reply box and a send button, then requests the record through
 * GetContactBookHistoryHttp. The success callback fills dataList for MyAdapter and keeps the
 * parsed Content in resultJson. It unlocks the reply only when none exists yet and isMyChild finds
 * the record's student among the logged-in user's students. The send button writes the reply into
 * resultJson, uploads the whole Content through UpDataContactBookHttp and closes the screen on
 * success.
 */
package com.tz.utilView.actView.Book;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.ConactBookInfo;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.http.util.GetContactBookHistoryHttp;
import com.tz.utilView.http.util.UpDataContactBookHttp;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactBookHistoryActivity extends BaseActivity {

    private RelativeLayout backLayout;

    // 标题
    private TextView titleView;

    // 发送时间
    private TextView dateTextView;

    private ListView listView;

    private MyAdapter adapter;

    /**
     * Entries of the loaded record. The fetch callback clears and refills the list, and MyAdapter
     * reads it by position.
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
    private EditText parent2Teacher;

    //联系册id
    private int contactBookId;

    /**
     * Record id taken from the contact_id extra and used as the key of the fetch. The upload
     * instead sends the int contactBookId that the response supplies.
     */
    private String ContactBookId;

    /**
     * Starts as the date extra and is replaced by the date in the response before it is displayed.
     */
    private String ContactBookDate = "";

    /**
     * Parsed Content of the loaded record. It stays null until a fetch succeeds, and the send
     * button then writes the reply into it.
     */
    private JSONObject resultJson;

    private Button okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_book_history);

        studentId = this.getIntent().getStringExtra("student_id");
        studentName = this.getIntent().getStringExtra("student_name");
        // The request uses only this id; the student_id extra is later replaced by the record's
        // own StudentId.
        ContactBookId = this.getIntent().getStringExtra("contact_id");
        ContactBookDate = this.getIntent().getStringExtra("date");

        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        dateTextView = (TextView) findViewById(R.id.activity_contact_book_history_date);
        titleView = (TextView) findViewById(R.id.title_text);
        listView = (ListView) findViewById(R.id.activity_contact_book_history_listview);
        dataList = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // Inflating the footer assigns teacher2Parent, parent2Teacher and okBtn, which the fetch
        // callback configures, so this must run before getStudentData.
        listView.addFooterView(getBottomView());
        // When the name extra is absent or empty, the title shows only the bare label.
        if (TextUtils.isEmpty(studentName)) {
            titleView.setText("联系册");
        } else {
            titleView.setText(studentName + "-联系册");
        }
        Tools.setTextViewBold(titleView);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getStudentData();
    }

    private void getStudentData() {
        // Fetches one record by its id. The response has the same shape as the current-record
        // request: contactBooks holding a Content string that is itself JSON.
        GetContactBookHistoryHttp.getContactBookHistory(ContactBookId, new GetContactBookHistoryHttp.IHttpListener() {
            @Override
            public void success(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject contentJson = json.optJSONObject("contactBooks");
                    if (contentJson == null) {
                        listView.setVisibility(View.GONE);
                        showToast("暂无数据");
                        return;
                    } else {
                        ContactBookDate = contentJson.optString("ContactBookDate");
                        // studentId is overwritten with the record's own StudentId. isMyChild
                        // compares against this value, not against the extra.
                        studentId = contentJson.optString("StudentId");
                        dateTextView.setText("发送时间：" + ContactBookDate);
                        listView.setVisibility(View.VISIBLE);
                    }
                    contactBookId = contentJson.optInt("Id");
                    contactBookDate = contentJson.optString("ContactBookDate");
                    // Kept as a field because the reply is written back into this same object. If
                    // Content is missing or not JSON, parsing throws and the catch hides the list
                    // and shows a message.
                    resultJson = new JSONObject(contentJson.optString("Content"));
                    JSONArray array = resultJson.optJSONArray("ContactList");
                    teacher2Parent.setText(resultJson.optString("TeacherSay"));
                    String parent2TeacherStr = resultJson.optString("ParentSay");
                    // 家长尚未回复且是自己的孩子时才允许回复
                    if (!TextUtils.isEmpty(parent2TeacherStr) || !isMyChild()) {
                        parent2Teacher.setText(parent2TeacherStr);
                        parent2Teacher.setEnabled(false);
                        okBtn.setVisibility(View.GONE);
                    } else {
                        // Both branches set the enabled state and the button visibility, so a
                        // loaded record always leaves the footer in one definite state.
                        parent2Teacher.setEnabled(true);
                        okBtn.setVisibility(View.VISIBLE);
                    }

                    dataList.clear();
                    // A missing ContactList stops the loop at once and gives an empty list.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        ConactBookInfo info = new ConactBookInfo();
                        info.Switch = array.optJSONObject(i).optInt("ContactSwitch");
                        info.type = array.optJSONObject(i).optInt("ContactType");
                        info.description = array.optJSONObject(i).optString("ContactContent");
                        info.name = array.optJSONObject(i).optString("ContactName");
                        info.parentType = array.optJSONObject(i).optString("GroupType");
                        // optString never returns null, so the grouping code can call equals on
                        // parentType without a check.
                        if (TextUtils.isEmpty(info.parentType)) {
                            info.parentType = array.optJSONObject(i).optString("ContactGroupType");
                        }
                        info.star = array.optJSONObject(i).optInt("ContactRatNum");
                        dataList.add(info);
                    }

                    adapter.notifyDataSetChanged();
                } catch (JSONException ignored) {
                    listView.setVisibility(View.GONE);
                    showToast("暂无数据");
                }
            }

            @Override
            public void fail(String msg) {
                showToast(msg);
            }
        });
    }

    // 当前学生是否属于登录用户
    private boolean isMyChild() {
        if (UserData.getInstance().getStudents().isEmpty()) {
            return false;
        } else {
            for (StudentSInfo info : UserData.getInstance().getStudents()) {
                if (String.valueOf(info.StudentId).equals(studentId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Inflates the footer and wires the send button. The handler uses resultJson and
     * contactBookId, which only a successful fetch sets, so it needs a loaded record.
     */
    private View getBottomView() {
        View view = LayoutInflater.from(this).inflate(R.layout.listview_bottom_contact_book_history, null);
        teacher2Parent = (TextView) view.findViewById(R.id.listview_bottom_contact_book_history_teacher2parents);
        parent2Teacher = (EditText) view.findViewById(R.id.listview_bottom_contact_book_history_parent2teacher);

        okBtn = (Button) view.findViewById(R.id.listview_bottom_contact_book_history_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog stays up until one of the upload callbacks dismisses it.
                progressDialog.show();
                try {
                    // put replaces only ParentSay and keeps the other keys, so the full document,
                    // ContactList and TeacherSay included, is sent back. The catch is present
                    // because put declares JSONException.
                    resultJson.put("ParentSay", parent2Teacher.getText().toString());
                } catch (JSONException ignored) {
                }
                // The upload names the record by the numeric Id from the response and sends
                // Content as a string, the form it was received in.
                UpDataContactBookHttp.upDataContactBook(contactBookId, resultJson.toString(), new UpDataContactBookHttp.IHttpListener() {
                    @Override
                    public void success(String result) {
                        progressDialog.dismiss();
                        // On success the screen closes instead of reloading.
                        finish();
                    }

                    @Override
                    public void fail(String msg) {
                        // On failure the typed reply stays in the box and in resultJson, so
                        // pressing the button again resends it.
                        progressDialog.dismiss();
                        showToast(msg);
                    }
                });
            }
        });

        return view;
    }

    /**
     * Renders rows the same way as the current-record screen's adapter, from this screen's own
     * layouts and dataList. A ViewHolder is kept in each row's tag.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter() {
            this.mInflater = LayoutInflater.from(ContactBookHistoryActivity.this);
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
                convertView = mInflater.inflate(R.layout.listview_contact_book_history_item, null);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.listview_contact_book_history_item_ratingbar);
                holder.name = (TextView) convertView.findViewById(R.id.listview_contact_book_history_item_name);
                holder.grid = (TextView) convertView.findViewById(R.id.listview_contact_book_history_item_grid);
                holder.description = (TextView) convertView.findViewById(R.id.listview_contact_book_history_item_description);
                holder.checkBoxLayout = (LinearLayout) convertView.findViewById(R.id.listview_contact_book_history_item_checkbox_layout);
                holder.checkBox1 = (CheckBox) convertView.findViewById(R.id.listview_contact_book_history_item_check1);
                holder.checkBox2 = (CheckBox) convertView.findViewById(R.id.listview_contact_book_history_item_check2);
                holder.view = convertView.findViewById(R.id.listview_contact_book_history_item_view);
                holder.typeTextView = (TextView) convertView.findViewById(R.id.listview_contact_book_history_item_type);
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
                // An empty label hides the separator and the heading even on a group's first row.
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

            holder.grid.setText(getStr(dataList.get(position).star));
            holder.name.setText(dataList.get(position).name);
            holder.ratingBar.setRating(dataList.get(position).star);

            // Type 0 shows stars and a grade, and any other type shows the checkboxes. Each branch
            // sets all three views, because rows are recycled.
            if (dataList.get(position).type == 0) {
                holder.checkBoxLayout.setVisibility(View.GONE);
                holder.ratingBar.setVisibility(View.VISIBLE);
                holder.grid.setVisibility(View.VISIBLE);
            } else {
                holder.checkBoxLayout.setVisibility(View.VISIBLE);
                holder.ratingBar.setVisibility(View.GONE);
                holder.grid.setVisibility(View.GONE);
            }

            // Exactly one box ends up checked: the first for Switch 0 and the second otherwise.
            if (dataList.get(position).Switch == 0) {
                holder.checkBox1.setChecked(true);
                holder.checkBox2.setChecked(false);
            } else {
                holder.checkBox1.setChecked(false);
                holder.checkBox2.setChecked(true);
            }

            // The prefix is prepended to the stored description as it is.
            holder.description.setText("补充说明：" + dataList.get(position).description);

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
         * Returns the label at a row position. ArrayList.get throws for a position outside the
         * list.
         */
        public String getSectionForPosition(int position) {
            return dataList.get(position).parentType;
        }

        /**
         * Maps stars to a grade: 0–1 give 一般, 2–3 give 不错, 4 gives 很好 and 5 gives 非常好. Anything
         * else, such as 6, keeps 一般.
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
         * Child views of one row, stored in the row's tag.
         */
        class ViewHolder {
            protected RatingBar ratingBar;
            protected TextView name;
            protected TextView grid;
            protected TextView description;
            protected LinearLayout checkBoxLayout;
            protected CheckBox checkBox1, checkBox2;
            protected View view;
            //父类目
            protected TextView typeTextView;
        }

    }
}
