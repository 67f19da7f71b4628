/*
 * Stand-in for the TuSDK camera/editor (org.lasque.tusdk), which cannot be had here.
 * The crop editor: once presented it cuts the centre of the image at imageSqlInfo.path to the
 * cut size's aspect ratio, scales it to the cut size, writes it as a JPEG into the cache folder
 * and hands the new path to the delegate, first to the async callback off the main thread and,
 * when that declines (returns false), to onTuEditTurnAndCutFragmentEdited on the main thread.
 */
package org.lasque.tusdk.impl.components.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;

import java.io.IOException;

public class TuEditTurnAndCutFragment extends TuFragment {

    private final TuEditTurnAndCutOption option;
    private ImageSqlInfo imageSqlInfo;
    private TuEditTurnAndCutFragmentDelegate delegate;

    public interface TuEditTurnAndCutFragmentDelegate {
        void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result);

        boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result);

        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
    }

    TuEditTurnAndCutFragment(TuEditTurnAndCutOption option) {
        this.option = option;
    }

    public void setImageSqlInfo(ImageSqlInfo imageSqlInfo) {
        this.imageSqlInfo = imageSqlInfo;
    }

    public void setDelegate(TuEditTurnAndCutFragmentDelegate delegate) {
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
                try {
                    result.imageSqlInfo.path = cut(context);
                } catch (final IOException e) {
                    result.imageSqlInfo = imageSqlInfo;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onComponentError(TuEditTurnAndCutFragment.this, result, new Error(e));
                        }
                    });
                    return;
                }
                if (!delegate.onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment.this, result)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment.this, result);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Centre crop to the cut size's ratio, scaled to the cut size; returns the written file's path.
     */
    private String cut(Context context) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(imageSqlInfo.path);
        if (source == null) {
            throw new IOException("cannot read image " + imageSqlInfo.path);
        }
        TuSdkSize size = option.cutSize;
        int width = source.getWidth();
        int height = source.getHeight();
        // The wider side is trimmed so that width : height = size.width : size.height.
        int cropWidth = width;
        int cropHeight = height;
        if ((long) width * size.height > (long) height * size.width) {
            cropWidth = (int) ((long) height * size.width / size.height);
        } else {
            cropHeight = (int) ((long) width * size.height / size.width);
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        Bitmap cut = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        new Canvas(cut).drawBitmap(source, new Rect(left, top, left + cropWidth, top + cropHeight),
                new Rect(0, 0, size.width, size.height), new Paint(Paint.FILTER_BITMAP_FLAG));
        source.recycle();
        try {
            return saveJpeg(context, "tusdk_edit_", cut);
        } finally {
            cut.recycle();
        }
    }
}
