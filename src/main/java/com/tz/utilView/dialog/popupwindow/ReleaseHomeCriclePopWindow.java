/*
 * Presents a centred popup for starting a new post. It offers a photo pick, a video recording or a
 * local video pick, plus two views that only close it. All views are found and wired inside the
 * constructor. The anonymous listeners capture the constructor's context parameter directly, so it
 * must stay effectively final. Each choice starts its activity on that Activity and only then
 * dismisses the popup, so the result is delivered to the Activity and not to this window.
 */
package com.tz.utilView.dialog.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tz.utilView.actView.ChoosePhotosActivity;
import com.tz.utilView.actView.hoc.MediaRecorderActivity;
import com.obrotia.huanling.R;

/**
 * Full-width popup offering a photo pick, video recording or a local video pick. Results return to
 * the activity with request code 2 for photos, 1 for recording and 1101 for a local pick.
 */
public class ReleaseHomeCriclePopWindow extends PopupWindow{
    /**
     * Held only in the constructor to look up the child views.
     */
    private View conentView;
    private LinearLayout photoLayout;
    private LinearLayout videoLayout;
    private LinearLayout localVideoLayout;
    private LinearLayout exitLayout;
    private View exitView;

    
    /**
     * context must be an Activity, because each option calls startActivityForResult on it.
     */
    public ReleaseHomeCriclePopWindow(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.release_homecricle_pop, null);
        photoLayout = (LinearLayout)conentView.findViewById(R.id.release_homecricle_pop_photo_layout);

        videoLayout = (LinearLayout)conentView.findViewById(R.id.release_homecricle_pop_video_layout);
        localVideoLayout = (LinearLayout)conentView.findViewById(R.id.release_homecricle_local_video_layout);
        
        exitLayout = (LinearLayout)conentView.findViewById(R.id.release_homecricle_pop_exit_layout);
        exitView = conentView.findViewById(R.id.release_homecricle_pop_exit_view);
        this.setContentView(conentView);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // update is called before the background and animation are set. The window is not showing
        // yet, so these settings take effect at the next show.
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setAnimationStyle(R.style.AnimationPreview);

        exitLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
            }
        });
        photoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivityForResult(new Intent(context, ChoosePhotosActivity.class), 2);
                dismissPopupWindow();
            }
        });
        videoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, MediaRecorderActivity.class);
                context.startActivityForResult(intent, 1);
                dismissPopupWindow();
            }
        });
        localVideoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Devices whose Build.MODEL starts with "m1" get ACTION_GET_CONTENT on the video
                // collection, and all others get ACTION_PICK. startsWith is case-sensitive, so a
                // model "M1" takes the ACTION_PICK path. Both paths report back with the same
                // request code.
                if(Build.MODEL.startsWith("m1")){
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    context.startActivityForResult(intent, 1101);

                }else{
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    context.startActivityForResult(intent, 1101);
                }
                dismissPopupWindow();
            }
        });
        // A second close target besides exitLayout. Both only dismiss the popup.
        exitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
            }
        });
    }
    
    /**
     * 显示window
     * @param anchor
     */
    public void showPopupWindow(View anchor){
    	// showAtLocation uses the anchor only to find its window. The popup is centred with zero
    	// offsets wherever the anchor sits, and a second call while it is open closes it.
    	if(!isShowing())
        	showAtLocation(anchor, Gravity.CENTER, 0, 0);
        else
            dismiss();
    }
    
    /**
     * 销毁window
     */
    public void dismissPopupWindow(){
    	// The guard makes a call on an already closed window do nothing.
    	if(isShowing())
        	dismiss();
    }


}
