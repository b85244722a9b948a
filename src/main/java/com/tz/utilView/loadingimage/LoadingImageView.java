/*
 * Builds a zoomable preview page for one image, preferring local files over a background download.
 * getView tries the path itself, then the path without .jpg, then a cache file named by
 * getLocalPath. Only when none of these exists does it start a ProgressDialogHandle that downloads
 * the image, caches a scaled PNG on external storage and shows it.
 */
package com.tz.utilView.loadingimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.tz.utilView.util.Constants;
import com.tz.utilView.util.ImageView.ZoomImageView;
import com.obrotia.huanling.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class LoadingImageView {
	private int arg1 = 0;
	/**
	 * widthPixels and heightPixels give the box every shown bitmap is fitted into; identify is a
	 * drawable resource id for the placeholder, with -1 meaning none.
	 */
	public View getView(final Context ctx, final String imagePath,final String smallPath,int identify,final int widthPixels,final int heightPixels) {
		final View view = LayoutInflater.from(ctx).inflate(R.layout.activity_picture_preview, null);
		final ZoomImageView image = (ZoomImageView)view.findViewById(R.id.zoom_view);

		// An empty or null path returns the inflated page with no image set.
		if (TextUtils.isEmpty(imagePath)) {

		}else{
			if (new File(imagePath).exists()) {//本地图片处理
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				bitmap = zoomBitmap(bitmap, widthPixels, heightPixels);
				image.setImageBitmap(bitmap);
			}else{
				// replace removes every .jpg in the path, not only a trailing one, so a/x.jpg
				// checks a/x.
				if (new File(imagePath.replace(".jpg","")).exists()) {//本地图片处理
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath.replace(".jpg",""));
					bitmap = zoomBitmap(bitmap, widthPixels, heightPixels);
					image.setImageBitmap(bitmap);
				}else{
					// This is the cache file handleData writes after a download, so opening the
					// same URL again is served from disk.
					String smal_path = getLocalPath(imagePath.replace(".jpg",""));
					if (new File(smal_path).exists()) {//本地图片处理
						Bitmap bitmap = BitmapFactory.decodeFile(smal_path);
						bitmap = zoomBitmap(bitmap, widthPixels, heightPixels);
						image.setImageBitmap(bitmap);
					}else{
						ProgressDialogHandle handle = new ProgressDialogHandle(ctx) {
							// Shared by the two callbacks: handleData stores the download here and
							// updateUI shows it or reports failure.
							Bitmap bitmap = null;
							@Override
							public void updateUI() {
								if(bitmap!=null){
									//显示图片
									image.setImageBitmap(zoomBitmap(bitmap, widthPixels, heightPixels));
								}else{
									Toast.makeText(ctx, "加载图片失败", Toast.LENGTH_LONG).show();
								}
							}
							@Override
							public void handleData() throws JSONException,
									IOException, Exception {
								bitmap = getBitMapFromUrl(imagePath);
								if(bitmap!=null){
									// The cached copy is already fitted to the box, while the
									// screen gets the unscaled download fitted in updateUI.
									savePhotoToSDCard(zoomBitmap(bitmap, widthPixels, heightPixels), getLocalPath(imagePath.replace(".jpg","")));
								}
							}

							@Override
							public String initialContent() {
								return null;
							}
						};
						// The dialog background is the resource placeholder only when smallPath is
						// empty and identify is set; otherwise smallPath is decoded from disk.
						if (TextUtils.isEmpty(smallPath)&&identify!=-1)
							handle.setBackground(BitmapFactory.decodeResource(ctx.getResources(), identify));
						else
							handle.setBackground(BitmapFactory.decodeFile(smallPath));
						handle.show();
					}
				}
			}
		}
		return view;
	}
	
	
	/**
	 * Any failure in opening or decoding yields null; the stream and connection are closed in
	 * finally either way.
	 */
	public  Bitmap getBitMapFromUrl(String urlString) {  
	    Bitmap bitmap;  
	    InputStream is = null;  
	    HttpURLConnection httpConn = null;  
	    try {  
	        URL url = new URL(urlString);  
	        httpConn = (HttpURLConnection) url.openConnection();  
	        is = httpConn.getInputStream();  
	        bitmap = BitmapFactory.decodeStream(is);  
	    } catch (Exception e) {  
	        bitmap = null;  
	        e.printStackTrace();  
	    } finally {  
	        if (is != null) {  
	            try {  
	                is.close();  
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            }  
	        }  
	        if (httpConn != null) {  
	            httpConn.disconnect();  
	        }  
	    }  
	    return bitmap;  
	}  
	/**
	 * Scales by the smaller of the two ratios so the whole bitmap fits inside width by height with
	 * its aspect ratio kept. For example, 1000x500 into 720x1280 gives ratios 0.72 and 2.56, so
	 * the scale is 0.72 and the result is 720x360. Smaller bitmaps are enlarged the same way, and
	 * null is returned as null.
	 */
	public static Bitmap zoomBitmap(Bitmap bm, int width , int height){
		if(bm == null) return bm;
	
		int w = bm.getWidth();
		int h = bm.getHeight();
		Matrix matrix = new Matrix();
		float scale = 1;
		float scaleWidth = (float) width / w;
		float scaleHeight = (float) height / h;
		if (scaleWidth < scaleHeight) {
			scale = scaleWidth;
		}else{
			scale = scaleHeight;
		}
		matrix.postScale(scale, scale);
		Bitmap newbmp = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
		return newbmp;
	}
	
	public static String getLocalPath(String path){
        String fileName = "temp.png";
        if (path!=null){
            if (path.contains("/")){
                fileName = path.substring(path.lastIndexOf("/")+1, path.length());
            }
            // & and % are removed, so a%20b&c becomes a20bc; a null path falls back to temp.png.
            if (fileName!=null && fileName.contains("&")){
                fileName = fileName.replaceAll("&","");
            }
            if (fileName!=null && fileName.contains("%")){
                fileName = fileName.replaceAll("%","");
            }
        }
	    return  Constants.IMAGE_BIG_PATH+fileName;
	}
	
	
	/***
     * 保存在本地
     *
     * @param photoBitmap
     * @param file_path(全路径,包含名字)
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String file_path) {
        // Nothing is written unless external storage is mounted for writing.
        if (checkSDCardAvailable()) {
            File file = new File(file_path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();// 创建文件夹
            }
            File file2 = new File(file_path);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file2);
                if (photoBitmap != null && photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
                        fileOutputStream))
                    fileOutputStream.flush();
            } catch (FileNotFoundException e) {
                // A failed open or write removes the partial file, so a later getView does not
                // load a broken cache.
                file2.delete();
                e.printStackTrace();
            } catch (IOException e) {
                file2.delete();
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null)
                        fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 检测是否安装SD卡
     *
     * @return
     */
    public static boolean checkSDCardAvailable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
    
    
}
