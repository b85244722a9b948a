/*
 * Downloads one audio or video file in the background with HttpURLConnection and writes it into a
 * folder chosen by the type string. It reports percent progress and completion to a listener on
 * the main thread. The caller gives the type and URL in the constructor and the target file name
 * as the first execute argument. doInBackground streams the body in 1 KB chunks, and its return
 * value (the folder path, or null) reaches successListener through onPostExecute.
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
 * 下载视频音频异步
 */

public class DownAudioTask extends AsyncTask<String, Integer, String> {
    private IDownListener listener;
    private String mUrl = null;
    private String type;
    public DownAudioTask(String type, String url, IDownListener listener) {
        this.mUrl = url;
        this.type=type;
        this.listener=listener;
    }
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // This runs for every outcome, including null after an I/O error, so the listener has to
        // check for null.
        listener.successListener(s);
    }
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        listener.progressListener(progress[0]);
    }
    @Override
    protected String doInBackground(String... params) {
        String path = Constants.VIDEO_PATH;
        // Any type other than exactly "Audio" uses the video folder; the comparison is
        // case-sensitive.
        if (type.equals("Audio")) {
            path = Constants.VOICE_PATH;
        }
        // 文件的总长度
        long totalLength = 0;
        // 已下载了的文件的总长度
        long currentLength = 0;
        InputStream is = null;
        OutputStream os = null;
        URL url = null;
        HttpURLConnection conn = null;
        File file = null;
        try {
            url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
            // 文件的总长度
            totalLength = conn.getContentLength();
            // A missing length header gives -1. Clamping it to 0 turns off the progress updates
            // below while the download still goes ahead.
            if (totalLength <= 0) {
                // 无法获知文件大小，不更新进度
                totalLength = 0;
            }
            if (is == null) {
                throw new RuntimeException("stream is null");
            }
            File folder = new File(path);
            if (!folder.exists()) {
                // mkdir creates only the last level, so the parent folders must already exist.
                folder.mkdir();
            }
            // The name is appended to the folder path with no separator added.
            file = new File(path + params[0]);
            // An existing file with this name counts as already downloaded and the method returns
            // at once, with no check that the file is complete.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                // 文件已存在，不再下载
                return path;
            }
            os = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int retLength = -1;
            while ((retLength = is.read(buffer)) != -1) {
                os.write(buffer, 0, retLength);
                currentLength += retLength;
                if (totalLength > 0) {
                    // Example: 512 of 2048 bytes gives 0.25, which publishes 25.
                    float progress = currentLength / (float) totalLength;
                    publishProgress((int) (progress * 100)); // 更新进度
                }
            }
            os.flush();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (file != null) {
                // Removing the partial file stops the existence check above from later taking it
                // for a finished download.
                file.delete();
            }
            return null;
        } finally {
            try {
                os.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The folder is returned, not the file, so the caller joins it with its own file name.
        return path;
    }
    public interface  IDownListener{
        void progressListener(int progress);
        void successListener(String data);
    }
}
