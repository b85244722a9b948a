/*
 * Abstract base for a card-issuing screen: it lists a class's students from the "class_id" and
 * "class_name" extras, filters them by name or card number, and leaves loading, issuing and
 * deleting to the subclass's three abstract methods. list holds every loaded row and
 * filterDateList holds the rows on screen. filterData rebuilds the second from the first and
 * notifies MyAdapter, which reads only filterDateList. Each row offers an input and a button that
 * call addStudentsCard with the row's studentId. Tapping a shown card number asks for confirmation
 * before delCardInfo runs with the row's id.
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
import com.tz.utilView.util.ClearEditText;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public abstract class BaseIssuingCardActivity extends BaseActivity {

    /**
     * Read from the intent but not used in this class; it is left for the subclass's requests.
     */
    protected String classId;
    protected String className;
    protected MyAdapter adapter;
    protected RelativeLayout exitLayout;
    protected ListView listView;
    protected TextView titleTextView;
    /**
     * list is the only source filterData reads, and filterDateList is the subset the adapter
     * shows; both keep the same instances for the activity's life.
     */
    protected ArrayList<IssuingCardMap> list;
    protected ArrayList<IssuingCardMap> filterDateList;
    protected ClearEditText mClearEditText;    //搜索框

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
        // getCardInfo must fill list and then call filterData, which refills filterDateList from
        // the search text and notifies the adapter; search itself refills it only when the text changes.
        getCardInfo();
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    protected void filterData(String filterStr) {
        // Clearing first means each call rebuilds the shown rows from list rather than narrowing
        // the previous result, so deleting characters widens the match again.
        filterDateList.clear();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList.addAll(list);
        } else {
            for (IssuingCardMap pojo : list) {
                String name = pojo.studentName;
                String cardNumber = pojo.cardId;
                // Matching is a case-sensitive substring test on name or card number, so "12"
                // keeps a row with card "0012345678". Both fields must be non-null whenever the
                // search text is not empty.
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
    protected abstract void getCardInfo();

    /**
     * 删除卡号
     */
    protected abstract void delCardInfo(int id);

    /**
     * 给学生发卡
     */
    protected abstract void addStudentsCard(String cardNumber, int studentId);

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter() {
            mInflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            // The row count follows the filtered list, so a search with no match shows no rows.
            return filterDateList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every row; views and listeners read filterDateList by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder = new ViewHolder();
            // A fresh row is inflated on every call and convertView is not reused. Text typed into
            // a row's input is therefore lost whenever the list redraws that row, for example
            // after a search or a reload.
            convertView = mInflater.inflate(R.layout.listview_issuing_card_activity_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.listview_issuing_card_activity_item_name);
            holder.card = (TextView) convertView.findViewById(R.id.listview_issuing_card_activity_item_card);
            holder.issuingCard = (EditText) convertView.findViewById(R.id.listview_issuing_card_activity_item_issuing_card);
            holder.btn = (Button) convertView.findViewById(R.id.listview_issuing_card_activity_item_btn);

            holder.name.setText(filterDateList.get(position).studentName);
            if (TextUtils.isEmpty(filterDateList.get(position).cardId)) {
                holder.card.setVisibility(View.GONE);
            } else {
                holder.card.setVisibility(View.VISIBLE);
                holder.card.setText(filterDateList.get(position).cardId);
            }
            //列表第一项的输入框获取焦点
            if (position == 0) {
                holder.issuingCard.setFocusable(true);
                holder.issuingCard.setFocusableInTouchMode(true);
                holder.issuingCard.requestFocus();
            }
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyDialog dialog = new MyDialog(context, "删除后，该卡无法正常使用", "您确定要删除“" + filterDateList.get(position).studentName + "”" + filterDateList.get(position).cardId + "的考勤卡么？", new MyDialog.Dialogcallback() {
                        @Override
                        public void ok() {
                            // position is captured when the row is built and looked up again when
                            // OK is pressed. delCardInfo receives the row's id field, not its
                            // studentId.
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
                        // Only emptiness is checked here; the typed text is passed on unchanged,
                        // and any further validation is up to addStudentsCard.
                        addStudentsCard(cardNumber, filterDateList.get(position).studentId);
                    }
                }
            });
            // This runs only on an editor action, such as the keyboard's action key or Enter, not
            // on every keystroke.
            holder.issuingCard.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    String cardNumber = holder.issuingCard.getText().toString();
                    if (TextUtils.isEmpty(cardNumber)) {
                        // Empty input consumes the action silently, unlike the button, which shows
                        // a toast.
                        return true;
                    }
                    //输入满10位卡号时清空输入框并直接发卡
                    if (cardNumber.length() == 10) {
                        holder.issuingCard.setText("");
                        addStudentsCard(cardNumber, filterDateList.get(position).studentId);
                        return true;
                    }
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        addStudentsCard(cardNumber, filterDateList.get(position).studentId);
                        return true;
                    }
                    // Returning false for other actions lets the editor run its default handling.
                    return false;
                }
            });
            return convertView;
        }

        /**
         * A holder is created on each getView call, so it only groups one row's views for the
         * listeners above.
         */
        class ViewHolder {
            protected TextView name;
            protected TextView card;
            protected EditText issuingCard;
            protected Button btn;
        }

    }
}
