/*
 * Stand-in for the TuSDK camera/editor (org.lasque.tusdk), which cannot be had here.
 * The camera: once presented it "captures" a small solid-colour JPEG into the cache folder and
 * hands it to the delegate, first to the async callback off the main thread and, when that
 * declines (returns false), to onTuCameraFragmentCaptured on the main thread.
 */
package org.lasque.tusdk.impl.components.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;

import java.io.IOException;

public class TuCameraFragment extends TuFragment {

    private static final int SHOT_WIDTH = 240;
    private static final int SHOT_HEIGHT = 320;

    private TuCameraFragmentDelegate delegate;

    public interface TuCameraFragmentDelegate {
        boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);

        void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

        /**
         * This stub never calls onTuAlbumDemand, since no album button is ever shown.
         */
        void onTuAlbumDemand(TuCameraFragment fragment);

        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
    }

    public void setDelegate(TuCameraFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onPresented(Activity activity) {
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TuSdkResult result = new TuSdkResult();
                result.imageSqlInfo = new ImageSqlInfo();
                Bitmap shot = Bitmap.createBitmap(SHOT_WIDTH, SHOT_HEIGHT, Bitmap.Config.ARGB_8888);
                shot.eraseColor(Color.rgb(0x3f, 0x8f, 0xd2));
                try {
                    result.imageSqlInfo.path = saveJpeg(context, "tusdk_camera_", shot);
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onComponentError(TuCameraFragment.this, result, new Error(e));
                        }
                    });
                    return;
                } finally {
                    shot.recycle();
                }
                if (!delegate.onTuCameraFragmentCapturedAsync(TuCameraFragment.this, result)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onTuCameraFragmentCaptured(TuCameraFragment.this, result);
                        }
                    });
                }
            }
        }).start();
    }
}
