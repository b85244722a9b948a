/*
 * Lists the students of the class given by the "class_id" and "class_name" extras, filters them by
 * name or card number, and issues or deletes their attendance cards through three HTTP singletons.
 * getCardInfo loads the class into list and reapplies the search through filterData, which refills
 * filterDateList and notifies MyAdapter; every row view reads from filterDateList. delCardInfo and
 * addStudentsCard each call getCardInfo after success, so the screen shows a fresh load rather
 * than local edits. Every request shows progressDialog and both of its callbacks dismiss it;
 * failures only show the returned message.
 */
package com.tz.utilView.actView.ica;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.http.util.DelStudentIssuingCardHttp;
import com.tz.utilView.http.util.StudentIssuingCardHttp;
import com.tz.utilView.http.util.StudentsIssuingCardHttp;
import com.tz.utilView.util.ClearEditText;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class IssuingCardActivity extends BaseActivity {

    private String classId;
    private String className;
    private MyAdapter adapter;
    private RelativeLayout exitLayout;
    private ListView listView;
    private TextView titleTextView;
    private ArrayList<IssuingCardMap> list;
    private ArrayList<IssuingCardMap> filterDateList;
    private ClearEditText mClearEditText;    //搜索框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issuing_card);
        classId = getIntent().getStringExtra("class_id");
        className = getIntent().getStringExtra("class_name");
        exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        listView = (ListView) findViewById(R.id.activity_issuing_card_listView);
        titleTextView = (TextView) findViewById(R.id.title_text);
        mClearEditText = (ClearEditText) findViewById(R.id.activity_issuing_card_search_edit);
        mClearEditText.setHint("搜索姓名/卡号");
        titleTextView.setText(className);
        list = new ArrayList<>();
        filterDateList = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        exitLayout.setVisibility(View.VISIBLE);
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Loading starts after the adapter and search watcher are in place, so the success
        // callback can filter and notify at once.
        getCardInfo();
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Each call rebuilds from the full list instead of narrowing the previous result, so
        // removing characters widens the match again.
        filterDateList.clear();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList.addAll(list);
        } else {
            for (IssuingCardMap pojo : list) {
                String name = pojo.studentName;
                String cardNumber = pojo.cardId;
                // Case-sensitive substring match on name or card, so "12" keeps a row with card
                // "0012345678". Both fields must be non-null whenever the search text is not
                // empty.
                if (name.indexOf(filterStr) != -1 || cardNumber.indexOf(filterStr) != -1) {
                    filterDateList.add(pojo);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取考勤卡发卡信息
     */
    private void getCardInfo() {
        // Each request shows the dialog and both callbacks dismiss it, so a failure does not leave
        // it open.
        progressDialog.show();
        StudentIssuingCardHttp.getInstance().setDate(classId, new StudentIssuingCardHttp.IHttpListener() {
            @Override
            public void success(ArrayList<IssuingCardMap> arrayList) {
                progressDialog.dismiss();
                // Clearing before addAll makes a reload replace the rows instead of appending a
                // second copy.
                list.clear();
                list.addAll(arrayList);
                // Re-applies the text already in the search box to the reloaded list.
                filterData(mClearEditText.getText().toString());
            }

            @Override
            public void fail(String msg) {
                progressDialog.dismiss();
                // On failure, list keeps its previous rows and only the server message is shown.
                showToast(msg);
            }
        });
    }
    /**
     * 删除卡号
     */
    private void delCardInfo(int id) {
        // Receives the row's id field from the card tap handler. On success the whole list is
        // reloaded rather than the row being removed locally.
        progressDialog.show();
        DelStudentIssuingCardHttp.getInstance().setDate(id, new DelStudentIssuingCardHttp.IHttpListener() {
            @Override
            public void success(String msg) {
                progressDialog.dismiss();
                // The dialog is dismissed and then shown again by the reload, staying up until the
                // refreshed list arrives.
                getCardInfo();
            }

            @Override
            public void fail(String msg) {
                progressDialog.dismiss();
                showToast(msg);
            }
        });
    }
    /**
     * 给学生发卡
     */
    private void addStudentsCard(String cardNumber, int studentId) {
        progressDialog.show();
        // The card number is sent exactly as typed, paired with the row's studentId.
        StudentsIssuingCardHttp.getInstance().setDate(cardNumber, studentId, new StudentsIssuingCardHttp.IHttpListener() {
            @Override
            public void success(String msg) {
                progressDialog.dismiss();
                // Success reloads the list, so the newly issued card appears in its row's card
                // text.
                getCardInfo();
            }

            @Override
            public void fail(String msg) {
                // A failed issue leaves the list undrawn, so the typed number stays in its input.
                progressDialog.dismiss();
                showToast(msg);
            }
        });
    }


    /**
     * The adapter reads only filterDateList, so each filterData call decides which rows exist.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter() {
            mInflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return filterDateList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every row; listeners read filterDateList by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder = new ViewHolder();
            // A new row is inflated on each call and convertView is ignored, so typed input is
            // dropped whenever a reload redraws the list.
            convertView = mInflater.inflate(R.layout.listview_issuing_card_activity_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.listview_issuing_card_activity_item_name);
            holder.card = (TextView) convertView.findViewById(R.id.listview_issuing_card_activity_item_card);
            holder.issuingCard = (EditText) convertView.findViewById(R.id.listview_issuing_card_activity_item_issuing_card);
            holder.btn = (Button) convertView.findViewById(R.id.listview_issuing_card_activity_item_btn);

            holder.name.setText(filterDateList.get(position).studentName);
            // A row without a card number hides the card text, which also removes its tap target
            // for deletion.
            if (TextUtils.isEmpty(filterDateList.get(position).cardId)) {
                holder.card.setVisibility(View.GONE);
            } else {
                holder.card.setVisibility(View.VISIBLE);
                holder.card.setText(filterDateList.get(position).cardId);
            }

            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyDialog dialog = new MyDialog(context, "删除后，该卡无法正常使用", "您确定要删除“" + filterDateList.get(position).studentName + "”" + filterDateList.get(position).cardId + "的考勤卡么？", new MyDialog.Dialogcallback() {
                        @Override
                        public void ok() {
                            // position is fixed when the row is built and read again when OK is
                            // pressed; delCardInfo gets the row's id, not its studentId.
                            delCardInfo(filterDateList.get(position).id);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    dialog.show();
                }
            });
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String cardNumber = holder.issuingCard.getText().toString();
                    if (TextUtils.isEmpty(cardNumber)) {
                        showToast("请输入卡号");
                    } else {
                        addStudentsCard(cardNumber, filterDateList.get(position).studentId);
                    }
                }
            });
            // Unlike the base class, only the send action issues a card here: there is no
            // ten-character auto issue and no first-row focus. Empty input shows the same toast as
            // the button.
            holder.issuingCard.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    //软键盘发送键
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        String cardNumber = holder.issuingCard.getText().toString();
                        if (TextUtils.isEmpty(cardNumber)) {
                            showToast("请输入卡号");
                        } else {
                            addStudentsCard(cardNumber, filterDateList.get(position).studentId);
                        }
                        return true;
                    } else {
                        // Other actions return false so the editor handles them normally.
                        return false;
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            protected TextView name;
            protected TextView card;
            protected EditText issuingCard;
            protected Button btn;
        }

    }
}
