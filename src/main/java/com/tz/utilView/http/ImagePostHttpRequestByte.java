/*
 * Resends stored posts whose media must be uploaded first. rStartUpLoad gets an upload token, and
 * upLoadImg uploads stored files that still have no url through QiNiuUpLoad, one at a time. After
 * each upload it calls postImgHomeCricleRequest and then itself with the same token; once no files
 * remain, it makes that call one last time. postImgHomeCricleRequest sends every stored post whose
 * media all have urls through AddHomeCricleHttp. A failed token request or upload sets send state
 * 1 and ends the chain. The shared instance keeps the pending files in the field list between
 * calls.
 */
package com.tz.utilView.http;

import android.text.TextUtils;

import com.tz.utilView.db.util.HomecricleImageInfo;
import com.tz.utilView.db.util.SendHomeCricleInfo;
import com.tz.utilView.http.util.AddHomeCricleHttp;
import com.tz.utilView.http.util.ExceptionHttp;
import com.tz.utilView.http.util.GetQiNiuTokenHttp;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagePostHttpRequestByte {
    /**
     * One shared instance, created on the first getInstance call.
     */
    private static ImagePostHttpRequestByte instance;
    private static final Object obj = new Object();

    public static ImagePostHttpRequestByte getInstance() {
        if (instance == null) {
            synchronized (obj) {
                if (instance == null) {
                    instance = new ImagePostHttpRequestByte();
                }
            }
        }
        return instance;
    }

    /**
     * Files still to upload; refilled from HomecricleImageInfo.readNoUrl whenever it is empty, and
     * shared across calls.
     */
    private ArrayList<HomecricleImageInfo> list;

    public void rStartUpLoad() {
        ExceptionHttp.exception("重发家园圈", "");
        getQiNiuToken();
    }

    /**
     * Each call handles one file; the chain goes on through the success callback, so uploads run
     * strictly one after another.
     */
    private void upLoadImg(final String token) {
        if (list == null || list.isEmpty()) {
            list = HomecricleImageInfo.readNoUrl();
        }
        if (list == null || list.isEmpty()) {
            // Nothing left to upload, so the stored posts are checked and sent, and the chain ends
            // here.
            postImgHomeCricleRequest();
        } else {
            // Removed before uploading, so a file that fails is not retried in this chain; it
            // returns only if a later refill finds it still without a url.
            HomecricleImageInfo info = list.remove(0);
            QiNiuUpLoad.getInstance(new QiNiuUpLoad.IUpLoadListener() {
                @Override
                public void success(String urlStr) {
                    // Sends any post that became ready with this file before moving on to the next
                    // file.
                    postImgHomeCricleRequest();
                    upLoadImg(token);
                }

                @Override
                public void fail(String msg) {
                    ExceptionHttp.exception("", "     " + msg);
                    // Sets send state 1, the same value addHomeCricleEntrty stores when sending
                    // fails.
                    SendHomeCricleInfo.updateSendState(1);
                }
            }).upLoad(info.path, token);
        }
    }

    /**
     * The token is read from the reply's token field; optString gives "" if the field is missing,
     * and uploading still starts with that value.
     */
    public void getQiNiuToken() {
        GetQiNiuTokenHttp.getToken(new GetQiNiuTokenHttp.IGetQiNiuTokenHttpListener() {
            @Override
            public void success(String resStr) {
                try {
                    JSONObject json = new JSONObject(resStr);
                    String token = json.optString("token");
                    upLoadImg(token);
                } catch (JSONException e) {
                    ExceptionHttp.exception("", "");
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg) {
                ExceptionHttp.exception("", "");
                SendHomeCricleInfo.updateSendState(1);
            }
        });
    }

    /**
     * Reads the stored posts once and makes three passes over the list: posts with no media, posts
     * with images, posts with video. A ready post is deleted from storage and then sent; if
     * sending fails, addHomeCricleEntrty stores it again.
     */
    private synchronized void postImgHomeCricleRequest() {
        ArrayList<SendHomeCricleInfo> list = SendHomeCricleInfo.read();
        if (list == null || list.isEmpty()) {
            return;
        }
        //没有音频图片视频
        for (SendHomeCricleInfo info : list) {
            // A post with no audio, images or video needs no upload and is sent at once.
            if (TextUtils.isEmpty(info.Audio) && TextUtils.isEmpty(info.Images) && TextUtils.isEmpty(info.Video)) {
                SendHomeCricleInfo.delete(info);
                addHomeCricleEntrty(info);
            }
        }

        //有图片
        for (SendHomeCricleInfo info : list) {
            if (!TextUtils.isEmpty(info.Images)) {
                try {
                    String webUrlStr = "";
                    // Images holds a JSON array of http urls or local paths.
                    JSONArray imgArray = new JSONArray(info.Images);
                    for (int j = 0; j < imgArray.length(); j++) {
                        // Entries that are neither an http url nor an existing file are skipped,
                        // as are local files for which Tools.isBitmapDamage returns true.
                        if (imgArray.optString(j).startsWith("http") || new File(imgArray.optString(j)).exists()) {
                            if (imgArray.optString(j).startsWith("http") || !Tools.isBitmapDamage(imgArray.optString(j))) {
                                HomecricleImageInfo urlInfo = HomecricleImageInfo.read(imgArray.optString(j));
                                // Any counted image without a stored url clears the result and
                                // stops the loop, so the post waits until every image has one.
                                if (urlInfo == null) {
                                    webUrlStr = "";
                                    break;
                                } else if (TextUtils.isEmpty(urlInfo.url)) {
                                    webUrlStr = "";
                                    break;
                                } else {
                                    // A stored url that starts with http is used as it is; any
                                    // other value is a key joined to the user's ImgApiUrl.
                                    if (urlInfo.url.startsWith("http")) {
                                        webUrlStr = webUrlStr + " " + urlInfo.url;
                                    } else {
                                        webUrlStr = webUrlStr + " " + UserData.getInstance().getUserInfo().ImgApiUrl + "/" + urlInfo.url;
                                    }
                                }
                            }
                        }
                    }
                    // Example: " a b" becomes "a,b".
                    String res = webUrlStr.trim().replaceAll(" ", ",");
                    // An empty result, from a missing url or because every entry was skipped,
                    // leaves the post stored for a later pass.
                    if (!TextUtils.isEmpty(res)) {
                        info.webImages = res;
                        SendHomeCricleInfo.delete(info);
                        addHomeCricleEntrty(info);
                    }
                } catch (JSONException e) {
                    // Images that are not valid JSON are reported, and the post stays stored.
                    ExceptionHttp.exception("发布家园圈图片组合失败", "发布家园圈图片组合失败");
                    e.printStackTrace();
                }
            }
        }

        for (SendHomeCricleInfo info : list) {
            if (!TextUtils.isEmpty(info.Video)) {
                HomecricleImageInfo videoInfo = HomecricleImageInfo.read(info.Video);
                // The post is sent only once its video has a stored url.
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.url)) {
                    if (videoInfo.url.startsWith("http")) {
                        info.webVideo = videoInfo.url;
                    } else {
                        info.webVideo = UserData.getInstance().getUserInfo().ImgApiUrl + "/" + videoInfo.url;
                    }
                    SendHomeCricleInfo.delete(info);
                    // The local video file is deleted only when its path contains this segment.
                    if (info.Video.contains("npkj/video")) {
                        new File(info.Video).delete();
                    }
                    addHomeCricleEntrty(info);
                }
            }
        }

    }

    /**
     * The post is already deleted from storage, so success needs no work; a failure stores it
     * again with send state 1 so a later resend finds it.
     */
    protected synchronized void addHomeCricleEntrty(final SendHomeCricleInfo info) {
        AddHomeCricleHttp.getInstance().setData(info, new AddHomeCricleHttp.IAddHomeCricleHttpListener() {
            @Override
            public void success(String resultJson) {
            }

            @Override
            public void fail(String exception) {
                info.sendState = 1;
                SendHomeCricleInfo.insert(info);
            }
        });
    }
}
