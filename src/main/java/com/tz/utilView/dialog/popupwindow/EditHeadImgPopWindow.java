/*
 * Offers three choices for a head image: take a photo with the camera, pick an image from storage,
 * or cancel. Both choices are started with startActivityForResult on the activity passed to the
 * constructor. Their results therefore arrive in that activity's onActivityResult, with request
 * code 1 for the camera and 0 for the picker. The camera is told to write its output to the file
 * at SaveMyDataActivity.IMAGE_FILE_NAME. Each button closes the popup before its action runs.
 */
package com.tz.utilView.dialog.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tz.utilView.actView.SaveMyDataActivity;
import com.obrotia.huanling.R;

import java.io.File;

/**
 * 头像编辑窗口 
 * 
 *
 */
public class EditHeadImgPopWindow extends PopupWindow{

    private Button PhotographButton;//拍照按钮
    private Button photoButton;//相册按钮
    private Button exitButton;//退出按钮
    private View conentView;

    /**
     * Declared as Context but always holds the Activity from the constructor. The click handlers
     * cast it back to Activity to start activities for a result and to show the toast.
     */
    private Context context;
    
    public EditHeadImgPopWindow(Activity context) {
    	
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        conentView = inflater.inflate(R.layout.post_photo_popup_dialog, null);
        
        initView(conentView);
        
        this.setContentView(conentView);
        
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
     
        this.setFocusable(true);
       
        this.setOutsideTouchable(true);
       
        this.update();
        
        this.setBackgroundDrawable(new ColorDrawable(0));
      
        this.setAnimationStyle(R.style.AnimationPreview);
        
    }
    
    /**
     * Wires all three buttons once, from the constructor. The photo and camera handlers read the
     * context field, so it must be assigned before this runs, as the constructor does.
     */
    private void initView(View p){
    	PhotographButton = (Button)p.findViewById(R.id.post_photo_popup_dialog_Photograph_btn);
    	photoButton = (Button)p.findViewById(R.id.post_photo_popup_dialog_Photo_btn);
    	exitButton = (Button)p.findViewById(R.id.post_photo_popup_dialog_exit_btn);
        
        PhotographButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
				
	             // Camera capture needs mounted external storage. Otherwise only a long toast is
	             // shown and no activity starts.
	             if(isSdcardExisting()){
	                 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                 File file = new File(SaveMyDataActivity.IMAGE_FILE_NAME);
	                 // Removes any earlier file at this path before the camera is asked to write
	                 // there.
	                 file.delete();
	                 final Uri uri = Uri.fromFile(file);

	                 if(Build.VERSION.SDK_INT >= 24){
	                     intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	                     // The authority string must match a provider declared in the app
	                     // manifest, or getUriForFile throws IllegalArgumentException.
	                     Uri imageUri = FileProvider.getUriForFile(context, "com.npkindergarten.activity.fileprovider",file);
	                     intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	                     intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	                     intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	                 }else{
	                     intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	                 }
	                 ((Activity)context).startActivityForResult(intent, 1);
	             }else{
	                 Toast.makeText((Activity)context,"请插入sd卡",Toast.LENGTH_LONG).show();
	             }
			}
		});
        
        photoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	dismissPopupWindow();
            	
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                ((Activity)context).startActivityForResult(intent, 0);
            }
        });
       
        exitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	dismissPopupWindow();
            }
        });
       
    }
    
    /**
     * 显示window
     * @param v
     */
    public void showPopupWindow(View v){
    	if(!isShowing())
            showAsDropDown(v);
        else
            this.dismiss();
    }
    
    /**
     * 销毁window
     */
    public void dismissPopupWindow(){
    	if(isShowing())
        	dismiss();
    }
    
    /**
     *检查SD卡是否存在
     */
    private boolean isSdcardExisting()
    {
        // Only MEDIA_MOUNTED counts. A read-only mount (MEDIA_MOUNTED_READ_ONLY) or a missing card
        // returns false.
        String state = Environment.getExternalStorageState();/*获取sd卡状态*/
        if(state.equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        return false;
    }
    
    /**
     *获取SD卡中头像图片的Uri
     */
    private Uri getImageUri()
    {
        Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                SaveMyDataActivity.IMAGE_FILE_NAME));
        return imageUri;
    }


}
