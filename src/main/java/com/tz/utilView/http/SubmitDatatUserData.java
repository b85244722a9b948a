/*
 * Uploads stored school-bus card-swipe attendance records and their photos to a web API.
 * submitData reads two copies of the pending records, resolves the server URL and credentials,
 * then starts two chains. submitAttendanceDate posts one record per call and starts the next from
 * its success callback. getQiNiuToken reuses or fetches a token, and startUpLoadImg uploads photos
 * one at a time, then re-runs the attendance chain once its queue is empty. Each accepted record
 * is deleted with its photo file, and the listener is notified through handler.
 */
package com.tz.utilView.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tz.utilView.db.util.HomecricleImageInfo;
import com.tz.utilView.db.util.SchoolBusCreditCardStudentsInfo;
import com.tz.utilView.db.util.SchoolBusTeacherDataInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.util.GetQiNiuTokenHttp;
import com.tz.utilView.util.UserData;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitDatatUserData {

    private static SubmitDatatUserData instance;
    private static final Object LOCK = new Object();

    /**
     * Set by submitData and read by every post, so submitData must run before either chain.
     */
    private String URL, USER_NAME, PWD;

    private ISubmitStudentData listener;
    public void setListener(ISubmitStudentData listener) {
        this.listener = listener;
    }

    /**
     * The second null check inside the lock stops two racing first callers from each creating an
     * instance.
     */
    public static SubmitDatatUserData getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (LOCK) {
            if (instance == null) {
                instance = new SubmitDatatUserData();
            }
        }
        return instance;
    }

    private ArrayList<SchoolBusCreditCardStudentsInfo> attendanceQueue;
    private ArrayList<SchoolBusCreditCardStudentsInfo> photoQueue;
    /**
     * Two separate copies of the pending records are read: attendanceQueue is drained by the attendance
     * upload chain and photoQueue by the photo upload chain, each with remove(0).
     */
    public void submitData() {
        attendanceQueue = SchoolBusCreditCardStudentsInfo.read();
        photoQueue = SchoolBusCreditCardStudentsInfo.read();
        if (attendanceQueue.isEmpty()) {
            return;
        }
        SchoolBusTeacherDataInfo info = SchoolBusTeacherDataInfo.read();

        URL = UserInfo.read().WebUrl;
        // Blank school names and passwords fall back to defaults, so in practice only an empty URL
        // stops the check below.
        USER_NAME = TextUtils.isEmpty(info.schoolName)?"kqj":info.schoolName;
        PWD = TextUtils.isEmpty(info.schoolPwd)?"123":info.schoolPwd;

        if (TextUtils.isEmpty(URL) || TextUtils.isEmpty(USER_NAME) || TextUtils.isEmpty(PWD)) {
            return;
        }
        // Records whose photo already has stored image info go out at once; the photo chain covers
        // the rest.
        submitAttendanceDate();
        getQiNiuToken();
    }

    // Uploads the queued attendance records one by one; records whose photo is not uploaded yet are skipped
    private synchronized void submitAttendanceDate() {
        if (attendanceQueue.isEmpty()) {
            return;
        }
        // A record removed here and then skipped stays in storage, because only a successful post
        // deletes it, so a later submitData call picks it up again.
        final SchoolBusCreditCardStudentsInfo info = attendanceQueue.remove(0);
        if (TextUtils.isEmpty(info.photo)) {
            info.photoWeb = "";
        } else {
            HomecricleImageInfo imageInfo = HomecricleImageInfo.read(info.photo);
            if (imageInfo == null) {
                // Each skipped record adds one recursive call.
                submitAttendanceDate();
                return;
            }
            info.photoWeb = imageInfo.url;
        }
        String url = URL + "/api/user/UploadTeacherAttendanceMachine";
        JSONObject object = new JSONObject();
        try {
            object.put("UserName", USER_NAME);
            object.put("Password", PWD);
            object.put("StudentId", info.studentId);
            object.put("AttendanceTime", info.attendanceDate);
            if (TextUtils.isEmpty(info.photoWeb)) {
                object.put("Photo", "");
            } else {
                // For example, ImgApiUrl "base" and photoWeb "a.jpg" give "base/a.jpg".
                object.put("Photo", UserData.getInstance().getUserInfo().ImgApiUrl + "/" + info.photoWeb);
            }
            object.put("CardId", info.cardNum);
            object.put("Mold", info.mold);
            object.put("ClassesId", info.classId);
            object.put("OrganizationId", UserData.getInstance().getUserInfo().OrganizationId);
            object.put("StudentName", info.studentName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(url, object, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String msg) {
                // The stored record and its photo file are removed before the next record starts.
                SchoolBusCreditCardStudentsInfo.delete(info);
                new File(info.photo).delete();
                handler.sendEmptyMessage(0);
                submitAttendanceDate();
            }

            @Override
            public void HttpRequestFailListener(String msg) {
            }
        });
    }

    // Notifies the listener on the main thread after each uploaded record
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (listener == null) {
                return;
            }
            listener.submitStudentDataListener();
            // Only reached when a listener is set.
            super.dispatchMessage(msg);
        }
    };


    /**
     * The token is static, so a non-empty token left by an earlier run is reused without a
     * request.
     */
    public void getQiNiuToken() {
        if (!TextUtils.isEmpty(token)) {
            startUpLoadImg();
            return;
        }
        GetQiNiuTokenHttp.getToken(new GetQiNiuTokenHttp.IGetQiNiuTokenHttpListener() {
            @Override
            public void success(String msg) {
                try {
                    JSONObject object = new JSONObject(msg);
                    // optString yields "" when the key is absent, and the upload then runs with an
                    // empty token.
                    token = object.optString("token");
                    startUpLoadImg();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg) {

            }
        });
    }

    /**
     * Cleared on a failed upload so that the next getQiNiuToken call requests a new one.
     */
    private static String token;
    // Uploads photos not yet stored, then submits the remaining attendance records
    public void startUpLoadImg() {
        // Once no photos remain to upload, the attendance chain is run again over what is left in
        // attendanceQueue.
        if (photoQueue == null) {
            submitAttendanceDate();
            return;
        }
        if (photoQueue.isEmpty()) {
            submitAttendanceDate();
            return;
        }
        final SchoolBusCreditCardStudentsInfo info = photoQueue.remove(0);
        if (TextUtils.isEmpty(info.photo)) {
            startUpLoadImg();
            return;
        }
        // Photos that already have stored image info need no upload.
        if (HomecricleImageInfo.read(info.photo) != null) {
            startUpLoadImg();
            return;
        }

        QiNiuUpLoad.getInstance(new QiNiuUpLoad.IUpLoadListener() {
            @Override
            public void success(String msg) {
                startUpLoadImg();
            }

            @Override
            public void fail(String msg) {
                // Clearing the token forces a fresh fetch next time, and the chain stops here.
                token = "";
            }
        }).upLoad(info.photo, token);
    }


    /**
     * Called once for each record the server accepts.
     */
    public interface ISubmitStudentData {
        void submitStudentDataListener();
    }
}
