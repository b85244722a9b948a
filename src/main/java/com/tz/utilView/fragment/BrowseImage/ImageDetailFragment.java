/*
 * Shows one image, given as a web URL or a local path, in a zoomable view, and copies its
 * disk-cached file into the camera folder when the user long-presses it and confirms. newInstance
 * stores the URL in the arguments bundle, and onCreate reads it back. onCreateView inflates the
 * layout, hooks up the long-press dialog and creates the PhotoViewAttacher and progress bar.
 * onActivityCreated starts the load through the shared ImageLoader, whose listener uses those
 * views, so onCreateView must have run first; the fragment lifecycle ensures this.
 */
package com.tz.utilView.fragment.BrowseImage;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.util.jgentity.PhotoViewAttacher;
import com.obrotia.huanling.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImageDetailFragment extends Fragment {
    private String mImageUrl;

    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;
    private ProgressBar progressBar;

    /**
     * The URL travels in the arguments bundle under the key "url", so it is still there when the
     * system re-creates the fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment fragment = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays null when the fragment was created without arguments.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        mImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View b) {

                MyDialog mDialog = new MyDialog(getActivity(), "提示", "保存图片到本地？",
                        new MyDialog.Dialogcallback() {
                    @Override
                    public void ok() {
                        // The copy is named after the current time in milliseconds, so saves made
                        // in different milliseconds get different file names.
                        long time = System.currentTimeMillis();

                        String path = Environment.getExternalStorageDirectory().getPath()
                                + File.separator + "DCIM" + File.separator + "Camera"
                                + File.separator + time + ".jpg";

                        String file = ImageLoader.getInstance().getDiscCache()
                                .get(mImageUrl).getPath();

                        // An empty cache path skips the save with no message.
                        if (!TextUtils.isEmpty(file)) {
                            try {
                                copyFile(new File(file), new File(path));
                                // The media scanner broadcast makes gallery apps pick up the new
                                // file.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(new File(path));
                                intent.setData(uri);
                                getActivity().sendBroadcast(intent);

                                saveImgToGallery(path);

                            } catch (IOException e) {
                                // A failed copy only logs the error and shows a short failure
                                // toast.
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                }, true);
                mDialog.show();

                // Returning true consumes the long press, so no ordinary click is delivered
                // afterwards.
                return true;
            }
        });
        // The attacher adds pinch and drag zoom to the image view and must be refreshed with
        // update() once a picture is loaded.
        mAttacher = new PhotoViewAttacher(mImageView);
        progressBar = (ProgressBar) v.findViewById(R.id.loading);

        return v;
    }

    public boolean saveImgToGallery(String path) {

        // Returns false only when external storage is not mounted, and true otherwise, even after
        // a caught exception.
        boolean exist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (!exist) return false;

        try {
            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.DATE_TAKEN, (new Date()).toString());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");

            values.put(MediaStore.Images.Media.DATA, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Creates any missing parent folders, deletes an existing destination and then streams the
     * source into a new file.
     */
    public void copyFile(File source, File dest) throws IOException {

        File parent = new File(dest.getParent());
        if (!parent.exists())
            parent.mkdirs();

        if (dest.exists())
            dest.delete();

        FileInputStream fileInputStream = new FileInputStream(source);
        try {
            dest.createNewFile();
            BufferedInputStream inBuff = new BufferedInputStream(
                    fileInputStream);
            FileOutputStream fileOutputStream = new FileOutputStream(dest);
            try {
                BufferedOutputStream outBuff = new BufferedOutputStream(
                        fileOutputStream);
                // The buffer is 5120 bytes; read returns -1 at end of file, and each pass writes
                // only the len bytes actually read.
                byte[] b = new byte[1024 * 5];
                int len;
                while ((len = inBuff.read(b)) != -1) {
                    outBuff.write(b, 0, len);
                }

                // The outer finally blocks close the raw streams even when a read or write throws,
                // so no file handle is left open.
                outBuff.flush();
                inBuff.close();
                outBuff.close();
            } finally {
                fileOutputStream.close();
            }
        } finally {
            fileInputStream.close();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Local paths are wrapped as file URIs
        if (!mImageUrl.contains("http")) {
            mImageUrl = ImageDownloader.Scheme.FILE.wrap(mImageUrl.trim());
        }
        // The progress bar shows while the picture loads; the loaded picture fits the page.
        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, getOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                // Recomputes the zoom bounds for the new bitmap's size; without this the old
                // bounds would still apply.
                mAttacher.update();
            }
        });
    }

    /**
     * Caching on disc is what lets the save dialog find a file for the URL, and RGB_565 stores
     * each pixel in 2 bytes instead of 4.
     */
    public static DisplayImageOptions getOptions() {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }

}
