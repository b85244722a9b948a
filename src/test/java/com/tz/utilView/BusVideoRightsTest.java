/*
 * Robolectric tests drive the school bus, class video and staff rights screens against a
 * StandInServer whose canned answers are registered per path before a screen starts, because each
 * screen sends its request as soon as it is created. The tests move screen to screen by taking the
 * intent that the previous screen launched with nextStarted and starting that activity with start.
 * They check the request bodies the server received with sent and body, and they read the UI with
 * shown, text, toast and confirm. The School rule supplies the server, and setUp stores the
 * signed-in teacher that the requests read their ids from.
 */
package com.tz.utilView;

import static com.tz.utilView.AccountTest.click;
import static com.tz.utilView.AccountTest.confirm;
import static com.tz.utilView.AccountTest.nextStarted;
import static com.tz.utilView.AccountTest.start;
import static com.tz.utilView.AccountTest.text;
import static com.tz.utilView.AccountTest.toast;
import static com.tz.utilView.FeesTest.row;
import static com.tz.utilView.FeesTest.sent;
import static com.tz.utilView.FeesTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInServer.waitFor;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrotia.huanling.R;
import com.tz.utilView.actView.ClassListActivity;
import com.tz.utilView.actView.mor.EZRealPlayActivity;
import com.tz.utilView.actView.mor.VideoSurveillancePlayActivity;
import com.tz.utilView.actView.subCad.AttendanceRecordActivity;
import com.tz.utilView.actView.subCad.AttendanceRecordInfoActivity;
import com.tz.utilView.actView.subCad.ChangestationActivity;
import com.tz.utilView.actView.subCad.SchoolBusActivity;
import com.tz.utilView.actView.subCad.SchoolBusLineForStudentsActivity;
import com.tz.utilView.actView.subCad.SchoolBusModifyLineActivity;
import com.tz.utilView.actView.subCad.SchoolBusRecordActivity;
import com.tz.utilView.actView.upr.SetUserPowerActivity;
import com.tz.utilView.actView.upr.UserPowerActivity;
import com.tz.utilView.db.util.ContactsTeacherInfo;
import com.tz.utilView.db.util.SchoolBusCreditCardStudentsInfo;
import com.tz.utilView.db.util.SemesterMonthInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.util.GetSchoolBusLocationHttp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;
import standin.camera.CameraPlayer;

/** S35 school bus, S37 video surveillance, S38 user rights. */
@RunWith(RobolectricTestRunner.class)
public class BusVideoRightsTest {
    /**
     * One station with two students. The first student's contacts are two comma-separated numbers,
     * which the line screen must show on separate lines. The two students give the counts 共2人 and
     * 2人 asserted later.
     */
    static final String STUDENTS = "{\"Code\":200,\"TrainTheStudentResponseList\":[{\"StationName\":\"东门\",\"students\":["
            + "{\"StudentId\":\"s1\",\"StudentName\":\"小明\",\"ClassName\":\"大一班\",\"ParentContactsStr\":\"13900000001,13900000002\"},"
            + "{\"StudentId\":\"s2\",\"StudentName\":\"小红\",\"ClassName\":\"大二班\",\"ParentContactsStr\":\"13900000003\"}]}]}";
    /**
     * JUnit builds a new School for each test, so the server and its answers do not carry from one
     * test to the next.
     */
    @Rule
    public final School school = new School();
    private StandInServer server;

    /**
     * teacherId 3 is the value the bus record request must send as TeacherId. CameraPlayer is
     * stopped here so that later checks on CameraPlayer.url, including the assertNull in the fee
     * test, begin with no url left from an earlier test.
     */
    @Before
    public void setUp() {
        server = school.server;
        UserInfo user = School.teacher();
        user.teacherId = 3;
        user.OrganizationId = 7;
        UserInfo.insert(user);
        CameraPlayer.stop();
    }

    // S35

    @Test
    public void lineAndPlateAreChosenTheLineStudentsShowAndAStationChangeIsSent() throws Exception {
        // stationNames is a JSON array held inside a string, so the line screen has to parse it a
        // second time to get the station ids 31 and 32. UserAccount is the account the card-swipe
        // upload must later send.
        server.answer("/api/teacher/TrainTheBusLineNew", "{\"Code\":200,\"UserAccount\":\"bus\",\"UserPassword\":\"pw\","
                + "\"BusNameList\":[{\"CardId\":\"粤A12345\",\"driverName\":\"张师傅\"},{\"CardId\":\"粤A67890\",\"driverName\":\"王师傅\"}],"
                + "\"BusLines\":[{\"Name\":\"1号线\",\"Id\":21,\"stationNames\":\"[{\\\"stationID\\\":31,\\\"stationName\\\":\\\"东门\\\"},"
                + "{\\\"stationID\\\":32,\\\"stationName\\\":\\\"西门\\\"}]\"}]}")
                .answer("/api/teacher/TrainTheLineStudentsNew", STUDENTS).answer("/api/teacher/UpDateStudentsStation", "{\"Code\":200}");
        // The controller is kept so that the test can run the bus screen through its lifecycle
        // again after the line is saved. With no line saved yet, the bus screen opens the
        // modify-line screen at once, and nextStarted returns that intent.
        ActivityController<SchoolBusActivity> first = Robolectric.buildActivity(SchoolBusActivity.class).setup();
        Intent modify = nextStarted();
        assertEquals(SchoolBusModifyLineActivity.class.getName(), modify.getComponent().getClassName());
        SchoolBusModifyLineActivity m = start(SchoolBusModifyLineActivity.class, modify);
        ListView plates = m.findViewById(R.id.school_bus_modify_lint_activity_carnum_listview);
        ListView lines = m.findViewById(R.id.school_bus_modify_lint_activity_line_listview);
        // The line list only has an adapter once the line answer has been parsed, so clicking
        // earlier would find no rows.
        waitFor(() -> lines.getAdapter() != null);
        // Save checks the line before the plate. With nothing chosen it asks for a line, and with
        // only a line chosen it asks for a plate.
        click(m, R.id.school_bus_modify_lint_activity_save_layout);
        assertEquals("请选择线路", toast());
        row(lines, 0).findViewById(R.id.school_bus_car_num_listview_item_line).performClick();
        click(m, R.id.school_bus_modify_lint_activity_save_layout);
        assertEquals("请选择车牌", toast());
        // Plates are shown two to a row, so the second plate sits in the num_two view of row 0.
        // Choosing it makes its driver, not the first plate's driver, appear on the bus screen.
        View plateRow = row(plates, 0);
        assertEquals("粤A67890", shown(plateRow, R.id.school_bus_car_num_listview_item_num_two));
        plateRow.findViewById(R.id.school_bus_car_num_listview_item_num_two).performClick();
        click(m, R.id.school_bus_modify_lint_activity_save_layout);
        // Saving closes the screen and fetches the students for the chosen line, sending that
        // line's Id, 21, as LineId.
        waitFor(m::isFinishing);
        assertEquals(21, sent(server, "/api/teacher/TrainTheLineStudentsNew").getInt("LineId"));
        // a card swipe is uploaded with the attendance machine's account that the line list answered
        SchoolBusCreditCardStudentsInfo.insert(new SchoolBusCreditCardStudentsInfo());
        waitFor(() -> server.body("/api/user/UploadTeacherAttendanceMachine") != null);
        assertEquals("bus", sent(server, "/api/user/UploadTeacherAttendanceMachine").getString("UserName"));

        // back on the bus screen, which stays open now that a line is saved
        SchoolBusActivity bus = first.pause().stop().restart().resume().get();
        assertFalse(bus.isFinishing());
        assertEquals("线路：1号线", text(bus, R.id.school_bus_activity_bus_line));
        assertEquals("车牌：粤A67890", text(bus, R.id.school_bus_activity_bus_num));
        assertEquals("司机：王师傅", text(bus, R.id.school_bus_activity_driver_name));
        assertEquals("共2人", text(bus, R.id.school_bus_students_incar_num));
        click(bus, R.id.school_bus_activity_bus_line_layout);

        SchoolBusLineForStudentsActivity s = start(SchoolBusLineForStudentsActivity.class, nextStarted());
        assertEquals("1号线路线：2人", text(s, R.id.school_bus_line_for_students_activity_line_name));
        ListView students = s.findViewById(R.id.school_bus_line_for_students_activity_listview);
        // The comma in ParentContactsStr becomes a line break in the phone column.
        assertEquals("13900000001\n13900000002", shown(row(students, 0), R.id.school_bus_line_listview_item_student_phone_num));
        click(s, R.id.title_next_layout);
        assertEquals("请选择学生", toast());
        // Clicking row 1 selects the second student, and its StudentId is what the station change
        // sends.
        students.performItemClick(row(students, 1), 1, 1);
        click(s, R.id.title_next_layout);

        ChangestationActivity c = start(ChangestationActivity.class, nextStarted());
        ListView stations = c.findViewById(R.id.activity_change_station_listview);
        // Row 0 is the line header, and it shows the number of stations parsed from stationNames,
        // which is two.
        assertEquals("2站", shown(row(stations, 0), R.id.change_station_listview_item_line_num));
        // Clicking the header expands the line, so row 1 is the first station and row 2 is the
        // second.
        row(stations, 0).findViewById(R.id.change_station_listview_item_line_layout).performClick();
        View west = row(stations, 2);
        assertEquals("西门", shown(west, R.id.change_station_listview_item_station_name));
        west.findViewById(R.id.change_station_listview_item_station_layout).performClick();
        // The change is sent only after the confirm dialog is accepted.
        confirm("确定给学生切换线路？");
        waitFor(c::isFinishing);
        JSONObject change = sent(server, "/api/teacher/UpDateStudentsStation");
        assertEquals("s2", change.getString("Students"));
        // The selected student's id goes as Students, and the clicked station's stationID, 32,
        // goes as StationId.
        assertEquals(32, change.getInt("StationId"));
    }

    @Test
    public void departureAndAttendanceRecordsShowForTheChosenMonth() throws Exception {
        // Remark holds the rider count that the record row shows in brackets after the plate.
        server.answer("/api/teacher/RequestSchoolBusRecord", "{\"Code\":200,\"AttendHistoryResponseList\":[{\"Name\":\"张师傅\","
                + "\"BusName\":\"粤A12345\",\"time\":\"2024-09-02 07:30\",\"SchoolLine\":\"1号线\",\"Remark\":\"12\"}]}")
                .answer("/api/teacher/RequestSchoolBusInfoRecord", "{\"Code\":200,\"AttendHistoryResponseList\":[{\"time\":\"2024-09-02\","
                        + "\"AllInStudentNum\":12,\"AllDownStudentNum\":11,\"UpBusCardNum\":10,\"UpBusFillNum\":2,\"LineId\":21}]}")
                .answer("/api/teacher/RequestSchoolBusStudentAttendance", "{\"Code\":200,\"NoCards\":[{\"StudentId\":1,\"StudentName\":\"小明\"}],"
                        + "\"HaveCards\":[{\"StudentId\":2,\"StudentName\":\"小红\",\"AttendTime\":\"07:31\"}],\"Fills\":[]}");
        SchoolBusRecordActivity r = start(SchoolBusRecordActivity.class, new Intent());
        ListView runs = r.findViewById(R.id.school_bus_bus_line_record_activity_listview);
        waitFor(() -> runs.getAdapter().getCount() == 1);
        assertEquals("粤A12345(12人）", shown(row(runs, 0), R.id.school_bus_car_record_listview_item_carnum));
        // The teacher column differs from the answer's Name field, so the shown name does not come
        // from this response.
        assertEquals("李老师", shown(row(runs, 0), R.id.school_bus_car_record_listview_item_teacher_name));
        click(r, R.id.title_next_layout);
        // With no SemesterMonthInfo rows stored, the month picker does not open and only shows
        // this toast.
        assertEquals("没有可以选择的月份", toast());
        SemesterMonthInfo month = new SemesterMonthInfo();
        month.month = "2024-09";
        SemesterMonthInfo.insert(month);
        click(r, R.id.title_next_layout);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The stored month is the only choice, so pressing OK picks it and requests the records
        // again.
        pop.getContentView().findViewById(R.id.choose_month_ok_btn).performClick();
        // The first request, sent when the screen opened, has no Month. Waiting for a body that
        // contains the chosen month makes sure the second request has arrived.
        waitFor(() -> String.valueOf(server.body("/api/teacher/RequestSchoolBusRecord")).contains("\"Month\":\"2024-09\""));
        assertEquals(3, sent(server, "/api/teacher/RequestSchoolBusRecord").getInt("TeacherId"));

        AttendanceRecordActivity a = start(AttendanceRecordActivity.class, new Intent());
        ListView days = a.findViewById(R.id.attendance_record_activity_listview);
        waitFor(() -> days.getAdapter().getCount() == 1);
        // The total adds the students who boarded and those who got off: AllInStudentNum 12 plus
        // AllDownStudentNum 11 gives 23.
        assertEquals("合计：23人", shown(row(days, 0), R.id.attendance_record_activity_listview_item_time_all_num));
        days.performItemClick(row(days, 0), 0, 0);
        AttendanceRecordInfoActivity info = start(AttendanceRecordInfoActivity.class, nextStarted());
        waitFor(() -> server.body("/api/teacher/RequestSchoolBusStudentAttendance") != null);
        // The detail request sends the clicked day's time as Month and the day's LineId as
        // SchoolLineId.
        JSONObject asked = sent(server, "/api/teacher/RequestSchoolBusStudentAttendance");
        assertEquals("2024-09-02", asked.getString("Month"));
        assertEquals(21, asked.getInt("SchoolLineId"));
        assertEquals(5, asked.getInt("Mold"));
        View page = info.getSupportFragmentManager().getFragments().get(0).getView();
        // The page counts the HaveCards list as students who swiped and the NoCards list as
        // students who did not swipe. Each list holds one student, and Fills is empty.
        waitFor(() -> shown(page, R.id.fragment_attendance_record_info_activity_has_sgin_num).equals("刷卡上车1人"));
        assertEquals("未刷卡1人", shown(page, R.id.fragment_attendance_record_info_activity_no_sgin_num));
    }

    @Test
    public void theBusPositionIsHandedOnWithItsName() throws Exception {
        // The answer gives Longitude and Dimensionality as separate fields, and the listener
        // receives them joined into one string.
        server.answer("/api/Teacher/SchoolBusGetAddress", "{\"Code\":200,\"Longitude\":120.1,\"Dimensionality\":30.2,\"BusName\":\"粤A12345\"}");
        String[] got = new String[2];
        GetSchoolBusLocationHttp.getSchoolBusLocation(new GetSchoolBusLocationHttp.IGetSchoolBusLocationHttpListener() {
            @Override
            public void success(String latLng, String carNum) {
                got[0] = latLng;
                got[1] = carNum;
            }

            @Override
            public void fail(String message) {
                got[1] = message;
            }
        });
        // Waiting on got[1] covers both outcomes, because success and fail each set it. Checking
        // the plate afterwards shows that success was the one called.
        waitFor(() -> got[1] != null);
        assertEquals("粤A12345", got[1]);
        // Dimensionality comes first, then Longitude, joined by a comma: 30.2 and 120.1 become
        // 30.2,120.1.
        assertEquals("30.2,120.1", got[0]);
    }

    // S37

    @Test
    public void aClassCamerasShowAndTheChosenOnesAddressReachesThePlayer() throws Exception {
        // The first camera has a direct play url. The second has only an open url with a device
        // number and channel, so playing it needs an extra EzOpUrl lookup that sends the YsToken.
        server.answer("/api/User/ClassList", "{\"Code\":200,\"VideoType\":0,\"ClassSimpleResponses\":[{\"Id\":\"5\",\"Name\":\"大一班\"}]}")
                .answer("/api/User/ClassVideo", "{\"Code\":200,\"FeeState\":1,\"YsToken\":\"tok\",\"ClassVideoList\":["
                        + "{\"VideoId\":1,\"VideoMsg\":\"教室\",\"VideoPlayUrl\":\"rtsp://cam.example/1\"},"
                        + "{\"VideoId\":2,\"VideoMsg\":\"操场\",\"EZOpenURL\":\"ezopen://open.ys7.com/D2/1.hd.live\",\"DeviceNo\":\"D2\",\"ChannelId\":\"1\"}]}")
                .answer("/api/User/EzOpUrl", "{\"Code\":200,\"url\":\"https://open.ys7.com/v/D2.m3u8\"}");
        ClassListActivity classes = start(ClassListActivity.class, new Intent().putExtra("goWhere", 1001));
        ListView list = classes.findViewById(R.id.activity_class_list_listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Starting the class list with goWhere 1001 makes it send type 1.
        assertEquals(1, sent(server, "/api/User/ClassList").getInt("type"));
        list.performItemClick(row(list, 0), 0, 0);
        Intent open = nextStarted();
        assertEquals(VideoSurveillancePlayActivity.class.getName(), open.getComponent().getClassName());
        VideoSurveillancePlayActivity v = start(VideoSurveillancePlayActivity.class, open);
        ListView cameras = v.findViewById(R.id.activity_montior_play_listview);
        waitFor(() -> cameras.getAdapter().getCount() == 2);
        assertEquals("5", sent(server, "/api/User/ClassVideo").getString("ClassesID"));
        assertEquals("操场", shown(row(cameras, 1), R.id.listview_ezrealplay_activity_item_msg));
        // The first camera's direct url is already playing before any camera is clicked.
        assertEquals("rtsp://cam.example/1", CameraPlayer.url);
        cameras.performItemClick(row(cameras, 1), 1, 1);
        waitFor(() -> "https://open.ys7.com/v/D2.m3u8".equals(CameraPlayer.url));
        // Clicking the second camera sends its DeviceNo as deviceSerial and the YsToken as
        // accessToken. The url returned by EzOpUrl is what reaches the player.
        JSONObject asked = sent(server, "/api/User/EzOpUrl");
        assertEquals("D2", asked.getString("deviceSerial"));
        assertEquals("tok", asked.getString("accessToken"));
    }

    @Test
    public void liveViewPlaysTheCameraAndAnEmptyListShowsNoSource() throws Exception {
        server.answer("/api/User/ClassVideo", "{\"Code\":200,\"FeeState\":1,\"ClassVideoList\":[{\"VideoMsg\":\"教室\","
                + "\"EZOpenURL\":\"ezopen://open.ys7.com/D1/1.live\"}]}");
        start(EZRealPlayActivity.class, new Intent().putExtra("class_id", "5"));
        waitFor(() -> CameraPlayer.url != null);
        // The open url is not played as received. The device segment comes out in lower case, and
        // hd is put in before live, so D1/1.live becomes d1/1.hd.live.
        assertEquals("ezopen://open.ys7.com/d1/1.hd.live", CameraPlayer.url);

        // Answering the same path again replaces the earlier answer, so the next screen gets an
        // empty camera list.
        server.answer("/api/User/ClassVideo", "{\"Code\":200,\"FeeState\":1,\"ClassVideoList\":[]}");
        VideoSurveillancePlayActivity v = start(VideoSurveillancePlayActivity.class, new Intent().putExtra("class_id", "6"));
        // An empty camera list closes the play screen after the toast.
        waitFor(v::isFinishing);
        assertEquals("找不到数据源", toast());
    }

    @Test
    public void unpaidVideoShowsTheFeeOrNoService() throws Exception {
        // FeeState 0 with VideoType 3 makes the screen show a pay popup instead of playing.
        server.answer("/api/User/ClassVideo", "{\"Code\":200,\"FeeState\":0,\"RealVideoFee\":30,\"RealVideoFeeName\":\"视频费\","
                + "\"VideoType\":3,\"ClassVideoList\":[{\"VideoMsg\":\"教室\",\"VideoPlayUrl\":\"rtsp://cam.example/1\"}]}");
        VideoSurveillancePlayActivity v = start(VideoSurveillancePlayActivity.class, new Intent().putExtra("class_id", "5"));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The fee is shown with two decimals, so RealVideoFee 30 appears as 30.00.
        assertEquals("观看视频需缴纳视频费：30.00元", shown(pop, R.id.fb_pay_pop_text));
        ((ListView) v.findViewById(R.id.activity_montior_play_listview)).performItemClick(null, 0, 0);
        assertNull(CameraPlayer.url);
        pop.findViewById(R.id.fb_pay_pop_close).performClick();
        // Closing the pay popup also finishes the play screen.
        assertTrue(v.isFinishing());

        // When unpaid, VideoType 2 with no cameras shows a dialog rather than the pay popup.
        server.answer("/api/User/ClassVideo", "{\"Code\":200,\"FeeState\":0,\"RealVideoFee\":30,\"VideoType\":2,\"ClassVideoList\":[]}");
        start(VideoSurveillancePlayActivity.class, new Intent().putExtra("class_id", "5"));
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertEquals("抱歉，暂时无法提供服务", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_content_textview)).getText().toString());
    }

    // S38

    @Test
    public void aTeachersRightsShowAndAChangedRightIsSent() throws Exception {
        // Two contacts with roles 2 and 4 are stored. The first tab lists only the role 4 contact,
        // and the teacher tab lists the role 2 one.
        ContactsTeacherInfo teacher = new ContactsTeacherInfo();
        teacher.teacherId = 41;
        teacher.teacherName = "王老师";
        teacher.role = 2;
        ContactsTeacherInfo cook = new ContactsTeacherInfo();
        cook.teacherId = 42;
        cook.teacherName = "赵厨师";
        cook.role = 4;
        ContactsTeacherInfo.insert(new ArrayList<>(Arrays.asList(teacher, cook)));
        // Power 1 is a parent with ParentId 0. Powers 2 and 3 are its children, and only power 3
        // is already granted.
        server.answer("/api/Teacher/UserPowerList", "{\"Code\":200,\"UserPowerList\":[{\"Id\":1,\"ParentId\":0,\"Name\":\"通知\","
                + "\"HaveAuthority\":false},{\"Id\":2,\"ParentId\":1,\"Name\":\"发通知\",\"HaveAuthority\":false},"
                + "{\"Id\":3,\"ParentId\":1,\"Name\":\"删通知\",\"HaveAuthority\":true}]}").answer("/api/Teacher/SetUserPower", "{\"Code\":200}");
        UserPowerActivity rights = start(UserPowerActivity.class, new Intent());
        Fragment staff = rights.getSupportFragmentManager().getFragments().get(0);
        ListView others = staff.getView().findViewById(R.id.fragment_user_power_listview);
        assertEquals("赵厨师", shown(row(others, 0), R.id.listview_activity_user_power_item_textview));
        click(rights, R.id.teacher_layout);
        // The looper is idled so that the tab switch commits the second fragment before the test
        // reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView teachers = rights.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.fragment_user_power_listview);
        teachers.performItemClick(row(teachers, 0), 0, 0);

        SetUserPowerActivity set = start(SetUserPowerActivity.class, nextStarted());
        ListView powers = set.findViewById(R.id.set_user_power_activity_list);
        // Children start collapsed, so only the parent row is shown. Its title counts the one
        // child that is already granted.
        waitFor(() -> powers.getAdapter().getCount() == 1);
        // The clicked teacher's id, 41, is sent as a string.
        assertEquals("41", sent(server, "/api/Teacher/UserPowerList").getString("TeacherId"));
        assertEquals("通知   (选中1项)", shown(row(powers, 0), R.id.set_user_power_listview_item_title));
        // Clicking the parent expands it, so the two child rows follow it and the list has three
        // rows.
        row(powers, 0).performClick();
        assertEquals(3, powers.getAdapter().getCount());
        // Row 1 is power 2. Checking it raises the parent's count from one to two.
        row(powers, 1).performClick();
        assertEquals("通知   (选中2项)", shown(row(powers, 0), R.id.set_user_power_listview_item_title));
        click(set, R.id.title_next_layout);
        waitFor(set::isFinishing);
        JSONObject saved = sent(server, "/api/Teacher/SetUserPower");
        assertEquals("41", saved.getString("TeacherId"));
        // The saved list holds the parent id followed by both granted children, giving 1, 2 and 3.
        assertEquals("[1,2,3]", saved.getJSONArray("PowerList").toString());
    }
}
