/*
 * Queries MediaStore off the UI thread for external images of at least 102400 bytes, newest first,
 * and collects each image id and its content uri in two parallel lists. When the background work
 * ends without cancellation, onPostExecute hands both lists to the listener on the UI thread. The
 * cancelled flag is set by onCancelled or setCancelled. It is checked before each row and again
 * before delivery, and a cancelled run ends with empty lists.
 */
package wk.img.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;

public class AlbumQueryTask extends AsyncTask<Object, Object, Object> {

    /**
     * 是否已取消
     *
     */
    private boolean cancelled = false;

    /**
     * context
     *
     */
    private Context context;

    /**
     * resolver
     *
     */
    private final ContentResolver resolver;

    /**
     * uri List
     *
     */
    private ArrayList<Uri> uris = new ArrayList<>();

    /**
     * ids
     *
     */
    private ArrayList<Long> ids = new ArrayList<>();

    public interface OnQueryFinishedListener {
        void onQueryFinished(ArrayList<Uri> uris, ArrayList<Long> ids);
    }

    /**
     * listener
     *
     */
    private OnQueryFinishedListener listener;

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setListener(OnQueryFinishedListener listener) {
        this.listener = listener;
    }

    public AlbumQueryTask(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    @Override
    protected Object doInBackground(Object... params) {
        String[] proj = new String[]{
                MediaStore.Images.Media._ID
        };
        Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor c = MediaStore.Images.Media.query(resolver, externalUri, proj,
                MediaStore.Images.ImageColumns.SIZE + ">=?", new String[]{"102400"}, // 100KB
                MediaStore.Images.Media.DATE_ADDED + " desc");

        int idIdx = c.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        // Stops at the end of the cursor or, once cancelled is set, at the next row.
        for (int i = 0; c.moveToNext() && i < c.getCount(); i++) {
            if (cancelled)
                break;

            long id = c.getLong(idIdx);
            // The uri is the external images uri with the id appended as a path segment, so
            // uris.get(i) and ids.get(i) describe the same image.
            uris.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id + ""));
            ids.add(id);
            c.moveToPosition(i);
        }
        c.close();

        // Partial results from a cancelled run are replaced by empty lists.
        if (cancelled) {
            uris = new ArrayList<>();
            ids = new ArrayList<>();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Without a listener, the collected lists are dropped.
        if (listener != null && !cancelled)
            listener.onQueryFinished(uris, ids);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancelled = true;
    }

    /**
     * Lets a caller stop the row loop and suppress delivery directly, without going through
     * AsyncTask.cancel.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
