/*
 * Builds grid cells for one page of text emoticons and reuses recycled views through a ViewHolder
 * stored as the view tag. A cell shows its entity's content, or hides the text when the position
 * is the delete button. Clicks go to the shared click listener with the text click type. updateUI
 * then sizes each cell from the page's line count and the measured height of the grid's parent,
 * clamped between cached minimum and maximum heights.
 */
package com.tz.utilView.util.jgentity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.utilView.util.Constants;
import com.tz.utilView.util.jgentity.data.EmoticonEntity;
import com.tz.utilView.util.jgentity.data.EmoticonPageEntity;
import com.obrotia.huanling.R;

public class TextEmoticonsAdapter extends EmoticonsAdapter<EmoticonEntity> {

    public TextEmoticonsAdapter(Context context, EmoticonPageEntity emoticonPageEntity, EmoticonClickListener onEmoticonClickListener) {
        super(context, emoticonPageEntity, onEmoticonClickListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_emoticon_text, null);
            mViewHolder.rootView = convertView;
            mViewHolder.ly_root =  convertView.findViewById(R.id.ly_root);
            mViewHolder.tv_content =  convertView.findViewById(R.id.tv_content);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // isDelBtn and mData come from the base adapter; a null entity leaves the text unchanged.
        final boolean delBtn = isDelBtn(position);
        final EmoticonEntity emoticonEntity = mData.get(position);
        if (delBtn) {
            mViewHolder.tv_content.setVisibility(View.GONE);
            mViewHolder.ly_root.setBackgroundResource(R.drawable.emoticon_box);
        } else {
            mViewHolder.tv_content.setVisibility(View.VISIBLE);
            if (emoticonEntity != null) {
                mViewHolder.tv_content.setText(emoticonEntity.getContent());
                mViewHolder.ly_root.setBackgroundResource(R.drawable.emoticon_box);
            }
        }

        // A new listener is set on every bind and replaces the one from the view's previous
        // position. The entity passed may be null, and delBtn marks the delete cell.
        mViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEmoticonClickListener != null) {
                    mOnEmoticonClickListener.onEmoticonClick(emoticonEntity, Constants.EMOTICON_CLICK_TEXT, delBtn);
                }
            }
        });

        updateUI(mViewHolder, parent);
        return convertView;
    }

    protected void updateUI(ViewHolder mViewHolder, ViewGroup parent) {
        // The text height is overridden only when the item height differs from the default.
        if (mDefalutItemHeight != mItemHeight) {
            mViewHolder.tv_content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
        }
        // Max and min are computed once, while they are still 0, and are then kept for later
        // calls.
        mItemHeightMax = mItemHeightMax == 0 ? (int) (mItemHeight * mItemHeightMaxRatio) : mItemHeightMax;
        mItemHeightMin = mItemHeightMin == 0 ? mItemHeight : mItemHeightMin;

        // Example: a parent measured at 600 with 3 lines gives 200; with a min of 100 and a max of
        // 150 the cell becomes 150. Before layout the measured height is 0, so cells take the
        // minimum, and a line count of 0 would throw on the division.
        int parentHeight = ((View) parent.getParent()).getMeasuredHeight();
        int lineCount = mEmoticonPageEntity.getLine();
        int parentItemHeight = parentHeight / lineCount;
        parentItemHeight = Math.min(parentItemHeight, mItemHeightMax);
        parentItemHeight = Math.max(parentItemHeight, mItemHeightMin);

        mViewHolder.ly_root.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parentItemHeight)
        );
    }

    public static class ViewHolder {
        public View rootView;
        public TextView tv_content;
        public LinearLayout ly_root;
    }
}
