/*
 * Builds the list popup shared by the choose windows. It maps each item to a label with name,
 * shows the labels in a ListView, and on a tap closes itself and calls onChoose with the item at
 * the same position.
 */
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

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items by name, shared by the choose pop-ups. A tap closes it and hands that item to
 * onChoose.
 */
public abstract class ChooseListPopWindow<T> extends PopupWindow {

	protected ChooseListPopWindow(Context context, int layout, int listViewId, int itemLayout, final List<T> items) {
		super(context);
		View conentView = LayoutInflater.from(context).inflate(layout, null);
		ListView listView = (ListView) conentView.findViewById(listViewId);
		ArrayList<String> names = new ArrayList<String>();
		// name runs here, inside the superclass constructor and before any subclass field is
		// assigned, so name must use only its argument.
		for (T item : items) {
			names.add(name(item));
		}
		listView.setAdapter(new ArrayAdapter<String>(context, itemLayout, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// Labels are built once but the item is looked up at tap time, so the items list
				// must keep its order and size while the popup is open.
				onChoose(items.get(position));
			}
		});
		this.setContentView(conentView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	protected abstract String name(T item);

	protected abstract void onChoose(T item);
}
