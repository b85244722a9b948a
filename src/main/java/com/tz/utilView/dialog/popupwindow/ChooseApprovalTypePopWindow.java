package com.tz.utilView.dialog.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tz.utilView.http.util.GetBookKeepingObjectHttp.BKOMap;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * Drop-down list of the account entry categories. A tap closes it and hands that category to the
 * listener.
 */
public class ChooseApprovalTypePopWindow extends PopupWindow {

	public ChooseApprovalTypePopWindow(Context context, final ArrayList<BKOMap> list, final IChooseTypeListener listener) {
		super(context);
		View conentView = LayoutInflater.from(context).inflate(R.layout.pop_choose_list, null);
		ListView listView = (ListView) conentView.findViewById(R.id.pop_choose_list_listview);
		ArrayList<String> names = new ArrayList<String>();
		for (BKOMap map : list) {
			names.add(map.object);
		}
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.pop_choose_list_item, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				listener.chooseClassListener(list.get(position));
			}
		});
		this.setContentView(conentView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void showPopupWindow(View anchor) {
		showAsDropDown(anchor);
	}

	public interface IChooseTypeListener {
		void chooseClassListener(BKOMap map);
	}
}
