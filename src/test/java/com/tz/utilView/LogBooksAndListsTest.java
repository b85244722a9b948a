/*
 * Robolectric tests that drive the work log, enrolment visit, official account, organisation and
 * school screens against a StandInServer, and check what each screen sends and shows. The School
 * rule supplies the server, and setUp signs a user in before every test. Each test registers path
 * answers before starting a screen, because the screens fetch on creation. It then reads the
 * recorded request bodies and the rendered cells. writeDayLog chains three screens (log book home,
 * write screen, teacher chooser) and passes intents and results between them by hand through
 * Robolectric shadows.
 */
package com.tz.utilView;

import static com.tz.utilView.AccountTest.field;
import static com.tz.utilView.AccountTest.image;
import static com.tz.utilView.AccountTest.nextStarted;
import static com.tz.utilView.AccountTest.start;
import static com.tz.utilView.AccountTest.text;
import static com.tz.utilView.AccountTest.toast;
import static com.tz.utilView.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInServer.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.huanling.R;
import com.tz.utilView.actView.JiGuang.SchoolActivity;
import com.tz.utilView.actView.LookParkActivity;
import com.tz.utilView.actView.LookParkStudentsDetailActivity;
import com.tz.utilView.actView.NPublicAccountActivity;
import com.tz.utilView.actView.MyWebViewActivity;
import com.tz.utilView.actView.stas.ListOrganizationActivity;
import com.tz.utilView.actView.wlg.LogBookHistoryActivity;
import com.tz.utilView.actView.wlg.LogbookActivity;
import com.tz.utilView.actView.wlg.WriteLogBookActivity;
import com.tz.utilView.db.util.ContactsTeacherInfo;
import com.tz.utilView.util.Tools.Tools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import standin.StandInServer;

/** S39-S42: work log books, enrolment visits, official accounts, organisation and school lists. */
@RunWith(RobolectricTestRunner.class)
public class LogBooksAndListsTest {
    /**
     * One day group holding one entry with Id 5, which the reply test expects back as workid.
     * Lists built from this answer reach an adapter count of 3, and the tests read the entry at
     * position 1.
     */
    static final String WORK_LOG = "{\"Code\":200,\"WorkLog\":[{\"WorkDate\":\"2024-05-06\",\"WorkList\":[{\"Id\":5,"
            + "\"Complete\":\"完成了教案\",\"Plan\":\"家访\",\"type\":\"day\",\"NickName\":\"李老师\",\"Headimg\":\"\","
            + "\"Userid\":12,\"LogTime\":\"2024-05-06 17:00\",\"PhotoList\":\"\",\"Mark\":[]}]}]}";
    @Rule
    public final School school = new School();
    private StandInServer server;

    @Before
    public void setUp() {
        server = school.server;
        // Screens below read the signed-in user, so every test starts from a stored account.
        AccountTest.signIn();
    }

    /** The cell at position of a list or grid, as its adapter makes it. */
    static View cell(AdapterView<?> list, int position) {
        // A null convertView makes the adapter build a fresh view each call, so clicks on it reach
        // the listeners the adapter sets. Positions are those of the list's own adapter, which in
        // a pull-to-refresh list also counts rows that are not entries.
        return list.getAdapter().getView(position, null, list);
    }

    // S39

    /** Opens the day log from the log book home and chooses one receiver, as the screens hand over. */
    private WriteLogBookActivity writeDayLog() {
        // Teacher 31 is stored in the local contacts so the chooser shows him at row 0, and his id
        // becomes the ReceiveList value "31" the send test checks.
        ArrayList<ContactsTeacherInfo> teachers = new ArrayList<>();
        ContactsTeacherInfo teacher = new ContactsTeacherInfo();
        teacher.teacherId = 31;
        teacher.teacherName = "张园长";
        teachers.add(teacher);
        ContactsTeacherInfo.insert(teachers);
        // The write screen is started from the intent the home screen itself started, so it gets
        // the same extras as in the app and shows the title 日报.
        AccountTest.click(start(LogbookActivity.class, new Intent()), R.id.logbook_activity_day_layout);
        WriteLogBookActivity a = start(WriteLogBookActivity.class, nextStarted());
        assertEquals("日报", text(a, R.id.title_text));
        // Tapping the head image in cell 0 of the receiver grid starts the chooser for a result.
        cell(a.findViewById(R.id.write_logbook_name_gridview), 0)
                .findViewById(R.id.write_logbook_activity_receive_name_gridview_item_headimg).performClick();
        // The same intent is handed back in receiveResult below, so the request code the write
        // screen used matches when the result arrives.
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity chooser = start(com.tz.utilView.actView.wlg.ChooseTeachersActivity.class, choose);
        ListView list = chooser.findViewById(R.id.choose_teacher_activity_listview);
        View row = cell(list, 0);
        assertEquals("张园长", ((TextView) row.findViewById(R.id.choose_teachers_adapter_item_name)).getText().toString());
        row.performClick();
        // The title's next button confirms the selection and sets the chooser's result code and
        // intent.
        AccountTest.click(chooser, R.id.title_next_layout);
        ShadowActivity shadow = shadowOf(chooser);
        // Robolectric does not route a result between separately started activities, so the
        // chooser's result is delivered to the write screen by hand.
        shadowOf(a).receiveResult(choose, shadow.getResultCode(), shadow.getResultIntent());
        return a;
    }

    @Test
    public void aDayLogWithAPhotoAndAReceiverIsSent() throws Exception {
        // Three answers: the upload token, every upload posted to "/" (each gets the same hash),
        // and the final submit.
        server.answer("/api/User/QiniuToken", "{\"Code\":200,\"token\":\"" + AccountTest.TOKEN + "\"}")
                .answer("/", "{\"hash\":\"h2\"}").answer("/api/User/SubmitWorkLog", "{\"Code\":200}");
        WriteLogBookActivity a = writeDayLog();
        type(a, R.id.write_logbook_completed_edit, "完成了教案");
        // In the fresh grid, the cell at position 1 starts a camera capture for a result.
        cell(a.findViewById(R.id.write_logbook_gridview), 1).findViewById(R.id.write_logbook_gridview_item_image).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // The picture is written to the file named in EXTRA_OUTPUT. The result then carries no
        // data, so the screen must read the file it asked the camera to fill.
        image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // then one from the phone through the 相册 cell, now after the camera's photo
        cell(a.findViewById(R.id.write_logbook_gridview), 1).findViewById(R.id.write_logbook_gridview_item_image).performClick();
        HomeCircleTest.pickPhoto(a);
        AccountTest.click(a, R.id.write_logbook_ok_btn);
        // Uploads and submit run asynchronously; the screen finishes only after the submit is
        // answered.
        waitFor(a::isFinishing);

        TreeSet<String> uploaded = new TreeSet<>();
        // Each upload body carries a key field; prefixing the image host rebuilds the address the
        // screen puts in PhotoList. A TreeSet makes the comparison independent of upload order.
        for (StandInServer.Request r : server.requests()) if (r.path.equals("/")) uploaded.add("http://img.example/" + field(r.body, "key"));
        JSONObject sent = new JSONObject(server.body("/api/User/SubmitWorkLog"));
        assertEquals("完成了教案", sent.getString("Complete"));
        assertEquals("day", sent.getString("type"));
        assertEquals("31", sent.getString("ReceiveList"));
        // Two distinct keys: one for the camera photo and one for the picked photo.
        assertEquals(2, uploaded.size());
        assertEquals(uploaded, new TreeSet<>(Arrays.asList(sent.getString("PhotoList").split(","))));
        assertEquals("提交成功", toast());
    }

    @Test
    public void aLogWithoutReceiverIsRefused() {
        // The LOGBOOK_TYPE extra "week" gives the title 周报 without going through the home screen.
        WriteLogBookActivity a = start(WriteLogBookActivity.class, new Intent().putExtra(WriteLogBookActivity.LOGBOOK_TYPE, "week"));
        assertEquals("周报", text(a, R.id.title_text));
        AccountTest.click(a, R.id.write_logbook_ok_btn);
        assertEquals("请选择接收人", toast());
        // With no receiver chosen the screen stops before any request, not even the token fetch.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void theReceiversShowRightAfterSignInWithoutTheAddressBookOpened() throws Exception {
        // The login answers come from a file of responses.
        server.answers(new File("stubs/server/login.json"));
        Activity login = start(com.tz.utilView.actView.LoginActivity.class, new Intent());
        type(login, R.id.login_phone_edit, "13800000000");
        type(login, R.id.login_password_edit, "secret");
        AccountTest.click(login, R.id.login_button);
        // Signing in by itself sends the MailListTwo contacts request, with UserID 123.
        waitFor(() -> server.body("/api/Other/MailListTwo") != null);
        assertEquals(123, new JSONObject(server.body("/api/Other/MailListTwo")).getInt("UserID"));
        // A chooser opened with an empty intent already lists 王园长, so the contacts fetched during
        // sign-in have been stored.
        Activity chooser = start(com.tz.utilView.actView.wlg.ChooseTeachersActivity.class, new Intent());
        assertEquals("王园长", ((TextView) cell(chooser.findViewById(R.id.choose_teacher_activity_listview), 0)
                .findViewById(R.id.choose_teachers_adapter_item_name)).getText().toString());
    }

    @Test
    public void theSummaryShowsTheSentLogsAndAReplyIsSent() throws Exception {
        server.answer("/api/User/QueryWorklog", WORK_LOG).answer("/api/User/MarkWorklog", "{\"Code\":200}");
        // The write screen's next button opens the summary, whose intent is taken from the last
        // started activity.
        AccountTest.click(writeDayLog(), R.id.title_next_layout);
        Activity a = start(com.tz.utilView.actView.wlg.LogBookSummaryActivity.class, nextStarted());
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.logbook_summary_activity_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The summary queries with SysUserid 12.
        assertEquals(12, new JSONObject(server.body("/api/User/QueryWorklog")).getInt("SysUserid"));
        View row = cell(list, 1);
        assertEquals("李老师", ((TextView) row.findViewById(R.id.logbook_summary_listview_item_name_text)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.logbook_summary_listview_item_conText)).getText().toString().contains("完成了教案"));

        // The reply area of a summary row opens a popup window, found as the application's latest
        // popup.
        row.findViewById(R.id.logbook_summary_listview_item_next_layout).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) pop.findViewById(R.id.send_review_popup_dialog_edit)).setText("收到");
        pop.findViewById(R.id.send_review_popup_dialog_sendBtn).performClick();
        waitFor(() -> server.body("/api/User/MarkWorklog") != null);
        JSONObject mark = new JSONObject(server.body("/api/User/MarkWorklog"));
        assertEquals(5, mark.getInt("workid"));
        // The reply text is expected in the form Tools.utf8ToUnicode produces, not as plain text,
        // and workid is the entry's Id 5.
        assertEquals(Tools.utf8ToUnicode("收到"), mark.getString("Marktext"));
    }

    @Test
    public void theHistoryShowsTheLogsAndOpensOne() throws Exception {
        server.answer("/api/User/QueryWorklog", WORK_LOG);
        LogBookHistoryActivity a = start(LogBookHistoryActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.logbook_summary_activity_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 3);
        cell(list, 1).findViewById(R.id.logbook_summary_listview_item_next_layout).performClick(); // a reply-area tap does nothing here
        // Only the item click on position 1 opens the detail; the view, position and id are passed
        // explicitly.
        list.performItemClick(cell(list, 1), 1, 1);
        Activity detail = start(com.tz.utilView.actView.wlg.LogBookDetailActivity.class, nextStarted());
        assertEquals("李老师", text(detail, R.id.logbook_detail_activity_name));
        assertEquals("完成了教案", text(detail, R.id.logbook_detail_activity_completed_text1));
        assertEquals("家访", text(detail, R.id.logbook_detail_activity_plan_text1));
    }

    // S40

    @Test
    public void theVisitPosterAndTheRegistrationsShow() throws Exception {
        // Glance answers with the poster page address, and GLanceListResponse with one
        // registration. Its Sex 4 is expected to show as 女, and its SeeDate is cut to the date
        // 2024-05-01.
        server.answer("/api/User/Glance", "{\"Code\":200,\"Glance2D\":\"http://img.example/qr.html\"}")
                .answer("/api/User/GLanceListResponse", "{\"Code\":200,\"Glances\":[{\"Name\":\"小红\",\"Sex\":4,"
                        + "\"Birthday\":\"2020-03-01T00:00:00\",\"MotherContact\":\"13600000000\",\"SeeDate\":\"2024-05-01T09:00:00\","
                        + "\"Referee\":\"王老师\",\"Owner\":\"李老师\",\"Address\":\"花园路1号\"}]}");
        LookParkActivity a = start(LookParkActivity.class, new Intent());
        WebView web = a.findViewById(R.id.look_park_activity_web);
        // The poster is shown by loading the Glance2D address into the web view, not by drawing an
        // image.
        waitFor(() -> "http://img.example/qr.html".equals(shadowOf(web).getLastLoadedUrl()));
        AccountTest.click(a, R.id.look_park_activity_btn);
        Activity students = start(com.tz.utilView.actView.LookParkStudentsActivity.class, nextStarted());
        ListView list = students.findViewById(R.id.look_park_students_activity_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = cell(list, 0);
        assertEquals("姓名：小红", ((TextView) row.findViewById(R.id.glance_list_response_listview_item_name)).getText().toString());
        assertEquals("性别：女", ((TextView) row.findViewById(R.id.glance_list_response_listview_item_sex)).getText().toString());
        assertEquals("报名日期：2024-05-01", ((TextView) row.findViewById(R.id.glance_list_response_listview_item_time)).getText().toString());
        assertEquals("妈妈：13600000000", ((TextView) row.findViewById(R.id.glance_list_response_listview_item_mother)).getText().toString());
    }

    @Test
    public void aFailedPosterRequestIsReported() throws Exception {
        // A Code other than 200 makes the screen toast the answer's Msg.
        server.answer("/api/User/Glance", "{\"Code\":500,\"Msg\":\"未开通看园\"}");
        start(LookParkActivity.class, new Intent());
        waitFor(() -> "未开通看园".equals(toast()));
    }

    @Test
    public void aRegistrationsDetailShowsItsExtras() {
        // The detail screen shows only what arrives in extras. The address extra is not sent here,
        // so its field is expected to be "".
        Activity a = start(LookParkStudentsDetailActivity.class, new Intent()
                .putExtra(LookParkStudentsDetailActivity.NAME, "小红").putExtra(LookParkStudentsDetailActivity.MOTHER_TEL, "13600000000"));
        assertEquals("小红", text(a, R.id.look_park_students_detail_activity_name));
        assertEquals("13600000000", text(a, R.id.look_park_students_detail_activity_m_tel));
        assertEquals("", text(a, R.id.look_park_students_detail_activity_address));
    }

    // S41

    @Test
    public void anAccountsArticlesShowAndOneOpensInTheWebPage() throws Exception {
        // One menu entry and one article. The URL extra gives the base address the screen calls,
        // and TITLE sets the title.
        server.answer("/api/User/OfficeAccountMenu", "{\"Code\":200,\"MenuList\":[{\"Menu\":\"园所简介\",\"Url\":\"http://share.example/intro\"}]}")
                .answer("/api/User/OfficeAccountList", "{\"Code\":200,\"InfoList\":[{\"OfficeList\":[{\"Title\":\"开学通知\","
                        + "\"Time\":\"2024-09-01T08:00:00\",\"Picture\":\"\",\"Url\":\"http://share.example/a1\"}]}]}");
        NPublicAccountActivity a = start(NPublicAccountActivity.class, new Intent()
                .putExtra(NPublicAccountActivity.URL, "http://api.school.example").putExtra(NPublicAccountActivity.TITLE, "阳光公众号"));
        assertEquals("阳光公众号", text(a, R.id.title_text));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.np_public_account_pull_refresh_list)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The title's next button is visible when the menu has entries; the empty-menu test
        // expects it GONE.
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_next_layout).getVisibility());
        View row = cell(list, 1);
        assertEquals("开学通知", ((TextView) row.findViewById(R.id.np_public_account_listview_item_title1_text)).getText().toString());
        // The article time "2024-09-01T08:00:00" is expected with the T replaced by two spaces.
        assertEquals("2024-09-01  08:00:00", ((TextView) row.findViewById(R.id.np_public_account_listview_item_time_text)).getText().toString());

        // Clicking the row view itself, not performItemClick, starts MyWebViewActivity, which
        // loads the article's Url.
        row.performClick();
        Intent open = nextStarted();
        assertEquals(MyWebViewActivity.class.getName(), open.getComponent().getClassName());
        MyWebViewActivity page = start(MyWebViewActivity.class, open);
        assertEquals("http://share.example/a1", shadowOf((WebView) page.findViewById(R.id.breakrulewebView)).getLastLoadedUrl());
    }

    @Test
    public void anAccountWithoutArticlesSaysSo() throws Exception {
        server.answer("/api/User/OfficeAccountMenu", "{\"Code\":200,\"MenuList\":[]}")
                .answer("/api/User/OfficeAccountList", "{\"Code\":200,\"InfoList\":[]}");
        NPublicAccountActivity a = start(NPublicAccountActivity.class, new Intent().putExtra(NPublicAccountActivity.URL, "http://api.school.example"));
        // An empty InfoList is reported with the toast 没有数据了. Without a TITLE extra the title
        // falls back to 公众号.
        waitFor(() -> "没有数据了".equals(toast()));
        assertEquals("公众号", text(a, R.id.title_text));
        assertEquals(View.GONE, a.findViewById(R.id.title_next_layout).getVisibility());
    }

    // S42

    @Test
    public void theOrganisationListShowsTheServersEntriesAndReturnsTheChoice() throws Exception {
        server.answer("/api/User/ListOrganization", "{\"Code\":200,\"Organizations\":[{\"ID\":7,\"Name\":\"阳光幼儿园\"},{\"ID\":8,\"Name\":\"星星幼儿园\"}]}");
        ListOrganizationActivity a = start(ListOrganizationActivity.class, new Intent());
        ListView list = a.findViewById(R.id.list_organization_activity_listview);
        // Two organisations give a count of 3, so the entries sit at positions 1 and 2.
        waitFor(() -> list.getAdapter().getCount() == 3);
        View own = cell(list, 1);
        assertEquals("阳光幼儿园", ((TextView) own.findViewById(R.id.list_organization_listview_item_shcool_name)).getText().toString());
        // The first entry shows already checked when the list opens.
        assertTrue(((CheckBox) own.findViewById(R.id.list_organization_listview_item_check)).isChecked());
        // Choosing row 2 sets RESULT_CODE with organizationId 8 and schoolName 星星幼儿园 as the
        // screen's result.
        list.performItemClick(cell(list, 2), 2, 2);
        assertEquals(ListOrganizationActivity.RESULT_CODE, shadowOf(a).getResultCode());
        assertEquals(8, shadowOf(a).getResultIntent().getIntExtra("organizationId", 0));
        assertEquals("星星幼儿园", shadowOf(a).getResultIntent().getStringExtra("schoolName"));
    }

    @Test
    public void theSchoolListShowsTheServersEntries() throws Exception {
        server.answer("/api/user/SchoolList", "{\"Code\":200,\"SchoolList\":[{\"SchoolId\":1,\"SchoolName\":\"阳光幼儿园\"},"
                + "{\"SchoolId\":2,\"SchoolName\":\"星星幼儿园\"}]}");
        SchoolActivity a = start(SchoolActivity.class, new Intent());
        ListView list = a.findViewById(R.id.school_activity_listview);
        // Here the count equals the two entries, and each cell is a TextView itself.
        waitFor(() -> list.getAdapter().getCount() == 2);
        Adapter adapter = list.getAdapter();
        assertEquals("星星幼儿园", ((TextView) adapter.getView(1, null, list)).getText().toString());
    }
}
