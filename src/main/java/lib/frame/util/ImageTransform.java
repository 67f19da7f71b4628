/*
 * Cuts the largest centred circle out of a bitmap and paints it, through a shader, onto a pooled
 * square bitmap. The side of the result is the source's shorter side. outWidth and outHeight are
 * not used, and width and height only affect getId.
 */
package lib.frame.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation: crops the image to a centred circle. (context, width, height) is the round
 * load WgImageView's MODE_ROUND asks for with (its radius, -1): the same circle.
 */
public class ImageTransform extends BitmapTransformation {
    private final int width;
    private final int height;

    public ImageTransform(Context context) {
        super(context);
        width = 0;
        height = 0;
    }

    public ImageTransform(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Example: a 300x200 source gives size 200, x = 50 and y = 0, so the shader shifts left by
        // 50 px to centre the circle.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // A null means the pool had no bitmap of this size, so a new one is made.
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // A square source needs no shift, so the matrix is skipped.
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // Different width and height give different cache keys even though the drawn circle is the
        // same.
        return "lib.frame.util.ImageTransform:" + width + ":" + height;
    }
}
