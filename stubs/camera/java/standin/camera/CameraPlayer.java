// Stand-in for the player of the surveillance cameras (a device video service and its player SDK, which
// can't be had): the video screens hand it the play address and the surface the picture would go on; it
// shows no picture. The address now playing is kept for runs and tests to read.
package standin.camera;

import android.view.SurfaceHolder;

public final class CameraPlayer {
    /** The address handed to the player, or null once it is stopped. */
    public static String url;
    /** The surface the picture would be drawn on. */
    public static SurfaceHolder surface;

    private CameraPlayer() {
    }

    public static void play(String address, SurfaceHolder holder) {
        url = address;
        surface = holder;
    }

    public static void stop() {
        url = null;
        surface = null;
    }
}
