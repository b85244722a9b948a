/*
 * Drives the contacts, person card, group and group-settings screens under Robolectric against a
 * local HTTP server, checking what they show and the JSON bodies they post. Each test begins in
 * setUp, which starts the server, points HttpsRequest at it and stores a signed-in user with id
 * 12; tearDown stops the server. Contact tests first feed CONTACTS through
 * ContactsDataAnsy.getContactsData, which stores the contacts and groups the screens then read.
 * The server answers each API path with the body given to answer, body returns what the app posted
 * there, and results that arrive off the test thread are polled with waitFor.
 */
package com.tz.utilView;

import static com.tz.utilView.NoticesTest.next;
import static com.tz.utilView.NoticesTest.text;
import static standin.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.huanling.R;
import com.tz.utilView.actView.SaveMyDataActivity;
import com.tz.utilView.actView.Contacts.ChatDetailActivity;
import com.tz.utilView.actView.Contacts.ContactsActivity;
import com.tz.utilView.actView.Contacts.CreatGroupActivity;
import com.tz.utilView.actView.Contacts.FindGroupPeopleActivity;
import com.tz.utilView.actView.Contacts.GroupActivity;
import com.tz.utilView.actView.Contacts.PersonalInformationActivity;
import com.tz.utilView.actView.Contacts.StartPrivateTalkingActivity;
import com.tz.utilView.data.ContactsDataAnsy;
import com.tz.utilView.db.util.GroupInfo;
import com.tz.utilView.db.util.GroupPeopleInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpsRequest;
import com.tz.utilView.util.Constants;
import com.tz.utilView.util.SideBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

/** S9: contacts from the server, search, person card; groups created, renamed and deleted through the server; group settings. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Two teachers, one parent in class 5 and two groups; only the first teacher has a phone and a
     * head image, and only group g1 has a creator, whose id 12 matches the user stored in setUp.
     */
    static final String CONTACTS = "{\"Code\":200,\"Teachers\":[{\"TeacherId\":30,\"TeacherName\":\"王园长\",\"Role\":1,\"TeacherPhone\":\"139\","
            + "\"TeacherHeadImg\":\"http://img.example/h.jpg\"},"
            + "{\"TeacherId\":31,\"TeacherName\":\"李老师\",\"Role\":2}],\"Parents\":[{\"ParentsId\":21,\"StudentName\":\"小明\","
            + "\"ParentsLinkStudent\":\"妈妈\",\"StudentClassName\":\"大一班\",\"StudentClassId\":5}],"
            + "\"GroupLists\":[{\"id\":\"g1\",\"Name\":\"家长群\",\"CreateUserid\":\"12\"},{\"id\":\"g2\",\"Name\":\"老师群\"}]}";
    /**
     * Started in setUp and stopped in tearDown, so canned answers and recorded request bodies do
     * not carry over from one test to the next.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Points the app's requests at the local server; the field is static, so it holds for
        // every activity the test builds afterwards.
        HttpsRequest.ipAddress = "127.0.0.1";
        UserInfo user = new UserInfo();
        user.UserId = "12";
        user.UserName = "13800000000";
        user.Sgin = "s";
        user.Role = "1";
        user.WebUrl = "http://api.school.example";
        // The stored user is the one the screens act for; its id 12 equals g1's CreateUserid in
        // CONTACTS.
        UserInfo.insert(user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The width of the picture an image view shows, 0 while it shows none. */
    static int width(Object o, int id) {
        // Only a BitmapDrawable counts, so a placeholder of another drawable type also gives 0;
        // callers compare with 8 to know the cached 8x8 picture has been loaded.
        Drawable d = ((ImageView) BookScheduleRecipeTest.view(o).findViewById(id)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    /** Puts an 8x8 picture in the image loader's disk cache under url, as if it had been fetched. */
    static void cached(String url) throws Exception {
        // Saving the bytes under the URL as key lets the image loader serve that URL from disk
        // with no network fetch; AccountTest.image writes the 8x8 file first.
        ImageLoader.getInstance().getDiskCache().save(url, new FileInputStream(
                AccountTest.image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "8x8.jpg"))), null);
    }

    private static String name(ListView list, int row) {
        // Builds a fresh row view from the adapter instead of reading a laid-out child, so it
        // works for rows that are not on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.nickname)).getText().toString();
    }

    @Test
    public void contactsComeFromTheServerAndSearchNarrowsThem() throws Exception {
        ContactsDataAnsy.getContactsData(CONTACTS); // as the sign-in stores it
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.contacts_acticity_list);
        EditText search = activity.findViewById(R.id.contacts_acticity_search_edit);
        waitFor(() -> list.getAdapter().getCount() == 3); // the group row and two teachers
        assertEquals("共2位联系人", search.getHint().toString());
        // Rows are ordered by pinyin, and li sorts before wang, so the second teacher in CONTACTS
        // comes first at row 1, with the group row at 0.
        assertEquals("李老师", name(list, 1));
        // the side bar's W selects 王园长, the first row under W
        SideBar bar = activity.findViewById(R.id.contacts_acticity_sidrbar);
        // The touch y is 22.5/27 of the bar's height, the midpoint between 22/27 and 23/27, so it
        // falls well inside one letter's stretch rather than on a border.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 22.5f / 27, 0));
        assertEquals("王园长", name(list, list.getSelectedItemPosition()));

        search.setText("wang");
        // Search matches the pinyin, so "wang" keeps the group row plus the one matching teacher:
        // 2 rows.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("王园长", name(list, 1));
        list.performItemClick(null, 1, 0);
        // The row click started the person card; next() takes that started Intent, which carries
        // the phone from CONTACTS.
        Intent card = next();
        assertEquals("139", card.getStringExtra("phoneNum"));

        // the class switch shows the parents of that class
        activity.findViewById(R.id.title_next_layout).performClick();
        // The latest popup is the class chooser; its row 1 switches the list to class 5, whose
        // parent shows as student name with the relation in brackets.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView().findViewById(R.id.pop_choose_list_listview)).performItemClick(null, 1, 0);
        assertEquals("大一班", text(activity, R.id.title_text));
        assertEquals("小明(妈妈)", name(list, 1));

        // the card shows the head image and the first three photos
        for (String picture : new String[] {"h", "p1", "p2", "p3"}) {
            cached("http://img.example/" + picture + ".jpg");
        }
        // Four URLs come back but the card fills three photo slots; p4 is left uncached, so only
        // the head image and the first three photos can load.
        server.answer("/api/Teacher/AlbumImageByUserId", "{\"Code\":200,\"ImgUrlPath\":[\"http://img.example/p1.jpg\","
                + "\"http://img.example/p2.jpg\",\"http://img.example/p3.jpg\",\"http://img.example/p4.jpg\"]}");
        PersonalInformationActivity person = Robolectric.buildActivity(PersonalInformationActivity.class, card).setup().get();
        assertEquals("王园长", text(person, R.id.personal_information_activity_nickname));
        // Waiting on the last slot first; the other pictures were cached the same way and are then
        // checked without waiting.
        waitFor(() -> width(person, R.id.personal_information_activity_img3) == 8);
        assertEquals(8, width(person, R.id.personal_information_activity_img1));
        assertEquals(8, width(person, R.id.personal_information_activity_img2));
        assertEquals(8, width(person, R.id.personal_information_activity_headportrait));
        person.findViewById(R.id.personal_information_activity_send_msg).performClick();
        // Sending a message starts the private chat, which is built from that started Intent and
        // titled with the person's name.
        StartPrivateTalkingActivity chat = Robolectric.buildActivity(StartPrivateTalkingActivity.class, next()).setup().get();
        assertEquals("王园长", text(chat, R.id.title_text));
    }

    @Test
    public void aGroupIsCreatedWithTheChosenMembers() throws Exception {
        ContactsDataAnsy.getContactsData(CONTACTS);
        // The group list is built first and kept as a controller so that it can be paused and
        // resumed later to show the new group.
        ActivityController<GroupActivity> groups = Robolectric.buildActivity(GroupActivity.class).setup();
        CreatGroupActivity activity = Robolectric.buildActivity(CreatGroupActivity.class,
                new Intent().putExtra("groupName", "春游群")).setup().get();
        // Confirming with nobody chosen is refused with a toast and sends nothing to the server.
        activity.findViewById(R.id.title_next_layout).performClick();
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());

        // the class row "大一班" (after the teachers' row) selects all its members
        ListView list = activity.findViewById(R.id.creat_group_listview);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("大一班", ((TextView) row.findViewById(R.id.send_garden_notification_item_class_textview)).getText().toString());
        // This part of the class row selects every member of the class; the title then ends with
        // the count, 1 for the single parent.
        row.findViewById(R.id.send_garden_notification_item_class_layout_three).performClick();
        assertTrue(text(activity, R.id.title_text).endsWith("1"));
        // Registered just before the confirm; the reply's GroupId g9 is what ends up in the stored
        // groups.
        server.answer("/api/User/CreateGroup", "{\"Code\":200,\"GroupId\":\"g9\",\"GroupName\":\"春游群\"}");
        activity.findViewById(R.id.title_next_layout).performClick();
        waitFor(activity::isFinishing);
        JSONObject sent = new JSONObject(server.body("/api/User/CreateGroup"));
        // Members go as id:name pairs; with one member no separator appears.
        assertEquals("21:小明(妈妈)", sent.getString("UserIdList"));
        assertEquals("春游群", sent.getString("GroupName"));
        // Index 2 because the two groups from CONTACTS are stored first.
        assertEquals("g9", GroupInfo.read().get(2).groupId);
        // back on the group list, the new group is listed
        ListView list2 = groups.pause().resume().get().findViewById(R.id.group_list);
        assertEquals(3, list2.getAdapter().getCount());
    }

    @Test
    public void aGroupIsRenamedAndDeletedThroughTheServer() throws Exception {
        ContactsDataAnsy.getContactsData(CONTACTS);
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.group_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("老师群", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.group_listview_item_textview)).getText().toString());

        // Row 1 is g2; the listener is called directly because there is no laid-out row view, and
        // the long press opens the rename/delete popup.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.del_group_pop_change_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_textview_ok_button).performClick();
        // An empty name is refused with a toast, so the rename is opened again from the same popup
        // before typing one.
        assertEquals("请输入新群名称", ShadowToast.getTextOfLatestToast());
        pop.getContentView().findViewById(R.id.del_group_pop_change_layout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_textview_content_textview)).setText("教研群");
        server.answer("/api/User/UpdateGroup", "{\"Code\":200}");
        dialog.findViewById(R.id.dialog_textview_ok_button).performClick();
        waitFor(() -> server.body("/api/User/UpdateGroup") != null);
        JSONObject sent = new JSONObject(server.body("/api/User/UpdateGroup"));
        assertEquals("g2", sent.getString("GroupId"));
        assertEquals("教研群", sent.getString("GroupName"));
        // Besides the request, the stored row for g2 takes the new name; it is polled because it
        // changes only when the reply is handled.
        waitFor(() -> GroupInfo.read().get(1).groupName.equals("教研群"));

        // Row 0 is g1; the popup object from the first long press is used again for the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        pop.getContentView().findViewById(R.id.del_group_pop_del_layout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否删除该群？", NoticesTest.dialogText());
        server.answer("/api/User/DismissGroup", "{\"Code\":200}");
        dialog.findViewById(R.id.ok_button).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The delete sends the id under GroupID, spelled differently from the rename's GroupId.
        assertEquals("g1", new JSONObject(server.body("/api/User/DismissGroup")).getString("GroupID"));
        // With g1 gone, the renamed g2 is the only stored group, at index 0.
        assertEquals("教研群", GroupInfo.read().get(0).groupName);
    }

    @Test
    public void groupSettingsDropARemovedMemberAndShowThePickedAvatar() throws Exception {
        // Two members answered first; tapping member 0 then asks whether to remove it.
        server.answer("/api/User/GetGroupMember", "{\"Code\":200,\"GroupLists\":[{\"UserId\":\"21\",\"NickName\":\"小明(妈妈)\"},"
                + "{\"UserId\":\"31\",\"NickName\":\"李老师\"}]}");
        // The group id goes as a long here and to the mention screen below, while the stored
        // member row holds it as the string 7.
        ChatDetailActivity activity = Robolectric.buildActivity(ChatDetailActivity.class,
                new Intent().putExtra("groupId", 7L).putExtra("groupName", "家长群")).setup().get();
        GridView grid = activity.findViewById(R.id.chat_detail_members);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        assertEquals("是否要删除该成员", NoticesTest.dialogText());
        // Both answers are replaced before confirming: the removal reply and a member list without
        // the removed parent, which the grid then shows.
        server.answer("/api/User/QuitGroup", "{\"Code\":200}").answer("/api/User/GetGroupMember",
                "{\"Code\":200,\"GroupLists\":[{\"UserId\":\"31\",\"NickName\":\"李老师\"}]}");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("21", new JSONObject(server.body("/api/User/QuitGroup")).getString("UserIdList"));
        assertEquals("李老师", grid.getAdapter().getItem(0));

        // a member tapped to mention is handed back to the chat
        GroupPeopleInfo member = new GroupPeopleInfo();
        member.groupId = "7";
        member.userId = "31";
        member.UserName = "李老师";
        GroupPeopleInfo.insert(new ArrayList<>(Arrays.asList(member)));
        FindGroupPeopleActivity mention = Robolectric.buildActivity(FindGroupPeopleActivity.class,
                new Intent().putExtra("groupId", 7L)).setup().get();
        ((ListView) mention.findViewById(R.id.activity_find_group_people__list)).performItemClick(null, 0, 0);
        assertEquals("31", shadowOf(mention).getResultIntent().getStringExtra("userId"));

        // a picked and cropped avatar shows in the settings
        activity.findViewById(R.id.chat_detail_avatar_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.post_photo_popup_dialog_Photo_btn).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picked = AccountTest.image(new File(activity.getCacheDir(), "picked.jpg"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop is expected to write where EXTRA_OUTPUT points, so an 8x8 picture is put at
        // that path before RESULT_OK comes back with an empty Intent.
        AccountTest.image(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals(8, width(activity, R.id.chat_detail_group_avatar));

        // and a photo from the camera, which answers without an Intent, goes to the crop
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera branch needs mounted external storage; its root is set to the parent of
        // Constants.PATH so the app's photo path lies under it.
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.PATH).getParentFile().toPath());
        activity.findViewById(R.id.chat_detail_avatar_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.post_photo_popup_dialog_Photograph_btn).performClick();
        AccountTest.image(new File(SaveMyDataActivity.IMAGE_FILE_NAME));
        // The camera answers with a null Intent, so the activity must find the photo at its fixed
        // file name; the crop request must then read that same file.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SaveMyDataActivity.IMAGE_FILE_NAME, crop.getData().getPath());
    }
}
