/*
 * Starts the demo activity under Robolectric and taps its init, login, info and pay buttons. It
 * then reads the SDK's static records to check that each tap reached its SDK call in order.
 * Finally it checks the exit call and the logout toast.
 */
package com.obrotia.huanling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.oasissdk.MainActivity;
import com.oasissdk.common.OasisSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job G6: the channel-SDK demo screen. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreenTest {

    @Test
    public void eachButtonReachesItsSdkCallAndLogoutShowsAToast() {
        // The records are static, so they are emptied first to hold only this test's calls.
        OasisSDK.calls.clear();
        OasisSDK.extData.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.mBtninit.performClick();
        activity.mBtnlogin.performClick();
        activity.mBtninfo.performClick();
        activity.mBtnpay.performClick();
        // Runs the work the taps posted to the main looper before the records are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onCreate", "initInterface", "login", "setExtData", "payment"), OasisSDK.calls);
        assertEquals("enterServer", OasisSDK.extData.get(0)[0]);
        assertEquals("元宝", OasisSDK.lastPayment.subject);
        assertEquals("1", OasisSDK.lastPayment.istest);

        // exit ends the process once the SDK answers, so its answer is not run here
        activity.mBtnexit.performClick();
        assertTrue(OasisSDK.calls.contains("exit"));

        // Calls the user listener that the activity registered with the SDK.
        OasisSDK.userListener.onLogout("user7071");
        assertEquals("user7071登出", ShadowToast.getTextOfLatestToast());
    }
}
