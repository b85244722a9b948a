/*
 * Robolectric tests drive the home-circle feed, posting and class-album screens against a local
 * HTTP server that answers fixed JSON per path, then check views, toasts, popups, local database
 * rows and the request bodies the app sent. Before each test, setUp starts the server and seeds
 * the database with one signed-in teacher and one student; tearDown stops it. The static helpers
 * open activities, click and read views, find list rows and read back recorded requests. Each test
 * registers its answers with server.answer first, then opens a screen, acts, and uses waitFor
 * until background work reaches the server or the database.
 */
package com.tz.utilView;

import static standin.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotia.huanling.R;
import com.tz.utilView.actView.ChoosePhotosActivity;
import com.tz.utilView.actView.hoc.HomeCricleActivity;
import com.tz.utilView.actView.hoc.HomeCriclePhotographActivity;
import com.tz.utilView.actView.hoc.LocalVideoActivity;
import com.tz.utilView.actView.hoc.PostPhotoActivity;
import com.tz.utilView.actView.hoc.PostTextActivity;
import com.tz.utilView.actView.hoc.PostVideoActivity;
import com.tz.utilView.actView.hoc.VideoPlayerActivity;
import com.tz.utilView.db.util.ClassNameInfo;
import com.tz.utilView.db.util.HomeFragmentListInfo;
import com.tz.utilView.db.util.HomeReviewInfo;
import com.tz.utilView.db.util.HomecricleImageInfo;
import com.tz.utilView.db.util.SendHomeCricleInfo;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.util.Tools.Tools;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.sharesdk.onekeyshare.OnekeyShare;
import standin.StandInServer;

/** S10-S12: the home circle feed, posting to it, and the class photo album. */
@RunWith(RobolectricTestRunner.class)
public class HomeCircleTest {
    /**
     * Built as "ak:sig:" followed by the URL-safe Base64 of a JSON payload, so the token the app
     * receives has three colon-separated parts with an encoded last part.
     */
    static final String TOKEN = "ak:sig:" + Base64.getUrlEncoder().encodeToString("{\"scope\":\"np\",\"deadline\":2000000000}".getBytes());
    /**
     * One post with id 101, five views, no likes and one comment without replies; the feed tests
     * find its row by the post text and check the author, the view count and the joined
     * name-and-comment line built from it.
     */
    static final String FEED = "{\"Code\":200,\"HomeCircleResponses\":[{\"Id\":\"101\",\"Context\":\"今天去春游\",\"NickName\":\"王妈妈\","
            + "\"UserId\":\"30\",\"HeadImg\":\"\",\"Images\":\"\",\"Video\":\"\",\"CreateTime\":\"2024-04-01T09:00:00\",\"LookNum\":5,"
            + "\"HomeCircleSupports\":[],\"CircleComments\":[{\"Id\":7,\"Comment\":\"真好\",\"NickName\":\"张爸爸\",\"ReplyComments\":[]}]}]}";
    /**
     * Replaced before every test, so its recorded requests hold only the current test's traffic.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps request indices such as sent(...).get(2) and count(...) ==
        // 2 counted from this test's first request.
        server = start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the stand-in server (upload token and storage answering) and signs in 李老师 of 大一班, with 小明 in it. */
    static StandInServer start() throws Exception {
        StandInServer server = StandInServer.start();
        // answer returns the server, so the calls chain; the root path takes the storage upload
        // and answers with a hash, and uploadedKey later reads the key field posted there.
        server.answer("/api/User/QiniuToken", "{\"Code\":200,\"token\":\"" + TOKEN + "\"}").answer("/", "{\"hash\":\"h1\"}");
        UserInfo user = School.teacher();
        // The post test expects ClassId "3" and AlbumId "21", which come from TeacherClassId and
        // teacherHomeId set here.
        user.Role = "2";
        user.TeacherClassId = 3;
        user.TeacherClassName = "大一班";
        user.teacherHomeId = 21;
        user.OrganizationName = "阳光幼儿园";
        UserInfo.insert(user);
        // Cleared before the insert so exactly one student row exists.
        StudentSInfo.deleteAll();
        StudentSInfo student = new StudentSInfo();
        student.StudentId = 9;
        student.StudentName = "小明";
        student.studentClassId = "3";
        student.studentClassName = "大一班";
        StudentSInfo.insert(student);
        // Clearing cached posts, comments and queued posts lets checks such as two comments for
        // post 101, or an empty send queue, count only this test's rows.
        HomeFragmentListInfo.deleteAll();
        HomeReviewInfo.deleteAll();
        SendHomeCricleInfo.deleteAll();
        return server;
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume, so the views exist and the screen's first load
        // request has been started when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Reads through the decor view so both overloads share one lookup.
        return text(a.getWindow().getDecorView(), id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static View popup() {
        // Returns the latest popup shown anywhere in the application, so tests call it right after
        // the click that opens the popup they want.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The bodies the app posted to path, in order. */
    static List<JSONObject> sent(StandInServer server, String path) throws Exception {
        List<JSONObject> bodies = new ArrayList<>();
        for (StandInServer.Request r : server.requests()) {
            // Each matching body is parsed as JSON, so a non-JSON body on that path throws; the
            // list keeps send order.
            if (r.path.equals(path)) bodies.add(new JSONObject(r.body));
        }
        return bodies;
    }

    static long count(StandInServer server, String path) {
        // Counts requests to path, including ones whose bodies were not JSON.
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    /** The row of the list whose view id shows text, or null. */
    static View row(AbsListView list, int id, String text) {
        // A list without an adapter gives null, as does one where no row matches.
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new view, so the result is not the row
            // on screen.
            View v = adapter.getView(i, null, list);
            if (v.findViewById(id) != null && text.equals(text(v, id))) return v;
        }
        return null;
    }

    static File image(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 JPEG at quality 90 is enough for a real, decodable file; the post test also
            // uses it to put a file at the video path.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static String uploadedKey(StandInServer server) {
        // Finds the multipart part named key, skips its remaining header lines up to the blank
        // line, and captures the value line after it; gives null when there is no such part.
        Matcher m = Pattern.compile("name=\"key\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)").matcher(server.body("/"));
        return m.find() ? m.group(1) : null;
    }

    /** A new photo of the phone (MediaStore), picked in the picker that caller started; the answer returns to caller. */
    static String pickPhoto(Activity caller) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "p1.jpg");
        // The new MediaStore row is the photo the picker will show.
        caller.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The caller has already started the picker for a result; its intent is reused so the
        // result can be sent back to the caller.
        Intent pick = shadowOf(caller).getNextStartedActivityForResult().intent;
        ChoosePhotosActivity picker = start(ChoosePhotosActivity.class, pick);
        AbsListView grid = picker.findViewById(R.id.activity_choose_photos_gridview);
        // Clicks the image in the grid's cell at position 1, which selects that photo before the
        // next button confirms.
        click(grid.getAdapter().getView(1, null, grid), R.id.id_item_image);
        click(picker, R.id.title_next_layout);
        // The chosen path comes from the picker's result extra path_list.
        String photo = shadowOf(picker).getResultIntent().getStringArrayListExtra("path_list").get(0);
        // A real JPEG is written at the returned path so the screens that read it find a file.
        image(new File(photo));
        // Hands the picker's result to the caller with result code 2, as if the picker had
        // returned.
        shadowOf(caller).receiveResult(pick, 2, shadowOf(picker).getResultIntent());
        return photo;
    }

    private View feedRow() throws Exception {
        // The answer must be in place before the activity starts, because setup() triggers the
        // first feed request.
        server.answer("/api/User/UserAllListHomeCircle", FEED);
        HomeCricleActivity a = start(HomeCricleActivity.class, new Intent());
        ListView list = a.findViewById(R.id.home_cricle_activity_pull_refresh_list);
        // The feed loads off the main thread, so the row shows up only after the answer is
        // handled.
        waitFor(() -> row(list, R.id.home_list_item_context, "今天去春游") != null);
        return row(list, R.id.home_list_item_context, "今天去春游");
    }

    // S10

    @Test
    public void theFeedShowsTheServersPostsAndSendsALikeAndAComment() throws Exception {
        // Both the like and the comment go to this path, told apart by IsSupport; the answer
        // echoes post 101 and the text.
        server.answer("/api/User/AddHomeCircleComment", "{\"Code\":200,\"HomeCircleId\":\"101\",\"RootCommentId\":8,\"CommentContext\":\"好\"}");
        View row = feedRow();
        assertEquals("王妈妈", text(row, R.id.home_list_item_name));
        assertEquals("浏览5次", text(row, R.id.home_listiew_item_look_num));
        ListView comments = row.findViewById(R.id.home_listview_item_review_listview);
        assertEquals("张爸爸：真好", text(comments.getAdapter().getView(0, null, comments), R.id.home_fragment_review_list_item_comment));
        JSONObject feed = sent(server, "/api/User/UserAllListHomeCircle").get(0);
        // The first load starts at StartId 0 with ClassId 0.
        assertEquals("0", feed.getString("StartId"));
        assertEquals("0", feed.getString("ClassId"));

        click(row, R.id.home_listiew_item_great_icon);
        // Waiting for the like's request first fixes the body order: index 0 is the like, index 1
        // the comment.
        waitFor(() -> server.body("/api/User/AddHomeCircleComment") != null);
        click(row, R.id.home_listiew_item_review_icon);
        ((EditText) popup().findViewById(R.id.send_review_popup_dialog_edit)).setText("好");
        click(popup(), R.id.send_review_popup_dialog_sendBtn);
        // Post 101 then has the feed's comment plus the one just sent, so two rows.
        waitFor(() -> HomeReviewInfo.read("101").size() == 2);

        List<JSONObject> bodies = sent(server, "/api/User/AddHomeCircleComment");
        assertEquals("true", bodies.get(0).getString("IsSupport"));
        assertEquals("101", bodies.get(0).getString("HomeCircleId"));
        assertEquals("false", bodies.get(1).getString("IsSupport"));
        // The text is sent with unicode escapes, so it is decoded before comparing.
        assertEquals("好", Tools.decodeUnicode(bodies.get(1).getString("CommentContext")));
        assertEquals("101", bodies.get(1).getString("HomeCircleId"));
    }

    @Test
    public void aPostIsSharedAndDeleted() throws Exception {
        server.answer("/api/User/DelHomeCircle", "{\"Code\":200}");
        View row = feedRow();
        click(row, R.id.home_list_item_share_icon);
        click(popup(), R.id.popwindow_home_cricle_share_wechat);
        // OnekeyShare.shown keeps each share shown, so the last entry is the one from this click.
        OnekeyShare share = OnekeyShare.shown.get(OnekeyShare.shown.size() - 1);
        assertEquals("Wechat", share.platform);
        assertEquals("今天去春游", share.text);
        assertEquals("http://demo.school-app.example/Glance/ShareHoleCircle/101", share.url);

        // a delete after 查看更多 refetches the feed from its first page
        ListView list = ((Activity) row.getContext()).findViewById(R.id.home_cricle_activity_pull_refresh_list);
        // After paging there are two feed requests, so the refetch after the delete is the third,
        // at index 2.
        more(list);
        click(row, R.id.home_list_item_share_icon);
        click(popup(), R.id.popwindow_home_cricle_del_layout);
        // Answered with an empty feed before confirming, so the refetch after the delete removes
        // the row.
        server.answer("/api/User/UserAllListHomeCircle", "{\"Code\":200,\"HomeCircleResponses\":[]}");
        // Confirms the delete in the dialog the delete button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        waitFor(() -> server.body("/api/User/DelHomeCircle") != null);
        assertEquals("101", new JSONObject(server.body("/api/User/DelHomeCircle")).getString("Id"));
        waitFor(() -> row(list, R.id.home_list_item_context, "今天去春游") == null);
        JSONObject asked = sent(server, "/api/User/UserAllListHomeCircle").get(2);
        // The refetch restarts at StartId 0 and PageIndex 1 instead of asking for the page after
        // the one already loaded.
        assertEquals("0", asked.getString("StartId"));
        assertEquals(1, asked.getInt("PageIndex"));
    }

    /** Taps 查看更多 under the feed and waits for the next page's request. */
    private void more(ListView list) throws Exception {
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        // The first feed load is request one, so the tap on 查看更多 makes it two.
        waitFor(() -> count(server, "/api/User/UserAllListHomeCircle") == 2);
    }

    @Test
    public void aPullDownOverTheCoverRefetchesTheFeed() throws Exception {
        // Starts from a loaded feed, so one feed request is already counted.
        ListView list = ((Activity) feedRow().getContext()).findViewById(R.id.home_cricle_activity_pull_refresh_list);
        long t = SystemClock.uptimeMillis();
        // A touch at x 100 goes down at y 50, moves to 150 and then 250, and lifts at 250: a
        // 200-pixel drag down.
        int[][] gesture = {{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_UP, 250}};
        // Every event shares one down time and event time and has no modifier keys.
        for (int[] e : gesture) list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        // A second feed request shows the drag started a refresh.
        waitFor(() -> count(server, "/api/User/UserAllListHomeCircle") == 2);
    }

    @Test
    public void aClassChosenAfterMoreIsAskedFromItsFirstPage() throws Exception {
        // Role is switched to "1" and a class row is added before the screen opens, so the title
        // click offers a class list.
        UserInfo user = UserInfo.read();
        user.Role = "1";
        UserInfo.insert(user);
        ClassNameInfo.deleteAll();
        ClassNameInfo other = new ClassNameInfo();
        other.id = "4";
        other.className = "大二班";
        ClassNameInfo.insert(other);
        HomeCricleActivity a = (HomeCricleActivity) feedRow().getContext();
        ListView list = a.findViewById(R.id.home_cricle_activity_pull_refresh_list);
        more(list);
        server.answer("/api/User/UserAllListHomeCircle", "{\"Code\":200,\"HomeCircleResponses\":[]}");
        click(a, R.id.title_text);
        ((ListView) popup().findViewById(R.id.pop_choose_list_listview)).performItemClick(null, 1, 0);
        waitFor(() -> row(list, R.id.home_list_item_context, "今天去春游") == null);
        JSONObject asked = sent(server, "/api/User/UserAllListHomeCircle").get(2);
        assertEquals("4", asked.getString("ClassId"));
        assertEquals("0", asked.getString("StartId"));
        // Changing class after paging asks for the new class from StartId 0 and PageIndex 1.
        assertEquals(1, asked.getInt("PageIndex"));
    }

    @Test
    public void aCommentFailureIsShown() throws Exception {
        // A failing comment-list answer must end in the error toast on the detail screen of post
        // 101.
        server.answer("/api/User/HomeCircleCommentList", "{\"Code\":500,\"Msg\":\"出错了\"}");
        start(com.tz.utilView.actView.hoc.HomeCricleDetailActivity.class, new Intent().putExtra("homeCricleId", "101"));
        waitFor(() -> "获取评论失败".equals(toast()));
    }

    // S11

    @Test
    public void aTextAPhotoAndAVideoPostAreQueuedUploadedAndSent() throws Exception {
        server.answer("/api/User/AddHomeCircle", "{\"Code\":200}");
        PostTextActivity text = start(PostTextActivity.class, new Intent());
        ((EditText) text.findViewById(R.id.post_edittext)).setText("明天春游");
        // Posting closes the screen with result code 11 and sends the text in the background.
        click(text, R.id.title_next_layout);
        assertTrue(text.isFinishing());
        assertEquals(11, shadowOf(text).getResultCode());
        waitFor(() -> server.body("/api/User/AddHomeCircle") != null);
        JSONObject post = new JSONObject(server.body("/api/User/AddHomeCircle"));
        // Context is sent with unicode escapes and decoded before comparing.
        assertEquals("明天春游", Tools.decodeUnicode(post.getString("Context")));
        assertEquals("3", post.getString("ClassId"));
        assertEquals("21", post.getString("AlbumId"));

        HomeCricleActivity home = start(HomeCricleActivity.class, new Intent());
        click(home, R.id.title_next_layout);
        click(popup(), R.id.release_homecricle_pop_photo_layout);
        String photo = pickPhoto(home);
        // After the picker's result, the home screen starts the photo post screen; the test opens
        // it from that intent.
        PostPhotoActivity screen = start(PostPhotoActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
        // Waits until the photo's upload has stored a non-empty url for that path before posting.
        waitFor(() -> HomecricleImageInfo.read(photo) != null && !HomecricleImageInfo.read(photo).url.isEmpty());
        click(screen, R.id.title_next_layout);
        // A photo post closes its screen with result code 22.
        assertEquals(22, shadowOf(screen).getResultCode());
        waitFor(() -> count(server, "/api/User/AddHomeCircle") == 2);
        post = new JSONObject(server.body("/api/User/AddHomeCircle"));
        // ImgUrl is the image host followed by the key sent in the storage upload.
        assertEquals("http://img.example/" + uploadedKey(server), post.getString("ImgUrl"));
        // Once sent, the post no longer sits in the local send queue.
        assertTrue(SendHomeCricleInfo.read().isEmpty());

        // a local video of 12 s, picked from the gallery, is compressed and posted
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DISPLAY_NAME, "v1.mp4");
        Uri picked = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        // Reads the DATA column of the new video row to learn the file path the app will open.
        Cursor media = RuntimeEnvironment.getApplication().getContentResolver().query(picked, new String[] {MediaStore.Video.Media.DATA}, null, null, null);
        media.moveToFirst();
        // The file only has to exist; its size, rotation and length come from the shadow metadata
        // below.
        String video = image(new File(media.getString(0))).getPath();
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        // A 12000 ms duration gives the "time" extra "12", since 12000 / 1000 = 12 seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(12000, 0));
        LocalVideoActivity local = start(LocalVideoActivity.class, new Intent().setData(picked));
        click(local, R.id.title_next_layout);
        // The next screen is started after background work, so peek waits without using up the
        // intent that get then takes.
        waitFor(() -> shadowOf(local).peekNextStartedActivity() != null);
        Intent next = shadowOf(local).getNextStartedActivity();
        assertEquals("12", next.getStringExtra("time"));
        click(start(PostVideoActivity.class, next), R.id.title_next_layout);
        waitFor(() -> count(server, "/api/User/AddHomeCircle") == 3);
        // The video post carries the image host followed by the key of the last upload.
        assertEquals("http://img.example/" + uploadedKey(server), new JSONObject(server.body("/api/User/AddHomeCircle")).getString("Video"));
    }

    @Test
    public void aVideosDownloadProgressStandsOutFromItsTrack() throws Exception {
        Activity player = start(VideoPlayerActivity.class, new Intent().putExtra("path", "http://img.example/v.mp4"));
        List<Integer> colours = new ArrayList<>();
        // The canvas records the paint colour of each drawArc call instead of drawing.
        player.findViewById(R.id.video_player_progress).draw(new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        // Exactly two arcs are drawn, and their colours must differ.
        assertEquals(2, colours.size());
        assertNotEquals(colours.get(0), colours.get(1));
    }

    @Test
    public void anEmptyTextPostIsRefused() {
        PostTextActivity a = start(PostTextActivity.class, new Intent());
        click(a, R.id.title_next_layout);
        // An empty text is refused with a toast, the screen stays open and nothing is queued.
        assertEquals("请填写发布内容", toast());
        assertFalse(a.isFinishing());
        assertTrue(SendHomeCricleInfo.read().isEmpty());
    }

    // S12

    @Test
    public void aMonthsClassPhotosShowAndTheChosenOnesMoveToTheGrowingAlbum() throws Exception {
        // One day in March 2024 with one image from post 101; the move request gets a plain
        // success.
        server.answer("/api/User/ClassAlbumImgListTwo", "{\"Code\":200,\"Albums\":[{\"Year\":\"2024\",\"Month\":\"03\",\"Day\":\"08\","
                + "\"ImageList\":[{\"Id\":1,\"Image\":\"http://img.example/a.jpg\",\"Time\":\"2024-03-08 10:00\",\"HomeCircleId\":\"101\"}]}]}")
                .answer("/api/Parent/MoveGrowingAlbum", "{\"Code\":200}");
        // as GrowingAlbumsActivity's "add" button opens it for 小明
        HomeCriclePhotographActivity a = start(HomeCriclePhotographActivity.class,
                new Intent().putExtra("classId", "3").putExtra("choseImg", true).putExtra("studentId", 9));
        // The photos live in the screen's first fragment, so its view holds the list and the
        // buttons.
        View page = a.getSupportFragmentManager().getFragments().get(0).getView();
        ListView list = page.findViewById(R.id.activity_home_cricle_photograph_listview);
        waitFor(() -> row(list, R.id.time_streaming_photograph_item_gridview_ri, "03月08日") != null);
        click(a, R.id.title_next_layout);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 2 is March and the chosen month is 2024-03.
        picker.updateDate(2024, 2, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Three requests in all: the first load plus two after the date change, and the day row
        // must show again.
        waitFor(() -> count(server, "/api/User/ClassAlbumImgListTwo") == 3
                && row(list, R.id.time_streaming_photograph_item_gridview_ri, "03月08日") != null);
        // Requests two and three both ask month "2024-03" for class "3".
        for (JSONObject asked : sent(server, "/api/User/ClassAlbumImgListTwo").subList(1, 3)) {
            assertEquals("2024-03", asked.getString("month"));
            assertEquals("3", asked.getString("ClassId"));
        }
        // The video tab makes no new album request after the date change, so the count stays 3.
        click(a, R.id.activity_home_cricle_photograph_video_layout); // loaded on the change, so not again
        waitFor(() -> true);
        assertEquals(3, count(server, "/api/User/ClassAlbumImgListTwo"));

        AbsListView grid = row(list, R.id.time_streaming_photograph_item_gridview_ri, "03月08日")
                .findViewById(R.id.time_streaming_photograph_item_gridview_gallerygridview);
        View cell = grid.getAdapter().getView(0, null, grid);
        // The new cell is given a parent before it is long-clicked.
        new FrameLayout(a).addView(cell);
        cell.performLongClick();
        // A long click turns on choosing, which shows the confirm and cancel bar.
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_home_cricle_photograph_yes_or_no_layout).getVisibility());
        grid.getAdapter().getView(0, null, grid).performClick();
        // One chosen photo makes the button read 确定（1）.
        assertEquals("确定（1）", text(page, R.id.activity_home_cricle_photograph_yes_btn));
        click(page, R.id.activity_home_cricle_photograph_yes_btn);
        // Confirming closes the screen and sends the move in the background.
        assertTrue(a.isFinishing());
        waitFor(() -> server.body("/api/Parent/MoveGrowingAlbum") != null);
        JSONObject moved = new JSONObject(server.body("/api/Parent/MoveGrowingAlbum"));
        // StudentId 9 is the studentId extra the screen was opened with.
        assertEquals(9, moved.getInt("StudentId"));
        assertEquals("http://img.example/a.jpg", moved.getJSONArray("ImageList").getJSONObject(0).getString("ImageUrl"));
        // The moved image keeps its URL and the id of the post it came from.
        assertEquals("101", moved.getJSONArray("ImageList").getJSONObject(0).getString("HomeCircleId"));
    }

    @Test
    public void anEmptyMonthSaysThereIsNoMore() throws Exception {
        server.answer("/api/User/ClassAlbumImgListTwo", "{\"Code\":200,\"Albums\":[]}");
        start(HomeCriclePhotographActivity.class, new Intent().putExtra("classId", "3").putExtra("choseImg", true));
        // An empty album list ends in the 没有数据了 toast, and nothing is moved.
        waitFor(() -> "没有数据了".equals(toast()));
        assertNull(server.body("/api/Parent/MoveGrowingAlbum"));
    }
}
