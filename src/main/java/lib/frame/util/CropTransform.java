/*
 * Scales a bitmap to fill a fixed box, centres it, and paints it through a shader onto a pooled
 * bitmap clipped to a rounded rectangle. The constructor fixes corner and clipHeight. Glide calls
 * transform with the target size and uses getId to tell cached results apart.
 */
package lib.frame.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation: centre-crops the image to the target's width and to clipHeight (0: the
 * target's height), with corners rounded by the radius given as corner (px; 0: square corners).
 */
public class CropTransform extends BitmapTransformation {
    private final int corner;
    private final int clipHeight;

    public CropTransform(Context context, int corner, int clipHeight) {
        super(context);
        this.corner = corner;
        this.clipHeight = clipHeight;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = outWidth;
        // A positive clipHeight overrides the target height, so the image is cropped to a strip of
        // that height.
        int height = clipHeight > 0 ? clipHeight : outHeight;
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // A null means the pool had no bitmap of this size and config, so a new one is made.
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // centre crop: scale to cover width x height, then centre
        float scale = Math.max((float) width / toTransform.getWidth(), (float) height / toTransform.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - toTransform.getWidth() * scale) / 2f, (height - toTransform.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), corner, corner, paint);
        return result;
    }

    @Override
    public String getId() {
        // Both settings are part of the key, so results with different corners or heights never
        // share a cache entry.
        return "lib.frame.util.CropTransform:" + corner + ":" + clipHeight;
    }
}
