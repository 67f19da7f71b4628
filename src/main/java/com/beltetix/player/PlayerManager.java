/*
 * Keeps one CustomMediaPlayer and at most one StreamDownloadTask that feeds it, and switches
 * between tracks. play either seeks within the track already playing, or cancels the current task
 * and starts a new one. The new task plays the local file when it exists and the source otherwise.
 * pause cancels the task before pausing the player.
 */
package com.beltetix.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import lib.frame.fragment.AppContext;

/**
 * 播放器管理类
 */
public class PlayerManager {

    private String tag = "LogicMusicPlayer";
    protected void log(Object msg) {
        if (AppContext.DEBUG) {
            Log.i(tag, tag + "   " + msg);
            Log.i(AppContext.TAG, tag + "    " + msg);
        }

    }

    private static PlayerManager instance;


    //播放器管理类单例
    public static PlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerManager(context);
        }
        return instance;
    }

    public CustomMediaPlayer player;

    public CustomMediaPlayer getPlayer() {
        if (player == null) {
            player = new CustomMediaPlayer();
        }
        return player;
    }

    private StreamDownloadTask streamTask;
    private Context context;

    protected PlayerManager(Context context) {
        this.context = context;
        // Creates the player at once, so play and pause can use the field directly.
        getPlayer();
    }

    /**
     * Remembers the last source, and pause leaves it set; it starts empty, so the first play never
     * counts as the same track.
     */
    private String currentUrl = "";

    /**
     * 播放
     *
     * @param rId
     * @param source
     * @param fileName
     * @param playFrom
     */
    public int play(long rId, String source, String fileName, int playFrom) {
        int ret = 0;
        if (TextUtils.isEmpty(source)) {
            return ret;
        }
        //同一条曲子播放
        if (currentUrl.equals(source) && player.isPlaying()) {
            player.seekTo(playFrom);
        } else {
            ret = 1;//不同曲子播放
            currentUrl = source;
            if (streamTask != null) {
                streamTask.cancel();
                streamTask = null;
            }
            //已经下载好了
            File file = new File(fileName);
            if (file.exists()) {
                // The file path is passed as the source, so the task plays it as local without
                // downloading.
                streamTask = new StreamDownloadTask(rId, fileName, fileName, player);
            } else {
                streamTask = new StreamDownloadTask(rId, source, fileName, player);
            }
            streamTask.playFrom(playFrom);

        }
        return ret;

    }


    /**
     * 暂停
     */
    public void pause() {
        if (streamTask != null) {

            // Cancelling a task that is still downloading also deletes its partly written file.
            streamTask.cancel();
            streamTask = null;
        }
        player.pause();
    }


}
