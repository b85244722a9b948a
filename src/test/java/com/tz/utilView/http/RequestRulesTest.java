/*
 * Checks the requests that GetUserBaseData sends to the School rule's server. Before each test a
 * stored user row supplies the id, name, signing key, organization and base URL. Each test calls
 * getUserBaseData(), which records the listener's outcome in result and blocks until it is
 * non-empty; the checks then read result and the bodies the server recorded.
 */
package com.tz.utilView.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tz.utilView.School;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.util.GetUserBaseData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;

import standin.StandInServer;

/** The rules the school requests rest on: the signed body, and how answers reach the caller. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
    @Rule
    public final School school = new School();
    /**
     * Holds "success", or the error prefixed with the thread that fail ran on.
     */
    private final StringBuilder result = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        UserInfo user = new UserInfo();
        user.UserId = "42";
        user.UserName = "13800000000";
        user.Sgin = "key";
        user.OrganizationId = 7;
        // Points the requests at the local test server.
        user.WebUrl = "http://127.0.0.1";
        UserInfo.insert(user);
    }

    private void getUserBaseData() throws Exception {
        GetUserBaseData.getInstance().setData(new GetUserBaseData.IGetUserBaseListener() {
            @Override
            public void success() {
                result.append("success");
            }

            @Override
            public void fail(String error) {
                // The prefix lets tests assert that failures are delivered on the main looper.
                result.append(Looper.myLooper() == Looper.getMainLooper() ? "main: " : "other: ").append(error);
            }
        });
        StandInServer.waitFor(() -> result.length() > 0);
    }

    @Test
    public void theBodyIsSignedWithTheUsersKeyAndTime() throws Exception {
        getUserBaseData();
        JSONObject sent = new JSONObject(school.server.body("/api/User/UserBasic"));
        // The expected Sgin is the lower-case hex MD5 of UserName + key + the TimeStamp actually
        // sent, for example "13800000000key" followed by that stamp; %032x keeps leading zeros.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("13800000000key" + sent.getString("TimeStamp")).getBytes("utf-8"))));
        assertEquals(md5, sent.getString("Sgin"));
        // UserID must go out as the number 42, not the string "42".
        assertEquals(42, sent.get("UserID"));
        assertEquals(7, sent.getInt("OrganizationId"));
    }

    @Test
    public void aCodeOtherThan200ReachesFailOnTheMainThread() throws Exception {
        school.server.answer("/api/User/UserBasic", "{\"Code\":401,\"Msg\":\"账户已停用\"}");
        getUserBaseData();
        assertEquals("main: 账户已停用", result.toString());
        // A failed answer is also reported to AddException, carrying the message.
        assertTrue(school.server.body("/Api/user/AddException").contains("账户已停用"));
    }

    @Test
    public void noAnswerReachesFailAsATimeout() throws Exception {
        // With no answer scripted for the path, fail is expected to receive the timeout text on
        // the main thread.
        getUserBaseData();
        assertEquals("main: 请求超时", result.toString());
    }
}
