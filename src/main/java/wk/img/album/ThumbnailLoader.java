/*
 * Loads MediaStore mini thumbnails into ImageViews in the background, one at a time on AsyncTask's
 * serial executor, and caches the results by image id behind soft references. While a load is
 * pending, the view shows an AsyncDrawable that points weakly to its task. A recycled view can
 * therefore find the old task and cancel it when the id differs, and a finished task can see that
 * it no longer owns the view. setPauseWork holds decodes waiting on pauseLock, and
 * setExitTasksEarly makes remaining tasks finish without decoding or displaying.
 */
package wk.img.album;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Thumbnail加载
 *
 */
public class ThumbnailLoader {

    private static final int FADE_DURATION = 200; // ms
    private final ContentResolver contentResolver;
    private final BitmapFactory.Options decodeOptions;
    /**
     * Soft references let the system reclaim cached thumbnails under memory pressure, after which
     * the id is decoded again.
     */
    private final HashMap<Long, SoftReference<BitmapDrawable>> memoryCache = new HashMap<>();
    private Bitmap loadingBitmap;
    protected final Resources resources;
    private boolean exitTasksEarly = false;
    private boolean pauseWork = false;
    private final Object pauseLock = new Object();

    public ThumbnailLoader(Context context) {
        this.resources = context.getResources();
        this.contentResolver = context.getContentResolver();
        this.decodeOptions = new BitmapFactory.Options();
        // Passed to every getThumbnail call, so the decoded bitmap is subsampled rather than kept
        // at full thumbnail size.
        this.decodeOptions.inSampleSize = 3;
    }

    public void loadBitmap(long imageId, ImageView imageView) {
        BitmapDrawable value = null;

        // The key may exist while its reference has already been cleared, which leaves value null.
        // The decode thread writes the cache, so reads and writes hold its lock.
        synchronized (memoryCache) {
            if (memoryCache.containsKey(imageId))
                value = memoryCache.get(imageId).get();
        }

        if (value != null) {
            // A cache hit is shown at once, without the fade used for freshly decoded thumbnails.
            imageView.setImageDrawable(value);
        } else if (cancelPotentialWork(imageId, imageView)) {
            ThumbnailTask task = new ThumbnailTask(imageView);
            AsyncDrawable asyncDrawable = new AsyncDrawable(resources, loadingBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            // The serial executor decodes one thumbnail at a time, in the order the loads were
            // requested.
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, imageId);
        }
    }

    public void setLoadingBitmap(Bitmap bitmap) {
        loadingBitmap = bitmap;
    }

    private void fadeInDrawable(ImageView imageView, Drawable resultDrawable) {
        TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                new ColorDrawable(Color.TRANSPARENT),
                resultDrawable});
        imageView.setImageDrawable(td);
        td.startTransition(FADE_DURATION);
    }

    /**
     * Returns true when no task is bound to the view, or when the bound task was for another id
     * and has just been cancelled. Returns false when the bound task is already for photoId.
     */
    private static boolean cancelPotentialWork(long photoId, ImageView imageView) {
        boolean result = true;
        ThumbnailTask task = getBitmapTask(imageView);

        if (task != null) {
            if (task.imageId != photoId)
                task.cancel(true);
            else
                result = false;
        }

        return result;
    }

    /**
     * Returns null when the view is null, its drawable is not an AsyncDrawable, or the task has
     * been garbage collected.
     */
    private static ThumbnailTask getBitmapTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }

        return null;
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseLock) {
            this.pauseWork = pauseWork;
            // Resuming wakes every task blocked in decodeThumbnail, so each one rechecks
            // pauseWork.
            if (!this.pauseWork)
                pauseLock.notifyAll();
        }
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        // Also unpauses, so tasks waiting on pauseLock move on and then skip decoding because
        // exitTasksEarly is set.
        setPauseWork(false);
    }

    private static class AsyncDrawable extends BitmapDrawable {

        /**
         * Weak, so the placeholder shown in a view does not keep a finished or cancelled task
         * alive.
         */
        private final WeakReference<ThumbnailTask> taskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, ThumbnailTask task) {
            super(res, bitmap);
            taskReference = new WeakReference<>(task);
        }

        public ThumbnailTask getTask() {
            return taskReference.get();
        }
    }

    private class ThumbnailTask extends AsyncTask<Long, Void, BitmapDrawable> {

        /**
         * Taken from the first execute parameter when decoding starts; cancelPotentialWork
         * compares against it.
         */
        private long imageId;
        private WeakReference<ImageView> imageViewReference;

        public ThumbnailTask(ImageView imageView) {
            this.imageViewReference = new WeakReference<>(imageView);
        }

        @Override
        protected BitmapDrawable doInBackground(Long... params) {
            return decodeThumbnail(params);

        }

        @Override
        protected void onCancelled(BitmapDrawable value) {
            finishCancelled(value);
        }

        protected BitmapDrawable decodeThumbnail(Long... params) {
            BitmapDrawable value = null;
            Bitmap thumbnail = null;

            imageId = params[0];
            // Wait here if work is paused and the task is not cancelled
            synchronized (pauseLock) {
                while (pauseWork && !isCancelled()) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            // Decodes only while the task is live and its view still points to this task;
            // otherwise it returns null and nothing is cached.
            if (memoryCache != null && !isCancelled()
                    && getAttachedImageView() != null && !exitTasksEarly)
                thumbnail = MediaStore.Images.Thumbnails.getThumbnail(
                        contentResolver, imageId, MediaStore.Images.Thumbnails.MINI_KIND,
                        decodeOptions);

            if (thumbnail != null) {
                value = new BitmapDrawable(resources, thumbnail);
                // Cached before delivery, so even if the view has been rebound in the meantime, a
                // later loadBitmap for this id is a cache hit.
                synchronized (memoryCache) {
                    memoryCache.put(imageId, new SoftReference<>(value));
                }
            }

            return value;
        }

        @Override
        protected void onPostExecute(BitmapDrawable value) {
            applyDrawable(value);
        }

        protected void applyDrawable(BitmapDrawable value) {
            // A result that arrives after cancellation or an early exit is discarded, even though
            // it may already be in the cache.
            if (isCancelled() || exitTasksEarly)
                value = null;

            ImageView attachedImageView = getAttachedImageView();
            if (value != null && attachedImageView != null)
                fadeInDrawable(attachedImageView, value);
        }

        protected void finishCancelled(BitmapDrawable value) {
            super.onCancelled(value);

            // Wakes any thread waiting on pauseLock so that it rechecks its loop condition.
            synchronized (pauseLock) {
                pauseLock.notifyAll();
            }
        }

        private ImageView getAttachedImageView() {
            ImageView imgView = imageViewReference.get();
            // Returns the view only while its drawable still refers to this task; once the view is
            // rebound to another load, this task's result is dropped.
            return this == getBitmapTask(imgView) ? imgView : null;
        }

    }

}
