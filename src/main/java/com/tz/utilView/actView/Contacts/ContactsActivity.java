/*
 * Shows a contact list built from stored teacher and parent records. It starts with teachers, and
 * a class picker switches it to the parents of one class. Each rebuild turns the records into
 * ContactsListMap rows, tags each row with a pinyin initial and sorts the rows so the side bar can
 * jump by letter. Typing in the search box copies matching rows into filterDateList, which the
 * adapter then shows and the item click handler reads. The list's header row opens GroupActivity,
 * and a contact row opens PersonalInformationActivity with that contact's fields.
 */
package com.tz.utilView.actView.Contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.ContactsListViewAdapter;
import com.tz.utilView.db.util.ClassNameInfo;
import com.tz.utilView.db.util.ContactsParentsInfo;
import com.tz.utilView.db.util.ContactsTeacherInfo;
import com.tz.utilView.dialog.popupwindow.ChooseClassPopWindow;
import com.tz.utilView.factory.headImg.HeadimgFactory;
import com.tz.utilView.util.CharacterParser;
import com.tz.utilView.util.ClearEditText;
import com.tz.utilView.util.PinyinComparator;
import com.tz.utilView.util.SideBar;
import com.obrotia.huanling.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ContactsActivity extends BaseActivity implements ChooseClassPopWindow.IChooseClassListener{
    private RelativeLayout exitLayout;// 返回键
    private TextView title;// 标题
    private ImageView nextImg;// 控件按钮图标
    private RelativeLayout nextLayout;// 控件按钮
    private ListView listView;
    private Context context;
    private ContactsListViewAdapter listViewadApter;
    /**
     * Rows for the current teacher or class selection, rebuilt and reassigned by setListData; it
     * is the unfiltered source for search.
     */
    private ArrayList<ContactsListMap> listData;
    /**
     * Selection shown on start: the teacher list, unless the role check in onCreate picks a class.
     */
    private String listState = "老师";//默认一个状态
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    private TextView dialog;
    private ClearEditText mClearEditText;
    /**
     * Rows shown after a search. It is emptied when the class changes and then refilled from
     * listData by the click handler, so its indexes must match the adapter's rows when a row is
     * clicked.
     */
    private ArrayList<ContactsListMap> filterDateList= new ArrayList<>();

    // 老师List
    private ArrayList<ContactsTeacherInfo> teacherList;
    // 家长List
    private ArrayList<ContactsParentsInfo> parentsList;
    // 班级名称List
    private ArrayList<ClassNameInfo> classNameList;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_activity);
        context =this;
        // Both sources are read once here; the lists are not read again while the activity lives.
        teacherList = ContactsTeacherInfo.readContent();
        parentsList = ContactsParentsInfo.readContent();

        title = (TextView)findViewById(R.id.title_text);
        nextImg = (ImageView)findViewById(R.id.title_next_image);
        nextLayout = (RelativeLayout)findViewById(R.id.title_next_layout);
        nextImg.setImageResource(R.drawable.title_more_icon);

        exitLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
        exitLayout.setVisibility(View.VISIBLE);
        nextLayout.setVisibility(View.VISIBLE);

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.contacts_acticity_sidrbar);
        dialog = (TextView) findViewById(R.id.contacts_acticity_dialog);
        sideBar.setTextView(dialog);

        // 输入框
        mClearEditText = (ClearEditText)findViewById(R.id.contacts_acticity_search_edit);
        listView = (ListView)findViewById(R.id.contacts_acticity_list);
        //实例化集合类
        listData = new ArrayList<>();
        classNameList = new ArrayList<>();
        listViewadApter = new ContactsListViewAdapter(context, listData);
        // The header takes list position 0, so adapter rows start at position 1.
        listView.addHeaderView(getListViewHead());
        listView.setAdapter(listViewadApter);

        // Class names must be built before the role check below reads them.
        setClassListData();// 筛选班级下拉列表

        // For role "2" with exactly one class among the parents (the list is the teacher entry
        // plus that class), the screen opens on that class instead of on teachers.
        if(userInfo.Role.equals("2")){
            if (classNameList.size()==2){
                listState = classNameList.get(1).className;
            }
        }

        setListData(listState);// 筛选条目数据

        //该字母首次出现的位置
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A result of -1 leaves the list where it is.
                int position = listViewadApter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    // the list's header row comes before the adapter's rows
                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
            }
        });

        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        nextLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                ChooseClassPopWindow classPopWindow = new ChooseClassPopWindow(ContactsActivity.this, classNameList);
                classPopWindow.setChooseClassListener(ContactsActivity.this);
                classPopWindow.showAsDropDown(nextLayout);
            }
        });

        exitLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If no search has filled the list since the last class change, the full list is
                // copied in so the indexes below match the shown rows.
                if (filterDateList.isEmpty()) {
                    filterDateList.addAll(listData);
                }
                Intent intent = new Intent();
                // position - 1 skips the header row, so position 1 is the first contact.
                intent.putExtra("className", filterDateList.get(position - 1).className);
                intent.putExtra("headUrl", filterDateList.get(position - 1).headUrl);
                intent.putExtra("name", filterDateList.get(position - 1).name);
                intent.putExtra("phoneNum", filterDateList.get(position - 1).phoneNum);
                intent.putExtra("userId", filterDateList.get(position - 1).userId);
                intent.putExtra("student_id", filterDateList.get(position - 1).studentId);
                // role is -1 for parent rows and the teacher record's role otherwise, as set in
                // setListData.
                intent.putExtra("role",filterDateList.get(position-1).role);
                goOtherActivity(PersonalInformationActivity.class, intent);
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

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * @param filterStr
     */
    //为了得到filterDateList 必须是ListData数据
    private void filterData(String filterStr){

        // The list is cleared in place rather than replaced, so the click handler keeps reading
        // the same object.
        filterDateList.clear();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList.addAll(listData);
        } else {
            for (ContactsListMap sortModel : listData) {
                String name = sortModel.name;
                // A row matches when its name contains the text anywhere, ignoring case, or when
                // its pinyin starts with the text. For example, "zh" matches a name whose pinyin
                // is "zhangsan", while "san" matches it only if the name text itself contains
                // those letters.
                if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1
                        || characterParser.getSelling(name).toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // From here the adapter shows filterDateList; an empty search restores every row of
        // listData.
        listViewadApter.updateListView(filterDateList);
    }

    //--------------------------------------------------------------
    // 联系人条目
    //--------------------------------------------------------------
    public class ContactsListMap{
        public String userId;// UserId
        public int role;
        public String headUrl;
        public String appStatus;
        public String name;
        public String phoneNum;
        public int studentId;
        public String sortLetters;// 首字母
        public String className;
        public String sex;
    }

    /**
     * 为ListView填充数据
     *
     * @return
     */
    private ArrayList<ContactsListMap> filledData(ArrayList<ContactsListMap> date) {
        // Tags each row in place with its initial and returns a new list that holds the same row
        // objects.
        ArrayList<ContactsListMap> mSortList = new ArrayList<>();

        for (int i = 0; i < date.size(); i++) {

            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).name);
            // Only the first pinyin character is used, and it is upper-cased with Locale.ROOT so
            // the result does not depend on the device language.
            String sortString = pinyin.substring(0, 1).toUpperCase(Locale.ROOT);

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                date.get(i).sortLetters = sortString.toUpperCase();
            } else {
                date.get(i).sortLetters = "#";
            }
            mSortList.add(date.get(i));
        }
        return mSortList;

    }

    private View getListViewHead(){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because the ListView adds it as a header.
        View view = inflater.inflate(R.layout.contacts_fragment_list_headview , null);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ContactsActivity.this, GroupActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
            }
        });
        return view;
    }

    /**
    * @name：setListData
    * @description：筛选条目
    */
    private void setListData(String statu){
        // The list is cleared in place and handed to the adapter at once. The adapter receives
        // the rebuilt list through updateListView at the end.
        if(listData==null){
            listData = new ArrayList<>();
        }else{
            listData.clear();
        }
        listViewadApter.updateListView(listData);

        // On a null or empty source list the method returns with an empty list shown, before the
        // title and hint are updated.
        if(statu.equals("老师")){
            if(teacherList==null){
                return;
            }
            if(teacherList.isEmpty()){
                return;
            }
            ContactsListMap dateMap;
            for(ContactsTeacherInfo info : teacherList){
                dateMap = new ContactsListMap();
                // Teacher rows use the teacher id as userId, studentId 0 and the record's role.
                dateMap.userId = String.valueOf(info.teacherId);
                dateMap.className = info.teacherClassName;
                dateMap.appStatus = info.appStatus;
                dateMap.name = info.teacherName;
                dateMap.phoneNum = info.teacherPhone;
                dateMap.studentId = 0;
                dateMap.role = info.role;
                dateMap.headUrl = HeadimgFactory.getHeadImg("teacher").getHeadImg(info.sex,info.teacherHeadImg);
                listData.add(dateMap);
            }
        }else{
            if(parentsList==null){
                return;
            }
            if(parentsList.isEmpty()){
                return;
            }
            ContactsListMap dateMap;
            for(ContactsParentsInfo info : parentsList){
                // Only parents whose student's class name equals the selection are kept; a
                // selection that no parent has leaves the list empty.
                if(info.studentClassName.equals(statu)){
                    dateMap = new ContactsListMap();
                    dateMap.userId = String.valueOf(info.parentsId);
                    dateMap.className = info.studentClassName;
                    dateMap.appStatus = info.appStatus;
                    // The display name joins the student name and the link field in parentheses:
                    // "A" and "B" give "A(B)".
                    dateMap.name = info.studentName+"("+info.parentsLinkStudent+")";
                    dateMap.headUrl = HeadimgFactory.getHeadImg("parents").getHeadImg(info.sex,info.parentsHeadImg);
                    dateMap.phoneNum = info.parentsPhone;
                    dateMap.studentId = info.studentId;
                    // -1 marks a parent row for the detail screen.
                    dateMap.role = -1;
                    listData.add(dateMap);
                }
            }
        }
        // listData now points to a new list, which the adapter receives only through the
        // updateListView call below.
        listData = filledData(listData);

        // 根据a-z进行排序源数据
        Collections.sort(listData, pinyinComparator);
        title.setText(statu);
        // The hint counts all rows of the selection; 12 rows show 共12位联系人.
        mClearEditText.setHint("共"+listData.size()+"位联系人");
        listViewadApter.updateListView(listData);

    }

    /**
    * @name：setClassListData
    * @description：筛选班级下拉列表数据
    */
    private void setClassListData(){
        if(classNameList==null){
            classNameList = new ArrayList<>();
        }else{
            classNameList.clear();
        }
        // The teacher entry always comes first, so the list is never empty and index 0 never names
        // a class.
        ClassNameInfo item = new ClassNameInfo();
        item.className = "老师";
        classNameList.add(item);
        if(parentsList==null){
            // With no parent records only the teacher view exists, so the class button is hidden.
            nextLayout.setVisibility(View.GONE);
            return;
        }
        if(parentsList.isEmpty()){
            nextLayout.setVisibility(View.GONE);
        }
        // Each class name is added the first time it appears, in first-seen order: parents in
        // classes X, Y, X give 老师, X, Y.
        boolean flagItem;
        item = null;
        for(ContactsParentsInfo itemInfo : parentsList){
            flagItem = false;
            for(ClassNameInfo info : classNameList){
                if(info.className.equals(itemInfo.studentClassName)){
                    flagItem = true;
                }
            }
            if(!flagItem){
                item = new ClassNameInfo();
                item.className = itemInfo.studentClassName;
                classNameList.add(item);
            }
        }
        // A single entry means only teachers, so the picker is hidden; an empty parent list also
        // ends here with the button hidden.
        if(classNameList.size() <= 1){
            nextLayout.setVisibility(View.GONE);
        }else{
            nextLayout.setVisibility(View.VISIBLE);
        }
    }

    //--------------------------------------------------------------
    // 选择班级接口
    //--------------------------------------------------------------
    @Override
    public void chooseClassListener(ClassNameInfo info) {
        // 根据条目重新选择数据
        filterDateList.clear();
        setListData(info.className);
    }
}
