/*
 * Runs the app under Robolectric and prints a text picture of the screen it reaches, steered by
 * system properties rather than assertions. Without -Dscreen it goes through the launcher, taps
 * consent and grants the permissions. With -Dscreen it may start the answering server, sign in,
 * build the Intent from -Dextras, type -Dinput and tap -Dclick. It then waits for requests through
 * settle and prints them. Both paths end in show, which uses print for the activity, any dialog,
 * the toast and the next started screen.
 */
package com.obrotia.huanling;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrotia.huanling.activity.RequestPermisionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

/**
 * Starts the program under Robolectric and prints what the screen shows (not part of the test suite):
 * mvn -q test -Dtest=StartApp                  the launcher, then the game screen, as a user starts it
 * mvn -q test -Dtest=StartApp -Dscreen=CLASS   another entry screen, started from an Intent
 * with -Danswers=FILE the stand-in server answers the paths of FILE ({"path": answer, ...}); -Dinput="id=text;..."
 * types into the screen's views, -Dclick=id taps one; then it waits for the requests and prints what was sent;
 * -Dextras="key=value;..." puts extras on the Intent (numbers as int); -Dlogin=PHONE:PASSWORD signs a school user
 * in through LoginActivity first (the answers then hold Login and UserBasic too)
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "");
        // Granting both permissions first keeps the launcher from stopping to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity;
        if (screen.isEmpty()) {
            Activity launcher = Robolectric.buildActivity(RequestPermisionActivity.class).setup().get();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            System.out.println("launcher started " + next.getComponent().getClassName());
            activity = start(next);
            // Consent is handled only when a dialog is actually showing.
            Dialog consent = ShadowDialog.getLatestDialog();
            if (consent != null && consent.isShowing()) {
                System.out.println("== consent dialog");
                print(consent.getWindow().getDecorView(), "  ");
                System.out.println("-> tapping 同意, granting the permissions asked for");
                consent.findViewById(R.id.tv_dialog_ok).performClick();
                String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
                // An all-zero grant array answers every permission as granted.
                activity.onRequestPermissionsResult(0, asked, new int[asked.length]);
            }
        } else {
            // Without -Danswers there is no server, so settle and the request listing are skipped.
            StandInServer server = System.getProperty("answers") == null ? null
                    : StandInServer.start().answers(new File(System.getProperty("answers")));
            if (System.getProperty("login") != null) {
                // a school user signs in first, as on the phone: -Dlogin=PHONE:PASSWORD
                String[] login = System.getProperty("login").split(":", 2);
                Activity loginScreen = start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                        "com.tz.utilView.actView.LoginActivity"));
                ((TextView) loginScreen.findViewById(id("login_phone_edit"))).setText(login[0]);
                ((TextView) loginScreen.findViewById(id("login_password_edit"))).setText(login[1]);
                loginScreen.findViewById(id("login_button")).performClick();
                settle(server);
            }
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen);
            for (String pair : System.getProperty("extras", "").split(";")) {
                // Pieces without '=' are ignored, including the empty string that the empty
                // default splits into.
                if (pair.contains("=")) {
                    String[] kv = pair.split("=", 2);
                    // Nine digits at most always fit an int (999999999 is below 2147483647), so
                    // parseInt cannot overflow. "n=-5" becomes the int -5, while "n=5a" stays a
                    // string.
                    if (kv[1].matches("-?\\d{1,9}")) {
                        intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                    } else {
                        intent.putExtra(kv[0], kv[1]);
                    }
                }
            }
            activity = start(intent);
            for (String pair : System.getProperty("input", "").split(";")) {
                if (pair.contains("=")) {
                    // Splitting at the first '=' lets the typed text contain '=' itself.
                    String[] kv = pair.split("=", 2);
                    ((TextView) activity.findViewById(id(kv[0]))).setText(kv[1]);
                }
            }
            if (System.getProperty("click") != null) {
                activity.findViewById(id(System.getProperty("click"))).performClick();
            }
            if (server != null) {
                // Waits for the requests the tap set off before listing them.
                settle(server);
                for (StandInServer.Request r : server.requests()) {
                    System.out.println("sent " + r);
                }
                server.stop();
            }
        }
        // Drains pending main-looper work so the printout shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        show(activity);
    }

    /** Runs the main looper until no request has come for a second and a half (at most 15 s). */
    static void settle(StandInServer server) throws InterruptedException {
        // Both deadlines are absolute times. The hard stop is 15 s away. The quiet point is 1.5 s
        // away and moves each time the request count changes.
        long end = System.currentTimeMillis() + 15000, quiet = System.currentTimeMillis() + 1500;
        // Starting at -1 makes the first pass count as a change, even when no request has come.
        int seen = -1;
        // A null server returns at once. For example, a request seen at 1.0 s pushes the end to
        // 2.5 s, unless the 15 s cap comes first.
        while (server != null && System.currentTimeMillis() < Math.min(end, quiet)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            if (server.requests().size() != seen) {
                seen = server.requests().size();
                quiet = System.currentTimeMillis() + 1500;
            }
        }
    }

    static int id(String name) {
        // Names are looked up as id resources of the app's package, so -Dinput and -Dclick take
        // layout id names.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.obrotia.huanling");
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        // The screen class is loaded by the name in the Intent. asSubclass throws
        // ClassCastException when that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        // peek leaves the started intent in place, unlike getNextStartedActivity.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("== started " + next.getComponent().getClassName());
        }
    }

    /** Visible views with an id, text or page; containers only through their children. */
    static void print(View view, String indent) {
        // A view that is not VISIBLE hides its whole subtree from the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = null;
        if (view instanceof WebView) {
            line = "page " + shadowOf((WebView) view).getLastLoadedUrl();
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = "\"" + ((TextView) view).getText() + "\"";
        } else if (!(view instanceof ViewGroup) && view.getId() > 0) {
            line = "";
        }
        if (line != null) {
            // getId() > 0 leaves out views without an id, whose id is View.NO_ID (-1).
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + " " : "";
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + line);
        }
        // Children are printed at the same indent, so the output is a flat list. A WebView's inner
        // views are not walked.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
