package com.tz.utilView;

import static com.tz.utilView.NoticesTest.next;
import static com.tz.utilView.NoticesTest.text;
import static standin.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrotia.huanling.R;
import com.tz.utilView.actView.Contacts.ContactsActivity;
import com.tz.utilView.actView.Contacts.CreatGroupActivity;
import com.tz.utilView.actView.Contacts.GroupActivity;
import com.tz.utilView.actView.Contacts.PersonalInformationActivity;
import com.tz.utilView.actView.Contacts.StartPrivateTalkingActivity;
import com.tz.utilView.data.ContactsDataAnsy;
import com.tz.utilView.db.util.GroupInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpsRequest;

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

import standin.StandInServer;

/** S9: contacts from the server, search, person card; groups created, renamed and deleted through the server. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    static final String CONTACTS = "{\"Code\":200,\"Teachers\":[{\"TeacherId\":30,\"TeacherName\":\"王园长\",\"Role\":1,\"TeacherPhone\":\"139\"},"
            + "{\"TeacherId\":31,\"TeacherName\":\"李老师\",\"Role\":2}],\"Parents\":[{\"ParentsId\":21,\"StudentName\":\"小明\","
            + "\"ParentsLinkStudent\":\"妈妈\",\"StudentClassName\":\"大一班\",\"StudentClassId\":5}],"
            + "\"GroupLists\":[{\"id\":\"g1\",\"Name\":\"家长群\",\"CreateUserid\":\"12\"},{\"id\":\"g2\",\"Name\":\"老师群\"}]}";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        HttpsRequest.ipAddress = "127.0.0.1";
        UserInfo user = new UserInfo();
        user.UserId = "12";
        user.UserName = "13800000000";
        user.Sgin = "s";
        user.Role = "1";
        user.WebUrl = "http://api.school.example";
        UserInfo.insert(user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String name(ListView list, int row) {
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
        assertEquals("李老师", name(list, 1));

        search.setText("wang");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("王园长", name(list, 1));
        list.performItemClick(null, 1, 0);
        Intent card = next();
        assertEquals("139", card.getStringExtra("phoneNum"));

        // the class switch shows the parents of that class
        activity.findViewById(R.id.title_next_layout).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView().findViewById(R.id.pop_choose_list_listview)).performItemClick(null, 1, 0);
        assertEquals("大一班", text(activity, R.id.title_text));
        assertEquals("小明(妈妈)", name(list, 1));

        server.answer("/api/Teacher/AlbumImageByUserId", "{\"Code\":200,\"ImgUrlPath\":[]}");
        PersonalInformationActivity person = Robolectric.buildActivity(PersonalInformationActivity.class, card).setup().get();
        assertEquals("王园长", text(person, R.id.personal_information_activity_nickname));
        person.findViewById(R.id.personal_information_activity_send_msg).performClick();
        StartPrivateTalkingActivity chat = Robolectric.buildActivity(StartPrivateTalkingActivity.class, next()).setup().get();
        assertEquals("王园长", text(chat, R.id.title_text));
    }

    @Test
    public void aGroupIsCreatedWithTheChosenMembers() throws Exception {
        ContactsDataAnsy.getContactsData(CONTACTS);
        CreatGroupActivity activity = Robolectric.buildActivity(CreatGroupActivity.class,
                new Intent().putExtra("groupName", "春游群")).setup().get();
        activity.findViewById(R.id.title_next_layout).performClick();
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());

        // the class row "大一班" (after the teachers' row) selects all its members
        ListView list = activity.findViewById(R.id.creat_group_listview);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("大一班", ((TextView) row.findViewById(R.id.send_garden_notification_item_class_textview)).getText().toString());
        row.findViewById(R.id.send_garden_notification_item_class_layout_three).performClick();
        assertTrue(text(activity, R.id.title_text).endsWith("1"));
        server.answer("/api/User/CreateGroup", "{\"Code\":200,\"GroupId\":\"g9\",\"GroupName\":\"春游群\"}");
        activity.findViewById(R.id.title_next_layout).performClick();
        waitFor(activity::isFinishing);
        JSONObject sent = new JSONObject(server.body("/api/User/CreateGroup"));
        assertEquals("21:小明(妈妈)", sent.getString("UserIdList"));
        assertEquals("春游群", sent.getString("GroupName"));
        assertEquals("g9", GroupInfo.read().get(2).groupId);
    }

    @Test
    public void aGroupIsRenamedAndDeletedThroughTheServer() throws Exception {
        ContactsDataAnsy.getContactsData(CONTACTS);
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.group_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("老师群", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.group_listview_item_textview)).getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.del_group_pop_change_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_textview_ok_button).performClick();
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
        waitFor(() -> GroupInfo.read().get(1).groupName.equals("教研群"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        pop.getContentView().findViewById(R.id.del_group_pop_del_layout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否删除该群？", NoticesTest.dialogText());
        server.answer("/api/User/DismissGroup", "{\"Code\":200}");
        dialog.findViewById(R.id.ok_button).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("g1", new JSONObject(server.body("/api/User/DismissGroup")).getString("GroupID"));
        assertEquals("教研群", GroupInfo.read().get(0).groupName);
    }
}
