/*
 * Lists the organizations returned by GetListOrganizationHttp, sorted by pinyin comparator with a
 * letter header above the first school of each initial. Tapping a school opens
 * ClassesScheduleActivity with that school's id. onCreate attaches MyAdapter to an empty dataList
 * and starts the request. On success, the response rows are appended to dataList, filledData sets
 * each row's sortLetters and re-sorts dataList in place, and the adapter is refreshed. The header
 * logic in getView relies on sortLetters having been set and on rows sharing a letter sitting next
 * to each other after sorting.
 */
package com.tz.utilView.actView.sde;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.GetListOrganizationHttp;
import com.tz.utilView.util.CharacterParser;
import com.tz.utilView.util.SchoolMap;
import com.tz.utilView.util.SchoolNamePinyinComparator;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各班级课程表,选择园所
 */
public class ClassesScheduleGartenListActivity extends BaseActivity {
    private RelativeLayout backLayout;//返回键
    private TextView titleView;//标题
    private ListView listView;

    private ArrayList<SchoolMap> dataList;
    private CharacterParser characterParser;
    private SchoolNamePinyinComparator pinyinComparator;
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes_schedule_garten_list);
        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        listView = (ListView) findViewById(R.id.activity_classes_schedule_garten_list_list);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new SchoolNamePinyinComparator();
        dataList = new ArrayList<SchoolMap>();
        adapter = new MyAdapter();

        titleView.setText("");
        Tools.setTextViewBold(titleView);
        backLayout.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassesScheduleGartenListActivity.this.onBackPressed();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // organizationId is an int and is turned into a String because
                // ClassesScheduleActivity reads this extra with getStringExtra.
                intent.putExtra("OrganizationId",dataList.get(position).organizationId + "");
                goOtherActivity(ClassesScheduleActivity.class,intent);
            }
        });


        GetListOrganizationHttp.listOrganization(new GetListOrganizationHttp.IHttpListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // optJSONArray returns null when the key is missing, and the null check in the
                    // loop condition then adds no rows.
                    JSONArray array = json.optJSONArray("OrganizationApiResponses");
                    for(int i = 0;array != null && i < array.length();i++){
                        SchoolMap school = new SchoolMap();
                        // optInt gives 0 when "Id" is absent or not numeric.
                        school.organizationId = array.optJSONObject(i).optInt("Id");
                        school.schoolName = array.optJSONObject(i).optString("Name");
                        // Rows are appended without clearing dataList, so they add to any rows
                        // already present.
                        dataList.add(school);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                // filledData has to run before the refresh, because getView calls charAt on
                // sortLetters, which is still unset on freshly parsed rows.
                filledData(dataList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String e) {
                showToast("");
            }
        });
    }

    /**为ListView填充数据**/
    private void filledData(ArrayList<SchoolMap> data){
        // Sorting a copy and writing it back into the same list object keeps the adapter's
        // reference to dataList valid.
        ArrayList<SchoolMap> mSortList = new ArrayList<SchoolMap>();

        for(int i=0; i<data.size(); i++){

            String pinyin = characterParser.getSelling(data.get(i).schoolName);//名称转换成拼音
            // An empty pinyin string gives an empty sortString, which fails the pattern below and
            // becomes "#"; if getSelling returns text starting with "b", sortString is "B".
            String sortString = pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
            // The pattern only accepts a single uppercase ASCII letter, so digits, symbols or any
            // other first character are grouped under "#".
            if(sortString.matches("[A-Z]")){ //正则表达式，判断首字母是否是英文字母
                data.get(i).sortLetters = sortString.toUpperCase();
            }else{
                data.get(i).sortLetters = "#";
            }
            mSortList.add(data.get(i));
        }
        Collections.sort(mSortList,pinyinComparator);//通过比较器来实现排序

        // Clearing and refilling the caller's list replaces its contents in place.
        data.clear();
        data.addAll(mSortList); //将mSortList里面的内容添加到list里面
    }


    public class MyAdapter extends BaseAdapter{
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the view's tag, so the child views are looked
            // up only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ClassesScheduleGartenListActivity.this).inflate(R.layout.listview_activity_classes_schdule_garten_list,null);
                holder.gartenName = (TextView) convertView.findViewById(R.id.listview_activity_classes_schdule_garten_list_name);
                holder.letterTextView = (TextView) convertView.findViewById(R.id.listview_activity_classes_schdule_garten_list_catalog);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            //根据position获取分类的首字母的Char ascii值
            int section = getSectionForPosition(position);
            //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if(position == getPositionForSection(section)){
                // Only the first row carrying a given letter shows the header; for sorted letters
                // #, A, A, B, rows 0, 1 and 3 show "#", "A" and "B", and row 2 shows none.
                holder.letterTextView.setVisibility(View.VISIBLE);
                holder.letterTextView.setText(dataList.get(position).sortLetters);
            }else{
                // The header is hidden explicitly because a recycled row may still have it visible
                // from a previous position.
                holder.letterTextView.setVisibility(View.GONE);
            }
            holder.gartenName.setText(dataList.get(position).schoolName);
            return convertView;
        }

        class ViewHolder{
            private TextView letterTextView;
            private TextView gartenName;
        }

        /**
         * 根据ListView的当前位置获取分类的首字母的Char ascii值
         */
        public int getSectionForPosition(int position) {
            // Returns the character code of the row's letter, for example 65 for "A" and 35 for
            // "#".
            return dataList.get(position).sortLetters.charAt(0);
        }
        /**
         * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
         */
        public int getPositionForSection(int section) {
            // A linear scan from the top runs for every row drawn; since the section comes from a
            // row in this list, a match is found and -1 is not reached for such input.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = dataList.get(i).sortLetters;
                // sortLetters is either an uppercase letter or "#", so the uppercase conversion
                // leaves the character unchanged before it is compared with the section code.
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }
    }
}
