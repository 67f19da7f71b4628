/*
 * Keeps one CustomMediaPlayer and at most one StreamLoader. play either seeks within the URL that
 * is already playing, or cancels the current loader and starts a new one. The new loader reads the
 * local file when it exists and the URL when it does not. pausePlayback cancels any loading and
 * pauses the player.
 */
package com.beltetix.player2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import lib.frame.fragment.AppContext;

public class PlayerManager {

    private Context context;
    private StreamLoader streamLoader;
    public CustomMediaPlayer player;

    // Debug TAG
    private String tag = "LogicMusicPlayer";
    /**
     * Singleton: the context from the first getInstance call is the one that is kept.
     */
    private static  PlayerManager instance;

    protected  void log(Object object) {
        if (AppContext.DEBUG) {
            Log.i(tag, tag + "   " + object);
            Log.i(AppContext.TAG, tag + "    " + object);
        }
    }


    protected PlayerManager(Context context) {
        this.context = context;
    }



    public static PlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerManager(context);
        }

        return instance;
    }


    public void setPlayer(CustomMediaPlayer player) {
        this.player = player;
    }

    public CustomMediaPlayer getPlayer() {
        if (player == null) {
            player = new CustomMediaPlayer();
            // A newly created player is reset at once, so its resetting flag is true for the first
            // second.
            player.reset();
        }

        return player;
    }

    private String currentUrl = "";


    public int play(long ringId, String url, String filePath, int position) {
        // Returns 1 when a new load was started, and 0 when the URL is empty or when the same URL
        // is already playing and only a seek happens.
        int isShowButton = 0;

        if (!TextUtils.isEmpty(url)) {
            // The same URL while playing only moves the position; the current loader keeps
            // running.
            if (currentUrl.equals(url) && player.isPlaying()) {
                player.seekTo(position);
            } else {

                currentUrl = url;
                if (player == null){
                    getPlayer();
                }
                if (streamLoader != null) {
                    streamLoader.cancel();
                    streamLoader = null;
                }


                // play the local copy if it was already downloaded
                File file = new File(filePath);
                if (file.exists()) {
                    // When the file exists, its path is used as both source and target;
                    // StreamLoader plays a path starting with "/" directly instead of downloading
                    // it.
                    streamLoader = new StreamLoader(ringId, filePath, filePath, player);
                } else {
                    streamLoader = new StreamLoader(ringId, url, filePath, player);
                }
                streamLoader.startLoading(position);

                isShowButton = 1;
            }
        }

        return isShowButton;
    }

    public void pausePlayback() {
        if (streamLoader != null) {
            streamLoader.cancel();
            streamLoader = null;
        }

        this.player.pause();
    }



}
