/*
 * Asks the media scanner to scan one file path, passing no MIME types and no completion callback,
 * and uses the application context.
 */
package lib.frame.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Media library helpers.
 */
public class MediaUtils {

    /**
     * Has the media scanner (re)scan the file at path, so galleries see it added, changed or gone.
     */
    public static void refreshMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
