/*
 * Corrects photo orientation. getExifOrientation turns the EXIF orientation tag of a file into 0,
 * 90, 180 or 270 degrees. imgDegree decodes the file at full size, rotates it by that angle and
 * returns it as JPEG bytes at quality 100. rotateBitmapByDegree rotates a bitmap already in
 * memory. imgDegree is synchronized and keeps its working bitmap, options and stream in instance
 * fields, while rotateBitmapByDegree hands its result through the static returnBm field, which all
 * callers share.
 */
package com.tz.utilView.util.Tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapTools {


	
	static Bitmap returnBm;
	 Bitmap image;
	BitmapFactory.Options options;
	ByteArrayOutputStream baos;

 

	/**
	 * 修正图片旋转方向
	 * @param path 图片绝对路径
	 * @return 旋转后的JPEG字节数组，无法解码时返回null
	 */
	public synchronized byte[] imgDegree(String path) {
	        // A file without readable EXIF data gives 0, so the rotation below leaves the image as
	        // it was decoded.
	        int degree = BitmapTools.getExifOrientation(path);  
	        options = new BitmapFactory.Options();
	        options.inJustDecodeBounds =true;
			options.inSampleSize=1;
			options.inJustDecodeBounds =false;
			image =BitmapFactory.decodeFile(path,options);
	        // decodeFile gives null when the path cannot be decoded as an image, and the caller
	        // then gets null instead of bytes.
	        if(image==null){
	        	return null;
	        }
	        Matrix mtx = new Matrix();
	        mtx.postRotate(degree);
	        // Filtering is on, so the rotated copy is resampled smoothly; at 90 or 270 degrees a
	        // 4000x3000 source becomes 3000x4000.
	        image = Bitmap.createBitmap(image, 0, 0, image.getWidth(),
	        		image.getHeight(), mtx, true);
	        baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			image.recycle();
			byte[] b = baos.toByteArray();
			return b;  
	}  
	  
/** 
 * 读取图片的旋转的角度 
 *  
 * @param path 
 *            图片绝对路径 
 * @return 图片的旋转角度 
 */  
public static int getExifOrientation(String path) { 
    int degree = 0;
    ExifInterface exif;
    try {
        exif = new ExifInterface(path);
    } catch (IOException e) {
           return degree; 
    }
    // -1 is the fallback for a missing tag. It, and every value other than the three rotate
    // constants, gives 0, so flipped orientations are not turned.
    int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
    if (ori != -1) {            
        switch (ori) {
        case ExifInterface.ORIENTATION_ROTATE_90:
            degree = 90;
            break;
        case ExifInterface.ORIENTATION_ROTATE_180:
            degree = 180;
            break;
       case ExifInterface.ORIENTATION_ROTATE_270:
            degree = 270;
            break;
        default:
            degree = 0;
            break;
        }
    }
    return degree;   
}
/** 
 * 旋转Bitmap 
 * @param returnBm 
 * @param rotateDegree 
 * @return 
 */  
public static Bitmap rotateBitmapByDegree(Bitmap returnBm,int rotateDegree){  
	Matrix matrix = new Matrix();  
	matrix.postRotate(rotateDegree);  
	// 清除上次调用的结果，失败时回退到原图
	BitmapTools.returnBm = null;
	try{
		// On OutOfMemoryError the field stays null, and the input bitmap is returned unrotated.
		BitmapTools.returnBm = Bitmap.createBitmap(returnBm, 0, 0, returnBm.getWidth(), returnBm.getHeight(),matrix, true); 
	}catch(OutOfMemoryError e){
		
	}
	if(BitmapTools.returnBm==null){
		BitmapTools.returnBm=returnBm;
	}
	// The input is recycled only when the result is a different bitmap, so after a successful
	// rotation callers must not use the bitmap they passed in.
	if(returnBm != BitmapTools.returnBm){
		returnBm.recycle();  
	}
	return BitmapTools.returnBm;
}     
}
