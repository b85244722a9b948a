/*
 * Drives the statistics screens under Robolectric against the StandInServer held by the School
 * rule. Each test signs a user in with as(), registers a JSON answer for each API path, opens
 * StatisticsActivity (or one screen directly) and clicks through. After each click it follows the
 * intent that was started into the next screen. It checks both the JSON each screen posted and the
 * texts its rows and headers show. The text, row, tap, started and sent helpers come from
 * TeacherAttendanceTest. Of the local helpers, list waits for an adapter to reach a row count, and
 * chooseMonth stores two semester months and confirms one on the wheel pop-up.
 */
package com.tz.utilView;

import static com.tz.utilView.TeacherAttendanceTest.row;
import static com.tz.utilView.TeacherAttendanceTest.sent;
import static com.tz.utilView.TeacherAttendanceTest.started;
import static com.tz.utilView.TeacherAttendanceTest.tap;
import static com.tz.utilView.TeacherAttendanceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obrotia.huanling.R;
import com.tz.utilView.actView.stas.ActiveDataActivity;
import com.tz.utilView.actView.stas.ClassAttendanceActivity;
import com.tz.utilView.actView.stas.ExpenditureActivity;
import com.tz.utilView.actView.stas.FinancialStatementsActivity;
import com.tz.utilView.actView.stas.HomeCricleStatisticsActivity;
import com.tz.utilView.actView.stas.LeaveClassStatisticsActivity;
import com.tz.utilView.actView.stas.LeaveStatisticsActivity;
import com.tz.utilView.actView.stas.PaymentActivity;
import com.tz.utilView.actView.stas.PaymentClassActivity;
import com.tz.utilView.actView.stas.SchoolAttendanceActivity;
import com.tz.utilView.actView.stas.SchoolsAttendanceActivity;
import com.tz.utilView.actView.stas.SchoolsPaymentActivity;
import com.tz.utilView.actView.stas.SchoolsTeacherAttendanceActivity;
import com.tz.utilView.actView.stas.StatisticsActivity;
import com.tz.utilView.actView.stas.TeacherAttendanceActivity;
import com.tz.utilView.actView.stas.TrainingInstitoutionClassAttendanceActivity;
import com.tz.utilView.actView.stas.TrainingInstitoutionSchoolAttendanceActivity;
import com.tz.utilView.actView.stas.TrainingInstitoutionStudentsLeaveActivity;
import com.tz.utilView.actView.stas.TrainingInstitoutionStudentsLeaveAndMakeUpActivity;
import com.tz.utilView.actView.stas.WarningActivity;
import com.tz.utilView.actView.stas.WarningClassActivity;
import com.tz.utilView.actView.stas.WarningStudentsActivity;
import com.tz.utilView.actView.statted.TeacherLooOverkAttendanceActicity;
import com.tz.utilView.actView.tae.TeacherOwnerAttendanceActivity;
import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.wheel.WheelView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandInServer;

/** S25-S30, S32: the statistics screens, from the hub as the user's role routes them. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * A new rule instance runs around every test, so each test gets a freshly started server and a
     * reset database helper instance; the helpers below reach that server only through
     * school.server.
     */
    @Rule public final School school = new School();

    /** Signs a user in: role "0" investor (IsInvestor 1), "1" principal, "2" class teacher. */
    private StandInServer as(String role, int schoolType) {
        // Stores the signed-in user in the local database. OrganizationId 3 and TeacherClassId 7
        // later come back as request values: the principal's financial statement posts
        // OrganizationId 3, and the class teacher's own class posts ClassId 7.
        UserInfo user = new UserInfo();
        user.UserId = "12";
        user.Sgin = "s";
        user.Role = role;
        user.IsInvestor = role.equals("0") ? 1 : 0;
        user.OrganizationId = 3;
        user.TeacherClassId = 7;
        // The schoolType 1 tests expect the hub to open the training-institution screens, and the
        // schoolType 0 tests expect the school screens.
        user.schoolType = schoolType;
        user.WebUrl = "http://api.school.example";
        UserInfo.insert(user);
        // The rule's server is returned so a test can chain answer() calls directly onto the
        // sign-in.
        return school.server;
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * start-up work has run before any lookup.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the next screen that the current one started, with the extras it was given. */
    private static <T extends Activity> T next(Class<T> screen) throws Exception {
        // started() removes the intent from Robolectric's queue and asserts its class, so next()
        // calls must follow the order in which the screens were started.
        return start(screen, started(screen));
    }

    /**
     * Looks the view up by id and waits until its adapter reports exactly `count` rows. Callers
     * pass 0 only after the request is known to have been posted; otherwise the empty adapter a
     * screen starts with would pass at once.
     */
    private static AdapterView<?> list(Activity a, int id, int count) throws Exception {
        AdapterView<?> list = a.findViewById(id);
        StandInServer.waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /** Stores the semester's months and picks one of them on the month pop-up that `button` opens. */
    private static void chooseMonth(Activity a, int button, int index) {
        // The wheel holds 2026-09 at index 0 and 2026-10 at index 1. That is why tests choosing
        // index 1 expect 2026-10 in requests and titles, and tests choosing index 0 expect
        // 2026-09.
        ArrayList<SemesterMonthInfo> months = new ArrayList<>();
        for (String m : new String[]{"2026-09", "2026-10"}) {
            SemesterMonthInfo info = new SemesterMonthInfo();
            info.month = m;
            months.add(info);
        }
        // The months must be in the database before the click: the last test shows that, with none
        // stored, the click only toasts and opens no pop-up.
        SemesterMonthInfo.insert(months);
        a.findViewById(button).performClick();
        // The pop-up is read from Robolectric's record of the latest pop-up shown, so the click
        // above has to have opened it by the time this line runs.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) pop.getContentView().findViewById(R.id.choose_month_wheel)).setCurrentItem(index);
        // The wheel position is set first, so the month confirmed by the ok button is the one at
        // `index`.
        pop.getContentView().findViewById(R.id.choose_month_ok_btn).performClick();
    }

    // S25

    @Test
    public void studentAttendanceOfSchoolsClassesAndAStudentForAChosenMonth() throws Exception {
        // Investor with schoolType 0. The attendance button leads from schools to one school's
        // classes, to one class's students, and to one child's month. Each answer is keyed by the
        // API path that screen posts to.
        StandInServer server = as("0", 0)
                .answer("/api/Teacher/SchoolStudentAttendanceList", "{\"Code\":200,\"SchoolAttendList\":[{\"Id\":4,\"Name\":\"阳光幼儿园\",\"HaveAttend\":\"22\",\"RealAttend\":\"20\",\"Attendance\":\"90%\"}]}")
                .answer("/api/Teacher/ClassAttendanceTable", "{\"Code\":200,\"ClassAttendList\":[{\"ClassId\":8,\"Name\":\"大一班\",\"Teachname\":\"李老师\",\"HaveAttend\":22,\"RealAttend\":21,\"Attendance\":\"95%\"}]}")
                .answer("/api/Teacher/StudentAttendTable", "{\"Code\":200,\"HaveAttend\":\"22\",\"RealAttend\":\"21\",\"Attendance\":\"95%\","
                        + "\"StudentAttences\":[{\"StudentId\":9,\"Name\":\"小明\",\"HaveAttend\":22,\"RealAttend\":20,\"AbseAttend\":2,\"Attendance\":\"91%\"}]}")
                .answer("/api/Parent/AttendanceTwo", "{\"Code\":200,\"days\":22,\"Attendance\":[{\"Day\":1,\"State\":1},{\"Day\":2,\"State\":1},{\"Day\":3,\"State\":0}]}");
        // Every later screen is built from the intent its predecessor started, so the extras of
        // the tapped rows (school 4, class 8, student 9) are what the later requests carry.
        start(StatisticsActivity.class, new Intent()).findViewById(R.id.attendance_statistics_activity).performClick();
        Activity schools = next(SchoolsAttendanceActivity.class);
        AdapterView<?> list = list(schools, R.id.schools_attendance_activity_listview, 1);
        // Before any month is chosen, the first request carries the current month from
        // Tools.getNowTimeMonth2().
        assertEquals(Tools.getNowTimeMonth2(), sent(server, "/api/Teacher/SchoolStudentAttendanceList").getString("month"));
        assertEquals("出勤率：90%", text(row(list, 0), R.id.schools_attendance_activity_listview_item_attendance));
        chooseMonth(schools, R.id.title_next_layout, 1);
        // Choosing index 1 makes the screen request again; the wait polls the posted body until
        // its month reads 2026-10.
        StandInServer.waitFor(() -> "2026-10".equals(lastMonth(server, "/api/Teacher/SchoolStudentAttendanceList", "month")));
        // The title turns the chosen month 2026-10 into 2026年10月 ahead of the fixed text.
        assertEquals("2026年10月考勤统计", text(schools, R.id.title_text));
        tap(list, 0);

        Activity school = next(SchoolAttendanceActivity.class);
        AdapterView<?> classes = list(school, R.id.attendance_activity_listview, 1);
        // OrganizationId 4 is the Id of the tapped school row, passed on through the started
        // intent.
        assertEquals(4, sent(server, "/api/Teacher/ClassAttendanceTable").getInt("OrganizationId"));
        // The class screen's title carries both the month chosen two screens earlier and the
        // tapped school's Name.
        assertEquals("2026年10月阳光幼儿园出勤率", text(school, R.id.title_text));
        // The Teachname field is shown with the class-teacher prefix.
        assertEquals("班主任：李老师", text(row(classes, 0), R.id.school_attendance_listview_item_teacher_name));
        tap(classes, 0);

        Activity klass = next(ClassAttendanceActivity.class);
        AdapterView<?> students = list(klass, R.id.class_attendance_activity_listview, 1);
        assertEquals(8, sent(server, "/api/Teacher/StudentAttendTable").getInt("ClassId"));
        // The class request carries ClassId 8 from the tapped row. The chosen month travels under
        // the key Time here, not month.
        assertEquals("2026-10", lastMonth(server, "/api/Teacher/StudentAttendTable", "Time"));
        assertEquals("月出勤率：95%", text(klass, R.id.class_attendance_activity_attendance));
        // The absence cell shows the student row's AbseAttend value, 2.
        assertEquals("2", text(row(students, 0), R.id.class_attendance_listview_item_no_attendance));
        tap(students, 0);

        Activity child = next(TeacherLooOverkAttendanceActicity.class);
        // Worked numbers: AttendanceTwo has days 22 and three entries, two with State 1 and one
        // with State 0. The screen is expected to show 2 present and 20 absent, that is 22 minus
        // the 2 present days, not the single State 0 entry.
        StandInServer.waitFor(() -> text(child, R.id.teacher_look_over_attendance_activity_yes).equals("出勤  2"));
        assertEquals(9, sent(server, "/api/Parent/AttendanceTwo").getInt("StudentId"));
        assertEquals("小明2026年10月考勤", text(child, R.id.title_text));
        assertEquals("缺勤  20", text(child, R.id.teacher_look_over_attendance_activity_no));
        // The child's calendar grid is checked against October 2026 by the shared helper in
        // LeaveAttendanceTest.
        LeaveAttendanceTest.assertMonthGrid(child.findViewById(R.id.attendance_fragment_gridview), "2026-10");
    }

    /**
     * Returns null when nothing has been posted to the path yet. Through optString it returns an
     * empty string when the key is absent, so waits comparing against a month keep polling in both
     * cases.
     */
    private static String lastMonth(StandInServer server, String path, String key) {
        String body = server.body(path);
        try {
            return body == null ? null : new JSONObject(body).optString(key);
        } catch (JSONException e) {
            // A body that is not JSON fails the test as an AssertionError, so callers and their
            // wait conditions need not declare a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Class teacher with schoolType 1. The hub's attendance button goes straight to the user's own
     * class, without any school or class list. The training-institution class list is then opened
     * with an empty intent.
     */
    @Test
    public void aClassTeacherSeesTheirClassAndATrainingInstitutionItsClassHours() throws Exception {
        StandInServer server = as("2", 1)
                .answer("/api/Teacher/StudentAttendTable", "{\"Code\":200,\"HaveAttend\":\"20\",\"RealAttend\":\"18\",\"Attendance\":\"90%\",\"StudentAttences\":[]}")
                .answer("/api/Teacher/DelayClassAttendanceTable", "{\"Code\":200,\"ClassAttendList\":[{\"ClassId\":11,\"Name\":\"美术班\",\"Teachname\":\"周老师\"}]}")
                .answer("/api/Teacher/DelayStudentAttendTable", "{\"Code\":200,\"StudentAttences\":[{\"StudentName\":\"小红\",\"AllClassHours\":40,\"ClassHours\":12,\"TheMonthAttendance\":4}]}");
        start(StatisticsActivity.class, new Intent()).findViewById(R.id.attendance_statistics_activity).performClick();
        Activity klass = next(ClassAttendanceActivity.class);
        // The expected-attendance text showing HaveAttend 20 means the answer has been applied.
        // StudentAttences is empty, so only the header figures are checked.
        StandInServer.waitFor(() -> text(klass, R.id.class_attendance_activity_yes).equals("应出勤：20"));
        // ClassId 7 is the signed-in user's TeacherClassId, not a value from any intent.
        assertEquals(7, sent(server, "/api/Teacher/StudentAttendTable").getInt("ClassId"));

        Activity classes = start(TrainingInstitoutionSchoolAttendanceActivity.class, new Intent());
        AdapterView<?> list = list(classes, R.id.activity_training_institution_listview, 1);
        // The class row shows Teachname on its own, without the prefix the school screens add.
        assertEquals("周老师", text(row(list, 0), R.id.training_institution_listview_item_teacher_name));
        tap(list, 0);
        Activity hours = next(TrainingInstitoutionClassAttendanceActivity.class);
        AdapterView<?> students = list(hours, R.id.activity_training_institoution_class_attendance_listview, 1);
        // The hours request carries ClassId 11 from the tapped training class.
        assertEquals(11, sent(server, "/api/Teacher/DelayStudentAttendTable").getInt("ClassId"));
        // Worked number: AllClassHours 40 minus ClassHours 12 gives the 28 remaining class hours
        // the student row is expected to show.
        assertEquals("28节", text(row(students, 0), R.id.training_institoution_class_attendance_listview_item_remaining_classes));
    }

    // S26

    @Test
    public void teacherAttendanceOfSchoolsTeachersAndATeachersDays() throws Exception {
        // Investor with schoolType 0. The teacher-attendance button leads from schools to one
        // school's teachers, and then to one teacher's days. All three answers use the list key
        // SchhoolTeacheattends as spelled.
        StandInServer server = as("0", 0)
                .answer("/api/Teacher/SchoolUserAttendanceList", "{\"Code\":200,\"SchhoolTeacheattends\":[{\"Id\":4,\"Name\":\"阳光幼儿园\",\"late\":1,\"ShouldAttendance\":22,\"AskForLeave\":2,\"leave\":3,\"Rgregula\":19}]}")
                .answer("/api/Teacher/SingleOrganizationAttendance", "{\"Code\":200,\"SchhoolTeacheattends\":[{\"Id\":21,\"Name\":\"王老师\",\"ActivedAttendance\":20,\"late\":1,\"AskForLeave\":0,\"leave\":1,\"ShouldAttendance\":22}]}")
                .answer("/api/Teacher/SchoolUserAttendList", "{\"Code\":200,\"SchhoolTeacheattends\":[{\"Name\":\"12月1日\",\"AmStartTime\":\"08:01\",\"AmStartStatus\":\"正常\",\"PmEndTime\":\"16:40\",\"PmEndStatus\":\"早退\"}]}");
        start(StatisticsActivity.class, new Intent()).findViewById(R.id.teacher_attendance_statistics_activity).performClick();
        Activity schools = next(SchoolsTeacherAttendanceActivity.class);
        AdapterView<?> list = list(schools, R.id.attendance_activity_listview, 1);
        View school = row(list, 0);
        // The school row shows the field named leave (3) as the early-leave count and AskForLeave
        // (2) as the leave days, so swapping those two fields would swap these two texts.
        assertEquals("早退：3次", text(school, R.id.schools_teacher_attendance_activity_listview_item_school_early_leave));
        assertEquals("请假：2天", text(school, R.id.schools_teacher_attendance_activity_listview_item_school_leave));
        tap(list, 0);

        Activity teachers = next(TeacherAttendanceActivity.class);
        AdapterView<?> rows = list(teachers, R.id.attendance_activity_listview, 1);
        // OrganizationId 4 is the Id of the tapped school row.
        assertEquals(4, sent(server, "/api/Teacher/SingleOrganizationAttendance").getInt("OrganizationId"));
        // The real-attendance text comes from ActivedAttendance 20, not from ShouldAttendance 22.
        assertEquals("实出勤：20天", text(row(rows, 0), R.id.teacher_attendance_activity_listview_item_rgregula));
        tap(rows, 0);

        Activity days = next(TeacherOwnerAttendanceActivity.class);
        AdapterView<?> day = list(days, R.id.teacher_owner_attendance_activity_listview, 1);
        // TeacherId 21 is the Id of the tapped teacher row.
        assertEquals(21, sent(server, "/api/Teacher/SchoolUserAttendList").getInt("TeacherId"));
        // The afternoon cell puts PmEndStatus first and PmEndTime after it in brackets.
        assertEquals("早退(16:40)", text(row(day, 0), R.id.teacher_owner_attendance_activity_listview_item_PmEndTime));
    }

    // S27

    @Test
    public void leaveOfAMonthsClassesAndTheirStudents() throws Exception {
        // Principal with schoolType 0. LeaveStudents is a JSON array encoded inside a string, and
        // the student screen is expected to read the student 小明 from it.
        StandInServer server = as("1", 0).answer("/api/teacher/ClassLeaveList", "{\"Code\":200,\"ClassLeaveList\":[{\"ClassId\":8,\"ClassName\":\"大一班\",\"ClassTeacher\":\"李老师\","
                + "\"RegisteredNumber\":30,\"Attendancedays\":22,\"LeaveNumber\":2,\"LeaveDayNumber\":3,\"LeaveStudents\":\"[{\\\"StudentName\\\":\\\"小明\\\",\\\"Leaves\\\":\\\"2次\\\",\\\"LeaveDays\\\":\\\"3天\\\"}]\"}]}");
        start(StatisticsActivity.class, new Intent()).findViewById(R.id.leave_statistics_activity).performClick();
        Activity classes = next(LeaveStatisticsActivity.class);
        AdapterView<?> list = list(classes, R.id.leave_statistics_activity_listview, 1);
        // The leave list is asked for the current month under the capitalised key Month.
        assertEquals(Tools.getNowTimeMonth2(), sent(server, "/api/teacher/ClassLeaveList").getString("Month"));
        // No ClassId key is posted for the principal role.
        assertFalse(new JSONObject(server.body("/api/teacher/ClassLeaveList")).has("ClassId"));
        // The class row shows LeaveDayNumber 3, not LeaveNumber 2.
        assertEquals("请假天数：3", text(row(list, 0), R.id.school_leave_listview_item_LeaveDayNumber));
        tap(list, 0);
        Activity students = next(LeaveClassStatisticsActivity.class);
        AdapterView<?> rows = list(students, R.id.leave_class_statistics_activity_listview, 1);
        assertEquals("3天", text(row(rows, 0), R.id.leave_class_statistics_listview_item_data));
        // Worked title: a current month such as 2026-10 becomes 2026年10, followed by 月, the tapped
        // class's ClassName and the fixed text.
        assertEquals(Tools.getNowTimeMonth2().replace("-", "年") + "月大一班请假统计", text(students, R.id.title_text));
    }

    @Test
    public void aMonthWithoutALeaveListShowsNoClasses() throws Exception {
        // An answer with Code 200 but no ClassLeaveList key has to leave the class list empty
        // without crashing the screen.
        StandInServer server = as("1", 0).answer("/api/teacher/ClassLeaveList", "{\"Code\":200}");
        start(StatisticsActivity.class, new Intent()).findViewById(R.id.leave_statistics_activity).performClick();
        Activity classes = next(LeaveStatisticsActivity.class);
        // Waiting for the request first means the zero-row check runs after the screen has asked
        // the server, not before it has sent anything.
        StandInServer.waitFor(() -> server.body("/api/teacher/ClassLeaveList") != null);
        list(classes, R.id.leave_statistics_activity_listview, 0);
    }

    @Test
    public void aTrainingInstitutionsLeaveAndMakeUpOfAStudent() throws Exception {
        // Principal of a training institution (schoolType 1). The leave button opens the
        // training-institution leave list, whose class rows expand to list their students.
        StandInServer server = as("1", 1)
                .answer("/api/teacher/TrainingInstitutionStudentAskLeave", "{\"Code\":200,\"ClassesList\":[{\"ClassId\":11,\"ClassName\":\"美术班\",\"ClassTeacher\":\"周老师\",\"LeaveNum\":1,\"MakeUpNum\":1,"
                        + "\"Students\":[{\"StudentId\":9,\"StudentName\":\"小明\",\"LeaveNum\":2,\"MakeUpNum\":1}]}]}")
                .answer("/api/teacher/TrainingInstitutionStudentAskLeaveAndMakeUp", "{\"Code\":200,\"StudentAskLeaveList\":[{\"time\":\"12-02\",\"AllClassHours\":40,\"SurplusClassHours\":30}],"
                        + "\"StudentMakeUpList\":[{\"time\":\"12-09\"}]}");
        start(StatisticsActivity.class, new Intent()).findViewById(R.id.leave_statistics_activity).performClick();
        Activity classes = next(TrainingInstitoutionStudentsLeaveActivity.class);
        AdapterView<?> list = list(classes, R.id.activity_training_institoution_class_attendance_listview, 1);
        View klass = row(list, 0);
        assertEquals("请假：1人", text(klass, R.id.training_institoution_students_leave_listview_item_leave_num));
        // Clicking the parent layout expands the class. row() builds a new view from the adapter,
        // so the row is fetched again to see the expanded state with its nested list.
        klass.findViewById(R.id.training_institoution_students_leave_listview_item_parent_layout).performClick();
        View open = row(list, 0);
        AdapterView<?> students = open.findViewById(R.id.training_institoution_students_leave_listview_item_listview);
        assertEquals(View.VISIBLE, students.getVisibility());
        // The nested student line shows the student's own LeaveNum 2, not the class's LeaveNum 1.
        assertEquals("请假2节", text(row(students, 0), R.id.training_institoution_students_leave_listview_item2_leave_num));
        tap(students, 0);

        Activity child = next(TrainingInstitoutionStudentsLeaveAndMakeUpActivity.class);
        AdapterView<?> leave = list(child, R.id.activity_training_institoution_students_leave__listview, 1);
        // StudentId 9 comes from the tapped nested student row.
        assertEquals(9, sent(server, "/api/teacher/TrainingInstitutionStudentAskLeaveAndMakeUp").getInt("StudentId"));
        assertEquals("小明请假详情", text(child, R.id.activity_training_institoution_students_leave__listview_name));
        // StudentMakeUpList has one entry, so the make-up list holds one row next to the single
        // leave row.
        assertEquals(1, ((AdapterView<?>) child.findViewById(R.id.activity_training_institoution_students_make_up_listview)).getAdapter().getCount());
        // The leave row shows the answer's time string 12-02 unchanged.
        assertEquals("12-02", text(row(leave, 0), R.id.training_i_students_leave_make_up_listview_item1_time));
    }

    // S28

    @Test
    public void feesOfSchoolsClassesAndStudentsKeepTheMonth() throws Exception {
        // Investor with schoolType 0. The second SchoolChargeTotalResponses entry is a totals row:
        // the list shows only the one school, and the header shows the TotalChange 1300.
        StandInServer server = as("0", 0)
                .answer("/api/Teacher/SchoolSftjb", "{\"Code\":200,\"SchoolChargeTotalResponses\":[{\"Name\":\"阳光幼儿园\",\"OrganizationId\":4,\"TrustCharge\":\"1000\",\"FoodCharge\":\"300\",\"TotalChange\":\"1300\"},"
                        + "{\"Name\":\"合计\",\"TrustCharge\":\"1000\",\"FoodCharge\":\"300\",\"TotalChange\":\"1300\"}]}")
                .answer("/api/Teacher/SchoolClassSftj", "{\"Code\":200,\"SchoolClassChargeResponse\":[{\"Name\":\"大一班\",\"ClassesId\":8,\"TrustCharge\":\"500\",\"FoodCharge\":\"100\",\"TotalCharge\":\"600\"}]}")
                .answer("/api/Teacher/SchoolStudentSftj", "{\"Code\":200,\"SchoolStudentChargeResponse\":[{\"Name\":\"小明\",\"studentid\":9,\"TrustCharge\":\"50\",\"FoodCharge\":\"10\",\"TotalCharge\":\"60\"}]}");
        start(StatisticsActivity.class, new Intent()).findViewById(R.id.payment_statistics_activity).performClick();
        Activity schools = next(SchoolsPaymentActivity.class);
        AdapterView<?> list = list(schools, R.id.schools_payment_activity_listview, 1);
        assertEquals("1300", text(schools, R.id.schools_payment_activity_total_change));
        // Index 0 picks 2026-09. The screen requests again, so the tap below first waits until the
        // reloaded list is back to one row.
        chooseMonth(schools, R.id.title_next_layout, 0);
        StandInServer.waitFor(() -> "2026-09".equals(lastMonth(server, "/api/Teacher/SchoolSftjb", "month")));
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 1);
        tap(list, 0);

        Activity classes = next(PaymentActivity.class);
        AdapterView<?> rows = list(classes, R.id.payment_activity_listview, 1);
        // OrganizationId 4 is the tapped school's OrganizationId. The title shows the month chosen
        // on the previous screen as 2026年09月.
        assertEquals(4, sent(server, "/api/Teacher/SchoolClassSftj").getInt("OrganizationId"));
        assertEquals("2026年09月学费", text(classes, R.id.title_text));
        assertEquals("600", text(row(rows, 0), R.id.payment_activity_activity_listview_item_total_change));
        tap(rows, 0);

        Activity students = next(PaymentClassActivity.class);
        AdapterView<?> kids = list(students, R.id.payment_activity_listview, 1);
        // ClassId 8 is the tapped class row's ClassesId. The month 2026-09 is still posted two
        // screens after it was chosen.
        assertEquals(8, sent(server, "/api/Teacher/SchoolStudentSftj").getInt("ClassId"));
        assertEquals("2026-09", lastMonth(server, "/api/Teacher/SchoolStudentSftj", "month"));
        assertEquals("小明", text(row(kids, 0), R.id.payment_activity_activity_listview_item_name));
    }

    // S29

    @Test
    public void aSchoolsFinancialStatementAndExpenditure() throws Exception {
        // Principal with schoolType 0. The 总计 row supplies the header totals and the Subject rows
        // fill the list. Bqjy 250 is expected as the current balance.
        StandInServer server = as("1", 0)
                .answer("/api/Teacher/SchoolCwbb", "{\"Code\":200,\"Sqjz\":\"100\",\"Bqjy\":\"250\",\"SchoolCwbbs\":[{\"Subject\":\"学费\",\"Income\":200,\"Expense\":50},{\"Subject\":\"总计\",\"Income\":\"200\",\"Expense\":\"50\"}]}")
                .answer("/api/Teacher/SchoolZhiChu", "{\"Code\":200,\"SchoolZhichu\":[{\"Id\":1,\"Item\":\"水电\",\"Money\":\"80\"},{\"Item\":\"合计\",\"Money\":\"80\"}]}");
        StatisticsActivity hub = start(StatisticsActivity.class, new Intent());
        hub.findViewById(R.id.financial_statements_statistics_activity).performClick();
        Activity statement = next(FinancialStatementsActivity.class);
        AdapterView<?> list = list(statement, R.id.financial_statements_listview, 1);
        // OrganizationId 3 is the signed-in user's own OrganizationId.
        assertEquals(3, sent(server, "/api/Teacher/SchoolCwbb").getInt("OrganizationId"));
        assertEquals("250", text(statement, R.id.financial_statements_shou_current_balance));
        // Income 200 arrives as a JSON number and is expected as 200.0. The total expenditure
        // comes from the 总计 row's string 50 and is shown as given.
        assertEquals("200.0", text(row(list, 0), R.id.financial_statements_listview_item_shou));
        assertEquals("50", text(statement, R.id.financial_statements_shou_total_expenditure));

        // The hub activity is still alive, so its second button is clicked on the same instance.
        hub.findViewById(R.id.expenditure_statistics_activity).performClick();
        Activity spent = next(ExpenditureActivity.class);
        AdapterView<?> items = list(spent, R.id.expenditure_activity_listview, 1);
        assertEquals("水电", text(row(items, 0), R.id.expenditure_activity_listview_item_xm));
        assertEquals("80", text(spent, R.id.expenditure_activity_change));
        // An answer with an empty SchoolZhichu is registered before the month changes, so the next
        // request returns no rows.
        server.answer("/api/Teacher/SchoolZhiChu", "{\"Code\":200,\"SchoolZhichu\":[]}");
        // On this screen the month pop-up opens from the title text, not from the title's next
        // button.
        chooseMonth(spent, R.id.title_text, 0);
        StandInServer.waitFor(() -> "2026-09".equals(lastMonth(server, "/api/Teacher/SchoolZhiChu", "month")));
        list(spent, R.id.expenditure_activity_listview, 0);
        // With no rows at all, not even a 合计 row, the total text is expected to be empty.
        assertEquals("", text(spent, R.id.expenditure_activity_change));
    }

    // S30

    @Test
    public void feeWarningsOfSchoolsClassesAndStudents() throws Exception {
        // The same counts are reused at school, class and student level. NextMonthNoCharge 2 and
        // NextMonthNoChargeMoney 600 are the figures checked.
        String counts = "\"NextMonthNoCharge\":\"2\",\"NextMonthNoChargeMoney\":\"600\",\"AttendanceNoCharge\":\"1\",\"AttendanceNoChargeMoney\":\"300\","
                + "\"NoAttendanceCharge\":\"0\",\"NoAttendanceChargeMoney\":\"0\",\"NoAttendanceNoCharge\":\"0\",\"NoAttendanceNoChargeMoney\":\"0\",\"ExitKindergarten\":\"1\",\"ExitKindergartenMoney\":\"300\"";
        StandInServer server = as("0", 0)
                .answer("/api/Teacher/OrganizationWringList", "{\"Code\":200,\"ChargeWarningList\":[{\"Id\":4,\"Name\":\"阳光幼儿园\"," + counts + "}]}")
                .answer("/api/Teacher/ClassWringList", "{\"Code\":200,\"Name\":\"阳光幼儿园\"," + counts + ",\"ChargeWarningList\":[{\"Id\":8,\"Name\":\"大一班\"," + counts + "}]}")
                .answer("/api/Teacher/StudentCostWingList", "{\"Code\":200,\"Name\":\"大一班\"," + counts
                        + ",\"CostWingChargeStatuses\":[{\"TypeName\":\"下月无费\",\"StudentNameList\":[{\"StudentName\":\"小明\",\"Money\":\"300\"},{\"StudentName\":\"小红\",\"Money\":\"300\"}]}]}");
        start(StatisticsActivity.class, new Intent()).findViewById(R.id.warning_statistics_activity).performClick();
        Activity schools = next(WarningActivity.class);
        AdapterView<?> list = list(schools, R.id.warming_activity_listview, 1);
        assertEquals("下月无费：2人", text(row(list, 0), R.id.warming_activity_listview_item_NextMonthNoCharge));
        tap(list, 0);

        Activity classes = next(WarningClassActivity.class);
        // One entry in the class ChargeWarningList gives two rows. The class itself sits at
        // position 1, which is the row tapped below.
        AdapterView<?> rows = list(classes, R.id.warming_activity_listview, 2);
        // The class screen posts OrganizationId 4, the tapped school's Id.
        assertEquals(4, sent(server, "/api/Teacher/ClassWringList").getInt("OrganizationId"));
        // The class screen's header shows NextMonthNoChargeMoney 600 with an approximately-equal
        // sign and a currency unit.
        assertEquals("≈600元", text(classes, R.id.warming_class_activity_NextMonthNoChargeMoney));
        tap(rows, 1);

        Activity students = next(WarningStudentsActivity.class);
        AdapterView<?> types = list(students, R.id.warming_students_activity_listview, 2);
        // The students request uses a lowercase classId key, holding 8 from the tapped class row.
        assertEquals(8, sent(server, "/api/Teacher/StudentCostWingList").getInt("classId"));
        // One TypeName group gives two rows. Row 1 counts the group's two StudentNameList entries.
        assertEquals("共：2人", text(row(types, 1), R.id.warming_students_activity_listview_item_num));
    }

    // S32

    @Test
    public void homeCirclePostsPerTeacherAndActiveUsersPerClass() throws Exception {
        // Principal with schoolType 0. Two HomeCountList entries for UserId 21, with different
        // SendType values, are expected to merge into one teacher row.
        StandInServer server = as("1", 0)
                .answer("/api/User/HomeCircleSj", "{\"Code\":200,\"HomeCountList\":[{\"UserId\":21,\"Name\":\"王老师\",\"SendType\":\"imgandtext\",\"Today\":2,\"Month\":9},"
                        + "{\"UserId\":21,\"Name\":\"王老师\",\"SendType\":\"DZ\",\"Today\":5}]}")
                .answer("/api/User/ActiveUserCount", "{\"Code\":200,\"ClassList\":[{\"GradeName\":\"大班\",\"ClassName\":\"一班\",\"UserList\":[{\"NickName\":\"小明妈妈\",\"TotalDay\":\"12\"}]},"
                        + "{\"GradeName\":\"小班\",\"ClassName\":\"二班\",\"UserList\":[{\"NickName\":\"小红爸爸\",\"TotalDay\":\"3\"}]}]}");
        StatisticsActivity hub = start(StatisticsActivity.class, new Intent());
        hub.findViewById(R.id.homecricle_statistics_activity).performClick();
        Activity posts = next(HomeCricleStatisticsActivity.class);
        AdapterView<?> list = list(posts, R.id.home_cricle_statistics_activity_list, 1);
        View teacher = row(list, 0);
        // Today 2 of the imgandtext entry fills the image-and-text cell, and Today 5 of the DZ
        // entry fills the todayGreat cell.
        assertEquals("2", text(teacher, R.id.home_cricle_statistics_data_detail_listview_item_todaySend_img_text));
        assertEquals("5", text(teacher, R.id.home_cricle_statistics_data_detail_listview_item_todayGreat));

        hub.findViewById(R.id.active_statistics_activity).performClick();
        Activity active = next(ActiveDataActivity.class);
        AdapterView<?> users = list(active, R.id.active_activity_list, 1);
        // The first active-user request posts ClassId -1, before any class has been picked.
        assertEquals(-1, sent(server, "/api/User/ActiveUserCount").getInt("ClassId"));
        assertEquals("小明妈妈", text(row(users, 0), R.id.active_activity_data_listview_item_Name));
        // The title's next button opens a class menu. Tapping index 1 selects the second ClassList
        // entry, so a freshly built first row then shows that class's user, 小红爸爸.
        active.findViewById(R.id.title_next_layout).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_choose_list_listview);
        tap(menu, 1);
        assertEquals("小红爸爸", text(row(users, 0), R.id.active_activity_data_listview_item_Name));
    }

    @Test
    public void withNoSemesterMonthsStoredTheMonthCantBeChosen() throws Exception {
        // Unlike the tests that call chooseMonth, this one stores no SemesterMonthInfo rows.
        StandInServer server = as("1", 0).answer("/api/Teacher/SchoolCwbb", "{\"Code\":200,\"SchoolCwbbs\":[]}");
        Activity statement = start(FinancialStatementsActivity.class, new Intent());
        statement.findViewById(R.id.title_text).performClick();
        // With no stored months, clicking the title toasts and shows no pop-up at all.
        assertEquals("没有可以选择的月份", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // The screen is expected to request the semester months from the server; sent() waits for
        // that request to be posted.
        sent(server, "/api/User/SemesterMonth");
    }
}
