package com.tz.utilView.util.jgentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.tz.utilView.util.jgentity.data.EmoticonPageEntity;

import java.util.ArrayList;

/**
 * Grid adapter of one emoticon page. A page with a delete button gets one more (empty) cell at the
 * end for it. Item heights start at 40dp and may grow to twice that.
 */
public abstract class EmoticonsAdapter<T> extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected ArrayList<T> mData = new ArrayList<T>();
    protected EmoticonPageEntity<T> mEmoticonPageEntity;
    protected EmoticonClickListener mOnEmoticonClickListener;
    protected int mDefalutItemHeight;
    protected int mItemHeight;
    protected int mItemHeightMax;
    protected int mItemHeightMin;
    protected double mItemHeightMaxRatio = 2;

    public EmoticonsAdapter(Context context, EmoticonPageEntity<T> emoticonPageEntity, EmoticonClickListener onEmoticonClickListener) {
        mInflater = LayoutInflater.from(context);
        mEmoticonPageEntity = emoticonPageEntity;
        mOnEmoticonClickListener = onEmoticonClickListener;
        mDefalutItemHeight = mItemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        mData.addAll(emoticonPageEntity.getEmoticonList());
        if (emoticonPageEntity.isDelBtn()) {
            mData.add(null);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected boolean isDelBtn(int position) {
        return mEmoticonPageEntity.isDelBtn() && position == mData.size() - 1;
    }
}
