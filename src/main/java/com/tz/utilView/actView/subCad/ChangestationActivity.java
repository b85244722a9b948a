/*
 * Lets the user move a set of students to another bus station, chosen from a list of lines that
 * expands to show their stations. The lines come once from SchoolBusLineInfo.read().
 * setListViewDate rebuilds the shared list with one collapsed header per line. setListViewDateEx
 * rebuilds it with one line expanded and its stations inserted below it, and BusLineAdapter
 * renders either row type from that list. Tapping a station asks for confirmation, then sends the
 * comma-joined student ids from the "students" extra with the station id to ChangeStationHttp. On
 * success it reloads the teacher's line students and then closes the screen.
 */
package com.tz.utilView.actView.subCad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.SchoolBusLineInfo;
import com.tz.utilView.db.util.SchoolBusTeacherDataInfo;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.http.util.ChangeStationHttp;
import com.tz.utilView.http.util.GetSchoolBusLineStudentsHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 切换路线和站点
 */
public class ChangestationActivity extends BaseActivity {
    //线路数组
    private ArrayList<SchoolBusLineInfo> busLineList;
    //列表显示的数组
    private ArrayList<LineInfo> list;
    //listView
    private ListView listView;
    //adapter
    private BusLineAdapter adapter;
    //titleText
    private TextView titleText;
    //返回
    private RelativeLayout backLayout;
    //要切换站点的学生
    private ArrayList<String> students;

    /**
     * The adapter is attached while the list is still empty; setListViewDate then fills it and
     * notifies.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_station);
        listView = (ListView) findViewById(R.id.activity_change_station_listview);
        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        ImageView next = (ImageView) findViewById(R.id.title_next_image);
        titleText = (TextView) findViewById(R.id.title_text);
        // Read once here; both list builders iterate this same snapshot.
        busLineList = SchoolBusLineInfo.read();
        students = new ArrayList<>();
        list = new ArrayList<>();
        titleText.setText("站点选择");
        next.setVisibility(View.GONE);
        adapter = new BusLineAdapter();
        listView.setAdapter(adapter);
        backLayout.setVisibility(View.VISIBLE);
        // The student ids to move come from the launching intent's "students" extra and replace
        // the empty list created above.
        students = getIntent().getStringArrayListExtra("students");
        setListViewDate();
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 重新获取本线路学生后返回
     */
    private void getSchoolBusLineStudents() {
        // progressDialog, showToast and showDialog come from BaseActivity.
        progressDialog.show();
        GetSchoolBusLineStudentsHttp.getInstance().
                getAllStudents(SchoolBusTeacherDataInfo.read().carLineId, new GetSchoolBusLineStudentsHttp.IHttpListener() {
                    @Override
                    public void success() {
                        progressDialog.dismiss();
                        onBackPressed();
                    }

                    @Override
                    public void fail(String error) {
                        progressDialog.dismiss();
                        showToast(error);
                    }
                });
    }

    /**
     * 首次进入界面
     * 列表显示线路
     */
    private void setListViewDate() {
        // Every line becomes one collapsed header row; its station count is the length of the
        // line's station JSON array.
        list.clear();
        for (SchoolBusLineInfo one : busLineList) {
            LineInfo lineInfo = new LineInfo();
            lineInfo.id = one.lineId;
            lineInfo.lineOrStation = true;
            lineInfo.name = one.lineName;
            lineInfo.stationNum = 0;
            // The add is inside the try, so a line whose station string fails to parse never
            // appears in the list.
            try {
                JSONArray stationArray = new JSONArray(one.station);
                lineInfo.stationNum = stationArray.length();
                list.add(lineInfo);
            } catch (JSONException e) {
            }

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 点击线路后
     * 列表显示 该线路和 下方该线路的站点
     */
    private void setListViewDateEx(int lineId) {
        // Rebuilds the list with only lineId marked expanded. For example, lines A (3 stations)
        // and B (2 stations) with B clicked give [A, B, B-station1, B-station2].
        list.clear();
        for (SchoolBusLineInfo one : busLineList) {
            LineInfo lineInfo = new LineInfo();
            lineInfo.id = one.lineId;
            lineInfo.lineOrStation = true;
            lineInfo.name = one.lineName;
            if (lineInfo.id != lineId) {
                lineInfo.isEx = false;
            } else {
                lineInfo.isEx = true;
            }
            lineInfo.stationNum = 0;
            try {
                JSONArray stationArray = new JSONArray(one.station);
                lineInfo.stationNum = stationArray.length();
                list.add(lineInfo);
                // Only the clicked line gets its station rows; every other line stays a single
                // header.
                if (lineInfo.id != lineId) {
                    continue;
                }
                for (int i = 0; i < stationArray.length(); i++) {
                    LineInfo lineStation = new LineInfo();
                    // A station row's id is its stationID, which is the value sent when the
                    // station is tapped.
                    lineStation.id = stationArray.optJSONObject(i).optInt("stationID");
                    lineStation.lineOrStation = false;
                    lineStation.name = stationArray.optJSONObject(i).optString("stationName");
                    list.add(lineStation);
                }
            } catch (JSONException e) {

            }
        }
        adapter.notifyDataSetChanged();
    }

    public class BusLineAdapter extends BaseAdapter {
        /**
         * context is provided by BaseActivity.
         */
        private LayoutInflater mInflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return list.size();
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Rows are recycled through the view tag, so every branch below sets both layouts'
            // visibility and the arrow image, clearing state left by the previous row type.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.change_station_listview_item, null);
                holder.lintName = (TextView) view.findViewById(R.id.change_station_listview_item_line_name);
                holder.stationName = (TextView) view.findViewById(R.id.change_station_listview_item_station_name);
                holder.lineLayout = (RelativeLayout) view.findViewById(R.id.change_station_listview_item_line_layout);
                holder.stationLayout = (LinearLayout) view.findViewById(R.id.change_station_listview_item_station_layout);
                holder.lintNum = (TextView) view.findViewById(R.id.change_station_listview_item_line_num);
                holder.sanjiao = (ImageView) view.findViewById(R.id.change_station_listview_item_line__sanjiao);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A row shows either the line layout with name and "N站" count or the station layout
            // with the station name, never both.
            if (list.get(position).lineOrStation) {
                holder.lintName.setText(list.get(position).name);
                holder.lintNum.setText(list.get(position).stationNum + "站");
                holder.lineLayout.setVisibility(View.VISIBLE);
                holder.stationLayout.setVisibility(View.GONE);
            } else {
                holder.stationName.setText(list.get(position).name);
                holder.stationLayout.setVisibility(View.VISIBLE);
                holder.lineLayout.setVisibility(View.GONE);
            }
            if (list.get(position).isEx) {
                holder.sanjiao.setImageResource(R.drawable.sanjiao1);
            } else {
                holder.sanjiao.setImageResource(R.drawable.sanjiao2);
            }
            // Listeners are re-bound on each getView so that they capture the row's current
            // position.
            holder.lineLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking an expanded line collapses the list to headers only; clicking any
                    // other line expands that one and collapses the rest.
                    if (list.get(position).isEx) {
                        setListViewDate();
                    } else {
                        setListViewDateEx(list.get(position).id);
                    }
                }
            });
            holder.stationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MyDialog(context, "提示", "确定给学生切换线路？", new MyDialog.Dialogcallback() {
                        @Override
                        public void ok() {
                            // Joins the ids with spaces, then trims and turns spaces into commas;
                            // for example, ["12","15"] gives " 12 15", then "12 15", then "12,15".
                            String str = "";
                            for (String one : students) {
                                str = str + " " + one;
                            }
                            str = str.trim().replaceAll(" ", ",");
                            progressDialog.show();
                            ChangeStationHttp.getInstance().
                                    setDate(str, list.get(position).id, new ChangeStationHttp.IHttpListener() {
                                        @Override
                                        public void success(String date) {
                                            progressDialog.dismiss();
                                            getSchoolBusLineStudents();
                                        }

                                        @Override
                                        public void fail(String error) {
                                            progressDialog.dismiss();
                                            // On failure the error is shown in a dialog and the
                                            // screen stays open.
                                            showDialog(error);
                                        }
                                    });

                        }

                        @Override
                        public void cancel() {
                        }
                    }, true).show();
                }
            });

            return view;
        }

        class ViewHolder {
            protected ImageView sanjiao;
            protected TextView lintName;
            protected TextView stationName;
            protected TextView lintNum;
            protected RelativeLayout lineLayout;
            protected LinearLayout stationLayout;

        }
    }

    /**
     * One list row, either a line header or a station under the expanded line.
     */
    private class LineInfo {
        public int id;
        public boolean lineOrStation;//是线路 还是 站点
        public String name;
        /**
         * Set only for line rows; station rows leave it and isEx at their defaults of 0 and false.
         */
        public int stationNum;
        public boolean isEx;//是否展开了这个线路

    }
}
