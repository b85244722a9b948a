/*
 * Drives the growing-album and printed-album screens under Robolectric against a StandInServer
 * that answers registered API paths. Each test then checks both what the screens show and the
 * request bodies the server recorded. setUp starts the server through HomeCircleTest.start and
 * tearDown stops it, so each test registers its answers before starting the screen that requests
 * them. Screens are built one at a time, and the intent or activity result one screen produces is
 * handed to the next by hand through Robolectric shadows. order() walks the whole path from
 * template to purchase and is shared by the two order tests.
 */
package com.tz.utilView;

import static com.tz.utilView.HomeCircleTest.click;
import static com.tz.utilView.HomeCircleTest.image;
import static com.tz.utilView.HomeCircleTest.popup;
import static com.tz.utilView.HomeCircleTest.row;
import static com.tz.utilView.HomeCircleTest.start;
import static com.tz.utilView.HomeCircleTest.text;
import static com.tz.utilView.HomeCircleTest.toast;
import static com.tz.utilView.HomeCircleTest.uploadedKey;
import static standin.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.obrotia.huanling.R;
import com.tz.utilView.actView.MyAlbumWebViewActivity;
import com.tz.utilView.actView.gam.AddGrowingAlbumsActivity;
import com.tz.utilView.actView.gam.AddImgToAlbumActivity;
import com.tz.utilView.actView.gam.AlbumChoosePhotographActivity;
import com.tz.utilView.actView.gam.AlbumWebViewActivity;
import com.tz.utilView.actView.gam.GrowingAlbumsActivity;
import com.tz.utilView.actView.gam.ImagePagerActivity;
import com.tz.utilView.actView.gam.PrintOrderActivity;
import com.tz.utilView.actView.gam.SelectAlbumTemplateActivity;
import com.tz.utilView.util.Tools.Tools;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import standin.StandInServer;

/** S13, S14: a child's growing album, and printed albums ordered from a template. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    /**
     * One template, id 4, priced "99" with 20 sheets. Its color field is itself a JSON string
     * holding a one-element array, so the single color offered is the one later sent as
     * albumColor.
     */
    static final String TEMPLATES = "{\"Code\":200,\"list\":[{\"id\":4,\"Name\":\"成长纪念册\",\"material\":\"铜版纸\",\"size\":\"8寸\","
            + "\"sheetsNum\":20,\"price\":\"99\",\"imgUrl\":\"http://img.example/t.jpg\",\"coversize\":\"21x28\",\"numberpages\":\"40\","
            + "\"color\":\"[{\\\"color\\\":\\\"红色\\\",\\\"url\\\":\\\"http://img.example/r.jpg\\\"}]\"}]}";
    /**
     * Set fresh before each test and stopped after it, so recorded bodies never carry over between
     * tests.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeCircleTest.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Registers the album list with the given entries spliced into GolwingImageList, so an empty
     * string yields an empty array. The wait matters because the list loads asynchronously: the
     * birthday label takes the top-level BirthdayDesc, so once it is filled the response has been
     * applied.
     */
    private GrowingAlbumsActivity growingAlbum(String entries) throws Exception {
        server.answer("/api/parent/GrowingAlbumList", "{\"Code\":200,\"BirthdayDesc\":\"2019-05-07\",\"GolwingImageList\":[" + entries + "]}");
        GrowingAlbumsActivity a = start(GrowingAlbumsActivity.class, new Intent());
        waitFor(() -> !text(a, R.id.activity_growing_albums_brithday).isEmpty());
        return a;
    }

    // S13

    @Test
    public void aChildsAlbumShowsItsEntriesAndADiaryEntryIsAdded() throws Exception {
        GrowingAlbumsActivity album = growingAlbum("{\"CreateTime\":\"2024-03-08T10:00:00\",\"BirthdayDesc\":\"4岁10个月\","
                + "\"ImgUrlList\":[{\"Description\":\"第一次画画\",\"homeCircleId\":5,\"ImageList\":[{\"ImgUrl\":\"http://img.example/g.jpg\",\"Id\":31}]}]}");
        // Neither the name nor the StudentId 9 checked below appears in the response, so both come
        // from the state prepared when the server was started.
        assertEquals("小明", text(album, R.id.activity_growing_albums_name));
        assertEquals("2019-05-07", text(album, R.id.activity_growing_albums_brithday));
        ListView list = album.findViewById(R.id.activity_growing_albums_listview);
        View entry = list.getAdapter().getView(0, null, list);
        assertTrue(text(entry, R.id.listview_growing_albums_item_textview).startsWith("第一次画画"));
        assertEquals("4岁10个月", text(entry, R.id.listview_growing_albums_item_brithday));
        assertEquals(9, new JSONObject(server.body("/api/parent/GrowingAlbumList")).getInt("StudentId"));

        server.answer("/api/Parent/AddGrowingAlbum", "{\"Code\":200}");
        click(album, R.id.title_next_layout);
        // The diary screen is built from the intent the album screen queued; Robolectric does not
        // start it on its own.
        AddGrowingAlbumsActivity diary = start(AddGrowingAlbumsActivity.class, shadowOf(album).getNextStartedActivity());
        AbsListView grid = diary.findViewById(R.id.activity_add_growing_albums_gridview);
        // The first grid cell is the one that launches the picker. After one picked photo the
        // count below is 2: the photo plus that cell.
        click(grid.getAdapter().getView(0, null, grid), R.id.photo_gridview_item_image);
        Intent pick = shadowOf(diary).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "d1.jpg"));
        // Feeds the picked file back as the picker's result, which is what makes the diary grid
        // grow.
        shadowOf(diary).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(2, grid.getAdapter().getCount());
        ((EditText) diary.findViewById(R.id.activity_add_growing_albums_edittext)).setText("今天会写名字了");
        click(diary, R.id.title_next_layout);
        waitFor(diary::isFinishing);

        JSONObject sent = new JSONObject(server.body("/api/Parent/AddGrowingAlbum"));
        // The description is sent Unicode-escaped, so it is decoded before comparing.
        assertEquals("今天会写名字了", Tools.decodeUnicode(sent.getString("Description")));
        assertEquals("9", sent.getString("StudentId"));
        // The image URL is the key that was uploaded, read back from the server via uploadedKey,
        // placed behind the image host prefix.
        assertEquals("http://img.example/" + uploadedKey(server), sent.getJSONArray("ImageList").getJSONObject(0).getString("ImageUrl"));
    }

    @Test
    public void anAlbumWithNoPhotosIsNotBuilt() throws Exception {
        // An empty entry string gives an empty image list, which shows the no-image view.
        GrowingAlbumsActivity album = growingAlbum("");
        assertEquals(View.VISIBLE, album.findViewById(R.id.activity_growing_albums_no_img).getVisibility());
        click(album, R.id.activity_growing_albums_make_album);
        assertEquals("还没有添加照片", toast());
        // A null body means ElectronicAlbumCreate was never requested: the toast replaced the
        // request.
        assertNull(server.body("/api/User/ElectronicAlbumCreate"));
    }

    // S14

    /** Chooses a template, fills it with a class-album photo and buys it: the print order screen it opens. */
    private PrintOrderActivity order() throws Exception {
        // SaveAlbum answers with order number A100, which the UpDateAlbum body and the pay URL
        // later carry.
        server.answer("/api/Album/SelectAlbumTemplate", TEMPLATES)
                .answer("/api/User/ClassAlbumImgListTwo", "{\"Code\":200,\"Albums\":[{\"Year\":\"2024\",\"Month\":\"03\",\"Day\":\"08\","
                        + "\"ImageList\":[{\"Id\":1,\"Image\":\"http://img.example/a.jpg\"}]}]}")
                .answer("/api/Album/SaveAlbum", "{\"Code\":200,\"orderNumber\":\"A100\"}");
        SelectAlbumTemplateActivity templates = start(SelectAlbumTemplateActivity.class, new Intent());
        ListView list = templates.findViewById(R.id.activity_select_album_template_listview);
        // The template list loads asynchronously, so the row is looked up again once it exists.
        waitFor(() -> row(list, R.id.listview_select_album_template_item_name, "成长纪念册") != null);
        View template = row(list, R.id.listview_select_album_template_item_name, "成长纪念册");
        assertEquals("99元/本", text(template, R.id.listview_select_album_template_item_price));
        assertEquals("20张", text(template, R.id.listview_select_album_template_item_sheetsNum));
        click(template, R.id.listview_select_album_template_item_ok_btn);

        AddImgToAlbumActivity maker = start(AddImgToAlbumActivity.class, shadowOf(templates).getNextStartedActivity());
        click(maker, R.id.title_next_layout);
        // The count offered is the template's 20 sheets, with no page added yet.
        assertEquals("还可以添加20张照片", text(popup(), R.id.pop_add_img_album_num));
        click(popup(), R.id.pop_add_img_album_class);
        Intent choose = shadowOf(maker).getNextStartedActivityForResult().intent;
        AlbumChoosePhotographActivity chooser = start(AlbumChoosePhotographActivity.class, choose);
        ListView days = chooser.findViewById(R.id.activity_album_home_cricle_photograph_listview);
        waitFor(() -> row(days, R.id.time_streaming_photograph_item_gridview_ri, "03月08日") != null);
        AbsListView grid = row(days, R.id.time_streaming_photograph_item_gridview_ri, "03月08日")
                .findViewById(R.id.time_streaming_photograph_item_gridview_gallerygridview);
        // The day group label is built from the Month and Day fields of the class album response.
        grid.getAdapter().getView(0, null, grid).performClick();
        click(chooser, R.id.activity_album_home_cricle_photograph_yes_btn);
        // Hands the chooser's result to the album maker by hand, since the two screens were built
        // separately.
        shadowOf(maker).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AbsListView pages = maker.findViewById(R.id.activity_addimg_album_gridview);
        assertEquals(1, pages.getAdapter().getCount());
        // deleting the only page in the page viewer (its list arrives as a copy) leaves the viewer and the album empty
        pages.performItemClick(null, 0, 0);
        Intent view = shadowOf(maker).getNextStartedActivityForResult().intent;
        ImagePagerActivity viewer = start(ImagePagerActivity.class, view.putStringArrayListExtra("path", new ArrayList<>(view.getStringArrayListExtra("path"))));
        click(viewer, R.id.title_next_layout);
        assertTrue(viewer.isFinishing());
        // Returns the viewer's result after the deletion; the maker's page count then drops to 0.
        shadowOf(maker).receiveResult(view, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        assertEquals(0, pages.getAdapter().getCount());
        // Delivers the chooser's result again so the album holds the class photo once more. The
        // imgs entry checked in the SaveAlbum body depends on this.
        shadowOf(maker).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        click(maker, R.id.activity_addimg_album_menu_buy);
        waitFor(maker::isFinishing);
        JSONObject saved = new JSONObject(server.body("/api/Album/SaveAlbum"));
        // Template id 4 from TEMPLATES is sent as a string.
        assertEquals("4", saved.getString("albumTemplateId"));
        assertEquals("http://img.example/a.jpg", saved.getJSONArray("imgs").getString(0));
        // The print order screen is built from the intent the maker queued when buying.
        return start(PrintOrderActivity.class, shadowOf(maker).getNextStartedActivity());
    }

    @Test
    public void aTemplateIsFilledAndItsOrderSavedWithReceiverPhoneAndAddress() throws Exception {
        // Registered before order() because order() only answers the paths its own steps request.
        server.answer("/api/Album/UpDateAlbum", "{\"Code\":200}");
        PrintOrderActivity order = order();
        assertEquals("成长纪念册", text(order, R.id.activity_print_order_album_albumname));
        // One page filled out of the template's 20 sheets.
        assertEquals("1/20张", text(order, R.id.activity_print_order_album_sheetsNum));
        click(order, R.id.activity_print_order_album_add_img);
        // One tap on add raises the copies to 2, so the total is 2 × 99 = 198.0; albumNum 2 in the
        // sent body matches.
        assertEquals("￥198.0元", text(order, R.id.activity_print_order_album_all_price));
        click(order, R.id.activity_print_order_album_chose_color);
        ListView colors = popup().findViewById(R.id.pop_choose_listview);
        // Picks the only color, the one in TEMPLATES, which is then sent as albumColor.
        colors.performItemClick(colors.getAdapter().getView(0, null, colors), 0, 0);
        ((EditText) order.findViewById(R.id.activity_print_order_album_address_edt)).setText("花园路1号");
        click(order, R.id.activity_print_order_album_pay);
        waitFor(order::isFinishing);

        JSONObject sent = new JSONObject(server.body("/api/Album/UpDateAlbum"));
        assertEquals("A100", sent.getString("orderNumber"));
        // nickName and phone are never typed here; they come from the state set up at start. Only
        // the address is typed above.
        assertEquals("李老师", sent.getString("nickName"));
        assertEquals("13800000000", sent.getString("phone"));
        assertEquals("花园路1号", sent.getString("address"));
        assertEquals("红色", sent.getString("albumColor"));
        assertEquals(2, sent.getInt("albumNum"));
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(MyAlbumWebViewActivity.class.getName(), pay.getComponent().getClassName());
        // The pay URL carries the order number from SaveAlbum as its id.
        assertTrue(pay.getStringExtra("url"), pay.getStringExtra("url").startsWith("https://pay.albumpay.example/wappay/wappay.aspx?id=A100&"));
    }

    @Test
    public void aTemplatesPreviewShowsItsEffectPictures() throws Exception {
        server.answer("/api/Album/findEffectImgs", "{\"Code\":200,\"Title\":\"成长纪念册\",\"Img\":[{\"desc\":\"封面\",\"url\":\"http://img.example/e.jpg\"}]}");
        // ContactsTest.cached prepares the effect image URL before the screen starts. The wait
        // below expects the row's image view to reach width 8, as ContactsTest.width reports it.
        ContactsTest.cached("http://img.example/e.jpg");
        AlbumWebViewActivity preview = start(AlbumWebViewActivity.class, new Intent().putExtra("albumId", 4));
        // myAdapter stays null until the effect list response is handled, so reading it earlier
        // would fail.
        waitFor(() -> preview.myAdapter != null);
        View row = preview.myAdapter.getView(0, null, null);
        assertEquals("封面", text(row, R.id.listview_album_effect_item_desc));
        waitFor(() -> ContactsTest.width(row, R.id.listview_album_effect_item_img) == 8);
    }

    /**
     * The checks run color first, then address. With neither set, only the color toast shows; with
     * a color chosen and the address left empty, the address toast shows.
     */
    @Test
    public void anOrderWithoutAnAddressIsRefused() throws Exception {
        PrintOrderActivity order = order();
        click(order, R.id.activity_print_order_album_pay);
        assertEquals("请选择颜色", toast());
        click(order, R.id.activity_print_order_album_chose_color);
        ListView colors = popup().findViewById(R.id.pop_choose_listview);
        colors.performItemClick(colors.getAdapter().getView(0, null, colors), 0, 0);
        click(order, R.id.activity_print_order_album_pay);
        assertEquals("请填写地址", toast());
        // Neither refused tap reached the update request.
        assertNull(server.body("/api/Album/UpDateAlbum"));
    }
}
