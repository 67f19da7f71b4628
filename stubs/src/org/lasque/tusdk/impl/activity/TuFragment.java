/*
 * Stand-in for the TuSDK camera/editor (org.lasque.tusdk), which cannot be had here.
 * Base of the camera and editor screens. The stand-in shows no screen: a fragment does its work
 * when presented and answers its delegate on the main thread.
 */
package org.lasque.tusdk.impl.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class TuFragment {

    protected final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Called by TuSdkHelperComponent when the screen is presented over the activity.
     */
    public abstract void onPresented(Activity activity);

    // Nothing is shown, so there is no progress hub or screen to close.
    public void hubDismissRightNow() {
    }

    public void dismissActivity() {
    }

    public void dismissActivityWithAnim() {
    }

    /**
     * Writes the bitmap as a JPEG into the app's cache folder and returns the file's path.
     */
    protected String saveJpeg(Context context, String prefix, Bitmap bitmap) throws IOException {
        File file = new File(context.getCacheDir(), prefix + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getPath();
    }
}
