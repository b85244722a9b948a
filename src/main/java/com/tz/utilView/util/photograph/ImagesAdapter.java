/*
 * An image-picker grid adapter over path strings, where an entry equal to "camera" starts photo
 * capture and every other entry toggles in or out of a selection capped at size. The selection
 * lives in mSelectedImage, which both convert and its click handlers use, so the tick and dimming
 * are redrawn when a cell is rebound. setListener must be called before a photo cell is clicked,
 * because deselecting and selecting both call the listener.
 */
package com.tz.utilView.util.photograph;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tz.utilView.util.Constants;
import com.obrotia.huanling.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ImagesAdapter extends CommonAdapter<String> {
    /**
     * Holds paths in click order and lasts across rebinds; getSelectedImgs returns this same list,
     * not a copy.
     */
    private List<String> mSelectedImage = new LinkedList<>();
    private ISetChouseNumListener listener;
    /**
     * Replaced by the constructor argument.
     */
    private int size = 9;
    private Context context;

    public ImagesAdapter(Context context, List<String> mData, int itemLayoutId, int size) {
        super(context, mData, itemLayoutId);
        this.size = size;
        this.context = context;
    }

    public List<String> getSelectedImgs() {
        return mSelectedImage;
    }

    public void setListener(ISetChouseNumListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(final ViewHolder holder, final String item) {
        final ImageView mImageView = (ImageView) holder.getView(R.id.id_item_image);
        final ImageView mSelect = (ImageView) holder.getView(R.id.id_item_select);

        // "camera" marks the capture cell, which has no selection badge.
        if (item.equals("camera")) {
            holder.setImageResource(R.id.id_item_image, R.drawable.id_item_photo_image);
            mSelect.setVisibility(View.GONE);
        } else {
            mSelect.setVisibility(View.VISIBLE);
            // Defaults are reset before the selected check so that a reused cell doesn't keep the
            // previous item's tick or dimming.
            holder.setImageResource(R.id.id_item_image, R.drawable.image);
            holder.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
            holder.setImageByUrl(R.id.id_item_image, item);
            mImageView.setColorFilter(null);
            // 已选中的图片显示选中状态
            if (mSelectedImage.contains(item)) {
                mSelect.setImageResource(R.drawable.pictures_selected);
                mImageView.setColorFilter(Color.parseColor("#77000000"));
            }
        }

        // 点击拍照或切换选中状态
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.equals("camera")) {
                    // Taking a photo replaces any selection with the one path the camera is told
                    // to write.
                    mSelectedImage.clear();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File vFile = new File(Constants.IMAGE_PATH);
                    if (!vFile.exists()) {
                        vFile.mkdirs();
                    }
                    // The millisecond timestamp gives each capture its own file name in
                    // Constants.IMAGE_PATH.
                    File f = new File(vFile, System.currentTimeMillis() + ".jpg");
                    mSelectedImage.add(f.toString());
                    Uri u = Uri.fromFile(f);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    ((Activity)context).startActivityForResult(intent, 2);
                    return;
                }
                // 已经选择过该图片
                if (mSelectedImage.contains(item)) {    //取消选择
                    mSelectedImage.remove(item);
                    mSelect.setImageResource(R.drawable.picture_unselected);
                    mImageView.setColorFilter(null);
                    // Reports the new count with an empty path on deselection.
                    listener.setNumListener(mSelectedImage.size(), "");
                } else        // 未选择该图片
                {
                    // With size 9 and nine paths chosen, a tenth click only shows the toast, so
                    // the list never grows past size.
                    if (mSelectedImage.size() >= size) {
                        Toast.makeText(mContext, "图片最多选择" + size + "张", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mSelectedImage.add(item);
                    mSelect.setImageResource(R.drawable.pictures_selected);
                    mImageView.setColorFilter(Color.parseColor("#77000000"));
                    listener.setNumListener(mSelectedImage.size(), item);
                }

            }
        });

    }

    /**
     * Receives the selection count after each toggle, plus the path just added or "" when one was
     * removed.
     */
    public interface ISetChouseNumListener {
        public abstract void setNumListener(int num, String piclist);
    }
}
