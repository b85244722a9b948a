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

import com.tz.utilView.db.util.ClassNameInfo;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * Drop-down list of classes by name. A tap closes it and hands that class to the listener.
 */
public class ChooseClassPopWindow extends PopupWindow {

	private IChooseClassListener listener;

	public ChooseClassPopWindow(Context context, final ArrayList<ClassNameInfo> classList) {
		super(context);
		View conentView = LayoutInflater.from(context).inflate(R.layout.pop_choose_list, null);
		ListView listView = (ListView) conentView.findViewById(R.id.pop_choose_list_listview);
		ArrayList<String> names = new ArrayList<String>();
		for (ClassNameInfo info : classList) {
			names.add(info.className);
		}
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.pop_choose_list_item, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismissPopupWindow();
				listener.chooseClassListener(classList.get(position));
			}
		});
		this.setContentView(conentView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void setChooseClassListener(IChooseClassListener listener) {
		this.listener = listener;
	}

	public void dismissPopupWindow() {
		if (this.isShowing()) {
			this.dismiss();
		}
	}

	public interface IChooseClassListener {
		public void chooseClassListener(ClassNameInfo info);
	}
}
