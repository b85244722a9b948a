/*
 * Robolectric tests for the notice screens: the paged list, detail with read marking and deletion,
 * read state, class and plain notice sending, read statistics, and the notice-type choice. Each
 * test gets its own StandInServer from setUp and stops it in tearDown. setUp stores a teacher with
 * Role "2" and class 5, which decides which parents the class picker lists. Small static helpers
 * read texts, the latest dialog message, the rows behind list headers, and the next started
 * intent. They also fake a pull-up gesture and build notice JSON. The tests build screens with
 * Robolectric.buildActivity, so intents produced by one screen are fed into the next by hand.
 */
package com.tz.utilView;

import static standin.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.huanling.R;
import com.tz.utilView.actView.ntc.GartenNoticeDetialActivity;
import com.tz.utilView.actView.ntc.GartenNoticeReadStateActivity;
import com.tz.utilView.actView.ntc.NoticeActivity;
import com.tz.utilView.actView.ntc.PhotoTextActivity;
import com.tz.utilView.actView.ntc.SendClassNotificationActivity;
import com.tz.utilView.actView.ntc.SendNotificationActivity;
import com.tz.utilView.actView.stas.MessageDataActivity;
import com.tz.utilView.actView.stas.MessageDataDetailActivity;
import com.tz.utilView.data.ContactsDataAnsy;
import com.tz.utilView.db.util.UserCompetenceInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.util.richeditor.RichEditor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import standin.StandInServer;

/** S7 notices list, detail, delete and read state; S8 sending a notice; S31 notice read statistics. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    /**
     * The token returned from QiniuToken has three colon-separated parts, the last a URL-safe
     * Base64 encoding of a small JSON object.
     */
    static final String TOKEN = "ak:sig:" + Base64.getUrlEncoder().encodeToString("{\"scope\":\"np\",\"deadline\":2000000000}".getBytes());
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Role "2" and class 5 are set on the stored teacher. The class picker test shows only the
        // parent in class 5, counting 1 of two parents.
        UserInfo user = School.teacher();
        user.Role = "2";
        user.TeacherClassId = 5;
        UserInfo.insert(user);
    }

    @After
    public void tearDown() {
        // Stopping the server started in setUp keeps each test's answers and recorded requests
        // separate.
        server.stop();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the latest MyDialog, or null while another dialog is the latest. */
    static String dialogText() {
        // Returns null both when no dialog has been shown and when the latest dialog lacks the
        // dialog_content_textview view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View message = dialog == null ? null : dialog.findViewById(R.id.dialog_content_textview);
        return message == null ? null : ((TextView) message).getText().toString();
    }

    static Adapter rows(ListView list) {
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so this unwraps
        // it to count data rows only. With the header, list position 1 is data row 0, as the item
        // clicks below use.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static void pullUp(View view) {
        // Down at y 800 and up at y 100 with one timestamp is a quick 700-pixel upward drag, which
        // the pull-to-refresh view takes as a request for the next page.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 800, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    static Intent next() {
        // Returns the next started activity, not just the latest, so each call consumes one
        // intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Every notice built here has SendUserId "5", ReadState 0 and the text 明天放假一天.
     */
    static String notice(int id, String title, String sender) {
        return "{\"NoticeId\":" + id + ",\"NoticeTitle\":\"" + title + "\",\"SenderName\":\"" + sender + "\",\"SendUserId\":\"5\","
                + "\"NoticeContact\":\"明天放假一天\",\"NoticeType\":\"园所通知\",\"SendTime\":\"2024-05-01\",\"ReadState\":0}";
    }

    @Test
    public void noticesComePageByPageAndOneOpensMarkedRead() throws Exception {
        server.answer("/api/User/NoticeLists", "{\"Code\":200,\"Noticelist\":[" + notice(1, "放假通知", "张园长") + ","
                + notice(2, "体检通知", "王老师") + "]}");
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        PullToRefreshListView refresh = activity.findViewById(R.id.garten_notice_listview);
        ListView list = refresh.getRefreshableView();
        // The first page is requested with Type 2 and PageIndex 1.
        waitFor(() -> rows(list).getCount() == 2);
        JSONObject sent = new JSONObject(server.body("/api/User/NoticeLists"));
        assertEquals(2, sent.getInt("Type"));
        assertEquals(1, sent.getInt("PageIndex"));
        View row = rows(list).getView(0, null, list);
        assertEquals("放假通知", ((TextView) row.findViewById(R.id.garten_notice_listview_item_title)).getText().toString());
        assertEquals("明天放假一天", ((TextView) row.findViewById(R.id.garten_notice_listview_item_context)).getText().toString());

        // The answer is replaced before pulling up, so page 2 returns one more notice and the rows
        // grow from 2 to 3 by appending.
        server.answer("/api/User/NoticeLists", "{\"Code\":200,\"Noticelist\":[" + notice(3, "开学通知", "张园长") + "]}");
        pullUp(refresh);
        waitFor(() -> rows(list).getCount() == 3);
        assertEquals(2, new JSONObject(server.body("/api/User/NoticeLists")).getInt("PageIndex"));

        // Position 1 is the first data row because of the header, so notice 1 opens.
        list.performItemClick(null, 1, 0);
        Intent intent = next();
        assertEquals(GartenNoticeDetialActivity.class.getName(), intent.getComponent().getClassName());
        GartenNoticeDetialActivity detail = Robolectric.buildActivity(GartenNoticeDetialActivity.class, intent).setup().get();
        assertEquals("放假通知", text(detail, R.id.notice_detail_title));
        assertEquals("明天放假一天", text(detail, R.id.notice_detail_data));
        // The notice's SendUserId 5 is not the signed-in teacher's, so the delete button stays
        // hidden. The deletion test passes 12 and gets it.
        assertEquals(View.GONE, detail.findViewById(R.id.title_next_layout).getVisibility());
        // Opening an unread notice posts UserNotice with id "1" and mode "read".
        waitFor(() -> server.body("/api/User/UserNotice") != null);
        JSONObject read = new JSONObject(server.body("/api/User/UserNotice"));
        assertEquals("1", read.getString("id"));
        assertEquals("read", read.getString("mode"));
    }

    @Test
    public void theSenderDeletesANoticeAndSeesWhoReadIt() throws Exception {
        // These extras copy what the list hands over; isread 1 marks the notice as already read.
        Intent intent = new Intent().putExtra("data", "明天放假一天").putExtra("title", "放假通知").putExtra("id", 7)
                .putExtra("isread", 1).putExtra("senderUserId", "12");
        GartenNoticeDetialActivity detail = Robolectric.buildActivity(GartenNoticeDetialActivity.class, intent).setup().get();
        detail.findViewById(R.id.garten_notice_read_state_icon).performClick();
        Intent readState = next();
        assertEquals(7, readState.getIntExtra("noticeid", 0));

        server.answer("/api/User/NoticeDelete", "{\"Code\":200}");
        // The title's next button opens a popup whose delete button posts NoticeDelete with
        // NoticeID 7 and then finishes the screen.
        detail.findViewById(R.id.title_next_layout).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.popwindow_del_img_del_btn).performClick();
        waitFor(detail::isFinishing);
        assertEquals(7, new JSONObject(server.body("/api/User/NoticeDelete")).getInt("NoticeID"));
        // Because isread is 1, opening this detail sent no read mark.
        assertNull(server.body("/api/User/UserNotice"));

        // Two read (one with an empty Tel, one without Tel), one unread and none not received. The
        // headings show these counts as 已读（2）, 未读（1） and 未收到（0）.
        server.answer("/api/User/NoticeState", "{\"Code\":200,\"ReadList\":[{\"Name\":\"小明妈妈\",\"Tel\":\"\"},{\"Name\":\"小红爸爸\"}],"
                + "\"NOReadList\":[{\"Name\":\"小刚妈妈\"}],\"NOReceiveList\":[]}");
        GartenNoticeReadStateActivity state = Robolectric.buildActivity(GartenNoticeReadStateActivity.class, readState).setup().get();
        waitFor(() -> text(state, R.id.activity_garten_notice_read_state_read_textview).equals("已读（2）"));
        assertEquals("未读（1）", text(state, R.id.activity_garten_notice_read_state_no_read_textview));
        assertEquals("未收到（0）", text(state, R.id.activity_garten_notice_read_state_no_accent_textview));
        ListView people = state.findViewById(R.id.activity_garten_notice_read_state_mylistview);
        // The first read person's Tel is empty, so tapping the phone icon toasts 没有电话号码 instead of
        // dialling.
        people.getAdapter().getView(0, null, people).findViewById(R.id.listview_activity_garten_notice_detial_item_tel_icon).performClick();
        assertEquals("没有电话号码", ShadowToast.getTextOfLatestToast());
        // The unread heading switches the list to the single unread person.
        state.findViewById(R.id.activity_garten_notice_read_state_no_read_layout).performClick();
        assertEquals(1, people.getAdapter().getCount());
        assertEquals("小刚妈妈", ((TextView) people.getAdapter().getView(0, null, people)
                .findViewById(R.id.listview_activity_garten_notice_detial_item_name)).getText().toString());
    }

    @Test
    public void theSenderIsAddedBesideAParentWhoseIdHoldsHis() throws Exception {
        // Contacts are stored by parsing this JSON. The chosen parent's id 120 contains the
        // teacher's own id 12 as a substring, yet 12 is still appended.
        ContactsDataAnsy.getContactsData("{\"Teachers\":[{\"TeacherId\":30,\"TeacherName\":\"王园长\",\"Role\":1}],\"Parents\":["
                + "{\"ParentsId\":120,\"StudentName\":\"小明\",\"ParentsLinkStudent\":\"妈妈\",\"StudentClassId\":5}]}");
        SendClassNotificationActivity pick = Robolectric.buildActivity(SendClassNotificationActivity.class).setup().get();
        ListView list = pick.findViewById(R.id.notification_issued_class_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.notification_issued_class_item_layout).performClick();
        pick.findViewById(R.id.notification_issued_class_btn).performClick();
        // The ids go out as parent, then the signed-in teacher 12, then teacher 30.
        assertEquals("[120,12,30]", next().getStringExtra("phoneNum"));
    }

    @Test
    public void aClassNoticeGoesToTheChosenParentsAndTheTeachers() throws Exception {
        ContactsDataAnsy.getContactsData("{\"Teachers\":[{\"TeacherId\":30,\"TeacherName\":\"王园长\",\"Role\":1}],\"Parents\":["
                + "{\"ParentsId\":21,\"StudentName\":\"小明\",\"ParentsLinkStudent\":\"妈妈\",\"StudentClassId\":5},"
                + "{\"ParentsId\":22,\"StudentName\":\"小红\",\"ParentsLinkStudent\":\"爸爸\",\"StudentClassId\":6}]}");
        SendClassNotificationActivity pick = Robolectric.buildActivity(SendClassNotificationActivity.class).setup().get();
        ListView list = pick.findViewById(R.id.notification_issued_class_listview);
        // Of the two parents only the class 5 one is listed, matching the teacher's
        // TeacherClassId.
        assertEquals(1, list.getAdapter().getCount());
        pick.findViewById(R.id.notification_issued_class_btn).performClick();
        // Pressing send with no parent chosen toasts 请选择手机号 and starts nothing.
        assertEquals("请选择手机号", ShadowToast.getTextOfLatestToast());
        list.getAdapter().getView(0, null, list).findViewById(R.id.notification_issued_class_item_layout).performClick();
        // After one tap the title counts the selection as 已选择1人.
        assertEquals("已选择1人", text(pick, R.id.title_text));
        pick.findViewById(R.id.notification_issued_class_btn).performClick();
        Intent intent = next();
        assertEquals("[21,12,30]", intent.getStringExtra("phoneNum"));

        PhotoTextActivity compose = Robolectric.buildActivity(PhotoTextActivity.class, intent).setup().get();
        // Sending checks the title first, then the content, each with its own toast.
        compose.findViewById(R.id.title_next_layout).performClick();
        assertEquals("请输入消息标题", ShadowToast.getTextOfLatestToast());
        ((EditText) compose.findViewById(R.id.activity_photo_text_webview_title)).setText("放假");
        compose.findViewById(R.id.title_next_layout).performClick();
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
        // the editor page reports what was typed through its callback address
        RichEditor editor = compose.findViewById(R.id.activity_photo_text_editor);
        server.answer("/api/User/QiniuToken", "{\"Code\":200,\"token\":\"" + TOKEN + "\"}").answer("/", "{\"hash\":\"h1\"}")
                .answer("/Api/User/SendNotice", "{\"Code\":200}");
        // The picked image's local path goes into the HTML, so the screen has to upload the image
        // and replace the path with the uploaded address.
        File photo = AccountTest.pickImage(compose, R.id.activity_photo_text_image, "n1.jpg");
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor,
                "re-callback://" + URLEncoder.encode("<b>明天放假</b><img src=\"" + photo.getPath() + "\">", "UTF-8").replace("+", "%20"));
        compose.findViewById(R.id.title_next_layout).performClick();
        waitFor(() -> server.body("/Api/User/SendNotice") != null);
        JSONObject sent = new JSONObject(server.body("/Api/User/SendNotice"));
        assertEquals("[21,12,30]", sent.getJSONArray("ToUserId").toString());
        assertEquals("班级通知", sent.getString("NoticeType"));
        // Url carries the editor text with tags removed, while Content points to an uploaded html
        // page named with the user id 12 and a number.
        assertEquals("明天放假", sent.getString("Url"));
        assertTrue(sent.getString("Content").matches("http://img\\.example/demo.*-12-\\d+\\.html"));
        String page = null;
        // The loop keeps the last upload, which is the built page; the first upload is the image,
        // and its key gives the address expected in ImagePaths and in the page.
        for (StandInServer.Request r : server.requests()) if (r.path.equals("/")) page = r.body;
        String image = "http://img.example/" + AccountTest.field(server.requests().stream().filter(r -> r.path.equals("/")).findFirst().get().body, "key");
        assertEquals(image, sent.getString("ImagePaths"));
        // The page starts with the title in an h3 and a br, then the edited HTML with the image
        // address replaced.
        assertTrue(page.contains("<h3>放假</h3><br><b>明天放假</b><img src=\"" + image + "\">"));
        waitFor(() -> "发送成功".equals(dialogText()));
    }

    @Test
    public void aPlainNoticeNeedsTitleAndTextAndGoesToAllParents() throws Exception {
        // The phoneNum value allParent is passed on as ObtainType in the request.
        SendNotificationActivity send = Robolectric.buildActivity(SendNotificationActivity.class,
                new Intent().putExtra("phoneNum", "allParent")).setup().get();
        send.findViewById(R.id.title_next_layout).performClick();
        // A missing title is reported in a dialog here, unlike the toasts of the photo-text
        // screen.
        assertEquals("请输入标题", dialogText());
        ((EditText) send.findViewById(R.id.send_class_notification_title)).setText("通知");
        ((EditText) send.findViewById(R.id.send_class_notification_context)).setText("明天放假");
        server.answer("/Api/User/SendNotice", "{\"Code\":500,\"Msg\":\"发送失败\"}");
        send.findViewById(R.id.title_next_layout).performClick();
        waitFor(() -> server.body("/Api/User/SendNotice") != null);
        JSONObject sent = new JSONObject(server.body("/Api/User/SendNotice"));
        assertEquals("allParent", sent.getString("ObtainType"));
        assertEquals("班级通知", sent.getString("NoticeType"));
        // With Code 500 the dialog shows the answer's Msg.
        waitFor(() -> "发送失败".equals(dialogText()));
    }

    @Test
    public void readStatisticsListPagesAndADetailShowsTheCountsByClass() throws Exception {
        server.answer("/api/User/QueryUserNotice", "{\"Code\":200,\"Notices\":[{\"Id\":8,\"Title\":\"放假通知\",\"SendPhone\":\"138\"}]}");
        MessageDataActivity activity = Robolectric.buildActivity(MessageDataActivity.class).setup().get();
        PullToRefreshListView refresh = activity.findViewById(R.id.message_data_activity_list);
        ListView list = refresh.getRefreshableView();
        waitFor(() -> rows(list).getCount() == 1);
        server.answer("/api/User/QueryUserNotice", "{\"Code\":200,\"Notices\":[{\"Id\":9,\"Title\":\"体检通知\"}]}");
        pullUp(refresh);
        waitFor(() -> rows(list).getCount() == 2);
        // The pull-up asks for PageIndex 2 and appends notice 9, so position 2, after the header,
        // opens it with noticeId 9.
        assertEquals(2, new JSONObject(server.body("/api/User/QueryUserNotice")).getInt("PageIndex"));
        list.performItemClick(null, 2, 0);
        Intent intent = next();
        assertEquals(9, intent.getIntExtra("noticeId", 0));

        // 甲 has only ReceiveTime, 乙 has ReceiveTime and Reader, and 丙 has neither. The counts in
        // the row come from ReadCount, NoReadCount and NoReceiveCount.
        server.answer("/api/User/QueryUserNoticeRead", "{\"Code\":200,\"NoticePhoneListClasses\":[{\"GradeClassName\":\"大一班\","
                + "\"ReadCount\":1,\"NoReadCount\":1,\"NoReceiveCount\":1,\"Notices\":[{\"NickName\":\"甲\",\"ReceiveTime\":\"t\"},"
                + "{\"NickName\":\"乙\",\"ReceiveTime\":\"t\",\"Reader\":\"r\"},{\"NickName\":\"丙\"}]}]}");
        MessageDataDetailActivity detail = Robolectric.buildActivity(MessageDataDetailActivity.class, intent).setup().get();
        ListView classes = detail.findViewById(R.id.message_data_detail_activity_list);
        waitFor(() -> classes.getAdapter().getCount() == 1);
        assertEquals(9, new JSONObject(server.body("/api/User/QueryUserNoticeRead")).getInt("NoticeId"));
        View row = classes.getAdapter().getView(0, null, classes);
        assertEquals("已阅：1人", ((TextView) row.findViewById(R.id.message_data_detail_listview_item_read_no)).getText().toString());
        assertEquals("未收到：1人", ((TextView) row.findViewById(R.id.message_data_detail_listview_item_no_receive)).getText().toString());
        GridView grid = row.findViewById(R.id.message_data_detail_listview_item_gridview);
        // not received first, then read, then unread
        assertEquals("丙", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        assertEquals("乙", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());

        // Built without a noticeId extra, the detail screen toasts 获取数据失败.
        Robolectric.buildActivity(MessageDataDetailActivity.class).setup();
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTeacherAllowedGardenNoticesChoosesClassOrGarden() {
        // The list screen fetches on creation, so an empty page is answered even though this test
        // does not check it.
        server.answer("/api/User/NoticeLists", "{\"Code\":200,\"Noticelist\":[]}");
        // An allowed competence 7 makes the title's next button offer 园所通知 as choice 1.
        UserCompetenceInfo right = new UserCompetenceInfo();
        right.competenceId = 7;
        right.isAllow = true;
        UserCompetenceInfo.insert(new ArrayList<>(Arrays.asList(right)));
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        activity.findViewById(R.id.title_next_layout).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = pop.getContentView().findViewById(R.id.pop_choose_list_listview);
        assertEquals("园所通知", choices.getAdapter().getItem(1));
        // Choosing it opens PhotoTextActivity addressed to allParent and finishes the list screen.
        choices.performItemClick(null, 1, 0);
        Intent intent = next();
        assertEquals(PhotoTextActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("allParent", intent.getStringExtra("phoneNum"));
        assertTrue(activity.isFinishing());
    }
}
