/*
 * Adapts an array to a WheelView. Every row, real or empty, is the same styled TextView from
 * getEmptyItem, and getItem writes the item's String.valueOf text into it. Observers are
 * registered in a DataSetObservable.
 */
package com.tz.utilView.util.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: one centred text row per item.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;
    private final DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = getEmptyItem(convertView, parent);
        // A null item shows as "null".
        view.setText(String.valueOf(items[index]));
        return view;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public TextView getEmptyItem(View convertView, ViewGroup parent) {
        // A TextView passed in is reused as it is, still holding its old text.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(context);
        // The 8dp padding is converted to pixels; text size 18 is in sp.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        view.setTextColor(Color.BLACK);
        view.setSingleLine();
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
