/*
 * Makes an audio file the device's default incoming-call, notification or alarm sound. Each of the
 * three public methods describes the file in ContentValues with only its own IS_* flag true and
 * inserts it into the MediaStore audio table for that path. When the insert returns null, the
 * method falls back to existingUri. It then hands the row URI to RingtoneManager, shows a toast
 * and posts EventBase(1000) on the default EventBus. If existingUri finds no row it throws, so
 * that method ends before the sound, toast or event. One instance keeps the first context it is
 * given.
 */
package com.beltetix.api2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.beltetix.base.App;

import java.io.File;

import lib.frame.bean.EventBase;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置铃声
 */
public class RingtoneSetter {

    private static RingtoneSetter instance;
    private Context context;
    private App app;
    private static final String TAG = RingtoneSetter.class.getSimpleName();

    protected void log(Object msg) {
        if (App.DEBUG) {
            Log.i(TAG, TAG + "   " + msg);
            Log.i(App.TAG, TAG + "    " + msg);
        }
    }

    private RingtoneSetter(Context context) {
        this.context = context;
        app = ((App) this.context.getApplicationContext());
    }

    /**
     * Only the first context passed is kept; later calls return the same object.
     */
    public static RingtoneSetter getInstance(Context context) {
        if (instance == null) {
            instance = new RingtoneSetter(context);
        }
        return instance;
    }

    /**
     * 设置来电铃声
     *
     * @param filePath
     */
    public void setRingtone(String filePath) {
        // Each call inserts a MediaStore row for the file. When the store holds the path already,
        // insert gives none and the existing row is used.
        File sdfile = new File(filePath);

        ContentValues values = new ContentValues();
        // DATA holds the absolute path, and existingUri matches rows on this same string, so the
        // two must be built the same way.
        values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        // Of the four flags only IS_RINGTONE is true here; the notification and alarm methods move
        // the true value to their own flag.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // getContentUriForPath picks the internal or external audio table from the path, and this
        // one URI is used for the insert, the lookup and the appended row id.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
        Uri newUri = context.getContentResolver().insert(uri, values);
        if (newUri == null) {
            newUri = existingUri(uri, sdfile);
        }
        // The row URI, new or found, becomes the default for incoming calls.
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
        Toast.makeText(context.getApplicationContext(), "设置来电铃声成功！", Toast.LENGTH_SHORT)
                .show();
        System.out.println("setMyRingtone()-----铃声");

        // Code 1000 is posted for all three kinds of sound, so a subscriber cannot tell them apart
        // by the code.
        EventBus.getDefault().post(new EventBase(1000));
    }

    /**
     * 设置通知铃声
     *
     * @param filePath
     */
    public void setNotificationSound(String filePath) {
        File sdfile = new File(filePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile
                .getAbsolutePath());
        Uri newUri = context.getContentResolver().insert(uri, values);
        if (newUri == null) {
            newUri = existingUri(uri, sdfile);
        }
        // Same steps as setRingtone, but the row becomes the default notification sound.
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
        Toast.makeText(context.getApplicationContext(), "设置通知铃声成功！",
                Toast.LENGTH_SHORT).show();
        System.out.println("setMyNOTIFICATION-----提示音");

        EventBus.getDefault().post(new EventBase(1000));
    }

    /**
     * 设置闹钟铃声
     *
     * @param filePath
     */
    public void setAlarmSound(String filePath) {
        File sdfile = new File(filePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile
                .getAbsolutePath());
        Uri newUri = context.getContentResolver().insert(uri, values);
        if (newUri == null) {
            newUri = existingUri(uri, sdfile);
        }
        // Same steps again, but the row becomes the default alarm sound.
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
        Toast.makeText(context.getApplicationContext(), "设置闹钟铃声成功！", Toast.LENGTH_SHORT)
                .show();
        System.out.println("setMyNOTIFICATION------闹铃音");
        EventBus.getDefault().post(new EventBase(1000));

    }

    /**
     * The media store row that already holds the file; throws when there is none, so no sound is
     * set to nothing.
     */
    private Uri existingUri(Uri uri, File sdfile) {
        // Asks only for _ID on rows whose DATA equals the absolute path; if several match, the
        // first is used.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{sdfile.getAbsolutePath()}, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new IllegalStateException("not in the media store: " + sdfile);
            }
            // Appends the row id to the table URI, e.g. row 42 gives that table URI followed by
            // /42.
            return ContentUris.withAppendedId(uri, cursor.getLong(0));
        } finally {
            // Runs on both the return and the throw, so the cursor is closed either way.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
