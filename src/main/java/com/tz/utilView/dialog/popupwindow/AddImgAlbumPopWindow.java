/*
 * Builds a full-width bottom popup that shows how many more photos may be added and offers two
 * actions: one closes the popup and starts AlbumChoosePhotographActivity for a result, and the
 * other only closes it. The count is only displayed; nothing here limits the choice to it.
 */
package com.tz.utilView.dialog.popupwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tz.utilView.actView.gam.AlbumChoosePhotographActivity;
import com.obrotia.huanling.R;

/**
 * Bottom sheet of the album maker: tells how many photos the album can still take and opens the
 * class album to choose them (AlbumChoosePhotographActivity answers with the "path" list).
 */
public class AddImgAlbumPopWindow extends PopupWindow {

	/**
	 * Request code for that start; the owning activity's onActivityResult matches on 2 to pick up
	 * the chosen photos.
	 */
	public static final int CHOOSE_PHOTO = 2;

	public AddImgAlbumPopWindow(final Activity context, int num) {
		View conentView = LayoutInflater.from(context).inflate(R.layout.pop_add_img_album, null);
		((TextView) conentView.findViewById(R.id.pop_add_img_album_num)).setText("还可以添加" + num + "张照片");

		conentView.findViewById(R.id.pop_add_img_album_class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is closed before the activity starts, so it is not left over the
				// screen when the result comes back.
				dismiss();
				Intent intent = new Intent(context, AlbumChoosePhotographActivity.class);
				intent.putExtra("choseImg", true);
				context.startActivityForResult(intent, CHOOSE_PHOTO);
			}
		});
		conentView.findViewById(R.id.pop_add_img_album_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.AnimationPreview);
	}
}
