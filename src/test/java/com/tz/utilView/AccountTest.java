/*
 * Robolectric tests for the school account screens, run against the local HTTP server that the
 * School rule provides. Each test first sets the server's answers per path, with a teacher and one
 * child already signed in through the local database. It then drives a screen through the small
 * view helpers and waits with waitFor for the background requests. Finally it checks the sent
 * bodies, the stored UserInfo and the latest toast. Multipart upload bodies are read with field,
 * and the image helpers write real JPEG files for picker, camera and crop results.
 */
package com.tz.utilView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInServer.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrotia.huanling.R;
import com.tz.utilView.actView.ChangePasswordActivity;
import com.tz.utilView.actView.ChangeTelNumActivity;
import com.tz.utilView.actView.FindPassWordActivity;
import com.tz.utilView.actView.MyWebViewHorizontalScreenActivity;
import com.tz.utilView.actView.MyWebViewActivity;
import com.tz.utilView.actView.SaveMyDataActivity;
import com.tz.utilView.actView.SetDataActivity;
import com.tz.utilView.db.util.HomecricleImageInfo;
import com.tz.utilView.db.util.SendHomeCricleInfo;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.util.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/** S2-S6, S43: password recovery, profile and uploads, password and phone change, settings, feedback, web page. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /** An upload token as the storage service makes them: key, signature, base64 of the policy. */
    static final String TOKEN = "ak:sig:" + Base64.getUrlEncoder().encodeToString("{\"scope\":\"np\",\"deadline\":2000000000}".getBytes());
    /**
     * The rule owns the server; setUp takes it so tests can set answers and read requests.
     */
    @Rule
    public final School school = new School();
    private StandInServer server;

    @Before
    public void setUp() {
        server = school.server;
        // Runs before every test, so each one starts signed in.
        signIn();
    }

    /** A signed-in teacher (UserId 12) of the school server at api.school.example, with one child. */
    static void signIn() {
        UserInfo user = School.teacher();
        // Role and organization are set on top of what School.teacher() returns.
        user.Role = "2";
        user.OrganizationId = 7;
        UserInfo.insert(user);
        StudentSInfo student = new StudentSInfo();
        // StudentId 9 is the id that the child's profile save must send back.
        student.StudentId = 9;
        student.StudentName = "小明";
        student.studentClassName = "大一班";
        StudentSInfo.insert(student);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted() {
        // Taking the next started intent consumes it, so each call returns a later start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the OK button of the dialog on screen, after checking its message. */
    static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test when the dialog's text differs from message, before any button is tapped.
        assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_content_textview)).getText().toString());
        dialog.findViewById(R.id.ok_button).performClick();
    }

    static String field(String multipart, String name) {
        // The pattern finds the part's name header, skips any further header lines up to the blank
        // line, and captures the first body line. For name="token" followed by a Content-Type
        // line, a blank line and ak:..., it gives ak:.... A missing part gives null.
        Matcher m = Pattern.compile("name=\"" + name + "\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)").matcher(multipart);
        return m.find() ? m.group(1) : null;
    }

    // S2

    @Test
    public void findPasswordSendsTheCodeRequestThenTheNewPassword() throws Exception {
        server.answer("/api/user/SendPhoneCode", "{\"Code\":200}").answer("/api/user/BackUserPassWord", "{\"Code\":200}");
        FindPassWordActivity a = start(FindPassWordActivity.class, new Intent());
        type(a, R.id.find_password_phone_edit, "13900000000");
        click(a, R.id.find_password_get_code);
        // The wait keys on the button's countdown text ending in 秒, the sign that the code request
        // went out.
        waitFor(() -> text(a, R.id.find_password_get_code).endsWith("秒"));
        // Type 3 is the code purpose for password recovery; requestCode expects 1 for a phone
        // change.
        assertEquals("3", new JSONObject(server.body("/api/user/SendPhoneCode")).getString("Type"));

        type(a, R.id.find_password_code_edit, "123456");
        type(a, R.id.find_password_edit, "abc123");
        click(a, R.id.title_next_layout);
        waitFor(a::isFinishing);
        JSONObject sent = new JSONObject(server.body("/api/user/BackUserPassWord"));
        assertEquals("13900000000", sent.getString("UserName"));
        assertEquals("123456", sent.getString("Code"));
        assertEquals("abc123", sent.getString("NewPassWord"));
        assertEquals("密码设置成功", toast());
    }

    @Test
    public void findPasswordRefusesACodeOfFiveDigits() {
        FindPassWordActivity a = start(FindPassWordActivity.class, new Intent());
        type(a, R.id.find_password_phone_edit, "13900000000");
        type(a, R.id.find_password_code_edit, "12345");
        type(a, R.id.find_password_edit, "abc123");
        click(a, R.id.title_next_layout);
        // A five-digit code is refused on the screen, and no request reaches the server.
        assertEquals("验证码长度不正确", toast());
        assertTrue(server.requests().isEmpty());
    }

    // S3

    /** Taps the screen's image button and answers its picker with a new image, as the phone's gallery does. */
    static File pickImage(Activity a, int button, String name) throws Exception {
        a.findViewById(button).performClick();
        // The image button must open the gallery with ACTION_PICK. The result then carries a file
        // Uri pointing to a fresh JPEG.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        File photo = image(new File(a.getCacheDir(), name));
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return photo;
    }

    static File image(File file) throws Exception {
        // Creates missing parent folders, since cache and camera file names may point into folders
        // not made yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 x 8 bitmap written as JPEG at quality 90 gives a small file that decodes as an
            // image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Picks a gallery image on the profile screen and crops it, as the system apps answer. */
    private SaveMyDataActivity pickHeadImage() throws Exception {
        SaveMyDataActivity a = start(SaveMyDataActivity.class, new Intent().putExtra("isCanEdit", true));
        click(a, R.id.save_my_data_headportrait_layout);
        // The head-image tap opens a popup whose photo button starts the content picker.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.post_photo_popup_dialog_Photo_btn).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = image(new File(a.getCacheDir(), "picked.jpg"));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        // The crop request must work on the picked file.
        assertEquals(picked.getPath(), crop.getData().getPath());
        // The crop result is written to the file named by the crop intent's EXTRA_OUTPUT, and the
        // returned Intent is left empty.
        image(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        return a;
    }

    @Test
    public void aPickedHeadImageIsUploadedAndSaved() throws Exception {
        // Three answers are set: the upload token, the upload itself at "/", and the head-image
        // save.
        server.answer("/api/User/QiniuToken", "{\"Code\":200,\"token\":\"" + TOKEN + "\"}")
                .answer("/", "{\"hash\":\"h1\"}")
                .answer("/api/User/UserHeaderByte", "{\"Code\":200,\"UserHead\":\"http://img.example/head.jpg\"}");
        SaveMyDataActivity a = pickHeadImage();
        assertEquals("李老师", text(a, R.id.save_my_data_name));
        click(a, R.id.title_next_layout);
        confirm("是否保存头像？");
        waitFor(a::isFinishing);

        // The upload goes as multipart form data to the root path, with the token and a generated
        // key.
        String upload = server.body("/");
        assertEquals(TOKEN, field(upload, "token"));
        String key = field(upload, "key");
        // The key holds the signed-in UserId 12 between two numbers, for example
        // demo17-12-1700.jpg.
        assertTrue(key, key.matches("demo\\d+-12-\\d+\\.jpg"));
        String saved = server.body("/api/User/UserHeaderByte");
        // The save request sends the image's address as a fixed prefix plus the uploaded key.
        assertEquals("http://img.example/" + key, field(saved, "UpLoadUrl"));
        assertEquals("12", field(saved, "UserId"));
        // The stored head image is the address the server answered, not the one that was sent.
        assertEquals("http://img.example/head.jpg", UserInfo.read().HeadPortrait);
        assertEquals("头像保存成功", toast());
    }

    @Test
    public void aChildsProfileIsReadAndSaved() throws Exception {
        Activity a = childProfile("{\"Code\":200,\"Name\":\"小明\",\"Sex\":2,\"Birthday\":\"2019-05-07T00:00:00\","
                + "\"Guardians\":[{\"Name\":\"王刚\",\"PhoneNumber\":\"13700000000\"}]}");
        waitFor(() -> text(a, R.id.student_profile_activity_name_text).equals("小明"));
        // The birthday's time part is dropped and Sex 2 shows as 男; the daughter test below checks
        // Sex 1 as 女.
        assertEquals("2019-05-07", text(a, R.id.student_profile_activity_birthday_text));
        assertEquals("男", text(a, R.id.student_profile_activity_gender_edit));
        assertEquals("王刚", text(a, R.id.student_profile_activity_guardian_one_name_edit));
        // a head photo from the camera, which answers without an Intent, goes up with the profile
        server.answer("/api/User/QiniuToken", "{\"Code\":200,\"token\":\"" + TOKEN + "\"}").answer("/", "{\"hash\":\"h1\"}");
        // Points external storage at the folder holding Constants.PATH, where the camera file is
        // expected.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.PATH).getParentFile().toPath());
        click(a, R.id.student_profile_activity_headportrait);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.post_photo_popup_dialog_Photograph_btn).performClick();
        // The photo is written to SaveMyDataActivity.IMAGE_FILE_NAME before the result arrives,
        // because the camera's answer here carries no Intent and no image.
        image(new File(SaveMyDataActivity.IMAGE_FILE_NAME));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        click(a, R.id.title_next_layout);
        waitFor(a::isFinishing);
        JSONObject sent = new JSONObject(server.body("/api/User/UpdateStudentinfoUpdate"));
        // PhotoPath is the image prefix followed by the key of the upload at "/".
        assertEquals("http://img.example/" + field(server.body("/"), "key"), sent.getString("PhotoPath"));
        // id, sex and the father's contact come from the stored student and the server's answer:
        // 9, Sex 2 and the first guardian's phone.
        assertEquals(9, sent.getInt("id"));
        assertEquals(2, sent.getInt("sex"));
        assertEquals("13700000000", sent.getString("FatherContact"));
        assertEquals("保存成功", toast());
    }

    @Test
    public void aDaughtersProfileIsSavedAsFemale() throws Exception {
        Activity a = childProfile("{\"Code\":200,\"Name\":\"小红\",\"Sex\":1}");
        waitFor(() -> text(a, R.id.student_profile_activity_gender_edit).equals("女"));
        click(a, R.id.title_next_layout);
        waitFor(a::isFinishing);
        assertEquals(1, new JSONObject(server.body("/api/User/UpdateStudentinfoUpdate")).getInt("sex"));
    }

    /** Opens the first child's profile from the account screen, the server answering with info. */
    private Activity childProfile(String info) throws Exception {
        // Both the info read and the profile save are answered before the screen opens.
        server.answer("/api/User/StudentinfoGet", info).answer("/api/User/UpdateStudentinfoUpdate", "{\"Code\":200}");
        SaveMyDataActivity profile = start(SaveMyDataActivity.class, new Intent().putExtra("isCanEdit", true));
        ListView list = profile.findViewById(R.id.save_my_data_student_listview);
        // Taps the first child row, building its view from the list's adapter.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The profile screen is built from the intent that the tap started.
        return start(com.tz.utilView.actView.StudentProfileActivity.class, nextStarted());
    }

    @Test
    public void theCameraIsAskedForAHeadPhoto() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the device's storage stays where Constants found it when the first test loaded it
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.PATH).getParentFile().toPath());
        SaveMyDataActivity a = start(SaveMyDataActivity.class, new Intent().putExtra("isCanEdit", true));
        click(a, R.id.save_my_data_headportrait_layout);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.post_photo_popup_dialog_Photograph_btn).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith("_header.jpg"));
    }

    @Test
    public void withoutEditRightsTheHeadImageCantBeChanged() {
        SaveMyDataActivity a = start(SaveMyDataActivity.class, new Intent());
        click(a, R.id.save_my_data_headportrait_layout);
        // Without the isCanEdit extra, no popup opens and the save button is hidden.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals(View.GONE, a.findViewById(R.id.title_next_layout).getVisibility());
    }

    @Test
    public void aFailedUploadIsReportedAndNothingIsSaved() throws Exception {
        // Only the token path is answered here. With no answer set for "/", the upload is expected
        // to fail, so the save request never goes out.
        server.answer("/api/User/QiniuToken", "{\"Code\":200,\"token\":\"" + TOKEN + "\"}");
        SaveMyDataActivity a = pickHeadImage();
        click(a, R.id.title_next_layout);
        confirm("是否保存头像？");
        waitFor(() -> "更新头像失败".equals(toast()));
        assertNull(server.body("/api/User/UserHeaderByte"));

        // the server refuses the head image: a failure, and the stored head image stays
        UserInfo user = UserInfo.read();
        user.HeadPortrait = "http://img.example/old.jpg";
        UserInfo.insert(user);
        server.answer("/", "{\"hash\":\"h1\"}").answer("/api/User/UserHeaderByte", "{\"Code\":500,\"Msg\":\"头像太大\"}");
        // Clearing the old toast makes the wait below stop at the new one.
        ShadowToast.reset();
        click(a, R.id.title_next_layout);
        confirm("是否保存头像？");
        waitFor(() -> toast() != null);
        assertEquals("更新头像失败", toast());
        // A 500 answer leaves the stored head image as it was.
        assertEquals("http://img.example/old.jpg", UserInfo.read().HeadPortrait);
    }

    // S4

    @Test
    public void aPasswordChangeIsSent() throws Exception {
        server.answer("/api/user/UpDateUserPassWord", "{\"Code\":200}");
        ChangePasswordActivity a = start(ChangePasswordActivity.class, new Intent());
        type(a, R.id.change_password_edit_one, "newpw1");
        type(a, R.id.change_password_edit_two, "newpw1");
        type(a, R.id.change_password_edit_old, "oldpw");
        click(a, R.id.title_next_layout);
        // Waits for both the request and the progress dialog to close, so the dialog checked next
        // is the result dialog.
        waitFor(() -> server.body("/api/user/UpDateUserPassWord") != null && !a.progressDialog.isShowing());
        JSONObject sent = new JSONObject(server.body("/api/user/UpDateUserPassWord"));
        assertEquals("12", sent.getString("UserId"));
        // The old password goes as PassWord and the new one as NewPassWord, with UserId sent as a
        // string.
        assertEquals("oldpw", sent.getString("PassWord"));
        assertEquals("newpw1", sent.getString("NewPassWord"));
        confirm("修改成功");
        assertTrue(a.isFinishing());
    }

    @Test
    public void twoDifferentNewPasswordsAreRefused() {
        ChangePasswordActivity a = start(ChangePasswordActivity.class, new Intent());
        type(a, R.id.change_password_edit_one, "newpw1");
        type(a, R.id.change_password_edit_two, "newpw2");
        type(a, R.id.change_password_edit_old, "oldpw");
        click(a, R.id.title_next_layout);
        assertEquals("密码输入不一致", toast());
        // The mismatch is caught on the screen before any request.
        assertTrue(server.requests().isEmpty());
    }

    // S5

    private ChangeTelNumActivity requestCode() throws Exception {
        // The answer carries the code itself, which the screen compares with what the user types.
        server.answer("/api/user/SendPhoneCode", "{\"Code\":200,\"VerificationCode\":\"654321\"}");
        ChangeTelNumActivity a = start(ChangeTelNumActivity.class, new Intent());
        type(a, R.id.activity_change_tel_num_edit, "13911112222");
        click(a, R.id.activity_change_tel_num_get_code);
        waitFor(() -> text(a, R.id.activity_change_tel_num_get_code).endsWith("秒"));
        assertEquals("1", new JSONObject(server.body("/api/user/SendPhoneCode")).getString("Type"));
        return a;
    }

    @Test
    public void aPhoneChangeIsSentAfterTheRightCode() throws Exception {
        server.answer("/api/user/UpdateUserMobile", "{\"Code\":200}");
        ChangeTelNumActivity a = requestCode();
        type(a, R.id.activity_change_tel_num_code_edit, "654321");
        click(a, R.id.title_next_layout);
        waitFor(a::isFinishing);
        JSONObject sent = new JSONObject(server.body("/api/user/UpdateUserMobile"));
        assertEquals("13911112222", sent.getString("NewPhone"));
        assertEquals("654321", sent.getString("Code"));
        // A successful change also stores the new number as the local user name.
        assertEquals("13911112222", UserInfo.read().UserName);
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        ChangeTelNumActivity a = requestCode();
        type(a, R.id.activity_change_tel_num_code_edit, "111111");
        click(a, R.id.title_next_layout);
        // 111111 differs from the 654321 the server answered, so the screen refuses it without
        // sending a change.
        assertEquals("验证码不正确", toast());
        assertNull(server.body("/api/user/UpdateUserMobile"));
    }

    // S6

    @Test
    public void feedbackIsSentFromTheSettings() throws Exception {
        server.answer("/api/user/AddPropose", "{\"Code\":200}");
        // Feedback is reached from the settings screen, whose tap starts the feedback screen.
        click(start(SetDataActivity.class, new Intent()), R.id.set_data_activity_feed_back_layout);
        Activity a = start(com.tz.utilView.actView.FeedBackActivity.class, nextStarted());
        type(a, R.id.feed_back_activity_edit, "希望增加夜间模式");
        click(a, R.id.title_next_layout);
        waitFor(a::isFinishing);
        JSONObject sent = new JSONObject(server.body("/api/user/AddPropose"));
        assertEquals("希望增加夜间模式", sent.getString("ProposeContent"));
        // Person is not typed here; it is expected to be 13800000000.
        assertEquals("13800000000", sent.getString("Person"));
    }

    @Test
    public void emptyFeedbackIsRefused() {
        Activity a = start(com.tz.utilView.actView.FeedBackActivity.class, new Intent());
        click(a, R.id.title_next_layout);
        assertEquals("请输入反馈内容！", toast());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void clearingTheCacheEmptiesTheCachedTables() {
        HomecricleImageInfo image = new HomecricleImageInfo();
        image.path = "/sdcard/a.jpg";
        image.url = "k.jpg";
        // One row goes into each cached table, so the clear has something to remove.
        HomecricleImageInfo.insert(image);
        SendHomeCricleInfo.insert(new SendHomeCricleInfo());
        SetDataActivity a = start(SetDataActivity.class, new Intent());
        click(a, R.id.set_data_activity_clear_layout);
        confirm("将会清除临时文件");
        assertEquals("清除完成", toast());
        // Both tables read back empty after the confirmed clear.
        assertNull(HomecricleImageInfo.read("/sdcard/a.jpg"));
        assertTrue(SendHomeCricleInfo.read().isEmpty());
    }

    // S43

    @Test
    public void theWebPageLoadsTheUrlExtra() {
        // The url extra is loaded, and the TITLE_TYPE extra becomes the title.
        MyWebViewHorizontalScreenActivity a = start(MyWebViewHorizontalScreenActivity.class, new Intent()
                .putExtra("url", "http://share.example/intro.html").putExtra(MyWebViewHorizontalScreenActivity.TITLE_TYPE, "课程介绍"));
        assertEquals("http://share.example/intro.html", shadowOf((WebView) a.findViewById(R.id.breakrulewebView)).getLastLoadedUrl());
        assertEquals("课程介绍", text(a, R.id.title_text));
    }

    @Test
    public void aWebPageWithoutUrlCloses() {
        // With no url extra, the screen finishes during setup.
        assertTrue(start(MyWebViewActivity.class, new Intent()).isFinishing());
    }
}
