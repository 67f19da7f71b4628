package com.beltetix.player;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import lib.frame.util.FileUtils;

/**
 * 下载
 */
public class StreamDownloadTask implements Runnable {
    //当前音乐id
    public static long songId;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_CANCELLED = 3;

    private String source;
    private String localPath;
    private int seekPosition;
    private CustomMediaPlayer player;
    private boolean streamingStarted;
    /**
     * Stays 0 for local files, so cancel() never deletes them.
     */
    private int state = 0;

    public StreamDownloadTask(long rId, String source,
                              String filename, CustomMediaPlayer player) {
        this.source = source;
        this.player = player;
        this.localPath = filename;
        // songId is static, so every new task overwrites it with the latest track id.
        this.songId=rId;
    }

    private void prepareSource() {
        //本地或者网络地址皆可
        if (source.startsWith("/") || source.startsWith("http")) {
            // Any other source is ignored and nothing plays.
            streamingStarted = true;
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {

                    // Keeps a superseded task from starting playback.
                    if (state != STATE_CANCELLED) {
                        player.start();
                        if (seekPosition > 0) {
                            player.seekTo(seekPosition);
                        }
                        player.setAutoStart(false);

                    }
                }
            });

            try {
                player.setAutoStart(true);
                // reset() returns the player to the idle state, where setDataSource is allowed.
                player.reset();
                player.setDataSource(source);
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

    public void playFrom(int seekPosition) {

        this.seekPosition = seekPosition;
        // Cleared so that run() calls prepareSource only once.
        streamingStarted = false;
        //本地文件播放
        if (source.startsWith("/")) {
            prepareSource();
        }
        //网络地址,则获取资源
        else if (source.startsWith("http")) {
            // Playback streams from source itself, not from the file being written; the download
            // only decides when it begins. The state is set before the thread starts, so a cancel
            // that comes before it runs still holds.
            state = STATE_DOWNLOADING;
            new Thread(this).start();
        }
    }

    public void cancel() {
        // A finished download is kept; only a partial file is deleted.
        if (state == STATE_DOWNLOADING) {
            //删除未下载完成的文件
            FileUtils.deleteFile(localPath);
        }
        state = STATE_CANCELLED;

    }

    @Override
    public void run() {

        int readBytes = 0;

        File file = new File(localPath);
        RandomAccessFile output = null;
        InputStream in = null;

        try {

            // cancelled before this thread ran: nothing is downloaded
            if (state == STATE_CANCELLED) {
                return;
            }
            URL url = new URL(source);

            output = new RandomAccessFile(file, "rw");

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            in = connection.getInputStream();
            long length = connection.getContentLength();

            // With no Content-Length the length is -1: the file then starts empty and grows.
            output.setLength(Math.max(length, 0));
            output.seek(0);
            byte[] buffer = new byte[1024];
            int count = 0;

            while ((count = in.read(buffer)) != -1) {
                // Cancellation is checked once per chunk read. The player is left to the track or
                // pause that cancelled this task.
                if (state == STATE_CANCELLED) {
                    connection.disconnect();
                    in.close();
                    output.close();

                    return;
                }
                output.write(buffer, 0, count);
                readBytes += count;
                // Playback begins past 10240 bytes, for example after eleven full 1024-byte reads
                // (11264).
                if (readBytes > 1024 * 10) {
                    if (streamingStarted == false) {
                        prepareSource();

                    }
                }
            }
            state = STATE_DONE;
            in.close();
            output.close();
            //文件小于10KB时下载完再播放
            if (streamingStarted == false) {
                // Files of 10 KB or less start only after the download finishes.
                prepareSource();
            }

        } catch (Exception e) {
            // Errors are only printed. State stays STATE_DOWNLOADING, so a later cancel() deletes
            // the file.
            e.printStackTrace();
        } finally {
            // Also after a failed connect or read; closing a closed stream does nothing.
            try {
                if (in != null) in.close();
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
