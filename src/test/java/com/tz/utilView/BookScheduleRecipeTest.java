/*
 * Exercises the contact book, class schedule and week recipe screens under Robolectric against a
 * StandInServer, checking shown text and the JSON bodies the server recorded. setUp starts the
 * server and signs in a class teacher with one stored student; tearDown stops the server. Static
 * helpers start screens, read and type text in either an activity or a view, take the next started
 * intent, tap list rows and read the latest toast. fromClassList runs the class list step that the
 * contact book and schedule tests go through. Answers for a path are registered before the screen
 * that requests it starts, and a screen reached by an intent is built from that intent by hand.
 */
package com.tz.utilView;

import static standin.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrotia.huanling.R;
import com.tz.utilView.actView.ClassListActivity;
import com.tz.utilView.actView.Book.ContactBookActivity;
import com.tz.utilView.actView.Book.ContactBookMyChildActivity;
import com.tz.utilView.actView.Book.ContactBookStudentsActivity;
import com.tz.utilView.actView.Book.ContactBookTeacherStudentsActivity;
import com.tz.utilView.actView.Book.EditContactBookActivity;
import com.tz.utilView.actView.sde.ClassScheduleActivity;
import com.tz.utilView.actView.sde.EditClassSchedule;
import com.tz.utilView.actView.pers.EditWeekRecipeActivity;
import com.tz.utilView.actView.pers.WeekRecipeActivity;
import com.tz.utilView.db.util.UserCompetenceInfo;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.db.util.ConactBookInfo;
import com.tz.utilView.db.util.HomecricleImageInfo;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.db.util.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandInServer;

/** S15 contact book, S16 class schedule, S17 week recipe. */
@RunWith(RobolectricTestRunner.class)
public class BookScheduleRecipeTest {
    /**
     * Replaced before each test and stopped after it.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Organization 0 is passed through to the stored teacher.
        server = startAsClassTeacher(0);
    }

    /** The stand-in server, and a class teacher of 大一班 (of the organization given) with one student stored. */
    static StandInServer startAsClassTeacher(int organizationId) throws Exception {
        // Starts the server first, then writes the user and student records the screens read
        // locally. The teacher from School.teacher() is given role "2" and class 5, named 大一班.
        StandInServer server = StandInServer.start();
        UserInfo user = School.teacher();
        user.Role = "2";
        user.TeacherClassId = 5;
        user.TeacherClassName = "大一班";
        user.OrganizationId = organizationId;
        UserInfo.insert(user);
        // Clearing first leaves exactly one stored student, id 9, whatever earlier tests stored.
        // That id and name show up in later requests and titles.
        StudentSInfo.deleteAll();
        StudentSInfo student = new StudentSInfo();
        student.StudentId = 9;
        student.StudentName = "小明";
        StudentSInfo.insert(student);
        return server;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the screen through Robolectric's setup, so it is created, resumed and visible before
     * the test touches its views.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Lets every helper take either an activity, whose window's decor view is searched, or a view;
     * anything else fails the cast.
     */
    static View view(Object o) {
        return o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
    }

    /**
     * The id must name a TextView (an EditText counts) under that root; otherwise the cast fails
     * or the lookup gives null.
     */
    static String text(Object o, int id) {
        return ((TextView) view(o).findViewById(id)).getText().toString();
    }

    static void type(Object o, int id, String s) {
        ((EditText) view(o).findViewById(id)).setText(s);
    }

    /**
     * Reads from the application's queue, so it finds intents started by any screen; each call
     * takes the next one in order.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps row i of a list or grid as the user does. */
    static void tapRow(AdapterView<?> list, int i) {
        // Builds row i's view from the adapter and passes i as both position and id, so a screen
        // reading either gets the same index.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The class list as its hub row goWhere opens it: taps row i, returns the screen it starts. */
    static Intent fromClassList(StandInServer server, int goWhere, int i) throws Exception {
        // One class, id 5 named 大一班, the same class the stored teacher holds.
        server.answer("/api/User/ClassList", "{\"Code\":200,\"ClassSimpleResponses\":[{\"Id\":\"5\",\"Name\":\"大一班\"}]}");
        Activity classes = start(ClassListActivity.class, new Intent().putExtra("goWhere", goWhere));
        AdapterView<?> list = classes.findViewById(R.id.activity_class_list_listview);
        // Waits for i + 1 rows; with the single class answered and i = 0, that is one row.
        waitFor(() -> list.getAdapter().getCount() == i + 1);
        tapRow(list, i);
        // Returns the intent that tapping the row queued, for the caller to build the next screen
        // from.
        return nextStarted();
    }

    // S15

    @Test
    public void aTeacherFillsAndSubmitsAStudentsContactBook() throws Exception {
        // Two contact items in the 生活 group go into the local ConactBookInfo table. The second has
        // type 1 and is answered below through its check2 control, which arrives as ContactSwitch
        // 1.
        ArrayList<ConactBookInfo> items = new ArrayList<>();
        ConactBookInfo sleep = new ConactBookInfo();
        sleep.name = "午睡";
        sleep.parentType = "生活";
        ConactBookInfo meal = new ConactBookInfo();
        meal.name = "独立吃饭";
        meal.type = 1;
        meal.parentType = "生活";
        items.add(sleep);
        items.add(meal);
        ConactBookInfo.insert(items);
        server.answer("/api/Teacher/ClassStudnetContactBook", "{\"Code\":200,\"studentConactBookList\":["
                + "{\"StudentId\":\"9\",\"StudentName\":\"小明\",\"Sex\":2,\"Status\":0,\"StudentHeadimg\":\"http://img.example/s.jpg\"}]}")
                .answer("/api/Teacher/SubmitConactBook", "{\"Code\":200}");
        // The head image URL is prepared through ContactsTest.cached, so the wait below can expect
        // the cell's head view to report width 8.
        ContactsTest.cached("http://img.example/s.jpg");

        ContactBookTeacherStudentsActivity students = start(ContactBookTeacherStudentsActivity.class, fromClassList(server, 1004, 0));
        AdapterView<?> noGrid = students.findViewById(R.id.activity_contact_book_teacher_students_no_gridview);
        // Students load asynchronously; the single student answered, with Status 0, lands in this
        // grid.
        waitFor(() -> noGrid.getAdapter().getCount() == 1);
        assertEquals("大一班-联系册", text(students, R.id.title_text));
        View cell = noGrid.getAdapter().getView(0, null, noGrid);
        waitFor(() -> ContactsTest.width(cell, R.id.gridview_contact_book_students_item_head) == 8);
        tapRow(noGrid, 0);
        Intent open = nextStarted();
        // Tapping the student queues the edit screen.
        assertEquals(EditContactBookActivity.class.getName(), open.getComponent().getClassName());

        EditContactBookActivity a = start(EditContactBookActivity.class, open);
        assertEquals("小明-联系册", text(a, R.id.title_text));
        AdapterView<ListAdapter> list = a.findViewById(R.id.activity_edit_contact_book_listview);
        View row0 = list.getAdapter().getView(0, null, list);
        ((RatingBar) row0.findViewById(R.id.listview_edit_contact_book_item_ratingbar)).setRating(5);
        // A fresh view for row 0 shows the rating label, so the rating set on the old view was
        // kept in the row's data and not only in that view. Rating 5 reads 非常好 and is sent as
        // ContactRatNum 5.
        assertEquals("非常好", text(list.getAdapter().getView(0, null, list), R.id.listview_edit_contact_book_item_grid));
        list.getAdapter().getView(1, null, list).findViewById(R.id.listview_edit_contact_book_item_ratingbar_check2).performClick();
        type(a.getWindow().getDecorView(), R.id.activity_edit_contact_book_teacher2parents, "今天午睡很好");
        a.findViewById(R.id.activity_edit_contact_book_ok_btn).performClick();
        waitFor(a::isFinishing);

        // Content is a JSON string inside the body, so it is parsed a second time.
        JSONObject sent = new JSONObject(server.body("/api/Teacher/SubmitConactBook"));
        assertEquals("9", sent.getString("StudentId"));
        JSONObject content = new JSONObject(sent.getString("Content"));
        assertEquals("今天午睡很好", content.getString("TeacherSay"));
        JSONArray rows = content.getJSONArray("ContactList");
        assertEquals(5, rows.getJSONObject(0).getInt("ContactRatNum"));
        assertEquals(1, rows.getJSONObject(1).getInt("ContactSwitch"));
        // GroupType carries the item's parentType.
        assertEquals("生活", rows.getJSONObject(1).getString("GroupType"));
    }

    @Test
    public void anotherClasssStudentsShowWithTheirHeads() throws Exception {
        // Class 6 is not the teacher's class 5, and this student answer has no Status field.
        server.answer("/api/User/ClassList", "{\"Code\":200,\"ClassSimpleResponses\":[{\"Id\":\"6\",\"Name\":\"大二班\"}]}")
                .answer("/api/Teacher/ClassStudnetContactBook", "{\"Code\":200,\"studentConactBookList\":["
                + "{\"StudentId\":\"8\",\"StudentName\":\"小红\",\"Sex\":1,\"StudentHeadimg\":\"http://img.example/s.jpg\"}]}");
        ContactsTest.cached("http://img.example/s.jpg");
        Activity classes = start(ClassListActivity.class, new Intent().putExtra("goWhere", 1004));
        AdapterView<?> list = classes.findViewById(R.id.activity_class_list_listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        tapRow(list, 0);
        Activity students = start(ContactBookStudentsActivity.class, nextStarted());
        AdapterView<?> grid = students.findViewById(R.id.activity_contact_book_students_gridview);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("小红", text(cell, R.id.gridview_contact_book_students_item_name));
        waitFor(() -> ContactsTest.width(cell, R.id.gridview_contact_book_students_item_head) == 8);
    }

    @Test
    public void aParentReadsTheContactBookAndSendsAReply() throws Exception {
        // The content is a JSON string nested in the answer; the reply sends it back with
        // ParentSay filled, so TeacherSay survives.
        String content = "{\"TeacherSay\":\"今天很乖\",\"ParentSay\":\"\",\"ContactList\":[{\"ContactName\":\"午睡\","
                + "\"ContactType\":0,\"ContactRatNum\":4,\"GroupType\":\"生活\"}]}";
        server.answer("/api/User/ConactbookSample", new JSONObject().put("Code", 200).put("contactBooks",
                new JSONObject().put("Id", 31).put("ContactBookDate", "2024-05-06").put("Content", content)).toString())
                .answer("/api/Teacher/UpdateConactBook", "{\"Code\":200}");
        ContactBookMyChildActivity a = start(ContactBookMyChildActivity.class, new Intent());
        View page = a.getWindow().getDecorView();
        // Waits on the teacher's message, which appears only after the ConactbookSample answer is
        // parsed.
        waitFor(() -> text(page, R.id.listview_bottom_contact_book_my_child_teacher2parents).equals("今天很乖"));
        assertEquals("小明-联系册", text(a, R.id.title_text));
        // The intent carries no student, so StudentId 9 comes from the stored student.
        assertEquals("9", new JSONObject(server.body("/api/User/ConactbookSample")).getString("StudentId"));
        AdapterView<ListAdapter> list = a.findViewById(R.id.activity_contact_book_my_child_listview);
        // Rating 4 reads 很好, while the teacher test shows 非常好 for 5.
        assertEquals("很好", text(list.getAdapter().getView(0, null, list), R.id.listview_contact_book_my_child_item_grid));

        type(page, R.id.listview_bottom_contact_book_my_child_parent2teacher, "谢谢老师");
        page.findViewById(R.id.listview_bottom_contact_book_my_child_ok_btn).performClick();
        waitFor(a::isFinishing);
        JSONObject sent = new JSONObject(server.body("/api/Teacher/UpdateConactBook"));
        // id is the contact book's Id from the sample answer.
        assertEquals(31, sent.getInt("id"));
        JSONObject reply = new JSONObject(sent.getString("Content"));
        assertEquals("谢谢老师", reply.getString("ParentSay"));
        assertEquals("今天很乖", reply.getString("TeacherSay"));
    }

    @Test
    public void aStudentWithoutAContactBookShowsNoData() throws Exception {
        // The answer has no contactBooks, which the screen treats as no data.
        server.answer("/api/User/ConactbookSample", "{\"Code\":200}");
        ContactBookActivity a = start(ContactBookActivity.class,
                new Intent().putExtra("student_id", "9").putExtra("student_name", "小明"));
        waitFor(() -> "暂无数据".equals(toast()));
        // The list is hidden rather than left empty.
        assertEquals(View.GONE, a.findViewById(R.id.activity_contact_book_students_listview).getVisibility());
    }

    @Test
    public void theHistoryListsTheStudentsContactBooksAndOpensOne() throws Exception {
        // The book screen's own sample request gets an empty answer; the history answer lists two
        // books, ids 31 and 30.
        server.answer("/api/User/ConactbookSample", "{\"Code\":200}")
                .answer("/api/User/ConactbookHistory", "{\"Code\":200,\"contactBooks\":["
                        + "{\"Id\":31,\"ContactBookDate\":\"2024-05-06\"},{\"Id\":30,\"ContactBookDate\":\"2024-05-03\"}]}");
        ContactBookActivity book = start(ContactBookActivity.class,
                new Intent().putExtra("student_id", "9").putExtra("student_name", "小明"));
        book.findViewById(R.id.title_next_layout).performClick();
        Activity history = start(com.tz.utilView.actView.Book.ContactBookStudentHistoryActivity.class, nextStarted());
        AdapterView<?> list = history.findViewById(R.id.activity_contact_book_student_history_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The history request uses the lower-case key studentid.
        assertEquals("9", new JSONObject(server.body("/api/User/ConactbookHistory")).getString("studentid"));
        // Row 1 is the second book, id 30. Its id goes out as a string extra, together with its
        // date and the student name from the book screen's intent.
        tapRow(list, 1);
        Intent open = nextStarted();
        assertEquals("30", open.getStringExtra("contact_id"));
        assertEquals("2024-05-03", open.getStringExtra("date"));
        assertEquals("小明", open.getStringExtra("student_name"));
    }

    // S16

    private static Intent classIntent() {
        // Class 5 and its name: the extras the schedule screens take when not reached through the
        // class list.
        return new Intent().putExtra("class_id", "5").putExtra("class_name", "大一班");
    }

    @Test
    public void theWeeksScheduleShowsAndAnEditedScheduleIsSubmitted() throws Exception {
        // Only three slots are filled, and the history is empty. The QiniuToken and "/" answers
        // let the photo upload at the edit step get a token and a hash.
        server.answer("/api/user/SyllabusSample", "{\"Code\":200,\"Syllabuseses\":{\"IsEmpty\":false,"
                + "\"MondayAM\":\"语言\",\"MondayPM\":\"美术\",\"SunDayPM\":\"休息\",\"ImageUrl\":\"\"}}")
                .answer("/api/Teacher/SyllabusHistory", "{\"Code\":200,\"Syllabuseses\":[]}")
                .answer("/api/Teacher/SubmitSyllabus", "{\"Code\":200}")
                .answer("/api/User/QiniuToken", "{\"Code\":200,\"token\":\"" + HomeCircleTest.TOKEN + "\"}").answer("/", "{\"hash\":\"h1\"}");
        ClassScheduleActivity a = start(ClassScheduleActivity.class, fromClassList(server, 1003, 0));
        View monday = a.findViewById(R.id.activity_class_schedule_monday);
        // The schedule loads asynchronously. MondayAM fills the Monday view's morning slot and
        // MondayPM its afternoon.
        waitFor(() -> text(monday, R.id.view_class_schedule_moroming).equals("语言"));
        assertEquals("周一", text(monday, R.id.view_class_schedule_week));
        assertEquals("美术", text(monday, R.id.view_class_schedule_afternoon));
        assertEquals("休息", text(a.findViewById(R.id.activity_class_schedule_sunday), R.id.view_class_schedule_afternoon));
        // ClassesId "5" comes from the tapped class.
        assertEquals("5", new JSONObject(server.body("/api/user/SyllabusSample")).getString("ClassesId"));

        a.findViewById(R.id.title_next_layout).performClick();
        // The edit screen is built from the intent the title button queued, and it starts with the
        // loaded week.
        EditClassSchedule e = start(EditClassSchedule.class, nextStarted());
        assertEquals("语言", text(e.findViewById(R.id.activity_edit_class_schedule_monday), R.id.view_edit_class_schedule_moroming));
        type(e.findViewById(R.id.activity_edit_class_schedule_tuesday), R.id.view_edit_class_schedule_moroming, "音乐");
        AdapterView<?> photos = e.findViewById(R.id.activity_edit_class_schedule_gridview);
        // The first grid cell picks a photo; after pickPhoto the grid holds 2 cells.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.gridview_edit_class_schedule_item_image).performClick();
        HomeCircleTest.pickPhoto(e);
        assertEquals(2, photos.getAdapter().getCount());
        e.findViewById(R.id.title_next_layout).performClick();
        waitFor(e::isFinishing);
        // The submitted week merges the typed Tuesday morning with the Monday and Sunday slots
        // carried over from the loaded schedule. ImageUrl is the uploaded key behind the image
        // host prefix.
        JSONObject sent = new JSONObject(server.body("/api/Teacher/SubmitSyllabus"));
        assertEquals("5", sent.getString("ClassesId"));
        assertEquals("http://img.example/" + HomeCircleTest.uploadedKey(server), sent.getString("ImageUrl"));
        JSONObject week = sent.getJSONArray("ClassSyllabus").getJSONObject(0);
        assertEquals("音乐", week.getString("TuesdayAM"));
        assertEquals("语言", week.getString("MondayAM"));
        assertEquals("休息", week.getString("SunDayPM"));
    }

    @Test
    public void anEmptyScheduleIsNotSubmitted() throws Exception {
        // No answers are registered here; the screen refuses before making any request.
        EditClassSchedule e = start(EditClassSchedule.class, classIntent());
        e.findViewById(R.id.title_next_layout).performClick();
        // With every slot empty the screen shows a toast, and the null body confirms nothing was
        // submitted.
        assertEquals("请填写课程表", toast());
        assertNull(server.body("/api/Teacher/SubmitSyllabus"));
    }

    @Test
    public void aScheduleFromTheHistoryReplacesTheWeekShown() throws Exception {
        server.answer("/api/user/SyllabusSample", "{\"Code\":200,\"Syllabuseses\":{\"MondayAM\":\"语言\"}}")
                .answer("/api/Teacher/SyllabusHistory", "{\"Code\":200,\"Syllabuseses\":[{\"Id\":\"7\",\"SyllabusDate\":\"2024-04-24\"}]}")
                .answer("/api/Teacher/SyllabusbyId", "{\"Code\":200,\"Syllabuseses\":{\"MondayAM\":\"手工\"}}");
        ClassScheduleActivity a = start(ClassScheduleActivity.class, classIntent());
        View monday = a.findViewById(R.id.activity_class_schedule_monday);
        // Waits for both the history request and the loaded Monday slot, so the week labels are
        // settled.
        waitFor(() -> server.body("/api/Teacher/SyllabusHistory") != null && text(monday, R.id.view_class_schedule_moroming).equals("语言"));
        // Idles the main looper so posted work finishes before the current week's start label is
        // saved.
        shadowOf(Looper.getMainLooper()).idle();
        String thisWeek = text(a, R.id.activity_class_schedule_start);
        a.findViewById(R.id.activity_class_schedule_history_layout).performClick();
        // The history dates show in a popup window, read from the application's latest one.
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AdapterView<?> dates = pop.getContentView().findViewById(R.id.pop_choose_list_listview);
        assertEquals("2024-04-24", dates.getAdapter().getItem(0));
        tapRow(dates, 0);
        // Picking an entry requests SyllabusbyId with the entry's Id "7" and replaces the slots
        // shown.
        waitFor(() -> text(monday, R.id.view_class_schedule_moroming).equals("手工"));
        assertEquals("7", new JSONObject(server.body("/api/Teacher/SyllabusbyId")).getString("Id"));
        // The start and end labels move to the Monday and the Sunday of the week holding the
        // picked entry's SyllabusDate.
        assertEquals("04月22日", text(a, R.id.activity_class_schedule_start));
        assertEquals("04月28日", text(a, R.id.activity_class_schedule_end));

        // a class with no weeks hides the history and shows this week; the next class's weeks show it again
        server.answer("/api/Teacher/SyllabusHistory", "{\"Code\":200,\"Syllabuseses\":[]}");
        // Only id is set; the class switch is driven by calling chooseClassListener directly.
        com.tz.utilView.db.util.ClassNameInfo other = new com.tz.utilView.db.util.ClassNameInfo();
        other.id = "6";
        a.chooseClassListener(other);
        View history = a.findViewById(R.id.activity_class_schedule_history_layout);
        // With an empty history the history control is hidden and the week falls back to this
        // week's schedule, so the start label returns to the saved value.
        waitFor(() -> history.getVisibility() == View.GONE && text(monday, R.id.view_class_schedule_moroming).equals("语言"));
        assertEquals(thisWeek, text(a, R.id.activity_class_schedule_start));
        // The answer for this path is set again before each switch, since each class gets its own
        // history.
        server.answer("/api/Teacher/SyllabusHistory", "{\"Code\":200,\"Syllabuseses\":[{\"Id\":\"8\",\"SyllabusDate\":\"2024-05-08\"}]}");
        other.id = "7";
        a.chooseClassListener(other);
        // Checking for ClassesId "7" in the body keeps the wait from passing on the request made
        // for class 6.
        waitFor(() -> server.body("/api/Teacher/SyllabusHistory").contains("\"ClassesId\":\"7\"") && history.getVisibility() == View.VISIBLE);
        a.findViewById(R.id.activity_class_schedule_history_layout).performClick();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup now lists the new class's history date.
        assertEquals("2024-05-08", ((AdapterView<?>) pop.getContentView().findViewById(R.id.pop_choose_list_listview)).getAdapter().getItem(0));
    }

    // S17

    private static void allow(int... ids) {
        // Stores each given id as an allowed UserCompetenceInfo record.
        ArrayList<UserCompetenceInfo> rights = new ArrayList<>();
        for (int id : ids) {
            UserCompetenceInfo right = new UserCompetenceInfo();
            right.competenceId = id;
            right.isAllow = true;
            rights.add(right);
        }
        UserCompetenceInfo.insert(rights);
    }

    /**
     * The index order matches the recipe pagers' pages, with Monday at 0; the checks on today's
     * page and on the sent Contents rely on this.
     */
    private static final String[] DAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    /**
     * Relies on getItem returning the fragment already attached, since its view is read; a new,
     * unattached fragment would have no view.
     */
    private static Fragment page(ViewPager pager, int i) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    @Test
    public void theWeekRecipeShowsPerDayAndAnEditedDayIsSent() throws Exception {
        // Ids 2 and 50 are stored as allowed before the recipe screen starts.
        allow(2, 50);
        JSONArray week = new JSONArray();
        for (String day : DAYS) {
            // Each day's breakfast is escaped via utf8ToUnicode, while lunch is given as an
            // already escaped literal. The screen shows both decoded, as the Monday page checks
            // show.
            week.put(new JSONObject().put("day", day).put("zaocan", Tools.utf8ToUnicode(day + "牛奶")).put("wucan", "\\u7c73\\u996d")
                    .put("UserName", "王园长").put("UpdateTime", "2024-05-06"));
        }
        server.answer("/api/User/WeekRecipe", new JSONObject().put("Code", 200).put("WeekRecipe", week).toString())
                .answer("/api/User/QiniuToken", "{\"Code\":200,\"token\":\"" + HomeCircleTest.TOKEN + "\"}").answer("/", "{\"hash\":\"h1\"}")
                .answer("/Api/User/SendNotice", "{\"Code\":200}");
        WeekRecipeActivity a = start(WeekRecipeActivity.class, new Intent());
        // The sender label joins UserName and UpdateTime, and waiting on it confirms the recipe
        // answer was applied.
        waitFor(() -> text(a, R.id.activity_week_recipe_sender_name).equals("王园长（2024-05-06）"));
        a.findViewById(R.id.activity_week_recipe_monday_date).performClick();
        // Idles the main looper so the pager settles on the Monday page before its fragment is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = a.findViewById(R.id.activity_week_recipe_viewpager);
        View monday = page(pager, 0).getView();
        assertEquals("星期一牛奶", text(monday, R.id.fragment_recipe_breakfast));
        assertEquals("米饭", text(monday, R.id.fragment_recipe_lunch));

        a.findViewById(R.id.title_next_layout).performClick();
        // The view screen finishes as it opens the editor.
        assertTrue(a.isFinishing());
        EditWeekRecipeActivity e = start(EditWeekRecipeActivity.class, nextStarted());
        ViewPager editPager = e.findViewById(R.id.activity_edit_recipe_viewpager);
        // The editor opens on today's page, so the index depends on the day the test runs;
        // DAYS[today] checks that page's breakfast.
        int today = editPager.getCurrentItem();
        View page = page(editPager, today).getView();
        assertEquals(DAYS[today] + "牛奶", text(page, R.id.fragment_edit_recipe_breakfast));
        type(page, R.id.fragment_edit_recipe_lunch, "鸡腿");
        AdapterView<?> photos = page.findViewById(R.id.fragment_edit_recipe_gridview);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.gridview_fragment_edit_recipe_item_img).performClick();
        String photo = HomeCircleTest.pickPhoto(e);
        // Waits until HomecricleImageInfo holds a record for the picked photo.
        waitFor(() -> HomecricleImageInfo.read(photo) != null);
        e.findViewById(R.id.activity_edit_recipe_sender_name).performClick();
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirms the wheel popup without turning it, which sets the update time to today, as the
        // label check below shows.
        pop.getContentView().findViewById(R.id.pop_wheel_day_ok).performClick();
        String date = Tools.getNowTimeToday();
        assertTrue(text(e, R.id.activity_edit_recipe_sender_name).startsWith("更新时间：" + date + "    星期"));
        e.findViewById(R.id.title_next_image2).performClick();
        waitFor(e::isFinishing);
        assertEquals("更新成功", toast());

        // The notice goes to all parents, starting at 07:00 today. Contents holds all seven days,
        // with the keys wuCan and zaoCan spelled differently from the zaocan and wucan received.
        JSONObject sent = new JSONObject(server.body("/Api/User/SendNotice"));
        assertEquals("今日食谱", sent.getString("NoticeType"));
        assertEquals("allParent", sent.getString("ObtainType"));
        assertEquals(date + " 07:00:00", sent.getString("StartDate"));
        JSONArray days = sent.getJSONArray("Contents");
        assertEquals(7, days.length());
        assertEquals(DAYS[today], days.getJSONObject(today).getString("day"));
        assertEquals("鸡腿", Tools.decodeUnicode(days.getJSONObject(today).getString("wuCan")));
        assertEquals("http://img.example/" + HomeCircleTest.uploadedKey(server), days.getJSONObject(today).getString("ImageList"));
        // (today + 3) % 7 never equals today; for example, today 6 gives 2. This checks that an
        // unedited day kept its loaded breakfast.
        int other = (today + 3) % 7;
        assertEquals(DAYS[other] + "牛奶", Tools.decodeUnicode(days.getJSONObject(other).getString("zaoCan")));
    }

    @Test
    public void aRecipeIsNotSentWhenNoUploadTokenComes() throws Exception {
        // A Code 500 token answer stops the send: the failure toast shows and SendNotice is never
        // requested. No recipe answer is registered for this test.
        server.answer("/api/User/QiniuToken", "{\"Code\":500,\"Msg\":\"no\"}");
        EditWeekRecipeActivity e = start(EditWeekRecipeActivity.class, new Intent());
        e.findViewById(R.id.title_next_image2).performClick();
        waitFor(() -> "更新食谱失败".equals(toast()));
        assertNull(server.body("/Api/User/SendNotice"));
    }
}
