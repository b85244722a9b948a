package com.tz.utilView.dialog.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * Drop-down menu of texts. A tap closes it and hands that text to the listener.
 */
public class ChooseMenuPopWindow extends PopupWindow {

	private IChooseMenulickListener listener;

	public ChooseMenuPopWindow(Activity activity, final ArrayList<String> menuList) {
		super(activity);
		View conentView = activity.getLayoutInflater().inflate(R.layout.pop_choose_list, null);
		ListView listView = (ListView) conentView.findViewById(R.id.pop_choose_list_listview);
		listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.pop_choose_list_item, menuList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				listener.menuOnclick(menuList.get(position));
			}
		});
		this.setContentView(conentView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void setChooseMenuListener(IChooseMenulickListener listener) {
		this.listener = listener;
	}

	public interface IChooseMenulickListener {
		public void menuOnclick(String text);
	}
}
