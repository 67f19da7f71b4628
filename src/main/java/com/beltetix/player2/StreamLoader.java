package com.beltetix.player2;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import lib.frame.util.FileUtils;

/**
 * Plays a local path directly, or downloads an http url into filePath and starts playback once
 * enough bytes have arrived.
 */
public class StreamLoader implements Runnable {

    /**
     * State starts at 0 and, once it is cancelled, it is never set back.
     */
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_CANCELLED = 3;

    private String url;
    private String filePath;
    private CustomMediaPlayer player;
    private boolean started;
    private int state = 0;
    private int seekPosition;

    private long ringId;
    public StreamLoader(long ringId, String url, String filePath, CustomMediaPlayer player) {
        this.url = url;
        this.player = player;
        this.filePath = filePath;
        this.ringId = ringId;
    }

    // local paths start playing right away, remote urls are first downloaded on a background thread
    public void startLoading(int position) {
        seekPosition = position;
        started = false;

        // A url that starts with neither "/" nor "http" does nothing.
        if (url.startsWith("/")) {
            startPlaybackIfReady();
        } else if(url.startsWith("http")) {
            // Set before the thread starts, so a cancel that comes before it runs still holds.
            state = STATE_DOWNLOADING;
            Thread streamThread = new Thread(this);
            streamThread.start();
        }
    }

    /**
     * Cancelling sets the flag and deletes a partial download. The download thread sees the flag
     * after its next read, and the prepared callback checks it too.
     */
    public void cancel() {
        if (state == STATE_DOWNLOADING) {
            FileUtils.deleteFile(filePath);
        }

        state = STATE_CANCELLED;
    }

    private void startPlaybackIfReady() {
        if (url.startsWith("/") || url.startsWith("http")) {
            started = true;
            // The prepared listener is set before prepareAsync, so it is in place before
            // preparation can finish.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (state != STATE_CANCELLED) {
                        player.start();
                        // The seek happens after start, and only for a position above 0.
                        if (seekPosition > 0) {
                            player.seekTo(seekPosition);
                        }

                        player.setPendingStart(false);
                    }
                }
            });
            try {
                // pendingStart stays true from before the reset until preparation succeeds. If
                // setup fails, it is left true.
                player.setPendingStart(true);
                player.reset();
                // The player streams from the original url, not from the file being written in
                // parallel.
                player.setDataSource(url);
                player.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {

        HttpURLConnection connection;
        File file = null;
        int count = 0;
        file = new File(filePath);
        RandomAccessFile output = null;
        InputStream inputStream = null;

        try {
            // cancelled before this thread ran: nothing is downloaded
            if (state == STATE_CANCELLED) {
                return;
            }
            URL url = new URL(this.url);

            output = new RandomAccessFile(file, "rw");

            connection = (HttpURLConnection) url.openConnection();
            inputStream = connection.getInputStream();
            // The file is sized to the reported content length before any bytes are written;
            // without one (-1) it starts empty and grows.
            output.setLength(Math.max(connection.getContentLength(), 0));
            output.seek(0);

            byte buffer[] = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                // Checked after each read. A cancel closes both streams and leaves the player to
                // the track or pause that cancelled it.
                if (state == STATE_CANCELLED) { // cancelled
                    connection.disconnect();

                    inputStream.close();
                    output.close();
                    return;
                }

                output.write(buffer, 0, length);
                count += length;
                // start playback once more than 10 KB have been downloaded
                if (count > 10240 && !started) {
                    startPlaybackIfReady();
                }
            }

            state = STATE_DONE;
            inputStream.close();
            output.close();
            // a file of 10 KB or less starts once it is downloaded
            if (!started) {
                startPlaybackIfReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also after a failed connect or read; closing a closed stream does nothing.
            try {
                if (inputStream != null) inputStream.close();
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
