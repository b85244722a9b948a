package com.tz.utilView;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.tz.utilView.db.NPOrmDBHelper;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpsRequest;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.StandInServer;

/**
 * What a school-client test starts from (@Rule): the stand-in server, and a database of the test's own
 * application (NPOrmDBHelper keeps the first one it opens for the whole JVM).
 */
public class School extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        Field instance = NPOrmDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = StandInServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * 李老师 (UserId 12) of the school server at api.school.example, not yet stored: the caller adds its
     * own fields and inserts. Requests and uploads go to this machine; storage, camera, microphone
     * and location are granted.
     */
    static UserInfo teacher() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        HttpsRequest.ipAddress = "127.0.0.1";
        System.setProperty("qiniu.up.host", "127.0.0.1");
        UserInfo user = new UserInfo();
        user.UserId = "12";
        user.UserName = "13800000000";
        user.Sgin = "s";
        user.NickName = "李老师";
        user.WebUrl = "http://api.school.example";
        user.WebUrlOld = "http://demo.school-app.example";
        user.ImgApiUrl = "http://img.example";
        return user;
    }
}
