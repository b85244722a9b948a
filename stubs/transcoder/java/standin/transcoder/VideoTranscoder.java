// Stand-in for the storage service's video transcoder (a device video encoder can't be had here): it is
// handed the size, bitrate and rotation to encode at, but writes the destination as a plain copy of the
// source, reporting progress and then the destination path on the caller's thread, or a failure when the
// source can't be read or the destination written.
package standin.transcoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class VideoTranscoder {
    public interface Listener {
        void progress(float progress);

        void done(String path);

        void failed(String message);
    }

    private VideoTranscoder() {
    }

    public static void transcode(String src, String dest, int width, int height, int bitrate, int rotation, Listener listener) {
        long size = new File(src).length();
        long copied = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                copied += n;
                listener.progress(size > 0 ? (float) copied / size : 1f);
            }
        } catch (IOException e) {
            new File(dest).delete();
            listener.failed("视频转码失败：" + e.getMessage());
            return;
        }
        listener.done(dest);
    }
}
