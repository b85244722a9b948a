/*
 * Drives LoginActivity through Robolectric against the server that the School rule provides. Each
 * test first scripts answers for the login and user-basic paths, then fills the phone and password
 * fields and clicks the button through login(). It waits for the background work to finish before
 * checking the stored user tables, toasts, dialogs and the request bodies the server recorded.
 * Answers must be set before login() so they are in place when the requests arrive.
 */
package com.tz.utilView.actView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.obrotia.huanling.R;
import com.tz.utilView.School;
import com.tz.utilView.db.util.ConactBookInfo;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.db.util.UserCompetenceInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.util.Tools.Tools;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** S1: log in from LoginActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    static final String LOGIN = "{\"Code\":200,\"UserId\":\"123\",\"Sgin\":\"s1\",\"Token\":\"t\",\"Protocol\":\"https://\","
            + "\"IpAddress\":\"127.0.0.1\",\"Domain\":\"api.school.example\",\"WebUrl\":\"http://old.example\"}";
    /**
     * Supplies the server whose scripted answers, recorded bodies and request list every test here
     * uses.
     */
    @Rule
    public final School school = new School();

    /**
     * setup() runs the activity through creation to resume so the views exist. The click's result
     * may arrive later, so callers that expect a request wait afterwards.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_phone_edit)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_password_edit)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void logsInAndStoresUserAndBaseData() throws Exception {
        // HaveAuthority false is expected to be stored as isAllow true. ConactBookDescript is a
        // JSON array held inside a string, with single quotes, and its CName becomes
        // ConactBookInfo.name.
        school.server.answer("/Api/User/Login", LOGIN).answer("/api/User/UserBasic", "{\"Code\":200,\"UserName\":\"13800000000\","
                + "\"NickName\":\"王老师\",\"Role\":\"2\",\"OrganizationId\":7,\"TeacherClassName\":\"大一班\",\"TeacherClassId\":5,"
                + "\"Students\":[{\"StudentId\":9,\"StudentName\":\"小明\",\"ClassId\":\"5\"}],"
                + "\"AppAuthorities\":[{\"Id\":39,\"HaveAuthority\":false}],\"ConactBookDescript\":\"[{'Type':1,'CName':'身高'}]\"}");
        LoginActivity activity = login("13800000000", "secret");
        // NickName comes only in the second answer, so once it is stored both requests and their
        // saving are done.
        StandInServer.waitFor(() -> "王老师".equals(UserInfo.read().NickName));
        // the login has ended: its progress dialog is gone and the button can be used again
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.findViewById(R.id.login_button).isEnabled());

        JSONObject sent = new JSONObject(school.server.body("/Api/User/Login"));
        assertEquals("13800000000", sent.getString("UserName"));
        assertEquals("secret", sent.getString("PassWord"));
        assertEquals("1.0.93(93)", sent.getString("AppVersion"));
        UserInfo user = UserInfo.read();
        assertEquals("https://127.0.0.1", user.WebUrl);
        assertEquals("http://old.example", user.WebUrlOld);
        assertEquals("2", user.Role);
        assertEquals(5, user.TeacherClassId);
        assertEquals("小明", StudentSInfo.readStudent().get(0).StudentName);
        assertTrue(UserCompetenceInfo.read().get(0).isAllow);
        assertEquals("身高", ConactBookInfo.read().get(0).name);
        // The password is also kept in shared preferences under the key "passWord".
        assertEquals("secret", Tools.getSharedPreferences("passWord"));
        // Only user-basic requests are checked: they must go to the Domain from the login answer,
        // not to IpAddress.
        for (StandInServer.Request r : school.server.requests()) {
            if (r.path.equals("/api/User/UserBasic")) assertEquals("api.school.example", r.host);
        }
    }

    @Test
    public void aTeachersClassGivenOnlyInTheClassListIsKept() throws Exception {
        // No top-level TeacherClassName or TeacherClassId is given; the test expects the entry in
        // TeacherClassInfo (ClassType 0) to fill them.
        school.server.answer("/Api/User/Login", LOGIN).answer("/api/User/UserBasic", "{\"Code\":200,\"NickName\":\"王老师\",\"Role\":\"2\","
                + "\"TeacherClassInfo\":[{\"TeacherClassName\":\"大一班\",\"TeacherClassId\":5,\"ClassType\":0}],\"ConactBookDescript\":\"[]\"}");
        login("13800000000", "secret");
        StandInServer.waitFor(() -> "王老师".equals(UserInfo.read().NickName));
        assertEquals("大一班", UserInfo.read().TeacherClassName);
        assertEquals(5, UserInfo.read().TeacherClassId);
    }

    @Test
    public void aPhoneOfTenDigitsIsRefused() {
        // Ten digits is one short of a mobile number, so the form is refused before any request:
        // no wait is needed, and the login path has no recorded body.
        login("1380000000", "secret");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(null, school.server.body("/Api/User/Login"));
    }

    @Test
    public void aWrongPasswordOffersToFindIt() throws Exception {
        // Code 500 marks a failed login; its Msg is expected in the dialog with a question
        // appended.
        school.server.answer("/Api/User/Login", "{\"Code\":500,\"Msg\":\"密码错误\"}");
        login("13800000000", "wrong");
        // The progress dialog is the latest one at first, so this waits until the error dialog
        // with a content text view has replaced it.
        StandInServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_textview) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("密码错误,是否找回？", ((TextView) dialog.findViewById(R.id.dialog_content_textview)).getText().toString());
        // Robolectric records the started intent instead of launching the activity, so the next
        // started activity is read from the application shadow.
        dialog.findViewById(R.id.ok_button).performClick();
        assertEquals(FindPassWordActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
