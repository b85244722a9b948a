/*
 * Tests cover student leave requests, today's and monthly attendance, retro-signing, attendance
 * cards and the attendance machine's settings and display page. Each test gets a fresh server from
 * startAsClassTeacher(3) and registers a canned JSON answer per API path before starting an
 * activity through the shared start helper. After taps and typing, it polls with waitFor for the
 * asynchronous request or screen change. It then asserts on both the shown text and the JSON body
 * the server recorded for that path. Small helpers read the server's request log, the latest
 * popup, and the first page of the retro-signing pager.
 */
package com.tz.utilView;

import static com.tz.utilView.BookScheduleRecipeTest.fromClassList;
import static com.tz.utilView.BookScheduleRecipeTest.nextStarted;
import static com.tz.utilView.BookScheduleRecipeTest.start;
import static com.tz.utilView.BookScheduleRecipeTest.tapRow;
import static com.tz.utilView.BookScheduleRecipeTest.text;
import static com.tz.utilView.BookScheduleRecipeTest.toast;
import static com.tz.utilView.BookScheduleRecipeTest.type;
import static standin.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obrotia.huanling.R;
import com.tz.utilView.actView.LeaveActivity;
import com.tz.utilView.actView.LeaveAuditActivity;
import com.tz.utilView.actView.ica.StudentIssuingCardActivity;
import com.tz.utilView.actView.kqm.AttendanceManagementActivity;
import com.tz.utilView.actView.kqm.UpDateKqjImgsActivity;
import com.tz.utilView.actView.statted.AttendanceRetroactiveActivity;
import com.tz.utilView.actView.statted.DelayedClassAttendanceActivity;
import com.tz.utilView.actView.statted.LookOverkAttendanceActicity;
import com.tz.utilView.actView.statted.ShowAttendanceActivity;
import com.tz.utilView.db.util.DelayedClassesInfo;
import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.richeditor.RichEditor;
import com.tz.utilView.util.wheel.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import standin.StandInServer;

/** S18 student leave, S19 attendance views, S20 retro-signing, S21 attendance cards, S22 attendance machine. */
@RunWith(RobolectricTestRunner.class)
public class LeaveAttendanceTest {
    /**
     * One server per test, created in setUp and stopped in tearDown, so canned answers and the
     * request log never carry over between tests.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = BookScheduleRecipeTest.startAsClassTeacher(3);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns null until some popup window has been shown, which the history-month test uses to
     * prove that a title tap on the today page opens nothing.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    // S18

    @Test
    public void aParentsLeaveRequestForAChildIsSent() throws Exception {
        // Answers are registered before the activity starts, so the submit finds a Code 200 reply
        // waiting.
        server.answer("/api/Teacher/SaveStudentAskForLeave", "{\"Code\":200}");
        LeaveActivity a = start(LeaveActivity.class, new Intent());
        // The first child of the name layout is a button for the account's one child, and it
        // starts selected.
        assertEquals("小明", ((Button) ((ViewGroup) a.findViewById(R.id.leave_activity_name_layout)).getChildAt(0)).getText().toString());
        // The second radio button is the leave type that is sent as "病假" (sick leave).
        a.findViewById(R.id.leave_activity_radio_btn2).performClick();
        type(a, R.id.leave_activity_edit, "发烧");
        a.findViewById(R.id.leave_activity_ok_layout).performClick();
        // The activity finishes only after a successful reply, so waiting for isFinishing also
        // waits for the request to complete.
        waitFor(a::isFinishing);
        assertEquals("请假提交成功", toast());
        JSONObject sent = new JSONObject(server.body("/api/Teacher/SaveStudentAskForLeave"));
        assertEquals("发烧", sent.getString("LeaveContent"));
        assertEquals("病假", sent.getString("LeaveType"));
        // StudentID is sent as a JSON array of string ids, here the selected child's id 9.
        assertEquals("[\"9\"]", sent.getJSONArray("StudentID").toString());
        // No dates were picked, so both the start and end of the leave default to today in the
        // format of Tools.getNowTimeToday.
        assertEquals(Tools.getNowTimeToday(), sent.getString("LeaveStartTime"));
        assertEquals(Tools.getNowTimeToday(), sent.getString("LeaveEndTime"));
    }

    @Test
    public void aLeaveRequestNeedsAChildAndAReason() throws Exception {
        LeaveActivity a = start(LeaveActivity.class, new Intent());
        // The reason is checked before the child selection, so an empty form yields the reason
        // toast first.
        a.findViewById(R.id.leave_activity_ok_layout).performClick();
        assertEquals("请填写请假原因", toast());
        type(a, R.id.leave_activity_edit, "发烧");
        ((ViewGroup) a.findViewById(R.id.leave_activity_name_layout)).getChildAt(0).performClick();
        a.findViewById(R.id.leave_activity_ok_layout).performClick();
        assertEquals("没有选择学生", toast());
        // Both checks happen before any request, so the server must have recorded nothing at all.
        assertTrue(server.requests().isEmpty());
    }

    // S19

    @Test
    public void todaysAndTheMonthsAttendanceShowFromTheServersData() throws Exception {
        // Today's records come as one message, while AttendantCount, the string "2", becomes the
        // "2次" count. The month summary has 20 due days and three day states.
        server.answer("/api/teacher/StudentTodayAttendant", "{\"Code\":200,\"AttendantDate\":\"2024-05-06\",\"AttendantCount\":\"2\","
                + "\"AttendantMessages\":[{\"Id\":\"r1\",\"CardNo\":\"0012345678\",\"ClssName\":\"大一班\",\"Message\":\"小明已入园\","
                + "\"AttendantTime\":\"08:01\",\"ReceiveTime\":\"08:02\",\"Photo\":\"\"}]}")
                .answer("/api/Parent/AttendanceTwo", "{\"Code\":200,\"days\":20,\"Attendance\":[{\"Day\":1,\"State\":1},"
                        + "{\"Day\":2,\"State\":1},{\"Day\":3,\"State\":0}]}");
        ShowAttendanceActivity a = start(ShowAttendanceActivity.class, new Intent());
        ViewPager pager = a.findViewById(R.id.show_attendance_activity_viewpager);
        // This relies on getItem returning the fragment already attached to the pager, because a
        // fresh instance would have no view.
        View today = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        waitFor(() -> text(today, R.id.show_attendance_today_fragment_num).equals("2次"));
        assertEquals("2024-05-06", text(today, R.id.show_attendance_today_fragment_date));
        assertEquals("小明", text(today, R.id.show_attendance_today_fragment_name));
        // The today request carries the child's id as the number 9.
        assertEquals(9, new JSONObject(server.body("/api/teacher/StudentTodayAttendant")).getInt("StudentId"));
        ListView list = today.findViewById(R.id.show_attendance_listview);
        // The single record is read at adapter position 1, and the click below uses the same
        // position.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("小明已入园", text(row, R.id.show_attendance_today_listview_item_cext_text));
        assertEquals("卡号：0012345678", text(row, R.id.show_attendance_today_listview_item_carnum_text));
        // Clicking a record posts its Id, "r1", to the notice endpoint.
        list.performItemClick(row, 1, 1);
        waitFor(() -> server.body("/api/User/UserNotice") != null);
        assertEquals("r1", new JSONObject(server.body("/api/User/UserNotice")).getString("id"));

        a.findViewById(R.id.title_next_layout).performClick();
        // nextStarted takes the intent the title button fired, and start builds the monthly screen
        // from it.
        LookOverkAttendanceActicity month = start(LookOverkAttendanceActicity.class, nextStarted());
        // Two days have State 1, so present is 2; absent is the due count minus present, 20 − 2 =
        // 18; day 3 with State 0 counts as neither.
        waitFor(() -> text(month, R.id.look_over_attendance_activity_yes).equals("出勤  2"));
        assertEquals("应出勤20", text(month, R.id.look_over_attendance_activity_ying));
        assertEquals("缺勤  18", text(month, R.id.look_over_attendance_activity_no));
        assertEquals("小明考勤", text(month, R.id.title_text));
        JSONObject sent = new JSONObject(server.body("/api/Parent/AttendanceTwo"));
        // The month is sent in the format of Tools.getNowTimeMonth2, and the student as the number
        // 9.
        assertEquals(Tools.getNowTimeMonth2(), sent.getString("Month"));
        assertEquals(9, sent.getInt("StudentId"));

        // The previous month is computed the same way as the "yyyy-MM" string the request is
        // expected to carry after the last-month tap.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        String lastMonth = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(last.getTime());
        month.findViewById(R.id.look_over_attendance_activity_last_month).performClick();
        // Waits until the recorded body for this path names the previous month, which shows the
        // reload went out before the grid is checked.
        waitFor(() -> server.body("/api/Parent/AttendanceTwo").contains(lastMonth));
        assertMonthGrid(month.findViewById(R.id.look_over_attendance_activity_gridview), lastMonth);
    }

    /** The grid starts with blanks up to the month's first weekday, then one cell per day. */
    static void assertMonthGrid(AdapterView<?> grid, String month) throws Exception {
        Calendar first = Calendar.getInstance();
        first.setTime(new SimpleDateFormat("yyyy-MM", Locale.CHINA).parse(month));
        int blanks = first.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(blanks + first.getActualMaximum(Calendar.DAY_OF_MONTH), grid.getAdapter().getCount());
        assertEquals("1", text(grid.getAdapter().getView(blanks, null, grid), R.id.attendance_gridview_item_day));
    }

    @Test
    public void aMonthPickedOnTheHistoryPageLoadsThatMonth() throws Exception {
        // Stores two semester months locally; the month wheel lists them, so index 1 is "2024-04".
        ArrayList<SemesterMonthInfo> months = new ArrayList<>();
        for (String m : new String[] {"2024-03", "2024-04"}) {
            SemesterMonthInfo info = new SemesterMonthInfo();
            info.month = m;
            months.add(info);
        }
        SemesterMonthInfo.insert(months);
        server.answer("/api/Parent/AttendanceHisotory", "{\"Code\":200,\"AttendInfo\":[{\"id\":\"m1\",\"cardId\":\"0012345678\","
                + "\"className\":\"大一班\",\"msg\":\"小明已离园\",\"dayTime\":\"2024-04-03\",\"time\":\"16:30\",\"img\":\"\"}]}");
        ShowAttendanceActivity a = start(ShowAttendanceActivity.class, new Intent());
        // On the today page the title opens no month picker, so popup() is still null.
        a.findViewById(R.id.title_text).performClick();
        assertNull(popup());
        a.findViewById(R.id.show_attendance_activity_history_layout).performClick();
        // Lets the page switch run before the title tap, so the picker opens for the history page.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.title_text).performClick();
        View pick = popup().getContentView();
        ((WheelView) pick.findViewById(R.id.choose_month_wheel)).setCurrentItem(1);
        pick.findViewById(R.id.choose_month_ok_btn).performClick();
        // monthAsked reads the last history request, so this waits for the picked month, not the
        // first load.
        waitFor(() -> "2024-04".equals(monthAsked()));
        ViewPager pager = a.findViewById(R.id.show_attendance_activity_viewpager);
        ListView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.show_attendance_listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The history list needs no view for the click and puts its only record at position 0,
        // unlike the today list.
        list.performItemClick(null, 0, 0);
        waitFor(() -> server.body("/api/User/UserNotice") != null);
        assertEquals("m1", new JSONObject(server.body("/api/User/UserNotice")).getString("id"));
    }

    /**
     * Returns the Month of the last history request, or null when none was sent or its body lacks
     * a readable Month.
     */
    private String monthAsked() {
        String last = null;
        for (StandInServer.Request r : server.requests()) {
            if (r.path.equals("/api/Parent/AttendanceHisotory")) last = r.body;
        }
        try {
            return last == null ? null : new JSONObject(last).getString("Month");
        } catch (Exception e) {
            return null;
        }
    }

    // S20

    private static final String DAY = "{\"Code\":200,\"NoSignCount\":1,\"HaveSignCount\":1,\"AskForLeaveCount\":1,"
            + "\"NoSignList\":[{\"StudentId\":21,\"Name\":\"小红\",\"Mold\":null}],"
            + "\"HaveSignList\":[{\"StudentId\":22,\"Name\":\"小刚\",\"Mold\":\"1\",\"AttendanceList\":[\"08:01\"]}],"
            + "\"AskForLeaveList\":[{\"Id\":40,\"StudentId\":23,\"StudentName\":\"小军\",\"LeaveType\":\"病假\","
            + "\"LeaveStartTime\":\"2024-05-06\",\"LeaveEndTime\":\"2024-05-07\",\"Status\":0,"
            + "\"ParentContact\":[{\"Relation\":\"爸爸\",\"Telephone\":\"13900000001\"}]}]}";

    /**
     * Same getItem assumption as for the today page: only an attached fragment has a view.
     */
    private View inPage(AttendanceRetroactiveActivity a) {
        ViewPager pager = a.findViewById(R.id.attendance_activity_students_viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
    }

    /**
     * Counts requests to a path, which lets a test see that a screen reloaded its data after an
     * action.
     */
    private int requestsTo(String path) {
        int n = 0;
        for (StandInServer.Request r : server.requests()) if (r.path.equals(path)) n++;
        return n;
    }

    @Test
    public void anUnsignedStudentIsRetroSignedAndTheParentsNotified() throws Exception {
        server.answer("/api/Teacher/ClassAttendanceInfoThree", DAY).answer("/api/Teacher/DayAttentenceStudent", "{\"Code\":200}")
                .answer("/Api/User/SendNotice", "{\"Code\":200}");
        AttendanceRetroactiveActivity a = start(AttendanceRetroactiveActivity.class, new Intent());
        View page = inPage(a);
        waitFor(() -> text(page, R.id.attendance_retroactive_fragment_no_sgin_num).equals("1人"));
        assertEquals(Tools.getNowTimeToday() + "考勤", text(a, R.id.title_text));
        JSONObject asked = new JSONObject(server.body("/api/Teacher/ClassAttendanceInfoThree"));
        assertEquals(Tools.getNowTimeToday(), asked.getString("MonthDay"));
        // The first load asks for today's date with State 0.
        assertEquals(0, asked.getInt("State"));
        AdapterView<?> noSign = page.findViewById(R.id.attendance_retroactive_listview_one);
        assertEquals("小红", text(noSign.getAdapter().getView(0, null, noSign), R.id.gridview_attendance_retroactive_item_name));

        tapRow(noSign, 0);
        // Signing a row triggers a second day load, so two requests to the day endpoint mark the
        // sign as done.
        waitFor(() -> requestsTo("/api/Teacher/ClassAttendanceInfoThree") == 2);
        JSONObject signed = new JSONObject(server.body("/api/Teacher/DayAttentenceStudent"));
        // The sign sends the row's StudentId as the string "21", Type "1" and State 0.
        assertEquals("21", signed.getString("StudentId"));
        assertEquals("1", signed.getString("Type"));
        assertEquals(0, signed.getInt("State"));

        // The send button posts a notice titled as an attendance record to class 5.
        page.findViewById(R.id.attendance_retroactive_fragment_send_msg_btn).performClick();
        waitFor(() -> "通知发送成功".equals(toast()));
        JSONObject notice = new JSONObject(server.body("/Api/User/SendNotice"));
        assertEquals("安全日志", notice.getString("NoticeType"));
        assertEquals("考勤记录", notice.getString("Title"));
        assertEquals(5, notice.getInt("ClassId"));
    }

    @Test
    public void onlyTodaysAttendanceCanBeRetroSigned() throws Exception {
        server.answer("/api/Teacher/ClassAttendanceInfoThree", DAY);
        AttendanceRetroactiveActivity a = start(AttendanceRetroactiveActivity.class, new Intent());
        View page = inPage(a);
        waitFor(() -> text(page, R.id.attendance_retroactive_fragment_no_sgin_num).equals("1人"));
        a.findViewById(R.id.title_text).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The date picker has no ids to use, so the test walks its views: the root's second child
        // holds the wheels with the year first, and the third child of the first row confirms.
        LinearLayout root = (LinearLayout) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        WheelView year = (WheelView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        // Moves the year wheel one back, so the chosen date falls in last year and the title must
        // start with that year.
        year.setCurrentItem(year.getCurrentItem() - 1);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        String lastYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
        assertTrue(text(a, R.id.title_text).startsWith(lastYear + "-"));
        waitFor(() -> requestsTo("/api/Teacher/ClassAttendanceInfoThree") >= 3);
        // For a past date the sign button is hidden, and tapping an unsigned row only toasts that
        // just today can be signed; no sign request is sent.
        assertEquals(View.GONE, page.findViewById(R.id.attendance_retroactive_fragment_sign_btn).getVisibility());
        tapRow(page.findViewById(R.id.attendance_retroactive_listview_one), 0);
        assertEquals("只能补签当天考勤", toast());
        assertNull(server.body("/api/Teacher/DayAttentenceStudent"));
    }

    @Test
    public void aTeacherConfirmsALeaveFromTheDaysAttendance() throws Exception {
        server.answer("/api/Teacher/ClassAttendanceInfoThree", DAY).answer("/api/Parent/AuditStudentAskForLeave", "{\"Code\":200}");
        AttendanceRetroactiveActivity a = start(AttendanceRetroactiveActivity.class, new Intent());
        View page = inPage(a);
        waitFor(() -> text(page, R.id.attendance_retroactive_fragment_has_leave_num).equals("1人"));
        tapRow(page.findViewById(R.id.attendance_retroactive_listview_three), 0);
        // The leave row opens the audit screen for a result, so its intent is read from the
        // started-for-result record.
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        LeaveAuditActivity audit = start(LeaveAuditActivity.class, open);
        assertEquals("小军", text(audit, R.id.leave_audit_activity_name));
        assertEquals("病假", text(audit, R.id.leave_audit_activity_type));
        assertEquals("13900000001", text(audit, R.id.leave_audit_activity_f_tel));
        audit.findViewById(R.id.leave_audit_activity_audit_btn).performClick();
        // Confirming turns the button into "已确认" (confirmed), and the request names the leave by
        // its Id 40, not by the student's 23.
        waitFor(() -> text(audit, R.id.leave_audit_activity_audit_btn).equals("已确认"));
        assertEquals(40, new JSONObject(server.body("/api/Parent/AuditStudentAskForLeave")).getInt("StudentAskForLeaveId"));
    }

    @Test
    public void aDelayedClassIsSignedAllAtOnce() throws Exception {
        // The delayed class is stored locally before the screen starts, which gives it its id 8
        // and its shown name.
        DelayedClassesInfo delayed = new DelayedClassesInfo();
        delayed.TeacherClassId = 8;
        delayed.TeacherClassName = "托管班";
        DelayedClassesInfo.insert(delayed);
        server.answer("/api/Teacher/ClassAttendanceInfoThree", DAY).answer("/api/Teacher/DayAttentenceStudent", "{\"Code\":200}")
                .answer("/api/Teacher/DelayClassAttendanceInfo", "{\"Code\":200,\"HaveSignList\":[],\"NoSignList\":["
                        + "{\"StudentId\":21,\"StudentName\":\"小红\"},{\"StudentId\":24,\"StudentName\":\"小华\"}]}");
        AttendanceRetroactiveActivity a = start(AttendanceRetroactiveActivity.class, new Intent());
        // The title's right-hand button opens the delayed-class screen, which loads both unsigned
        // students.
        a.findViewById(R.id.title_next_layout).performClick();
        DelayedClassAttendanceActivity d = start(DelayedClassAttendanceActivity.class, nextStarted());
        waitFor(() -> text(d, R.id.activity_attendance_delayed_class_no_sgin_num).equals("2人"));
        assertEquals("延时班名称：托管班", text(d, R.id.activity_attendance_delayed_class_name_text));
        assertEquals("8", new JSONObject(server.body("/api/Teacher/DelayClassAttendanceInfo")).getString("DelayClassId"));
        // One button signs every unsigned student at once: ids 21 and 24 go as the single string
        // "21,24", with DelayClassId "8" and Type "1".
        d.findViewById(R.id.activity_attendance_delayed_class_sign_btn).performClick();
        waitFor(() -> server.body("/api/Teacher/DayAttentenceStudent") != null);
        JSONObject signed = new JSONObject(server.body("/api/Teacher/DayAttentenceStudent"));
        assertEquals("21,24", signed.getString("StudentId"));
        assertEquals("8", signed.getString("DelayClassId"));
        assertEquals("1", signed.getString("Type"));
    }

    // S21

    @Test
    public void aCardIsIssuedToAStudentAndACardDeleted() throws Exception {
        // One student already has a card, and the other has an empty CardId, which should show an
        // entry field in place of a card.
        server.answer("/api/teacher/ClassStudentCardInfo", "{\"Code\":200,\"StudentCardList\":[{\"Id\":70,\"StudentId\":9,"
                + "\"StudentName\":\"小明\",\"CardId\":\"0011112222\"},{\"Id\":71,\"StudentId\":10,\"StudentName\":\"小红\",\"CardId\":\"\"}]}")
                .answer("/api/teacher/AddStudentCard", "{\"Code\":200}").answer("/api/teacher/DropStudentCard", "{\"Code\":200}");
        StudentIssuingCardActivity a = start(StudentIssuingCardActivity.class, fromClassList(server, 1008, 1));
        assertEquals("大一班", text(a, R.id.title_text));
        ListView list = a.findViewById(R.id.activity_issuing_card_listView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("5", new JSONObject(server.body("/api/teacher/ClassStudentCardInfo")).getString("ClassesId"));
        View red = list.getAdapter().getView(1, null, list);
        // With an empty CardId the card label is hidden, leaving the entry field and button for
        // issuing one.
        assertEquals(View.GONE, red.findViewById(R.id.listview_issuing_card_activity_item_card).getVisibility());
        type(red, R.id.listview_issuing_card_activity_item_issuing_card, "0033334444");
        red.findViewById(R.id.listview_issuing_card_activity_item_btn).performClick();
        waitFor(() -> server.body("/api/teacher/AddStudentCard") != null);
        JSONObject issued = new JSONObject(server.body("/api/teacher/AddStudentCard"));
        assertEquals("0033334444", issued.getString("Cardid"));
        // The issue request uses the keys Cardid and Studentid, and sends the student's id 10, not
        // the row Id 71.
        assertEquals(10, issued.getInt("Studentid"));

        // Typing "0011" in the search box leaves only the row whose card number matches it.
        type(a, R.id.activity_issuing_card_search_edit, "0011");
        waitFor(() -> list.getAdapter().getCount() == 1);
        View ming = list.getAdapter().getView(0, null, list);
        assertEquals("0011112222", text(ming, R.id.listview_issuing_card_activity_item_card));
        ming.findViewById(R.id.listview_issuing_card_activity_item_card).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation names the student and card number; its text is read from the dialog's
        // decor view.
        assertEquals("您确定要删除“小明”0011112222的考勤卡么？", text(confirm.getWindow().getDecorView(), R.id.dialog_content_textview));
        confirm.findViewById(R.id.ok_button).performClick();
        waitFor(() -> server.body("/api/teacher/DropStudentCard") != null);
        // Deleting sends the card row's Id 70, not the card number or the student id.
        assertEquals(70, new JSONObject(server.body("/api/teacher/DropStudentCard")).getInt("id"));
    }

    @Test
    public void anEmptyCardNumberIsNotIssued() throws Exception {
        // Here the row has no CardId key at all, and the class arrives directly through class_id
        // and class_name extras.
        server.answer("/api/teacher/ClassStudentCardInfo", "{\"Code\":200,\"StudentCardList\":[{\"Id\":71,\"StudentId\":10,\"StudentName\":\"小红\"}]}");
        StudentIssuingCardActivity a = start(StudentIssuingCardActivity.class,
                new Intent().putExtra("class_id", "5").putExtra("class_name", "大一班"));
        ListView list = a.findViewById(R.id.activity_issuing_card_listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.listview_issuing_card_activity_item_btn).performClick();
        // Pressing issue with an empty field only toasts for a card number and sends nothing.
        assertEquals("请输入卡号", toast());
        assertNull(server.body("/api/teacher/AddStudentCard"));
    }

    // S22

    @Test
    public void theMachinesTimesAreSaved() throws Exception {
        // MacTime is set to the current time in the pattern shown here, and the screen then
        // reports the first machine as online.
        String now = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA).format(new Date());
        // Every time value has a "$N$" prefix: the fields show only the clock part, so "$N$08:00"
        // reads "08:00". On saving, the prefix is put back, so "07:50" goes out as "$N$07:50" and
        // untouched fields go out unchanged.
        server.answer("/Api/User/DayKqjAttendInfo", "{\"Code\":200,\"AttendSpeed\":1.5,\"StuMorning\":\"$N$08:00\","
                + "\"StuAfternoon\":\"$N$16:30\",\"TeaMorning\":\"$N$07:30\",\"TeaAfternoon\":\"$N$17:00\",\"TodayAttendNum\":30,"
                + "\"TAttendImgTotalNum\":5,\"TAttendImgNUploadNum\":2,\"MacAttendList\":[{\"MacTime\":\"" + now + "\"}]}")
                .answer("/Api/User/UpdateKqjSet", "{\"Code\":200}");
        AttendanceManagementActivity a = start(AttendanceManagementActivity.class, new Intent());
        waitFor(() -> text(a, R.id.activity_attendance_management_stu_m_edit).equals("08:00"));
        assertEquals("当日打卡：30人", text(a, R.id.activity_attendance_management_total_num));
        assertEquals("在线", text(a, R.id.activity_attendance_management_mac_one_online));
        assertEquals("1.5", text(a, R.id.activity_attendance_management_speed));
        // The two tab layouts switch sections: the image tab shows the upload button and hides the
        // speed, and the machine tab shows the speed again.
        a.findViewById(R.id.activity_attendance_management_img_k_layout).performClick();
        assertTrue(a.findViewById(R.id.activity_attendance_management_up_img_btn).isShown());
        assertFalse(a.findViewById(R.id.activity_attendance_management_speed).isShown());
        a.findViewById(R.id.activity_attendance_management_kqj_k_layout).performClick();
        assertTrue(a.findViewById(R.id.activity_attendance_management_speed).isShown());
        type(a, R.id.activity_attendance_management_stu_m_edit, "07:50");
        // One tap on speed-up raises 1.5 to 1.6, which is sent as the string "1.6".
        a.findViewById(R.id.activity_attendance_management_speed_up_btn).performClick();
        a.findViewById(R.id.activity_attendance_management_ok_btn).performClick();
        waitFor(() -> "更新完成".equals(toast()));
        JSONObject sent = new JSONObject(server.body("/Api/User/UpdateKqjSet"));
        assertEquals("$N$07:50", sent.getString("StuMorning"));
        assertEquals("$N$17:00", sent.getString("TeaAfternoon"));
        assertEquals("1.6", sent.getString("AttendSpeed"));
        assertEquals(3, sent.getInt("schoolid"));
        // The title's right-hand button opens the help screen for attendance management.
        a.findViewById(R.id.title_next_layout).performClick();
        assertEquals("com.tz.utilView.actView.kqm.AttendanceManagementHelpActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void theMachinesDisplayContentIsSent() throws Exception {
        // The upload token has three colon-separated parts; the last is URL-safe Base64 of a JSON
        // policy with a scope and a deadline.
        String token = "ak:sig:" + Base64.getUrlEncoder().encodeToString("{\"scope\":\"np\",\"deadline\":2000000000}".getBytes());
        // Path "/" answers every upload, both the picked image and the generated page, each with a
        // hash.
        server.answer("/api/User/QiniuToken", "{\"Code\":200,\"token\":\"" + token + "\"}").answer("/", "{\"hash\":\"h1\"}")
                .answer("/Api/User/SyncKqjSj", "{\"Code\":200}");
        UpDateKqjImgsActivity a = start(UpDateKqjImgsActivity.class, new Intent());
        // Title and content are checked in that order, each with its own toast, before anything is
        // uploaded.
        a.findViewById(R.id.activity_update_kqj_imgs_update_btn).performClick();
        assertEquals("请输入标题", toast());
        type(a, R.id.activity_update_kqj_imgs_webview_title, "欢迎");
        a.findViewById(R.id.activity_update_kqj_imgs_update_btn).performClick();
        assertEquals("请输入内容", toast());
        RichEditor editor = a.findViewById(R.id.activity_update_kqj_imgs_editor);
        File photo = AccountTest.pickImage(a, R.id.activity_update_kqj_imgs_image, "k1.jpg");
        // This feeds the editor's callback URL as its web client receives it. URLEncoder writes
        // spaces as "+", so they are swapped for "%20" to keep the HTML's spaces.
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor,
                "re-callback://" + URLEncoder.encode("<b>今日开放</b><img src=\"" + photo.getPath() + "\">", "UTF-8").replace("+", "%20"));
        a.findViewById(R.id.activity_update_kqj_imgs_update_btn).performClick();
        waitFor(a::isFinishing);
        assertEquals("修改成功", toast());
        String page = null;
        // The page is the last upload to "/", and the image key is taken from the first, so the
        // image must upload before the page.
        for (StandInServer.Request r : server.requests()) if (r.path.equals("/")) page = r.body;
        String image = AccountTest.field(server.requests().stream().filter(r -> r.path.equals("/")).findFirst().get().body, "key");
        // The page wraps the title in h2, adds a line break, then the editor's HTML with the local
        // image path replaced by the image host plus the uploaded key.
        assertTrue(page.contains("<h2>欢迎</h2><br><b>今日开放</b><img src=\"http://img.example/" + image + "\">"));
        // The page must also include the account teacher's name.
        assertTrue(page.contains("李老师"));
        JSONObject sent = new JSONObject(server.body("/Api/User/SyncKqjSj"));
        // The page link must be on the image host, start with "demo" and end in "-12-" and digits
        // with ".html"; the URL doubles as the failure message.
        assertTrue(sent.getString("url"), sent.getString("url").matches("http://img\\.example/demo.*-12-\\d+\\.html"));
        assertEquals("demo.school-app.example", sent.getString("weburl"));
    }
}
