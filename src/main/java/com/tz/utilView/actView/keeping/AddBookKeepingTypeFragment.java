/*
 * Lists bookkeeping entries as one button per row, reports each tap to a registered listener and
 * marks the tapped entry as checked. The fragment and its adapter share one ArrayList. setDateList
 * and onCreateView each create it only when absent, so entries supplied before the view exists are
 * shown once it is built. Entries added later appear after notifyDataSetChanged. Checked entries
 * are drawn in the highlighted style, and clearChecks resets the marks.
 */
package com.tz.utilView.actView.keeping;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.tz.utilView.http.util.GetBookKeepingObjectHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class AddBookKeepingTypeFragment extends Fragment {

    private ListView customListView; // ListView
    private ArrayList<GetBookKeepingObjectHttp.BKOMap> list = null;
    private MainSexangleAdapter adapter;
    private IBtnClickListener listener;

    /**
     * Appends rather than replaces, so passing the same entries twice lists them twice. The
     * adapter is notified only when the view has already been created.
     */
    public void setDateList(ArrayList<GetBookKeepingObjectHttp.BKOMap> dateList) {
        if (list == null) list = new ArrayList<>();
        list.addAll(dateList);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Clears every check mark and redraws the page. The list must already exist, from setDateList or onCreateView, or
     * this throws on null.
     */
    public void clearChecks() {
        for (GetBookKeepingObjectHttp.BKOMap bkoMap : list) {
            bkoMap.isCheck = false;
        }
        if (customListView != null) customListView.invalidateViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_test, container, false);

        customListView = (ListView) view.findViewById(R.id.sexangleView);

        // An existing list is kept, so entries from an earlier setDateList are not lost. The list
        // must not be replaced after this, because the adapter keeps this same reference.
        if (list == null) {
            list = new ArrayList<>();
        }

        adapter = new MainSexangleAdapter(getContext(), list);

        // Gap between rows, in pixels.
        customListView.setDividerHeight(25);

        customListView.setAdapter(adapter);

        return view;
    }

    /**
     * Adapter over the fragment's shared list. getItem returns the position itself rather than the
     * entry, and isEmpty reports false even when there are no entries.
     */
    public class MainSexangleAdapter extends BaseAdapter {
        private Context con;
        private LayoutInflater inflater;
        private ArrayList<GetBookKeepingObjectHttp.BKOMap> list;

        public MainSexangleAdapter(Context con, ArrayList<GetBookKeepingObjectHttp.BKOMap> list) {
            this.con = con;
            this.list = list;
            inflater = LayoutInflater.from(this.con);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Recycled rows reuse the button that was found once and stored in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_sexangle_item_style, null);
                holder.btn = (Button) convertView.findViewById(R.id.adapter_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final String object = list.get(position).object;

            holder.btn.setText(object);

            // Both branches set the background and the text colour, because a recycled row still
            // carries the look of the entry it showed before.
            if (list.get(position).isCheck) {
                holder.btn.setBackgroundResource(R.drawable.round_background_ffba00);
                holder.btn.setTextColor(getResources().getColor(R.color.color_ffffff));
            } else {
                holder.btn.setBackgroundResource(R.drawable.round_background_f6f6f6);
                holder.btn.setTextColor(getResources().getColor(R.color.fb_text_normal));
            }

            // A listener must be set through setIBtnClickListener before any tap. It is called
            // before isCheck is set, so it sees the entry still unchecked. Earlier checks are not
            // cleared here; clearChecks does that.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.BtnClickListener(list.get(position));
                    list.get(position).isCheck = true;
                }
            });
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        public class ViewHolder {
            public Button btn;
        }

    }

    /**
     * Must be called before the first tap, since the row click handler calls the listener without
     * a null check.
     */
    public void setIBtnClickListener(IBtnClickListener listener) {
        this.listener = listener;
    }

    public interface IBtnClickListener {
        void BtnClickListener(GetBookKeepingObjectHttp.BKOMap bkoMap);
    }

}
