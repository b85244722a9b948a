/*
 * Tests start the two full-screen image viewers with the intent extras their callers pass. They
 * then check the pager's page count, its current page, the "n/m" title and whether the title's
 * right-hand button shows. The first test seeds the image loader's disk cache for the shown path,
 * long-presses that page's image and confirms the dialog. It then expects the cached bytes to be
 * the only file under DCIM/Camera in external storage. The second test deletes the shown photo in
 * preview mode and reads the shortened list back from the result intent.
 */
package com.tz.utilView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.huanling.R;
import com.tz.utilView.actView.ImagePagerActivity;
import com.tz.utilView.actView.ImageToBigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Job S44: full-screen image viewing and saving, through the viewers as the screens start them. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /**
     * Casts the found view to TextView, so an id that belongs to another kind of view fails with a
     * ClassCastException rather than an assertion error.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void viewerShowsThePathsFromTheTappedOneAndSavesTheShownPictureOnLongPress() throws Exception {
        // as BookeepingDetailActivity starts it: the list and the tapped index
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
        // Index 2 is the last of three paths, so the pager must open on its third page and the
        // title must read "3/3".
        Intent intent = new Intent().putStringArrayListExtra("path", paths).putExtra("image_index", 2);
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        // Runs the tasks posted to the main looper, so the pager's adapter and page fragments
        // exist before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_album_image_pager_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", text(activity, R.id.title_text));
        // This viewer offers no delete action, so the title's right-hand button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.title_next_layout).getVisibility());

        // a long press on the shown picture asks to save it; yes copies the loader's cached copy
        byte[] picture = {1, 2, 3, 4};
        ImageLoader.getInstance().getDiskCache().save("file:///sdcard/c.jpg", new ByteArrayInputStream(picture), null);
        // Only the fragment whose "url" argument equals the shown path gets the long press, so no
        // other page can open its own dialog.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if ("/sdcard/c.jpg".equals(f.getArguments().getString("url"))) {
                f.getView().findViewById(R.id.image).performLongClick();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog asks whether to save the picture to the device.
        assertEquals("保存图片到本地？", ((TextView) dialog.findViewById(R.id.dialog_content_textview)).getText().toString());
        dialog.findViewById(R.id.ok_button).performClick();
        // listFiles returns null if the folder was never created, so a failed save shows up as a
        // NullPointerException on the next line rather than as a count mismatch.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(picture, Files.readAllBytes(saved[0].toPath()));

        // one photo, as the attendance lists pass it
        activity = Robolectric.buildActivity(ImagePagerActivity.class,
                new Intent().putExtra("image_url", "http://pt.example/up/a.jpg")).setup().get();
        // A single "image_url" extra, with no path list, gives a one-page pager titled "1/1".
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.activity_album_image_pager_viewpager)).getAdapter().getCount());
        assertEquals("1/1", text(activity, R.id.title_text));
    }

    @Test
    public void previewDeletesTheShownPhotoAndHandsTheListBack() {
        // as PostPhotoActivity starts it for its result
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/p/1.jpg", "/p/2.jpg"));
        // The list goes in through the Serializable putExtra overload, and position 1 opens the
        // second of two photos, so the title starts at "2/2".
        Intent intent = new Intent().putExtra("path", paths).putExtra("position", 1).putExtra("isShowDel", true);
        ImageToBigActivity activity = Robolectric.buildActivity(ImageToBigActivity.class, intent).setup().get();
        assertEquals("2/2", text(activity, R.id.title_text));
        // With "isShowDel" set, the title's right-hand button deletes the shown photo, so two
        // photos drop to one and the title reads "1/1".
        activity.findViewById(R.id.title_next_layout).performClick();
        assertEquals("1/1", text(activity, R.id.title_text));
        // Leaving through the title's back button must put the remaining list, here only the first
        // path, into the result under "path".
        activity.findViewById(R.id.title_exit_layout).performClick();
        assertEquals(Arrays.asList("/p/1.jpg"), shadowOf(activity).getResultIntent().getStringArrayListExtra("path"));

        // without "isShowDel" (the log-book grid) there is nothing to delete
        activity = Robolectric.buildActivity(ImageToBigActivity.class, new Intent().putExtra("path", paths)).setup().get();
        // Without the flag, the delete button is hidden, so the shown photos cannot be removed.
        assertEquals(View.GONE, activity.findViewById(R.id.title_next_layout).getVisibility());
    }
}
