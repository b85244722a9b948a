/*
 * Downloads a file in the background into the folder under Constants.PATH, with the name given as
 * the first execute argument. It streams the connection in 1 KB chunks and publishes percent
 * progress. The outcome is kept in isSuccess, because the returned path is the same either way.
 * onPostExecute reads that flag on the main thread to choose successListener or failListener.
 */
package com.tz.utilView.http.util;

import android.os.AsyncTask;

import com.tz.utilView.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 异步下载文件
 */

public class DownFileTask extends AsyncTask<String, Integer, String> {
    private IDownListener listener;
    private String mUrl = null;
    /**
     * This is written on the background thread and read in onPostExecute. It stays false unless
     * the whole write and flush complete.
     */
    private  boolean isSuccess=false;
    public DownFileTask( String url, IDownListener listener) {
        this.mUrl = url;
        this.listener=listener;
    }
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The flag decides the callback, since doInBackground returns the same folder path whether
        // or not the download worked.
        if (isSuccess) {
            listener.successListener(s);
        }else {
            listener.failListener();
        }
    }
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        listener.progressListener(progress[0]);
    }
    @Override
    protected String doInBackground(String... params) {
        String path = Constants.PATH+ File.separator;
        // 文件的总长度
        long totalLength = 0;
        // 已下载了的文件的总长度
        long currentLength = 0;
        InputStream is = null;
        OutputStream os = null;
        URL url = null;
        HttpURLConnection conn = null;
        try {
            url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
            // 文件的总长度
            totalLength = conn.getContentLength();
            if (totalLength <= 0) {
                // Unlike the audio task, an unknown length is a failure. The IOException lands in
                // the catch below, and the listener gets failListener.
                throw new IOException("无法获知文件大小 ");
            }
            if (is == null) {
                throw new RuntimeException("stream is null");
            }
            File folder = new File(path);
            if (!folder.exists()) {
                // Only the last directory level is created.
                folder.mkdir();
            }
            File file = new File(path + params[0]);
            // Any earlier file with this name is deleted first, so each run overwrites it instead
            // of reusing it.
            file.delete();
            file.createNewFile();
            os = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int retLength = -1;
            while ((retLength = is.read(buffer)) != -1) {
                os.write(buffer, 0, retLength);
                currentLength += retLength;
                // totalLength is known to be positive here. Example: 3000 of 12000 bytes gives
                // 0.25, which publishes 25.
                float progress = currentLength / (float) totalLength;
                publishProgress((int) (progress * 100)); // 更新进度
            }
            os.flush();
            isSuccess=true;
        } catch (MalformedURLException e) {
            isSuccess=false;
            e.printStackTrace();
        } catch (IOException e) {
            isSuccess=false;
            e.printStackTrace();
        } finally {
            try {
                os.close();
            }catch (Exception e){
                // An error while closing, even after a complete write, still turns the result into
                // a failure.
                isSuccess=false;
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        // The value is Constants.PATH plus a separator; the file name is not included.
        return path;
    }
    public interface  IDownListener{
        void progressListener(int progress);
        void successListener(String data);
        void failListener();
    }
}
