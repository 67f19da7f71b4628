/*
 * A process-wide loader that queries MediaStore on a new thread and passes a map from folder name
 * to bucket back through a main-looper Handler. setContext must be called before execute, because
 * query reads the stored context. The loading flag is set on the caller's thread and cleared only
 * in the posted runnable. A repeat execute without refresh is therefore dropped while a scan is
 * pending, and the single listener receives that scan's one result.
 */
package wk.img.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.HashMap;

import wk.img.album.bean.PhotoUpImageBucket;
import wk.img.album.bean.PhotoUpImageItem;

/**
 * Scans the device's images off the main thread, newest first, grouped by folder name; the bucket
 * "bucketAll" holds every image. The result reaches the listener on the main thread, so a listener
 * set right after execute still gets it.
 */
public class ImageBucketLoader {

    public static final String BUCKET_ALL = "bucketAll";

    private static ImageBucketLoader instance;

    private Context context;
    private BucketLoadListener listener;
    /**
     * Bound to the main looper, so onLoaded and the reset of the loading flag run on the main
     * thread whatever thread called execute.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loading = false;

    public interface BucketLoadListener {
        void onLoaded(HashMap<String, PhotoUpImageBucket> data);
    }

    public static ImageBucketLoader getInstance() {
        if (instance == null) {
            instance = new ImageBucketLoader();
        }
        return instance;
    }

    public void setContext(Context context) {
        // Stores the application context, so passing an Activity does not keep that Activity alive
        // inside the singleton.
        this.context = context.getApplicationContext();
    }

    public void setListener(BucketLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a scan. Without refresh, a scan still running answers instead of a new one.
     */
    public void execute(boolean refresh) {
        // With refresh true a second thread starts even while one is running, and the listener
        // receives each result as it arrives.
        if (loading && !refresh) {
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, PhotoUpImageBucket> data = query();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the callback, so a listener that calls execute again from
                        // onLoaded starts a new scan.
                        loading = false;
                        if (listener != null) {
                            listener.onLoaded(data);
                        }
                    }
                });
            }
        }).start();
    }

    private HashMap<String, PhotoUpImageBucket> query() {
        HashMap<String, PhotoUpImageBucket> data = new HashMap<>();
        PhotoUpImageBucket all = new PhotoUpImageBucket();
        // Added first, so the map holds bucketAll even when no image is found.
        data.put(BUCKET_ALL, all);
        String[] proj = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
                null, null, MediaStore.Images.Media.DATE_ADDED + " desc, " + MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // query answers null when there is no media provider: no images then.
        if (c == null) {
            return data;
        }
        int pathIdx = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int bucketIdx = c.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        while (c.moveToNext()) {
            String path = c.getString(pathIdx);
            String name = c.getString(bucketIdx);
            // Keyed by the folder's display name, so two folders with the same name share one
            // bucket, and a null name becomes the HashMap's null key.
            PhotoUpImageBucket bucket = data.get(name);
            if (bucket == null) {
                bucket = new PhotoUpImageBucket();
                data.put(name, bucket);
            }
            // One item object serves both lists, so a selection shows in either.
            PhotoUpImageItem item = new PhotoUpImageItem(path);
            bucket.getImageList().add(item);
            all.getImageList().add(item);
        }
        c.close();
        return data;
    }
}
