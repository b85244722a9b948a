/*
 * Shows a parent the current contact-book entry for one child, fetched over HTTP, and lets the
 * parent send back a one-time reply. onCreate sets up the title bar and the list, adds the footer
 * that holds the reply widgets, then calls getStudentData. getStudentData fills dataList for
 * MyAdapter, which groups rows under headers by parentType. It also stores resultJson and
 * contactBookId, which the footer's OK button later sends back with the reply. studentId and
 * studentName are shared state: they default to the first student, the title popup changes them,
 * and both the refetch and the history screen read them.
 */
package com.tz.utilView.actView.Book;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.ConactBookInfo;
import com.tz.utilView.db.util.RongYunNotificationInfo;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.dialog.popupwindow.SelectStudentPopWindow;
import com.tz.utilView.http.util.GetContactBookHttp;
import com.tz.utilView.http.util.UpDataContactBookHttp;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactBookMyChildActivity extends BaseActivity {
    private RelativeLayout backLayout, nextLayout;
    private TextView titleView, nextTextView;
    private ListView listView;
    private MyAdapter adapter;
    private ArrayList<ConactBookInfo> dataList;
    private TextView teacher2Parent;
    private EditText parent2Teacher;
    private Button okBtn;
    /**
     * Parsed "Content" object of the loaded entry; it is kept whole so the submit sends every
     * field back, with only ParentSay replaced.
     */
    private JSONObject resultJson;
    /**
     * Key of the loaded entry; the upload uses it to say which contact book the reply belongs to.
     */
    private int contactBookId;
    private String contactBookDate;
    /**
     * Both are read when a click happens, not captured earlier, so changes made through the
     * student popup reach the refetch and the history screen.
     */
    private String studentId="", studentName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_book_my_child);
        // Removes stored notification records of the contact-book type, since opening this screen
        // counts as reading them.
        RongYunNotificationInfo.deleteType("联系册");
        // Assumes the user has at least one student; the first one is shown by default.
        studentId = UserData.getInstance().getStudents().get(0).StudentId + "";
        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        studentName = UserData.getInstance().getStudents().get(0).StudentName;
        listView = (ListView) findViewById(R.id.activity_contact_book_my_child_listview);
        dataList = new ArrayList<ConactBookInfo>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // Building the footer here also assigns teacher2Parent, parent2Teacher and okBtn, which
        // the fetch callback writes to, so this must run before getStudentData.
        listView.addFooterView(getBottomView());
        titleView.setText(studentName + "-联系册");
        Tools.setTextViewBold(titleView);

        /*
            右上角文字：历史记录
         */
        nextTextView =(TextView)findViewById(R.id.title_next_text);
        nextLayout=(RelativeLayout)findViewById(R.id.title_next_layout);
        ImageView nextImage = (ImageView)findViewById(R.id.title_next_image);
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
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("student_id", studentId);
                intent.putExtra("student_name", studentName);
                goOtherActivity(ContactBookStudentHistoryActivity.class, intent);
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a single child there is nothing to choose, so a title tap does nothing.
                if (UserData.getInstance().getStudents().size() == 1) {//如果只有一个小孩，则不弹出选择框
                    return;
                }
                //选择孩子
                SelectStudentPopWindow popWindow = new SelectStudentPopWindow(ContactBookMyChildActivity.this, "选择要查看的孩子", new SelectStudentPopWindow.IChooseStudentListener() {
                    @Override
                    public void onChooseStudent(StudentSInfo info) {
                        // Replaces the shared student fields, then reloads; the list and footer
                        // are rebuilt in the fetch callback.
                        studentId = info.StudentId + "";
                        studentName = info.StudentName;
                        titleView.setText(studentName + "-联系册");
                        getStudentData();
                    }
                });
                popWindow.showAtLocation(titleView, Gravity.CENTER, 0, 0);
            }
        });

        getStudentData();
    }



    /**
     * Shows the progress dialog and requests the entry for the current studentId. The reply has an
     * outer object whose "contactBooks" holds Id, ContactBookDate and a "Content" string. If
     * "contactBooks" is missing, the list is hidden and a toast shown. The old dataList stays in
     * memory but is not visible.
     */
    private void getStudentData() {
        progressDialog.show();
        GetContactBookHttp.getContactBook(studentId, new GetContactBookHttp.IHttpListener() {
            @Override
            public void success(String result) {
                progressDialog.dismiss();
                try {
                    JSONObject contactBooksJson = new JSONObject(result);
                    JSONObject json = contactBooksJson.optJSONObject("contactBooks");
                    if (json == null) {
                        listView.setVisibility(View.GONE);
                        showToast("暂无数据");
                        return;
                    }
                    listView.setVisibility(View.VISIBLE);
                    contactBookId = json.optInt("Id");
                    contactBookDate = json.optString("ContactBookDate");
                    // "Content" arrives as a JSON string, so it is parsed a second time. If
                    // parsing fails, the empty catch leaves whatever the earlier lines already
                    // changed.
                    resultJson = new JSONObject(json.optString("Content"));
                    JSONArray contactList = resultJson.optJSONArray("ContactList");
                    teacher2Parent.setText(resultJson.optString("TeacherSay"));
                    // An empty ParentSay means the parent has not replied yet, so the box is
                    // editable and OK is shown. A saved reply is shown read-only with OK hidden,
                    // so each entry gets one reply.
                    if (TextUtils.isEmpty(resultJson.optString("ParentSay"))) {//如果为空，家长可以填写
                        parent2Teacher.setText("");
                        parent2Teacher.setEnabled(true);
                        okBtn.setVisibility(View.VISIBLE);
                    } else {//如果不为空，填写内容，不可编辑,确定按钮不显示
                        parent2Teacher.setText(resultJson.optString("ParentSay"));
                        parent2Teacher.setEnabled(false);
                        okBtn.setVisibility(View.GONE);
                    }
                    // Cleared before refilling, so switching students replaces rows instead of
                    // appending to them.
                    dataList.clear();
                    // The null check lets an entry without ContactList produce an empty list
                    // instead of failing.
                    for (int i = 0; contactList != null && i < contactList.length(); i++) {
                        ConactBookInfo info = new ConactBookInfo();
                        info.Switch = contactList.optJSONObject(i).optInt("ContactSwitch");
                        info.type = contactList.optJSONObject(i).optInt("ContactType");//联系内容类型
                        info.description = contactList.optJSONObject(i).optString("ContactContent");//说明
                        info.name = contactList.optJSONObject(i).optString("ContactName");//联系内容名称
                        info.star = contactList.optJSONObject(i).optInt("ContactRatNum");
                        // GroupType is preferred; ContactGroupType is the fallback when it is
                        // empty. The result drives the section headers in MyAdapter.
                        info.parentType = contactList.optJSONObject(i).optString("GroupType");
                        if (TextUtils.isEmpty(info.parentType)){
                            info.parentType = contactList.optJSONObject(i).optString("ContactGroupType");
                        }
                        dataList.add(info);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {

                }
            }

            @Override
            public void fail(String result) {
                progressDialog.dismiss();
                showToast(result);
            }
        });
    }

    /*
    添加的listview底部view
     */
    private View getBottomView() {
        // Inflated once with no parent; the widgets found here are the ones the fetch callback
        // fills and the OK button reads.
        View bottomView = LayoutInflater.from(this).inflate(R.layout.listview_bottom_contact_book_my_child, null);
        teacher2Parent = (TextView) bottomView.findViewById(R.id.listview_bottom_contact_book_my_child_teacher2parents);
        parent2Teacher = (EditText) bottomView.findViewById(R.id.listview_bottom_contact_book_my_child_parent2teacher);
        okBtn = (Button) bottomView.findViewById(R.id.listview_bottom_contact_book_my_child_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Writes the reply into the same object loaded from the server, so ContactList
                    // and TeacherSay go back unchanged.
                    resultJson.put("ParentSay", parent2Teacher.getText().toString());
                } catch (JSONException e) {

                }
                // On success the screen closes. On failure the message is shown and the screen
                // stays open, so the text can be sent again.
                UpDataContactBookHttp.upDataContactBook(contactBookId, resultJson.toString(), new UpDataContactBookHttp.IHttpListener() {
                    @Override
                    public void success(String result) {
                        finish();
                    }

                    @Override
                    public void fail(String result) {
                        showToast(result);
                    }
                });
            }
        });
        return bottomView;
    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter() {
            mInflater = LayoutInflater.from(ContactBookMyChildActivity.this);
        }

        @Override
        public int getCount() {
            return dataList.size();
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
            // Rows are recycled through the tag, so every visibility and check state below is set
            // on each call, not only when a view is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listview_contact_book_my_child_item, null);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.listview_contact_book_my_child_item_ratingbar);
                holder.name = (TextView) convertView.findViewById(R.id.listview_contact_book_my_child_item_name);
                holder.grid = (TextView) convertView.findViewById(R.id.listview_contact_book_my_child_item_grid);

                holder.description = (TextView) convertView.findViewById(R.id.listview_contact_book_my_child_item_description);
                holder.checkBoxLayout = (LinearLayout) convertView.findViewById(R.id.listview_contact_book_my_child_item_checkbox_layout);
                holder.checkBox1 = (CheckBox) convertView.findViewById(R.id.listview_contact_book_my_child_item_check1);
                holder.checkBox2 = (CheckBox) convertView.findViewById(R.id.listview_contact_book_my_child_item_check2);
                holder.view = convertView.findViewById(R.id.listview_contact_book_my_child_item_view);
                holder.typeTextView = (TextView) convertView.findViewById(R.id.listview_contact_book_my_child_item_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reset first because a recycled row may have had it shown.
            holder.description.setVisibility(View.GONE);//默认说明不显示
            // A header shows only on the first row of its group. For types A, A, B the first index
            // of each type is 0, 0, 2, so rows 0 and 2 get headers. Row 0 gets the no_back color
            // so no divider line appears above the first header.
            if (position == getPositionForSection(position)) {
                if (position == 0) {//去掉第一条类型的view
                    holder.view.setBackgroundColor(getResources().getColor(R.color.no_back));
                }else{
                    holder.view.setBackgroundColor(getResources().getColor(R.color.line_gray));
                }
                holder.view.setVisibility(View.VISIBLE);
                String typeName = dataList.get(position).parentType;
                // Rows without a group type get neither a divider nor a label.
                if (TextUtils.isEmpty(typeName)) {
                    holder.view.setVisibility(View.GONE);
                    holder.typeTextView.setVisibility(View.GONE);
                }else{
                    holder.typeTextView.setText(typeName);
                    holder.typeTextView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.view.setVisibility(View.GONE);
                holder.typeTextView.setVisibility(View.GONE);
            }
            holder.name.setText(dataList.get(position).name);
            // Rating and grade text are set for every row, but they are visible only for type 0
            // rows below.
            holder.ratingBar.setRating(dataList.get(position).star);
            holder.grid.setText(getStr(dataList.get(position).star));

            // Type 0 is a star rating; any other type shows the two-checkbox choice instead.
            if (dataList.get(position).type == 0) {//星级评价
                holder.checkBoxLayout.setVisibility(View.GONE);
                holder.ratingBar.setVisibility(View.VISIBLE);
                holder.grid.setVisibility(View.VISIBLE);
            } else {//单选按钮
                holder.checkBoxLayout.setVisibility(View.VISIBLE);
                holder.ratingBar.setVisibility(View.GONE);
                holder.grid.setVisibility(View.GONE);
            }

            // Switch 0 checks the first box and any other value checks the second. Both boxes are
            // set each time because the holder may be recycled.
            if (dataList.get(position).Switch == 0) {//单选按钮一的选中状态
                holder.checkBox1.setChecked(true);
                holder.checkBox2.setChecked(false);
            } else {
                holder.checkBox1.setChecked(false);
                holder.checkBox2.setChecked(true);
            }
            holder.description.setText("补充说明：" +dataList.get(position).description.replace("补充说明：", ""));
            return convertView;
        }

        //当前item数组的类型
        public String getSectionForPosition(int position) {
            // Returns the row's group type; optString supplies a non-null string, so callers can
            // call equals on it.
            return dataList.get(position).parentType;
        }

        //获取类型的位置
        public int getPositionForSection(int section) {
            String sectionStr = getSectionForPosition(section);
            for (int i = 0; i < getCount(); i++) {
                if (sectionStr.equals(dataList.get(i).parentType)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Maps star counts to a grade: 0–1 "一般", 2–3 "不错", 4 "很好", 5 "非常好". Any other value keeps
         * the initial "一般", so 3 gives "不错" and 7 gives "一般".
         */
        private String getStr(int star) {
            String result = "一般";
            switch (star) {
                case 0:
                case 1:
                    result = "一般";
                    break;
                case 2:
                case 3:
                    result = "不错";
                    break;
                case 4:
                    result = "很好";
                    break;
                case 5:
                    result = "非常好";
                    break;
            }
            return result;
        }

        /**
         * Caches the row's child views so getView skips repeated findViewById calls on recycled
         * rows.
         */
        class ViewHolder {
            protected RatingBar ratingBar;
            protected TextView name;
            protected TextView grid;
            protected LinearLayout checkBoxLayout;
            protected CheckBox checkBox1, checkBox2;
            protected TextView description;
            protected View view;
            protected TextView typeTextView;//分组类型
        }
    }
}
