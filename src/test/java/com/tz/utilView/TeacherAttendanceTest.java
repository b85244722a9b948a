/*
 * Drives the teacher-attendance and teacher-leave screens under Robolectric, signed in as a class
 * teacher of school 3 who holds competence 42. Each test registers JSON answers by API path,
 * starts a screen and waits for its list to fill. It then follows the intent a tap started into
 * the next screen, checking both the JSON each screen posted and the texts it shows.
 * StatisticsTest imports the static helpers here, so changing how they wait or build views changes
 * both classes. Expected dates are computed at run time from Tools, GetWeek and Calendar, not
 * fixed.
 */
package com.tz.utilView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.huanling.R;
import com.tz.utilView.actView.tae.SetTeacherWorkingTimeActivity;
import com.tz.utilView.actView.tae.TeacherAttendanceDetailActivity;
import com.tz.utilView.actView.tae.TeacherAttendanceGartenListActivity;
import com.tz.utilView.actView.tae.TeacherSelfAttendanceActivity;
import com.tz.utilView.actView.tae.TeacherSelfAttendanceDetailActivity;
import com.tz.utilView.actView.tae.TeacherWorkingTimeActivity;
import com.tz.utilView.actView.tae.TeacherWorkingTimeDetailActivity;
import com.tz.utilView.actView.tlf.TeacherLeaveActivity;
import com.tz.utilView.actView.tlf.TeacherLeaveApprovalActivity;
import com.tz.utilView.actView.tlf.TeacherLeaveDetailsActivity;
import com.tz.utilView.actView.tlf.TeacherLeaveRecordActivity;
import com.tz.utilView.db.util.UserCompetenceInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.util.GetWeek;
import com.tz.utilView.util.Tools.Tools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import standin.StandInServer;

/** S23 teacher attendance and working hours, S24 teacher leave. */
@RunWith(RobolectricTestRunner.class)
public class TeacherAttendanceTest {
    @Rule public final School school = new School();
    private StandInServer server;

    @Before
    public void setUp() {
        server = school.server;
        // The user is role 2 with teacherId 5 in OrganizationId 3. When the school list's row for
        // Id 3 is tapped, the detail request is expected to post OrganizationId as the string 3.
        UserInfo user = new UserInfo();
        user.UserId = "12";
        user.Sgin = "s";
        user.Role = "2";
        user.teacherId = 5;
        user.sex = "女";
        user.OrganizationId = 3;
        user.WebUrl = "http://api.school.example";
        UserInfo.insert(user);
        // With competence 42 allowed, the leave-record screen posts isSelf false and shows the
        // approval title. The last test deletes all competences to get the read-only view instead.
        UserCompetenceInfo approve = new UserCompetenceInfo();
        approve.competenceId = 42;
        approve.isAllow = true;
        UserCompetenceInfo.insert(new ArrayList<>(Collections.singletonList(approve)));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and start-up
        // requests are in place when it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity a, int id) {
        // Both text overloads cast to TextView, so passing the id of another view type fails with
        // ClassCastException, not an assertion message.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View row(AdapterView<?> list, int position) {
        // Passes no convertView, so each call inflates a new view from the adapter's current data.
        // A view fetched earlier does not change when the adapter's data changes, so callers fetch
        // the row again.
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(AdapterView<?> list, int position) {
        // Clicks through the list's item listener with a freshly built row, using the position as
        // the item id as well.
        list.performItemClick(row(list, position), position, position);
    }

    static Intent started(Class<?> screen) throws Exception {
        Intent[] next = new Intent[1];
        // Each poll takes the next started intent off Robolectric's queue. An intent without a
        // component is therefore dropped, and a returned intent cannot be returned again.
        StandInServer.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        // The class-name check fails the test if a different screen was started first, which keeps
        // the tests' screen order strict.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static JSONObject sent(StandInServer server, String path) throws Exception {
        // Waits for any body on the path, then parses it; a body that is not a JSON object throws
        // JSONException.
        StandInServer.waitFor(() -> server.body(path) != null);
        return new JSONObject(server.body(path));
    }

    static PopupWindow popup() {
        // Returns null when no pop-up has been shown in the current test, which the no-types test
        // relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    // S23

    @Test
    public void aSchoolsAttendanceOfTodayOpensATeachersMonth() throws Exception {
        // Two schools are answered, and the rows are expected with 北京幼儿园 (Id 3) first even though
        // it is listed second.
        server.answer("/api/User/ListOrganization", "{\"Code\":200,\"OrganizationApiResponses\":[{\"Id\":4,\"Name\":\"阳光幼儿园\"},{\"Id\":3,\"Name\":\"北京幼儿园\"}]}")
                .answer("/api/teacher/TeacherAttendanceInfo", "{\"Code\":200,\"Attendance\":[{\"id\":21,\"Name\":\"王老师\",\"Sex\":\"女\",\"AttendanceTime\":\"08:01\",\"AttendanceState\":1}],"
                        + "\"UnAttendance\":[],\"LeaveEarly\":[],\"Late\":[{\"id\":22,\"Name\":\"赵老师\",\"Sex\":\"男\",\"AttendanceTime\":\"08:40\",\"AttendanceState\":7}]}");
        Activity schools = start(TeacherAttendanceGartenListActivity.class, new Intent());
        ListView list = schools.findViewById(R.id.activity_teacher_attendance_garten_list_list);
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("北京幼儿园", text(row(list, 0), R.id.listview_activity_teacher_attendance_garten_list_name));
        // Row 1, the other school, is expected to show Y as its catalog text.
        assertEquals("Y", text(row(list, 1), R.id.listview_activity_teacher_attendance_garten_list_catalog));
        tap(list, 0);

        // Tapping row 0 opens today's detail for school 3. It posts OrganizationId as a string and
        // days as today's date from Tools.getNowTimeToday().
        Activity today = start(TeacherAttendanceDetailActivity.class, started(TeacherAttendanceDetailActivity.class));
        JSONObject asked = sent(server, "/api/teacher/TeacherAttendanceInfo");
        assertEquals("3", asked.getString("OrganizationId"));
        assertEquals(Tools.getNowTimeToday(), asked.getString("days"));
        ListView groups = today.findViewById(R.id.activity_teacher_attendance_detail_listview);
        // Of the four lists in the answer, only Attendance and Late have entries. The test expects
        // one group for each, so there are 2 groups with Late at position 1.
        assertEquals(2, groups.getAdapter().getCount());
        View late = row(groups, 1);
        assertEquals("迟到", text(late, R.id.listview_teacher_attendance_detail_text));
        AdapterView<?> teachers = late.findViewById(R.id.listview_teacher_attendance_detail_gridview);
        View tile = row(teachers, 0);
        assertEquals("赵老师", text(tile, R.id.gridview_teacher_attendance_detail_listview_item_name));
        // A late teacher's tile shows its AttendanceTime.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.gridview_teacher_attendance_detail_listview_item_time).getVisibility());
        tap(teachers, 0);
        Intent teacher = started(TeacherSelfAttendanceActivity.class);
        // The started intent carries the late teacher's id 22 and name; the next test passes the
        // same extras by hand.
        assertEquals(22, teacher.getIntExtra("teacher_id", 0));
        assertEquals("赵老师", teacher.getStringExtra("teacher_name"));
    }

    @Test
    public void aTeachersMonthAndADaysPunchesShow() throws Exception {
        // AttendanceLogs covers only day 1, with a state -1 punch at 08:01 and a state 8 punch at
        // 16:30. TeacherAttendanceLog has one day whose single punch has state 7.
        server.answer("/api/teacher/TeacherAttendanceMonthInfo", "{\"Code\":200,\"AttendanceDays\":\"20\",\"LateTimes\":\"1\",\"AbsentAttendance\":\"2\",\"OfficeHours\":\"08:00-17:00\","
                + "\"AttendanceLogs\":[{\"day\":1,\"Status\":1,\"isHolidays\":false,\"dayAttendanceStates\":[{\"Time\":\"08:01\",\"state\":-1},{\"Time\":\"16:30\",\"state\":8}]}]}")
                .answer("/api/teacher/TeacherAttendanceLog", "{\"Code\":200,\"AttendancePhotos\":[{\"day\":\"1日\",\"PhotoList\":[{\"Photo\":\"\",\"state\":7,\"Time\":\"08:40\"}]}]}");
        // Carries the extras a tap on the late tile would give, plus sex.
        Intent extras = new Intent().putExtra("teacher_id", 22).putExtra("teacher_name", "赵老师").putExtra("sex", "男");
        Activity month = start(TeacherSelfAttendanceActivity.class, extras);
        // AttendanceDays 20 showing means the month answer has been applied, so the request body
        // can be read directly afterwards.
        StandInServer.waitFor(() -> text(month, R.id.activity_teacher_self_attendance_days).equals("20"));
        JSONObject asked = new JSONObject(server.body("/api/teacher/TeacherAttendanceMonthInfo"));
        assertEquals(Tools.getNowTimeMonth2(), asked.getString("Month"));
        assertEquals(22, asked.getInt("TeacherId"));
        assertEquals("赵老师的考勤", text(month, R.id.title_text));
        // The late-or-early text shows LateTimes 1; AbsentAttendance 2 is not checked.
        assertEquals("迟到早退：1天", text(month, R.id.activity_teacher_self_attendance_late_days));
        assertEquals("上班时间段：08:00-17:00", text(month, R.id.activity_teacher_self_attendance_work_time));
        // The next button in the title is hidden on this screen.
        assertEquals(View.GONE, month.findViewById(R.id.title_next_layout).getVisibility());

        AdapterView<?> days = month.findViewById(R.id.activity_teacher_self_attendance_gridview);
        // The count check expects the grid to hold `first` cells before day 1, plus one cell for
        // each day of the current month. Position `first` is therefore day 1.
        int first = GetWeek.getWeek(0) - 1;
        assertEquals(first + GetWeek.getCurrentMonthDay(0), days.getAdapter().getCount());
        // Day 1 has a log, so its punches open in a pop-up list. State -1 is expected to read 考勤
        // and state 8 to read 早退, each after the time and four spaces.
        tap(days, first);
        ListView punches = popup().getContentView().findViewById(R.id.pop_teacher_today_attendance_detail_listview);
        assertEquals("08:01    考勤", ((TextView) row(punches, 0)).getText().toString());
        assertEquals("16:30    早退", ((TextView) row(punches, 1)).getText().toString());
        // Day 2 has no log entry, so tapping it is expected to toast instead of opening a pop-up.
        tap(days, first + 1);
        assertEquals("当天没有出勤数据", ShadowToast.getTextOfLatestToast());

        // The records layout opens the punch log, whose request carries TeacherId 22 from the
        // extras.
        month.findViewById(R.id.activity_teacher_self_attendance_records_layout).performClick();
        Activity log = start(TeacherSelfAttendanceDetailActivity.class, started(TeacherSelfAttendanceDetailActivity.class));
        ListView list = log.findViewById(R.id.activity_teacher_self_attendance_detail_listview);
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(22, new JSONObject(server.body("/api/teacher/TeacherAttendanceLog")).getInt("TeacherId"));
        View day = row(list, 0);
        assertEquals("1日", text(day, R.id.listview_teacher_self_attendance_detail_text));
        View punch = row((AdapterView<?>) day.findViewById(R.id.listview_teacher_self_attendance_detail_gridview), 0);
        // The punch with state 7 is expected to read 迟到, matching the late teacher's state in the
        // school test.
        assertEquals("迟到", text(punch, R.id.gridview_teacher_self_attendance_detail_listview_item_description));
    }

    @Test
    public void aTeachersWorkingTimeIsSetAndOneMustBeChosen() throws Exception {
        // The first group is 09:00-18:00 with one teacher, the second 08:00-17:00 with two. The
        // teacher ids arrive as strings.
        server.answer("/api/teacher/TeacherAttendanceTime", "{\"Code\":200,\"AttendanceTimeInfo\":["
                + "{\"OfficeHours\":\"09:00-18:00\",\"TeacherInfos\":[{\"id\":\"31\",\"Name\":\"孙老师\",\"ClassName\":\"小一班\",\"CardInfo\":\"A1\",\"Sex\":\"女\"}]},"
                + "{\"OfficeHours\":\"08:00-17:00\",\"TeacherInfos\":[{\"id\":\"32\",\"Name\":\"王老师\"},{\"id\":\"33\",\"Name\":\"赵老师\"}]}]}")
                .answer("/api/teacher/SchoolTeacherAttendanceTimes", "{\"Code\":200,\"attendanceTimes\":[{\"id\":1,\"Name\":\"早班\",\"OfficeHours\":\"08:00-17:00\"},{\"id\":2,\"Name\":\"晚班\",\"OfficeHours\":\"09:00-18:00\"}]}")
                .answer("/api/teacher/SetTeacherAttendanceTime", "{\"Code\":200}");
        Activity times = start(TeacherWorkingTimeActivity.class, new Intent());
        ListView list = times.findViewById(R.id.activity_teacher_working_time_listview);
        // Two groups give three teacher rows, and the expected order puts the two-teacher
        // 08:00-17:00 group first.
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 3);
        View first = row(list, 0);
        assertEquals("08:00-17:00", text(first, R.id.listview_teacher_work_time_item_work_time));
        assertEquals("2人", text(first, R.id.listview_teacher_work_time_item_work_num));
        // The group header layout is hidden on row 1, the second teacher of the same group. It
        // shows on row 2, where the other group starts.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.listview_teacher_work_time_item_layout).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.listview_teacher_work_time_item_layout).getVisibility());
        // Row 2 is 孙老师, the only teacher with a CardInfo, which the detail screen shows with its
        // label.
        tap(list, 2);

        Activity detail = start(TeacherWorkingTimeDetailActivity.class, started(TeacherWorkingTimeDetailActivity.class));
        assertEquals("孙老师", text(detail, R.id.activity_teacher_working_time_detail_name));
        assertEquals("员工卡号：A1", text(detail, R.id.activity_teacher_working_time_detail_card));
        detail.findViewById(R.id.activity_teacher_working_time_detail_class_work_time_layout).performClick();

        // The set screen lists the two options from SchoolTeacherAttendanceTimes.
        Activity set = start(SetTeacherWorkingTimeActivity.class, started(SetTeacherWorkingTimeActivity.class));
        ListView options = set.findViewById(R.id.activity_set_teacher_working_time_listview);
        StandInServer.waitFor(() -> options.getAdapter().getCount() == 2);
        // Saving before any option is chosen toasts and posts nothing.
        set.findViewById(R.id.title_next_layout).performClick();
        assertEquals("请选择上班时间", ShadowToast.getTextOfLatestToast());
        assertNull(server.body("/api/teacher/SetTeacherAttendanceTime"));

        // The option is chosen by clicking the row view itself, not through the list's item click.
        row(options, 1).performClick();
        set.findViewById(R.id.title_next_layout).performClick();
        JSONObject chosen = sent(server, "/api/teacher/SetTeacherAttendanceTime");
        // TeacherId is the string 31 of 孙老师, carried through two started intents. timesId is the
        // chosen option's id, 2.
        assertEquals("31", chosen.getString("TeacherId"));
        assertEquals(2, chosen.getInt("timesId"));
        // After the Code 200 answer the screen finishes, and the completion toast is the latest
        // one.
        StandInServer.waitFor(set::isFinishing);
        assertEquals("设置完成", ShadowToast.getTextOfLatestToast());
    }

    // S24

    @Test
    public void aLeaveOfAChosenTypeDayAndLengthIsSent() throws Exception {
        // Two leave types are answered; once they load, the first is expected as the default type
        // text.
        server.answer("/api/user/AskLeaveTypeList", "{\"Code\":200,\"result\":[{\"Id\":1,\"Name\":\"事假\"},{\"Id\":2,\"Name\":\"病假\"}]}")
                .answer("/api/user/AskLeaveAdd", "{\"Code\":200}");
        Activity form = start(TeacherLeaveActivity.class, new Intent());
        StandInServer.waitFor(() -> text(form, R.id.activity_teacher_leave_type).equals("事假    >"));
        // Submitting without a day count toasts and posts nothing, even though a type is already
        // selected.
        form.findViewById(R.id.leave_activity_ok_layout).performClick();
        assertEquals("请填写请假天数", ShadowToast.getTextOfLatestToast());
        assertNull(server.body("/api/user/AskLeaveAdd"));

        form.findViewById(R.id.activity_teacher_leave_type).performClick();
        // Index 1 chooses 病假, which is later posted as AskType 2, its Id.
        tap((ListView) popup().getContentView().findViewById(R.id.pop_teacher_leave_type_listview), 1);
        assertEquals("病假    >", text(form, R.id.activity_teacher_leave_type));
        form.findViewById(R.id.activity_teacher_leave_end_time_layout).performClick();
        // Confirming the day wheel without moving it gives today. Month and day are concatenated
        // as ints, so they are not zero-padded; Calendar.MONTH is zero-based, hence the +1.
        popup().getContentView().findViewById(R.id.pop_wheel_day_ok).performClick();
        String end = text(form, R.id.activity_teacher_leave_end_time_text);
        Calendar now = Calendar.getInstance();
        assertTrue(end, end.startsWith(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + " "));
        // The half-day part defaults to the morning text, followed by a 5-character suffix of four
        // spaces and >.
        assertTrue(end, end.endsWith("上午    >"));
        ((EditText) form.findViewById(R.id.activity_teacher_leave_days_text)).setText("1.5");
        ((EditText) form.findViewById(R.id.activity_teacher_leave_remarks)).setText("看病");
        // Worked count: the two-character remark gives 2 used and 298 left, a limit of 300 in all.
        assertEquals("2/298", text(form, R.id.activity_teacher_leave_remarks_num));
        form.findViewById(R.id.leave_activity_ok_layout).performClick();

        JSONObject leave = sent(server, "/api/user/AskLeaveAdd");
        assertEquals(2, leave.getInt("AskType"));
        assertEquals("1.5", leave.getString("AskTotalNum"));
        assertEquals("看病", leave.getString("AskNotice"));
        // EndTimeStr is the shown end text minus that 5-character suffix. EndTime is EndTimeStr's
        // part before the first space, the date alone.
        assertEquals(end.substring(0, end.length() - 5), leave.getString("EndTimeStr"));
        assertEquals(leave.getString("EndTimeStr").split(" ")[0], leave.getString("EndTime"));
        // The form finishes after the Code 200 answer.
        StandInServer.waitFor(form::isFinishing);
    }

    @Test
    public void anApproversDecisionIsSent() throws Exception {
        // The single record has AskState 0, which is expected to show as pending. Because setUp
        // grants competence 42, this user sees it as an approver.
        server.answer("/api/user/AskLeaveList", "{\"Code\":200,\"result\":[{\"AskID\":51,\"AskName\":\"赵老师\",\"AskTotalNum\":\"2\",\"askTypeName\":\"病假\","
                + "\"AskState\":0,\"UserAskLeaveDate\":\"2026-12-01T09:00:00\",\"StartTimeStr\":\"2026-12-2    星期三    上午\",\"EndTimeStr\":\"2026-12-3    星期四    下午\"}]}")
                .answer("/api/user/AskLeaveApproval", "{\"Code\":200}");
        Activity records = start(TeacherLeaveRecordActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.activity_teacher_leave_record_listview)).getRefreshableView();
        // One record yields 3 rows in the refreshable list, with the record at position 1.
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 3);
        // isSelf is false because the user holds competence 42.
        assertFalse(sent(server, "/api/user/AskLeaveList").getBoolean("isSelf"));
        assertEquals("请假/审批记录", text(records, R.id.title_text));
        View request = row(list, 1);
        assertEquals("待审核", text(request, R.id.listview_teacher_leave_item_approval_state));
        assertEquals("类型：病假", text(request, R.id.listview_teacher_leave_item_type));
        tap(list, 1);

        Intent open = started(TeacherLeaveApprovalActivity.class);
        // The approval screen is opened with the tapped record's AskID 51 as askId.
        assertEquals(51, open.getIntExtra("askId", 0));
        Activity approval = start(TeacherLeaveApprovalActivity.class, open);
        assertEquals("赵老师", text(approval, R.id.activity_teacher_leave_approval_name));
        assertEquals("2天", text(approval, R.id.activity_teacher_leave_approval_days));
        // An approver of a pending record sees the approve and reject buttons.
        assertEquals(View.VISIBLE, approval.findViewById(R.id.activity_teacher_leave_approval_btn_layout).getVisibility());
        ((EditText) approval.findViewById(R.id.activity_teacher_leave_approval_approval)).setText("好好休息");
        approval.findViewById(R.id.activity_teacher_leave_approval_ok_btn).performClick();
        JSONObject decision = sent(server, "/api/user/AskLeaveApproval");
        assertEquals(51, decision.getInt("AskID"));
        // The ok button posts AskState 1 together with the typed message as AskApprovalMsg.
        assertEquals(1, decision.getInt("AskState"));
        assertEquals("好好休息", decision.getString("AskApprovalMsg"));
        StandInServer.waitFor(approval::isFinishing);
    }
    @Test
    public void withoutTypesNoLeaveIsSent() throws Exception {
        // An empty type list leaves the form with no type to send.
        server.answer("/api/user/AskLeaveTypeList", "{\"Code\":200,\"result\":[]}");
        Activity form = start(TeacherLeaveActivity.class, new Intent());
        // Waiting for the type request means the empty answer has been asked for before the form
        // is used.
        sent(server, "/api/user/AskLeaveTypeList");
        ((EditText) form.findViewById(R.id.activity_teacher_leave_days_text)).setText("1");
        form.findViewById(R.id.leave_activity_ok_layout).performClick();
        // With the days filled in, the missing type is now what blocks submission.
        assertEquals("没有请假类型", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.activity_teacher_leave_type).performClick();
        // Clicking the type opens no pop-up when there are no types.
        assertNull(popup());
        assertNull(server.body("/api/user/AskLeaveAdd"));
    }

    @Test
    public void withoutTheApprovalRightATeacherSeesOwnRecordsReadOnly() throws Exception {
        // Removing every competence turns the user into a plain teacher.
        UserCompetenceInfo.deleteAll();
        server.answer("/api/user/AskLeaveList", "{\"Code\":200,\"result\":[{\"AskID\":52,\"AskTotalNum\":\"1\",\"askTypeName\":\"事假\",\"AskState\":2,"
                + "\"AuditName\":\"王主任\",\"AskApprovalMsg\":\"人手不够\",\"UserAskLeaveDate\":\"2026-12-01T09:00:00\"}]}");
        Activity records = start(TeacherLeaveRecordActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.activity_teacher_leave_record_listview)).getRefreshableView();
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 3);
        // Without competence 42 the request asks only for the user's own records. The title drops
        // the approval part and the record row hides the applicant's name.
        assertTrue(sent(server, "/api/user/AskLeaveList").getBoolean("isSelf"));
        assertEquals("请假记录", text(records, R.id.title_text));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.listview_teacher_leave_item_name).getVisibility());
        tap(list, 1);
        Activity details = start(TeacherLeaveDetailsActivity.class, started(TeacherLeaveDetailsActivity.class));
        // AskState 2 is shown as the AuditName's refusal, and AskApprovalMsg is shown as the
        // reason.
        assertEquals("王主任已拒绝", text(details, R.id.activity_teacher_leave_details_state));
        assertEquals("人手不够", text(details, R.id.activity_teacher_leave_details_approval));
    }
}
